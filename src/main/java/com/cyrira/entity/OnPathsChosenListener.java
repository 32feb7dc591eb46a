/*
 * Callback receiving an array of chosen path strings, or a cancellation.
 */
package com.cyrira.entity;

public interface OnPathsChosenListener
{

    void onPathsChosen(String[] paths);
    void onCancel();
}
