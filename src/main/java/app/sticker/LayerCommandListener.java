package app.sticker;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

/**
 * Ignores down and up; a click asks the sticker view to run its layer command.
 */
public class LayerCommandListener implements  StickerListener {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onClick(StickerView stickerView, MotionEvent event) {
        stickerView.runLayerCommand();
    }
}
