package com.cyrira.entity;

/**
 * Slider change events: continuous value, discrete step, color and enabled state.
 */
public interface SliderListener
{


    void onValueChange(float value);


    void onStepChange(int step);


    void onColorChange(int color);


    void onEnabledChange(boolean enabled);
}
