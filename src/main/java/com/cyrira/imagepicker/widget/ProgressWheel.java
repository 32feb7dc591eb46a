/*
 * A progress bar that is always indeterminate, whose spinner colour setBarColor sets.
 */
package com.cyrira.imagepicker.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The spinner shown while images load. */
public class ProgressWheel extends ProgressBar {
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /**
     * The one colour becomes a tint list used for every state.
     */
    public void setBarColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
