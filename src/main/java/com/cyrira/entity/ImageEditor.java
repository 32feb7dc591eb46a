/*
 * Contract for reading the edited Bitmap and its thumbnail, saving a bitmap to a path, and
 * resetting.
 */
package com.cyrira.entity;

import android.graphics.Bitmap;

public interface ImageEditor {
    void saveBitmap(Bitmap bitmap, String path);

    Bitmap getBitmap();
    Bitmap getThumbnail();
    void reset();
}
