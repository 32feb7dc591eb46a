package com.cyrira.entity;

import android.graphics.Bitmap;

/**
 * Callbacks for one bitmap edit: curves, preview, progress, apply, result and reset.
 */
public interface BitmapEditCallback
{


    void onHistogram(int[] colors, float[] positions);


    void onPreview(Bitmap bitmap);


    void onProgress(int color);


    void onApply(boolean isGradient, boolean isRadius, int[] colors, float[] positions, int angle);


    void onResult(Bitmap result);


    void onReset();
}
