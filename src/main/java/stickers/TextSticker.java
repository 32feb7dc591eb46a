package stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.cyrira.sticker.StickerBase;
import com.cyrira.sticker.StickerView;

/**
 * Text laid out with a StaticLayout in a padded box. The box may have a background (the sticker's
 * drawable) and a border; its size follows the text, so refreshLayout must run after the text or
 * its metrics change.
 */
public class TextSticker extends StickerBase {
    private static final float TEXT_SIZE_DP = 32f;
    private static final float PADDING_DP = 8f;
    // The border width is kept as a 0..1 fraction of this many dp.
    private static final float MAX_BORDER_DP = 8f;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private StaticLayout layout;
    private Drawable background;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private int[] gradientColors;
    private float[] gradientPositions;
    private float gradientAngle;
    private Shader.TileMode gradientTileMode;
    private Shader texture;
    private int alpha = 255;
    private float lineSpacing;
    private float shadowRadius;
    private int shadowColor = Color.DKGRAY;
    private float strokeWidth;
    private int strokeColor = Color.WHITE;
    private float borderWidth;
    private int borderStyle;
    private int width;
    private int height;

    public TextSticker(Context context, Typeface typeface) {
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(TEXT_SIZE_DP * density);
        textPaint.setTypeface(typeface);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        refreshLayout();
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Lays the text out again: the box is the widest line plus padding, stroke and border on each
     * side.
     */
    public void refreshLayout() {
        int textWidth = Math.max(1, (int) Math.ceil(StaticLayout.getDesiredWidth(text, textPaint)));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, textWidth)
                .setAlignment(alignment)
                .setLineSpacing(lineSpacing * density, 1f)
                .build();
        int padding = (int) Math.ceil(PADDING_DP * density + strokeWidth / 2 + getBorderPixels());
        width = textWidth + 2 * padding;
        height = layout.getHeight() + 2 * padding;
        textPaint.setShader(texture != null ? texture : gradientShader());
    }

    private Shader gradientShader() {
        if (gradientColors == null) return null;
        // A line through the text's centre at the given angle: 0 runs left to right, 90 top to
        // bottom, 45 from the top-left to the bottom-right corner.
        double angle = Math.toRadians(gradientAngle);
        float radius = Math.max(layout.getWidth(), layout.getHeight()) / 2f;
        float dx = (float) Math.cos(angle) * radius;
        float dy = (float) Math.sin(angle) * radius;
        float cx = layout.getWidth() / 2f;
        float cy = layout.getHeight() / 2f;
        return new LinearGradient(cx - dx, cy - dy, cx + dx, cy + dy, gradientColors, gradientPositions, gradientTileMode);
    }

    private float getBorderPixels() {
        return borderWidth * MAX_BORDER_DP * density;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        refreshLayout();
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        refreshLayout();
    }

    /**
     * A plain colour; it replaces a gradient or texture fill.
     */
    public void setTextColor(int color) {
        gradientColors = null;
        texture = null;
        textPaint.setColor(color);
        refreshLayout();
    }

    /**
     * isRadius gives a top-to-bottom gradient, isGradient one at angle degrees, neither a
     * left-to-right one.
     */
    public void setGradient(boolean isGradient, boolean isRadius, int[] colors, float[] positions, int angle, Shader.TileMode tileMode) {
        gradientColors = colors;
        gradientPositions = positions;
        gradientAngle = isRadius ? 90 : isGradient ? angle : 0;
        gradientTileMode = tileMode;
        texture = null;
        textPaint.setColor(Color.BLACK);
        refreshLayout();
    }

    public void setGradientColors(int[] colors, float[] positions, Shader.TileMode tileMode) {
        setGradient(false, false, colors, positions, 0, tileMode);
    }

    public void setTextTexture(Bitmap bitmap) {
        texture = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        gradientColors = null;
        textPaint.setColor(Color.BLACK);
        refreshLayout();
    }

    /**
     * Style 0 bold, 1 italic, 2 underline, 3 strike-through; each call turns it on or off.
     */
    public void toggleStyle(int style) {
        if (style == 0) {
            textPaint.setFakeBoldText(!textPaint.isFakeBoldText());
        } else if (style == 1) {
            textPaint.setTextSkewX(textPaint.getTextSkewX() == 0 ? -0.25f : 0);
        } else if (style == 2) {
            textPaint.setUnderlineText(!textPaint.isUnderlineText());
        } else if (style == 3) {
            textPaint.setStrikeThruText(!textPaint.isStrikeThruText());
        }
        refreshLayout();
    }

    /**
     * Extra space between lines, in dp.
     */
    public void setLineSpacing(float spacing) {
        lineSpacing = spacing;
        refreshLayout();
    }

    public float getLineSpacingExtra() {
        return lineSpacing;
    }

    /**
     * In pixels; 0 removes the shadow.
     */
    public void setShadowRadius(float radius) {
        shadowRadius = radius;
        if (radius > 0) {
            textPaint.setShadowLayer(radius, radius / 4, radius / 4, shadowColor);
        } else {
            textPaint.clearShadowLayer();
        }
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        setShadowRadius(shadowRadius);
    }

    /**
     * Width of the outline around the letters, in pixels; 0 removes it.
     */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
        refreshLayout();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    /**
     * Border around the box, as a 0..1 fraction; 0 removes it.
     */
    public void setBorderWidth(float width) {
        borderWidth = width;
        refreshLayout();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    /**
     * Line style of the border: 0 solid, 1 dots, 2 dashes, 3 dash-dot.
     */
    public void setBorderStyle(int style) {
        borderStyle = style;
    }

    public void setBackgroundColor(int color) {
        background = new ColorDrawable(color);
    }

    public void setBackgroundGradient(GradientDrawable.Orientation orientation, int[] colors) {
        background = new GradientDrawable(orientation, colors);
    }

    /**
     * The box background; a bitmap is tiled. Null removes it.
     */
    @Override
    public TextSticker setDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        background = drawable;
        return this;
    }

    @Override
    public Drawable getDrawable() {
        return background;
    }

    @Override
    public TextSticker setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        int count = canvas.save();
        canvas.concat(getMatrix());
        if (alpha < 255) {
            canvas.saveLayerAlpha(0, 0, width, height, alpha);
        }
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        float border = getBorderPixels();
        if (border > 0) {
            borderPaint.setStrokeWidth(border);
            borderPaint.setPathEffect(StickerView.dashEffect(borderStyle, border));
            canvas.drawRect(border / 2, border / 2, width - border / 2, height - border / 2, borderPaint);
        }
        canvas.translate((width - layout.getWidth()) / 2f, (height - layout.getHeight()) / 2f);
        if (strokeWidth > 0) {
            // The layout draws with textPaint, so the outline pass borrows it as a plain stroke.
            Shader shader = textPaint.getShader();
            int color = textPaint.getColor();
            textPaint.setShader(null);
            textPaint.setColor(strokeColor);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(strokeWidth);
            layout.draw(canvas);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(color);
            textPaint.setShader(shader);
        }
        layout.draw(canvas);
        canvas.restoreToCount(count);
    }
}
