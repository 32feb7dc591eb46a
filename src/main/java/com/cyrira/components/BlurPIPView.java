/*
 * Blurs the photo in the selected clip sticker of the main activity's canvas. It does this when
 * the user lets go of the slider, using the slider's position as a fraction of its maximum. Each
 * blurred drawable it produces is linked in a weak map to its sharp source, and the blurred
 * drawable replaces the frame image. The remove button only asks the activity to hide this
 * toolbar.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import com.cyrira.sticker.StickerView;

import utils.BlurUtils;

import java.util.Map;
import java.util.WeakHashMap;

public class BlurPIPView extends LinearLayout {

    // Each photo this bar has blurred, with the sharp bitmap it was blurred from.
    private final Map<Drawable, Bitmap> sharpPhotos = new WeakHashMap<>();

    public BlurPIPView(Context context) {
        super(context);
        setupView(context);
    }

    public BlurPIPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.blur_pip, this);

        setupControls(view);
    }

    private void setupControls(View view) {
        // setup seekbar
        SeekBarCompat seekBarCompat = (SeekBarCompat)view.findViewById(R.id.seekBarBlurPip);
        // Starts the slider at 30% of its range, for example 30 of 100.
        seekBarCompat.setProgress((int) (seekBarCompat.getMax() * 0.3f));
        seekBarCompat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Nothing happens while dragging; the blur runs once when the thumb is released.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                StickerView stickerView = ((MainActivity) getContext()).getStickerView();
                // Requires the current clip sticker's drawable to be a BitmapDrawable. A photo
                // blurred here is blurred again from its sharp bitmap, so blurs don't stack.
                Drawable photo = stickerView.getCurrentClipSticker().getDrawable();
                Bitmap sourceBitmap = sharpPhotos.containsKey(photo) ? sharpPhotos.get(photo) : ((BitmapDrawable) photo).getBitmap();

                // The strength is progress over maximum, so 50 of 100 gives 0.5.
                Bitmap bitmap = BlurUtils.blur(getContext(), sourceBitmap, seekBar.getProgress() * 1.0f / seekBar.getMax());

                BitmapDrawable blurred = new BitmapDrawable(getResources(), bitmap);
                // The new drawable becomes the key for the next release, keeping the same sharp
                // bitmap; because the keys are weak, entries for drawables no longer referenced
                // elsewhere drop out.
                sharpPhotos.put(blurred, sourceBitmap);
                stickerView.setCurrentFrameImage(blurred);
                stickerView.invalidate();
            }
        });

        // remove blur pip
        ImageButton imageButton = (ImageButton) view.findViewWithTag("remove");
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getContext()).toggleToolbar(R.id.blurPipToolbar, false);
            }
        });
    }

    /**
     * Looks up the slider by id on each call and returns the same fraction the release handler
     * uses.
     */
    public float getBlurPercent(){
        SeekBarCompat seekBarCompat = (SeekBarCompat)findViewById(R.id.seekBarBlurPip);

        return seekBarCompat.getProgress() * 1.0f / seekBarCompat.getMax();
    }
}
