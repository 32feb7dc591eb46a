/*
 * Callback with a start notice and delivery of a finished NinePatchDrawable.
 */
package com.cyrira.entity;

import android.graphics.drawable.NinePatchDrawable;

public interface DrawableListener {
    void onStart();
    void onDrawableReady(NinePatchDrawable result);
}
