/*
 * A panel of two seek bars that edit the active sticker's alpha and fade ratio when that sticker
 * is a FadeEdgeSticker, redrawing the sticker view after each change. setValues loads a sticker's
 * current values into the bars. The listeners act only on moves made by the user, so loading
 * values does not write back into the sticker.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import app.sticker.FadeEdgeSticker;

import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import com.cyrira.sticker.StickerBase;

public class BlendSetting extends LinearLayout {

  final int defaultLevel = 5;

  public BlendSetting(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupView(context);
  }

  public BlendSetting(Context context) {
    super(context);
    setupView(context);
  }

  private void bindSeekBars(View view) {
      // Assumes the context is a MainActivity; the cast fails otherwise.
      final MainActivity activity = (MainActivity) this.getContext();

      SeekBar alphaSeekbar = (SeekBarCompat) view.findViewById(R.id.seekBarAlpha);
      alphaSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // Only user drags change the sticker, so progress set by setValues arrives with fromUser
          // false and is ignored.
          if (fromUser) {
            StickerBase sticker = activity.getActiveSticker();
            // Other sticker types are left untouched; progress maps inversely to alpha, so
            // progress 0 sets alpha 255 and progress 55 sets 200.
            if (sticker instanceof FadeEdgeSticker) {
              ((FadeEdgeSticker)sticker).setAlpha(255 - progress);
              activity.getStickerView().invalidate();
            }
          }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
      });

      SeekBar distanceSeekbar = (SeekBarCompat)view.findViewById(R.id.seekBarDistance);
      distanceSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          if (fromUser) {
            StickerBase sticker = activity.getActiveSticker();
            if (sticker instanceof FadeEdgeSticker) {
              // Progress becomes a fraction of the bar's max, so 25 out of 100 gives a ratio of
              // 0.25.
              float ratio = progress * 1.0f / seekBar.getMax();
              ((FadeEdgeSticker)sticker).setFadeRatio(ratio);
              activity.getStickerView().invalidate();
            }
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
    LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = lf.inflate(R.layout.blend_setting_view, this);
    bindSeekBars(view);
  }

  public void setValues(int alpha, float distance) {
      SeekBarCompat alphaSeekbar = (SeekBarCompat)findViewById(R.id.seekBarAlpha);
      // The bar runs the other way from the alpha, as its listener reads it back (255 - progress).
      alphaSeekbar.setProgress(255 - alpha);
      ProgressBar distanceSeekbar = (SeekBarCompat)findViewById(R.id.seekBarDistance);
      // This is the inverse of the distance listener: 0.25 with a max of 100 gives 25, and the
      // cast truncates, so 0.255 also gives 25.
      distanceSeekbar.setProgress((int)(distance * distanceSeekbar.getMax()));
  }
}
