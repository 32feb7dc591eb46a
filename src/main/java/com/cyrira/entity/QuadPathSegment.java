package com.cyrira.entity;

import android.graphics.Path;

/**
 * Quadratic path segment whose control point is the end point shifted by two fixed offsets.
 */
public class QuadPathSegment extends SegmentStyle
{
    private int controlX;
    private int controlY;

    public QuadPathSegment(int controlX, int controlY)
    {
        this.controlX = controlX;
        this.controlY = controlY;
    }

    @Override
    protected void appendSegment(Path path, float previousPointX, float previousPointY, float nextPointX, float nextPointY, float cx, float cy, float lineWidth)
    {
        // The previous point, the centre and the width are ignored. For example, end (10,20) with
        // offsets 5 and -3 gives control (15,17).
        path.quadTo(nextPointX + controlX,
                nextPointY + controlY, nextPointX, nextPointY);
    }
}
