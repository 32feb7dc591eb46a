package com.cyrira.sticker;

import android.graphics.RectF;

/**
 * Rectangle helpers for the sticker geometry.
 */
public final class RectUtils {

    private RectUtils() {
    }

    /**
     * Sets dst to the bounding box of points, given as x,y pairs.
     */
    public static void pointsToRect(RectF dst, float[] points) {
        dst.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < points.length; i += 2) {
            dst.left = Math.min(dst.left, points[i - 1]);
            dst.right = Math.max(dst.right, points[i - 1]);
            dst.top = Math.min(dst.top, points[i]);
            dst.bottom = Math.max(dst.bottom, points[i]);
        }
    }
}
