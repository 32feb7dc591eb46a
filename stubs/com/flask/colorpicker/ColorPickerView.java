package com.flask.colorpicker;

/**
 * Stand-in for the colour wheel of the com.flask.colorpicker library, which no registry serves.
 * The panels only name its wheel type; the dialog (builder.ColorPickerDialogBuilder) shows the
 * served com.github.skydoves colour picker, which has a single HSV wheel.
 */
public final class ColorPickerView {

    public enum WHEEL_TYPE { FLOWER }

    private ColorPickerView() {
    }
}
