/*
 * Callback receiving a float value, an int value or a boolean toggle state.
 */
package com.cyrira.entity;

public interface AdjustmentListener
{


    void onFloatChange(float value);


    void onIntChange(int value);


    void onToggle(boolean state);
}
