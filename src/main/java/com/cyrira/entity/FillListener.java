package com.cyrira.entity;

import android.graphics.Bitmap;

/**
 * A fill chosen in a SelectColorView: gradient colours, a pattern, a solid colour, a gradient,
 * an image, or a reset.
 */
public interface FillListener
{


    void onGradientColors(int[] colors, float[] positions);


    void onPattern(Bitmap pattern);


    void onColor(int color);


    void onApply(boolean isGradient, boolean isRadius, int[] colors, float[] positions, int angle);


    void onResult(Bitmap result);


    void onReset();
}
