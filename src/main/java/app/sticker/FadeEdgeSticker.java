/*
 * Drawable sticker whose four edges fade to transparent. setFadeRatio builds a paint whose shader
 * is opaque in the middle and transparent in a band along each side. draw renders the drawable
 * into an offscreen layer, then paints that mask over it with DST_IN, so the drawable stays only
 * where the mask is opaque. Until setFadeRatio is called, fadePaint is null and drawing matches
 * DrawableSticker.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class FadeEdgeSticker extends DrawableSticker {
    Paint fadePaint = null;
    float fadeRatio;

    public FadeEdgeSticker(Drawable drawable) {
        super(drawable);
    }

    public void setFadeRatio(float fadeRatio) {
        this.fadeRatio = fadeRatio;
        // Band size is a fraction of the current bounds; e.g. a 400x200 drawable with ratio 0.1
        // fades 40 px at left and right and 20 px at top and bottom. The gradients are fixed at
        // these bounds and do not follow later size changes.
        int fadeWidth = (int) (drawableBounds.width() * fadeRatio);
        int fadeHeight = (int) (drawableBounds.height() * fadeRatio);
        LinearGradient gradient1 = new LinearGradient(
                0, drawableBounds.height() - fadeHeight, 0, drawableBounds.height(),
                0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        LinearGradient gradient2 = new LinearGradient(
                0, 0, 0, fadeHeight,
                0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
        LinearGradient gradient3 = new LinearGradient(
                0, 0, fadeWidth, 0,
                0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
        LinearGradient gradient4 = new LinearGradient(
                drawableBounds.width() - fadeWidth, 0, drawableBounds.width(), 0,
                0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);

        // DST_IN multiplies alphas, so pairing bottom with top, left with right, then both pairs
        // gives a mask that is opaque only away from all four edges.
        ComposeShader composeShader1 = new ComposeShader(gradient1, gradient2, PorterDuff.Mode.DST_IN);
        ComposeShader composeShader2 = new ComposeShader(gradient3, gradient4, PorterDuff.Mode.DST_IN);
        ComposeShader composeShader3 = new ComposeShader(composeShader1, composeShader2, PorterDuff.Mode.DST_IN);
        if (fadePaint == null) {
            fadePaint = new Paint();
            fadePaint.setAntiAlias(true);
        }
        fadePaint.setShader(composeShader3);
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

    }

    @Override
    public void draw(Canvas canvas) {

        canvas.save();
        canvas.concat(getMatrix());
        if (fadePaint != null) {
            // The layer isolates the drawable, so the DST_IN rect below removes alpha from it
            // alone, not from what is already on the canvas; the inner restore pops this layer.
            canvas.saveLayer(drawableBounds.left, drawableBounds.top, drawableBounds.right, drawableBounds.bottom, null,
                    Canvas.ALL_SAVE_FLAG);
        }
        drawable.setBounds(drawableBounds);
        drawable.draw(canvas);
        if (fadePaint != null) {
            canvas.drawRect(0, 0, drawableBounds.width(), drawableBounds.height(), fadePaint);
            canvas.restore();
        }
        canvas.restore();
    }

    public float getFadeRatio() {
        return fadeRatio;
    }
}
