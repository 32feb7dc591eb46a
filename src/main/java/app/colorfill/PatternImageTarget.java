/*
 * Receives a decoded pattern bitmap, applies it as the pattern fill, then shows an interstitial
 * about once in 88 loads.
 */
package app.colorfill;

import android.graphics.Bitmap;

import com.cyrira.entity.FillListener;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.Random;

/**
 * With the no-argument SimpleTarget constructor, Glide loads the image at its original size. A
 * failed load falls to the empty default and applies nothing.
 */
class PatternImageTarget extends SimpleTarget<Bitmap> {
    final PatternClickListener clickListener;
    final FillListener handler;

    PatternImageTarget(PatternClickListener clickListener, FillListener handler) {
        this.clickListener = clickListener;
        this.handler = handler;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        handler.onPattern(bitmap);
        if (new Random().nextInt(88) == 2) {
            clickListener.binder.activity.showInterstitial();
        }
    }
}
