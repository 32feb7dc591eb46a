/*
 * Draws a wrapped Drawable clipped to an outline Path, with an optional blurred glow fill, a
 * stroked or dashed border, a bitmap whose opaque pixels are cut out of the drawing (with an
 * optional shadow), and a nine-patch overlay. Every shape setter ends in rebuildPath, which
 * rebuilds outlinePath from the stored frame, corner scale, rotation, shape type and line style,
 * then records pathBounds. Stroke, dash and glow sizes are fractions scaled by baseRadius, so they
 * must be reapplied whenever baseRadius changes. draw applies the parent's getMatrix throughout
 * and needs bitmapMatrix from setBitmap whenever a bitmap is set.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import app.image.BitmapLoadUtils;

import com.cyrira.entity.CurvedSegmentStyle;
import com.cyrira.entity.HeartShape;
import com.cyrira.entity.QuadPathSegment;
import com.cyrira.entity.SegmentStyle;
import com.cyrira.entity.ShapePathBuilder;

/**简单的贴纸显示，使用构建的路径来绘制*/
public class StickerDrawable extends DrawableSticker {
    // 边框图
    private NinePatchDrawable frameDrawable;
    /**
     * Rotation in degrees; rebuildPath applies it only to shape types 0 and 1, and only when it is
     * above 5.
     */
    private float rotation = 0f;
    private int lineStyle = 0;
    /**
     * Read by rebuildPath: 0 polygon, 1 rounded rectangle, 2 heart, 99 a preset stored as 5, 100
     * oval, and any other value passed to pathBuilder.buildShape.
     */
    private int shapeType = 1;
    /**
     * Corner radius as a fraction of baseRadius; 0.5 with baseRadius 100 gives a 50 px radius.
     */
    private float cornerScale = 0f;
    /**
     * Ratio handed to CurvedSegmentStyle for line styles 1 and 2; the shape-99 preset overwrites
     * it with 0.6.
     */
    private float strokeRatio = 0.8f;
    /**
     * Each is multiplied by baseRadius and truncated to int as QuadPathSegment's arguments for
     * line style 3; with baseRadius 100 these give 0 and 29.
     */
    private float widthRatio = 0.0f, heightRatio = 0.298f;
    private ShapePathBuilder pathBuilder = new ShapePathBuilder();
    /**
     * Fraction converted to pixels by scaledLength; 0 stops draw from stroking the outline.
     */
    private float strokeWidth = 0.3f;
    private int strokeColor = 0xffffffff;
    private int dashStyle = 0;
    private int fillColor = 0xff000000;
    /**
     * Fraction converted by scaledLength into fillPaint's OUTER blur radius; 0 removes the blur,
     * and draw paints the fill only while this is above 0.
     */
    private float glowRadius = 0.15f;
    private RectF frame;
    private RectF pathBounds;
    /**
     * Half the shorter side of the drawable bounds, set at construction or by setDrawable without
     * a bitmap; the unit for corner, stroke, dash, glow and segment sizes.
     */
    private float baseRadius;
    private Path outlinePath;
    private Paint strokePaint;
    private Paint fillPaint;
    // 图档
    private Bitmap contentBitmap;
    // Drawing
    private Paint bitmapPaint;
    // 影子
    private boolean hasShadow;
    private Paint shadowMaskPaint;
    private Paint shadowPaint;
    /**
     * Raw value as given to setShadowRadius; the blur actually used is this times the width times
     * 0.10.
     */
    private float shadowRadius;
    private Matrix bitmapMatrix;

    /**
     * Builds a sharp-cornered rectangle outline over the initial bounds (shape 1, corner ratio 0,
     * rotation 0), then sizes stroke and glow, which need baseRadius to be set first.
     */
    public StickerDrawable(Drawable d) {
        super(d);
        frame = new RectF(this.drawableBounds);
        baseRadius = Math.min(frame.width(), frame.height()) * 0.5f;
        setRectScale(frame, 0, 0);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        if (strokeWidth > 0) setStrokeWidth(strokeWidth);
        if (glowRadius > 0) setGlowRadius(glowRadius);
        if (this.frameDrawable != null) this.frameDrawable.setBounds(this.drawableBounds);
    }

