package app.sticker;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

/**
 * The delete icon: ignores down and up; a click removes the current sticker.
 */
public class DeleteStickerListener implements  StickerListener {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onClick(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
