package com.cyrira.entity;

import android.graphics.Path;

/**
 * Quadratic path segment whose control point is the end point shifted by two fixed offsets.
 */
public class QuadPathSegment extends SegmentStyle
{
    private int addQuadCurve;
    private int controlY;

    public QuadPathSegment(int addQuadCurve, int controlY)
    {
        this.addQuadCurve = addQuadCurve;
        this.controlY = controlY;
    }

    @Override
    protected void appendSegment(Path path, float previousPointX, float previousPointY, float nextPointX, float nextPointY, float previousAngle, float currentAngle, float nextAngle)
    {
        // The previous point and the angles are ignored. For example, end (10,20) with offsets 5
        // and -3 gives control (15,17).
        path.quadTo(nextPointX + addQuadCurve,
                nextPointY + controlY, nextPointX, nextPointY);
    }
}