    /**
     * Replaces only the alpha channel: withAlpha(128, 0xffff0000) yields 0x80ff0000.
     */
    private int withAlpha(int alpha, int intColor) {
        return Color.argb(alpha, Color.red(intColor), Color.green(intColor), Color.blue(intColor));
    }

    /**
     * Only the stroke color takes the new alpha here; the fill paint keeps its own.
     */
    @Override
    public DrawableSticker setAlpha(int alpha) {
        super.setAlpha(alpha);
        strokeColor = withAlpha(alpha, strokeColor);
        strokePaint.setColor(strokeColor);
        return this;
    }

    /**
     * With a bitmap, rescales it to the new size and lets setBitmap rebuild the outline around it,
     * leaving baseRadius unchanged; without one, recomputes baseRadius, rebuilds with corner ratio
     * 0 and rotation 0, and reapplies stroke and glow since their pixel sizes come from
     * baseRadius.
     */
    @Override
    public DrawableSticker setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        frame = new RectF(this.drawableBounds);
        if (contentBitmap != null) {
            contentBitmap = BitmapLoadUtils.scaleBitmapToFit(contentBitmap, getWidth(), getHeight());
            setBitmap(contentBitmap);
        } else {
            baseRadius = Math.min(frame.width(), frame.height()) * 0.5f;
            setRectScale(frame, 0, 0);
            setStrokeWidth(this.strokeWidth);
            setGlowRadius(this.glowRadius);
        }
        if (this.frameDrawable != null) this.frameDrawable.setBounds(this.drawableBounds);
        return this;
    }

    /**
     * Turns a fraction into pixels: with baseRadius 100, 0.3 gives 12 and 0.15 gives 6.
     */
    private float scaledLength(float length) {
        return length * baseRadius * 0.4f;
    }

    /**Rebuild outline path by frame, corner ratio, rotation, shape type and line style [0-3]
     * **/
    private void rebuildPath(RectF frame, float cornerRatio, float rotation, int shapeType, int lineStyle) {
        System.out.println("User sticker:" + frame.width() + "," + frame.height());
        // The reset path is reused by the rounded-rectangle and oval branches; the builder
        // branches replace it with a new Path.
        if (outlinePath == null) outlinePath = new Path();
        else outlinePath.reset();
        this.rotation = rotation;
        this.frame = frame;
        this.lineStyle = lineStyle;
        this.cornerScale = cornerRatio;
        this.shapeType = shapeType;
        if (shapeType == 1) {
            // Rounded rectangle
            outlinePath.addRoundRect(frame, this.cornerScale * baseRadius, this.cornerScale * baseRadius, Path.Direction.CW);
            System.out.println("User sticker 2:" + frame.width() + "," + frame.height());
        }else if(shapeType == 0){
            outlinePath = pathBuilder.buildPolygon(frame, 0);
        } else if(shapeType == 2){
            outlinePath = new HeartShape().createHeartPath(frame);
        } else if(shapeType == 99){
            // 预设：形状类型5，线型1
            this.shapeType = 5;
            this.lineStyle = 1;
            strokeRatio = 0.6f;
            pathBuilder.setSegmentStyle(new CurvedSegmentStyle(strokeRatio, false));
            outlinePath = pathBuilder.buildPolygon(frame, 5);
        } else if(shapeType == 100){
            // 椭圆；接近正方形的小外框先压扁到 0.85 比例
            RectF ovalFrame = frame;
            // Squashes only when the longer side is under 1.15 times baseRadius: a 50x50 bitmap
            // frame with baseRadius 50 gives 1.0, so the oval becomes 50 by 42.5; full 100x100
            // bounds give 2.0 and stay round.
            if(Math.max(frame.width(), frame.height()) / baseRadius < 1.15f) {
                if (frame.width() >= frame.height()) {
                    ovalFrame = new RectF(frame.left, frame.centerY() - frame.width() * 0.85f / 2f, frame.right, frame.centerY() + frame.width() * 0.85f / 2f);
                } else {
                    ovalFrame = new RectF(frame.centerX() - frame.height() * 0.85f / 2f, frame.top, frame.centerX() + frame.height() * 0.85f / 2f, frame.bottom);
                }
            }
                outlinePath.addOval(ovalFrame,Path.Direction.CW);
        }else {
            // Segment style by lineStyle: 3 quad, 2 and 1 curved with the flag true or false,
            // anything else plain; the corner radius goes in as pixels.
            SegmentStyle style;
            if (lineStyle == 3) {
                style = new QuadPathSegment((int) (widthRatio * baseRadius), (int) (heightRatio * baseRadius));
            } else if (lineStyle == 2) {
                style = new CurvedSegmentStyle(this.strokeRatio, true);
            } else if (lineStyle == 1) {
                style = new CurvedSegmentStyle(this.strokeRatio, false);
            } else {
                style = new SegmentStyle();
            }
            pathBuilder.setSegmentStyle(style);
            outlinePath = pathBuilder.buildShape(frame, this.shapeType, this.cornerScale * baseRadius);
        }
        pathBounds = new RectF();
        // Types above 1 are centred in the frame and ignore the rotation field.
        if (this.shapeType > 1) {
            Matrix transform = new Matrix();
            // 奇数边形旋转 270 度，然后居中到外框
            if (this.shapeType >= 3 && this.shapeType % 2 == 1) {
                // Odd types from 3 upward turn 270 degrees about the frame centre before centring,
                // including the 99 preset now stored as 5.
                transform.setRotate(270, frame.centerX(), frame.centerY());
                outlinePath.transform(transform);
            }
            outlinePath.computeBounds(pathBounds, true);
            // Moves the path's bounds centre onto the frame centre: frame left 0 width 100 with
            // path left 10 width 60 shifts by 0 - 10 + 20 = 10, so the path spans 20 to 80.
            transform.setTranslate(frame.left - pathBounds.left + (frame.width() - pathBounds.width()) / 2f,
                    frame.top - pathBounds.top + (frame.height() - pathBounds.height()) / 2f);
            outlinePath.transform(transform);
        } else if (this.rotation > 5) {
            Matrix rotate = new Matrix();
            rotate.postRotate(this.rotation, frame.centerX(), frame.centerY());
            outlinePath.transform(rotate);
        }
        outlinePath.computeBounds(pathBounds, true);
    }

    public void setLineStyle(int lineStyle) {
        System.out.println("Change line style:"+lineStyle);
        this.lineStyle = lineStyle;
        rebuildPath(frame, cornerScale,rotation, shapeType, lineStyle);
    }

    /**
     * The ratios only matter for line style 3 in the general branch, but the outline is rebuilt
     * either way.
     */
    public void setSegmentRatios(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        setShapeType(shapeType);
    }

    public void setCornerScale(float scale) {
        // Ignored until a frame exists.
        if(frame != null) {
            this.cornerScale = scale;
            rebuildPath(frame, cornerScale, rotation, shapeType, lineStyle);
        }
    }

    public void setShapeType(int type) {
        this.shapeType = type;
        rebuildPath(frame, cornerScale,rotation, shapeType, lineStyle);
    }

    /**
     * Only curved line styles 1 and 2 use the ratio; the outline is rebuilt at once.
     */
    public void setStrokeRatio(float strokeRatio) {
        this.strokeRatio = strokeRatio;
        setShapeType(shapeType);
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public float getCornerScale() {
        return cornerScale;
    }

    public float getGlowRadius() {
        return glowRadius;
    }

    public int getShapeType() {
        return shapeType;
    }

    public float getStrokeRatio() {
        return strokeRatio;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Zeroing the stroke width stops draw from stroking the outline before the overlay is
     * installed.
     */
    public void resetFrame(NinePatchDrawable frameDrawable) {
        strokeWidth = 0;
        if (strokeWidth > 0) setStrokeWidth(0);
        setFrame(frameDrawable);
    }

    /**
     * The overlay takes the current drawable bounds, and setDrawable updates them later; null
     * removes it from draw.
     */
    public void setFrame(NinePatchDrawable frameDrawable) {
        this.frameDrawable = frameDrawable;
        if (this.frameDrawable != null) {
            this.frameDrawable.setBounds(this.drawableBounds);
            System.out.println("Frame Bound:"+this.drawableBounds.width()+","+this.drawableBounds.height());
        }
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        // Scales by the drawable width: 0.5 with width 200 gives 0.5 * 200 * 0.10 = 10. Zero turns
        // the shadow off but keeps the existing paints.
        shadowRadius = shadowRadius * getWidth() * 0.10f;
        this.hasShadow = shadowRadius != 0;
        if (hasShadow) {
            if (shadowMaskPaint == null)
                shadowMaskPaint = new Paint();
            shadowMaskPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.SOLID));
            if (shadowPaint == null) {
                shadowPaint = new Paint();
                shadowPaint.setColor(0xFF000000);
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // The first bitmap starts without a shadow; replacing an existing bitmap keeps the current
        // shadow setting.
        if (contentBitmap == null)
            setShadowRadius(0);
        contentBitmap = bitmap;
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
        }
        float scaleX = (float) getWidth() / bitmap.getWidth();
        float scaleY = (float) getHeight() / bitmap.getHeight();
        // Fits the bitmap inside the bounds while keeping its aspect ratio.
        float scale = Math.min(scaleX, scaleY);
        float transX = drawableBounds.left + (drawableBounds.width() - bitmap.getWidth()) / 2;
        float transY = drawableBounds.top + (drawableBounds.height() - bitmap.getHeight()) / 2;
        bitmapMatrix = new Matrix();
        // Scales about the bitmap centre, then the translation moves that centre onto the bounds
        // centre: 200x100 bounds at 0,0 with a 400x200 bitmap give scale 0.5 and shift -100,-50,
        // filling 0..200 by 0..100.
        bitmapMatrix.postScale(scale, scale, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        bitmapMatrix.postTranslate(transX, transY);
        // The outline frame is the scaled bitmap rectangle inset by 2 px per side, 2..198 by 2..98
        // in the example above, rebuilt with rotation 0.
        transX = drawableBounds.left + (drawableBounds.width() - bitmap.getWidth() * scale) / 2f + 2;
        transY = drawableBounds.top + (drawableBounds.height() - bitmap.getHeight() * scale) / 2f + 2;
        RectF frame = new RectF(transX, transY, bitmap.getWidth() * scale + transX - 4, bitmap.getHeight() * scale + transY - 4);
        setRectRotation(frame, 0);
    }

    public void setRectRotation(RectF frame, float rotation) {
        rebuildPath(frame, this.cornerScale, rotation, shapeType, lineStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        if (contentBitmap != null) {
            // A layer limited to the bounds lets the DST_OUT pass below erase only this sticker's
            // pixels, not what lies under it.
            canvas.saveLayer(drawableBounds.left, drawableBounds.top, drawableBounds.right, drawableBounds.bottom, null, Canvas.ALL_SAVE_FLAG);
        } else if (glowRadius > 0f) {
            // Drawn before clipping so the OUTER blur can glow outside the outline.
            canvas.drawPath(this.outlinePath, fillPaint);
        }
        // The drawable and everything after it stay inside the outline until the matching restore.
        canvas.clipPath(this.outlinePath);
        drawable.setBounds(this.drawableBounds);
        drawable.draw(canvas);
        if (contentBitmap != null) {
            if (hasShadow) {
                canvas.save();
                canvas.concat(bitmapMatrix);
                int[] offset = new int[2];
                // extractAlpha applies the SOLID blur and returns in offset how far the blurred
                // alpha bitmap reaches past the top-left; it is drawn black in bitmap space and
                // recycled right after.
                Bitmap shadowBitmap = contentBitmap.extractAlpha(shadowMaskPaint, offset);
                canvas.drawBitmap(shadowBitmap, offset[0], offset[1], shadowPaint);
                shadowBitmap.recycle();
                canvas.restore();
            }
            // DST_OUT erases layer pixels wherever the bitmap is opaque, punching its shape out of
            // the drawable and shadow instead of painting it on top; the xfermode is then cleared
            // for reuse.
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.save();
            canvas.concat(bitmapMatrix);
            canvas.drawBitmap(contentBitmap, 0, 0, bitmapPaint);
            bitmapPaint.setXfermode(null);
            canvas.restore();
            // Pops the saveLayer, compositing it and dropping the clip.
            canvas.restore();
        } else if (strokeWidth > 0f) {
            canvas.drawPath(this.outlinePath, strokePaint);
        }
        canvas.restore();

        // Drawn after the clip is gone, with the same matrix, so the overlay can cover the whole
        // bounds.
        if (this.frameDrawable != null) {
            canvas.save();
            canvas.concat(getMatrix());
            frameDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public void setRectScale(RectF frame, float rotation, float cornerRatio) {
        // Note the argument order: rotation comes before the corner ratio here.
        rebuildPath(frame, cornerRatio,rotation, shapeType, lineStyle);
    }

    public void setFillColor(int color) {
        fillColor = color;
        fillPaint.setColor(color);
    }

    public void setGlowRadius(float value) {
        glowRadius = value;
        if (value == 0) {
            fillPaint.setMaskFilter(null);
        } else {
            // OUTER draws only the blur outside the shape; with baseRadius 100, 0.15 gives a 6 px
            // glow.
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(scaledLength(glowRadius), BlurMaskFilter.Blur.OUTER);
            fillPaint.setMaskFilter(blurMaskFilter);
        }
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        strokePaint.setColor(color);
    }

    /**
     * Dash lengths derive from the current stroke width, which is why setStrokeWidth reapplies
     * this; values other than 0 to 3 keep the previous effect.
     */
    public void setDashStyle(int dashStyle) {
        this.dashStyle = dashStyle;
        if (dashStyle == 0)
            strokePaint.setPathEffect(null);
        else {
            float actualLength = scaledLength(strokeWidth);
            if (dashStyle == 1) {
                Path dashPath = new Path();
                // 创建虚线路径
                dashPath.addCircle(0, 0, actualLength / 2, Path.Direction.CW);
                // Stamps circles of diameter L every L pixels, so the dots touch.
                PathDashPathEffect dashPathEffect = new PathDashPathEffect(dashPath, actualLength, 0, PathDashPathEffect.Style.ROTATE);
                strokePaint.setPathEffect(dashPathEffect);
            } else if (dashStyle == 2) {
                // With L = 12 this dashes 12 on and 6 off; style 3 repeats 24 on, 6 off, 12 on, 6
                // off.
                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{actualLength, actualLength / 2}, 0);
                strokePaint.setPathEffect(dashPathEffect);
            } else if (dashStyle == 3) {
                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{actualLength * 2, actualLength / 2, actualLength, actualLength / 2}, 0);
                strokePaint.setPathEffect(dashPathEffect);
            }
        }
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        // Width 0 only clears the dash effect; the paint keeps its old width, and draw skips the
        // stroke because strokeWidth is 0.
        if (width == 0)
            strokePaint.setPathEffect(null);
        else {
            strokePaint.setStrokeWidth(scaledLength(width));
            setDashStyle(dashStyle);
        }
    }
}
