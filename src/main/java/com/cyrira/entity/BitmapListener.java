/*
 * Callback with a start notice and delivery of a finished Bitmap.
 */
package com.cyrira.entity;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onStart();
    void onBitmapReady(Bitmap bitmap);
}
