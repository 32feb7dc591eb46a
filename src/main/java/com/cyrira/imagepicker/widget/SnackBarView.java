/*
 * A bottom bar that stays hidden until show sets its message, wires the action button and makes it
 * visible. The button's label is always the settings string.
 */
package com.cyrira.imagepicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrira.loveframe.R;

/** A bar at the bottom with a message and one action; hidden until shown. */
public class SnackBarView extends LinearLayout {
    private final TextView message;
    private final Button action;

    public SnackBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#323232"));
        // Starts GONE, so it takes no space until show is called.
        setVisibility(GONE);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setPadding(24, 0, 24, 0);
        addView(message, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        action = new Button(context);
        action.setText(R.string.imagepicker_action_settings);
        addView(action);
    }

    /**
     * textRes is a string resource id, and each call replaces the previous listener. Nothing here
     * hides the bar again.
     */
    public void show(int textRes, OnClickListener onAction) {
        message.setText(textRes);
        action.setOnClickListener(onAction);
        setVisibility(VISIBLE);
    }
}
