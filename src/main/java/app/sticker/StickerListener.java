/*
 * Contract through which the sticker view reports touch down, touch up and click, passing itself
 * and the event.
 */
package app.sticker;

import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

public interface StickerListener {
    void onDown(StickerView stickerView, MotionEvent event);
    void onUp(StickerView stickerView, MotionEvent event);
    void onClick(StickerView stickerView, MotionEvent event);
}
