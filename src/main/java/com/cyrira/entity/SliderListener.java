package com.cyrira.entity;

/**
 * Stroke setting events: the width as a 0..1 value, the colour, the line style and the
 * enabled state.
 */
public interface SliderListener
{


    void onValueChange(float value);


    void onColorChange(int color);


    void onStyleChange(int style);


    void onEnabledChange(boolean enabled);
}
