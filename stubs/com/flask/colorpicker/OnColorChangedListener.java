package com.flask.colorpicker;

/**
 * Stand-in listener of the com.flask.colorpicker library (not served): told each colour the user
 * moves to in the picker dialog.
 */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
