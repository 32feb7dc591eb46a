/*
 * Inflates user_sticker_setting_action_bar_tab into itself and turns taps on four tagged buttons,
 * plus user drags on the opacity bar, into calls on one StickerActionListener. Calls flow only
 * outward to the listener, except through setValue, which lets the owner set the bar's position.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.entity.StickerActionListener;
import com.cyrira.loveframe.R;

/**
 * Action bar for a user sticker. Each tagged view forwards to a StickerActionListener, so
 * setSettingHandler must run before any tap. The tags map to callbacks as
 * insertPhoto->onInsertPhoto, onRotate->onRotate, toFront->onBringToFront, onCrop->onCrop.
 */
public class StickerSettingView extends LinearLayout {
    private StickerActionListener listener;
    public StickerSettingView(Context context) {
        super(context);
        setupView(context);
    }

    public StickerSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void bindListeners(View view) {
        LinearLayout button;

        // Each tagged view is cast to LinearLayout, so the layout must use that type for these
        // tags. A missing tag gives null from findViewWithTag, and the setOnClickListener call
        // then fails during construction.
        button = (LinearLayout) view.findViewWithTag("insertPhoto");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInsertPhoto();
            }
        });

        button = (LinearLayout) view.findViewWithTag("onRotate");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("User sticker rotate");
                listener.onRotate();
            }
        });

        button = (LinearLayout) view.findViewWithTag("toFront");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBringToFront();
            }
        });

        button = (LinearLayout) view.findViewWithTag("onCrop");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCrop();
            }
        });

        SeekBarCompat opacitySeekBar = (SeekBarCompat) view.findViewWithTag("opacity");
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress from 0 to the bar's max is sent, not a fraction. The fromUser
                // check keeps setValue from echoing its value back to the listener.
                if (fromUser) {
                    listener.onOpacityChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.user_sticker_setting_action_bar_tab, this);
        bindListeners(view);
    }

    public void setSettingHandler(StickerActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the opacity bar's position, and SeekBar clamps values outside its range. No
     * onOpacityChange call follows, because the change does not come from the user.
     */
    public void setValue(int value) {
        SeekBarCompat seekBar = (SeekBarCompat) findViewWithTag("opacity");
        seekBar.setProgress(value);

    }
}
