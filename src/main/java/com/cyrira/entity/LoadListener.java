package com.cyrira.entity;

/**
 * Callback pair for the start and end of a load.
 */
public interface LoadListener {
    void onLoadStart();
    void onLoadEnd();
}
