package com.cyrira.entity;

/**
 * Touch gesture start and end, plus item selection and undo/redo notifications.
 */
public interface TouchActionListener
{


    void onStart();


    void onEnd();


    void onSelectItem(int opacity);


    void onUndo();


    void onRedo();
}
