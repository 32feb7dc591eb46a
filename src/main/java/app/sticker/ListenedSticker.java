/*
 * Drawable sticker that carries an integer type, x and y offsets and a border width. It passes
 * each down, up and click event to an optional delegate set with setListener, and ignores events
 * while no delegate is set.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.cyrira.sticker.StickerView;

public class ListenedSticker extends DrawableSticker implements StickerListener {

    /**
     * Fixed at 30 with no setter here; it is only read through getBorderWidth.
     */
    private float borderWidth = 30f;
    private StickerListener listener;
    private float padding = 10f;
    /**
     * Offsets are stored values only; this class does not apply them when drawing.
     */
    private float offsetX;
    private float offsetY;
    private int type;

    public ListenedSticker(Drawable drawable, int type) {
        super(drawable);
        this.type = type;
    }

    public void drawContent(Canvas canvas, Paint dynamicTextPaint) {
        super.draw(canvas);
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getType() {
        return type;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        // The null check lets the sticker exist without a delegate; all three callbacks guard the
        // same way.
        if (listener != null){
            listener.onDown(stickerView, event);
        }
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        if (listener != null){
            listener.onUp(stickerView, event);
        }
    }

    @Override
    public void onClick(StickerView stickerView, MotionEvent event) {
        if (listener != null){
            listener.onClick(stickerView, event);
        }
    }

}
