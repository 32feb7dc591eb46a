package com.cyrira.entity;

/**
 * Getters and setters for a shape's height, width and stroke ratios, corner scale, line style
 * and shape type, as the shape settings bars use them.
 */
public interface ShapeAdjuster
{

    float getHeightRatio();

    float getWidthRatio();

    float getStrokeRatio();
    void setStrokeRatio(float ratio);

    void setLineStyle(int style);

    void setShapeType(int type);
    void setCornerScale(float scale);


    void setSegmentRatios(float widthRatio, float heightRatio);


    float getCornerScale();
}
