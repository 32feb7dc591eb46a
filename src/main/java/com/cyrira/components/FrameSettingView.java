/*
 * Ties an opacity bar to the active sticker of the hosting MainActivity, which the context must be
 * for the casts to hold. refresh copies the sticker's alpha into the bar, and user drags copy the
 * bar back into the sticker.
 */
package com.cyrira.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import com.cyrira.sticker.StickerBase;

/**
 * The format page of a frame cell: flip and rotate buttons (handled by MainActivity through
 * android:onClick) and the cell's opacity.
 */
public class FrameSettingView extends LinearLayout {
    private final SeekBar opacity;

    public FrameSettingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.frame_setting_view, this);
        opacity = (SeekBar) findViewById(R.id.seekBarOpacity);
        opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MainActivity activity = (MainActivity) getContext();
                StickerBase sticker = activity.getActiveSticker();
                // Only user drags write the alpha, so the setProgress call in refresh does not
                // write the value back; with no active sticker a drag changes nothing.
                if (fromUser && sticker != null) {
                    sticker.setAlpha(progress);
                    // Redraws the sticker view so that the new alpha shows.
                    activity.getStickerView().invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        refresh();
    }

    /** Shows the values of the selected cell. */
    public void refresh() {
        StickerBase sticker = ((MainActivity) getContext()).getActiveSticker();
        // With no active sticker the bar keeps whatever value it showed last.
        if (sticker != null) opacity.setProgress(sticker.getAlpha());
    }
}
