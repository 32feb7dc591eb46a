/*
 * Callback with one method, onComplete, which takes no arguments and returns nothing.
 */
package com.cyrira.entity;

public interface CompletionListener
{


    void onComplete();
}
