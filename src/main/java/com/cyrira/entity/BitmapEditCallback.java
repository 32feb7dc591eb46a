package com.cyrira.entity;

import android.graphics.Bitmap;

/**
 * Callbacks for one bitmap edit: curves, preview, progress, apply, result and reset.
 */
public interface BitmapEditCallback
{


    void onHistogram(int[] redCurve, float[] lightnessCurve);


    void onPreview(Bitmap bitmap);


    void onProgress(int progress);


    void onApply(boolean cropState, boolean informError, int[] reds, float[] tones, int target);


    void onResult(Bitmap result);


    void onReset();
}
