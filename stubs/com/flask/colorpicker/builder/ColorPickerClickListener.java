package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Stand-in listener of the com.flask.colorpicker library (not served): the picker dialog's OK
 * button, with the colour chosen.
 */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
