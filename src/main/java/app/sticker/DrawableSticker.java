/*
 * Sticker that draws one Drawable through the base class's transformation matrix, sized to the
 * drawable's intrinsic width and height. drawableBounds is recomputed whenever the drawable
 * changes, so width, height and the drawn area stay matched. replaceDrawable keeps the outgoing
 * drawable so restorePreviousDrawable can undo one step; setDrawable alone keeps no history.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.cyrira.sticker.StickerBase;

public class DrawableSticker extends StickerBase {

    protected Drawable drawable;
    protected Rect drawableBounds;
    protected Drawable previousDrawable = null;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds start at the origin and take their size from getWidth and getHeight, which read
        // the drawable just assigned; e.g. a 200x100 drawable gives Rect(0, 0, 200, 100).
        this.drawableBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    // Return previous drawable
    public Drawable getPreviousDrawable() {
        return previousDrawable;
    }

    public void clearPreviousDrawable() {
        previousDrawable = null;
    }

    /**
     * Single-level undo: restoring clears the saved drawable, so a second call does nothing.
     * drawableBounds take the restored drawable's size again.
     */
    public void restorePreviousDrawable() {
        if (previousDrawable != null) {
            this.drawable = previousDrawable;
            this.drawableBounds = new Rect(0, 0, getWidth(), getHeight());
            previousDrawable = null;
        }
    }

    @Override
    public DrawableSticker setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        return this;
    }

    @Override
    public DrawableSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        this.drawableBounds = new Rect(0, 0, getWidth(), getHeight());
        return this;
    }

    public DrawableSticker replaceDrawable(Drawable drawable) {
        // Saved before setDrawable so the old drawable survives; a second replace overwrites it,
        // so there is only one undo level.
        previousDrawable = this.drawable;
        return setDrawable(drawable);
    }

    @Override
    public void draw(final Canvas canvas) {
        canvas.save();
        // Concatenating the sticker matrix maps the drawable's local 0..width by 0..height box to
        // its on-screen position, scale and rotation; save and restore keep that transform off
        // later drawing.
        canvas.concat(getMatrix());
        drawable.setBounds(drawableBounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getAlpha() {
        // A BitmapDrawable's alpha is read from its paint; any other drawable is read through
        // DrawableCompat.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getPaint().getAlpha();
        } else {
            return DrawableCompat.getAlpha(drawable);
        }
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public void release() {
        super.release();
        if (drawable != null) {
            drawable = null;
            previousDrawable = null;
        }
    }
}
