package app.sticker;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

/**
 * Ignores down and up events; a click passes the subclass's flip direction to the view's handle.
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
        stickerView.handle(getFlipDirection());
    }
    protected abstract int getFlipDirection();

}
