/*
 * Base for a drawable placed on a canvas through one transformation matrix plus horizontal and
 * vertical flip flags. Subclasses supply the drawable, alpha, size and drawing. This class turns
 * the local rectangle (0, 0, width, height) into corners, bounds and a center, maps them through
 * the matrix, reads the rotation back from the matrix values, and hit-tests points. Scratch arrays
 * are shared between calls, so overlapping calls would overwrite each other's results.
 */
package com.cyrira.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class StickerBase {
    /**
     * Reused buffers that spare a new allocation on each call. Every use overwrites them.
     */
    private final float[] matrixValues = new float[9];
    private final float[] rotatedCorners = new float[8];
    private final float[] rotatedPoint = new float[2];
    private final float[] corners = new float[8];
    private final float[] mappedCorners = new float[8];
    private final RectF bounds = new RectF();
    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    private boolean dirty = false;
    private boolean locked = false;
    
    public StickerBase setFlippedHorizontally(boolean flip) {
        flippedHorizontally = flip;
        return this;
    }

    public StickerBase setFlippedVertically(boolean flip) {
        flippedVertically = flip;
        return this;
    }
    
    public abstract StickerBase setAlpha(int alpha);
    
    public abstract int getAlpha();
    
    public abstract StickerBase setDrawable(Drawable drawable);

    public abstract Drawable getDrawable();

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Copies the values, so later changes to the argument do not move the sticker.
     */
    public StickerBase setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    /**
     * Takes a point as an (x, y) array in canvas coordinates. The mapped corners and the point are
     * both rotated back by the sticker's angle, and the point is then tested against the box of
     * those corners. This lets a rotated sticker be hit-tested against its own rectangle instead
     * of a wider enclosing box.
     */
    public boolean contains(float[] point) {
        Matrix tempMatrix = new Matrix();
        tempMatrix.setRotate(-getRotation());
        fillCorners(corners);
        mapPoints(mappedCorners, corners);
        tempMatrix.mapPoints(rotatedCorners, mappedCorners);
        tempMatrix.mapPoints(rotatedPoint, point);
        RectUtils.pointsToRect(bounds, rotatedCorners);
        return bounds.contains(rotatedPoint[0], rotatedPoint[1]);
    }

    public RectF getBounds() {
        RectF rect = new RectF();
        fillBounds(rect);
        return rect;
    }

    public void fillBounds(RectF boundsResult) {
        boundsResult.set(0, 0, getWidth(), getHeight());
    }

    /**
     * The corners are written as x,y pairs in the order top-left, top-right, bottom-left,
     * bottom-right, with flips swapping them. For example, a horizontal flip at width 100 puts the
     * first corner at (100, 0). The array needs at least 8 slots.
     */
    public void fillCorners(float[] points) {
        if (!flippedHorizontally) {
            if (!flippedVertically) {
                points[0] = 0f;
                points[1] = 0f;
                points[2] = getWidth();
                points[3] = 0f;
                points[4] = 0f;
                points[5] = getHeight();
                points[6] = getWidth();
                points[7] = getHeight();
            } else {
                points[0] = 0f;
                points[1] = getHeight();
                points[2] = getWidth();
                points[3] = getHeight();
                points[4] = 0f;
                points[5] = 0f;
                points[6] = getWidth();
                points[7] = 0f;
            }
        } else {
            if (!flippedVertically) {
                points[0] = getWidth();
                points[1] = 0f;
                points[2] = 0f;
                points[3] = 0f;
                points[4] = getWidth();
                points[5] = getHeight();
                points[6] = 0f;
                points[7] = getHeight();
            } else {
                points[0] = getWidth();
                points[1] = getHeight();
                points[2] = 0f;
                points[3] = getHeight();
                points[4] = getWidth();
                points[5] = 0f;
                points[6] = 0f;
                points[7] = 0f;
            }
        }
    }

    public void computeCenter(PointF centerPoint) {
        // The center is in local coordinates. For example, 100 by 50 gives (50, 25).
        centerPoint.set(1.0f * getWidth() / 2, 1.0f * getHeight() / 2);
    }

    public float getRotation() {
        return computeRotation(matrix);
    }

    public RectF getMappedBounds() {
        RectF mappedBounds = new RectF();
        mapRect(mappedBounds, getBounds());
        return mappedBounds;
    }

    public void mapRect(RectF dst, RectF src) {
        matrix.mapRect(dst, src);
    }

    /**
     * src and dst serve as scratch pairs of two or more slots. The mapped center ends up both in
     * center and in dst.
     */
    public void mapCenterPoint(PointF center, float[] dst, float[] src) {
        computeCenter(center);
        src[0] = center.x;
        src[1] = center.y;
        mapPoints(dst, src);
        center.set(dst[0], dst[1]);
    }

    public void mapPoints(float[] dst, float[] src) {
        matrix.mapPoints(dst, src);
    }

    /**
     * Returns the live internal matrix, so changing it moves the sticker directly.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * For a rotation by θ at scale s, MSKEW_X is -s·sinθ and MSCALE_X is s·cosθ. For 90° at scale
     * 1 these are -1 and 0, and -atan2(-1, 0) gives 90°.
     */
    public float computeRotation(Matrix matrix) {
        double radians = -Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X));
        return (float) Math.toDegrees(radians);
    }

    public float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    /**
     * Does nothing here, which leaves subclasses a hook for freeing resources.
     */
    public void release() {
    }
}
