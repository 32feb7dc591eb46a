package com.cyrira.entity;

/**
 * Getter and setter contract for brightness, contrast, saturation, tint, overlay and offset.
 */
public interface ColorAdjuster
{

    float getBrightness();

    float getContrast();

    float getSaturation();
    void setBrightness(float brightness);

    void setTint(int tint);

    void setOverlay(int overlay);
    void setContrast(float contrast);


    void setOffset(float offsetX, float offsetY);


    float getOffsetX();
}
