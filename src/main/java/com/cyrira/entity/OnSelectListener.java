/*
 * Callback with one method that receives a selected identifier as a string.
 */
package com.cyrira.entity;

public interface OnSelectListener
{


    void onSelect(String id);
}
