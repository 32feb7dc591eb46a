package app.sticker;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

/**
 * Ignores down and up events; a click flips the current sticker in the subclass's direction.
 */
public abstract class FlipStickerListener implements StickerListener {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onClick(StickerView stickerView, MotionEvent event) {
        stickerView.flipSticker(getFlipDirection());
    }
    protected abstract int getFlipDirection();

}
