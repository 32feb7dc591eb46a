package com.cyrira.entity;

/**
 * The filter panel's two buttons: close and apply.
 */
public interface FilterPanelListener {
    void onClose();
    void onApply();
}
