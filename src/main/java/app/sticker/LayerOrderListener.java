/*
 * Icon handler that ignores touch down and up; a click asks the sticker view to change the layer
 * order.
 */
package app.sticker;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

public class LayerOrderListener implements StickerListener {

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onClick(StickerView stickerView, MotionEvent event) {
        stickerView.changeLayerOrder();
    }
}
