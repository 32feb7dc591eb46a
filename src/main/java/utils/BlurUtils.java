package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cyrira.entity.HeartShape;

/** Blurred copies of a photo, and the cascade backgrounds built from them. */
public class BlurUtils {
    /**
     * A blurred copy of the same size: the photo is shrunk by up to 1/25 (at percent 1) and drawn
     * back up with filtering.
     */
    public static Bitmap blur(Context context, Bitmap src, float percent) {
        float factor = 1f + 24f * Math.max(0f, Math.min(1f, percent));
        int w = Math.max(1, Math.round(src.getWidth() / factor));
        int h = Math.max(1, Math.round(src.getHeight() / factor));
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
    }

    public static Bitmap cascadeBlur(Context context, Bitmap src, float blurPercent, int ratioX, int ratioY, int count, float ringFraction) {
        return cascadeBlurWithShape(context, src, blurPercent, ratioX, ratioY, count, ringFraction, 0);
    }

    /**
     * A background of aspect ratioX:ratioY (the photo's when either is 0) filled with count copies
     * of the photo, each inset by ringFraction of the size more than the one before and less
     * blurred. Shape 2 cuts the inner copies to a heart, any other shape to a rectangle.
     */
    public static Bitmap cascadeBlurWithShape(Context context, Bitmap src, float blurPercent, int ratioX, int ratioY, int count, float ringFraction, int shapeType) {
        int width = src.getWidth();
        int height = ratioX == 0 || ratioY == 0 ? src.getHeight() : width * ratioY / ratioX;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < count; i++) {
            float inset = i * ringFraction / 2f;
            RectF ring = new RectF(inset * width, inset * height, (1 - inset) * width, (1 - inset) * height);
            Bitmap copy = blur(context, src, blurPercent * (count - i) / count);
            canvas.save();
            if (i > 0 && shapeType == 2) {
                Path heart = new HeartShape().createHeartPath(ring);
                canvas.clipPath(heart);
            }
            canvas.drawBitmap(copy, centerCrop(copy, ring), ring, paint);
            canvas.restore();
        }
        return out;
    }

    /** The middle part of the bitmap with the aspect of dst. */
    private static Rect centerCrop(Bitmap bitmap, RectF dst) {
        float scale = Math.max(dst.width() / bitmap.getWidth(), dst.height() / bitmap.getHeight());
        int w = Math.round(dst.width() / scale);
        int h = Math.round(dst.height() / scale);
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
