/*
 * Icon handler that ignores touch down and up; on click it logs a message and asks the view to
 * change its background sticker.
 */
package app.sticker;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

public class BackgroundChangeListener implements StickerListener {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onClick(StickerView stickerView, MotionEvent event) {
        System.out.println("onChangeBackgroundSticker");
        stickerView.changeBackgroundSticker();
    }
}
