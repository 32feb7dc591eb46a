package com.cyrira.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import app.sticker.BackgroundChangeListener;
import app.sticker.DrawableSticker;
import app.sticker.HorizontalFlipListener;
import app.sticker.DeleteStickerListener;
import app.sticker.ListenedSticker;
import app.sticker.PaperShapeSticker;

import com.cyrira.entity.PathConfig;
import com.cyrira.loveframe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stickers.TextSticker;

/**
 * The editor's canvas. From the bottom it draws the PIP background, the background sticker, one
 * fill over the background (grid image, pattern, colour, gradient, blur or cascade), the PIP
 * mask's shadow, the frame or grid cells (where a PIP mask is set, only where it is opaque), the
 * stickers and the effect overlay; the current sticker gets a selection frame and four corner
 * icons. Cells are PaperShapeStickers built
 * in view coordinates from normalised PathConfigs over the background.
 */
public class StickerView extends View {

    /**
     * Sticker events for the host. Not to be confused with app.sticker.StickerListener, the
     * corner icons' event interface.
     */
    public interface StickerListener {
        void onStickerAdded(StickerBase sticker);

        void onStickerSelected(StickerBase sticker);

        void onStickerDeleted(StickerBase sticker);

        void onStickerDragFinished(StickerBase sticker);

        /** The host is asked for a new picture for the sticker. */
        void onStickerReleased(StickerBase sticker);

        void onStickerZoomFinished(StickerBase sticker);

        void onStickerFlipped(StickerBase sticker);

        void onStickerDoubleTapped(StickerBase sticker);

        void onBackgroundOnClick();

        /** A click on a corner icon that only reports the sticker counts as selecting it. */
        default void onStickerClicked(StickerBase sticker) {
            onStickerSelected(sticker);
        }
    }

    // The grid settings are 0..1 fractions of these sizes, in dp.
    private static final float MAX_GRID_GAP_DP = 40f;
    private static final float MAX_GRID_RADIUS_DP = 40f;
    private static final float MAX_GRID_STROKE_DP = 12f;
    private static final float MAX_MASK_SHADOW_DP = 16f;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_PINCH = 2;
    private static final int MODE_ICON = 3;

    private final List<StickerBase> stickers = new ArrayList<>();
    private final List<PaperShapeSticker> clips = new ArrayList<>();
    private final List<ListenedSticker> icons = new ArrayList<>();
    private List<PathConfig> pathConfigs = new ArrayList<>();
    private DrawableSticker background;
    private DrawableSticker effectSticker;
    private Drawable fill;
    private Drawable pipBackground;
    private Bitmap pipMask;
    private Bitmap pipMaskAlpha;
    private Bitmap maskShadowBitmap;
    private Path stickerClip;
    private final RectF laidOutArea = new RectF();
    private StickerBase current;
    private StickerListener listener;
    private boolean rotationEnabled = true;
    private boolean scaleEnabled = true;
    private final float density;
    private float gridOuterSpacing;
    private float gridDistance;
    private float gridRadius;
    private float gridStrokeWidth;
    private int gridStrokeType;
    private float maskShadow;
    private final Paint gridStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int touchSlop;
    private int mode;
    private ListenedSticker activeIcon;
    private boolean moved;
    private boolean iconRotates;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startAngle;
    private final PointF pivot = new PointF();
    private final Matrix startMatrix = new Matrix();
    private StickerBase lastTapped;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        PaperShapeSticker.density = density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gridStrokePaint.setStyle(Paint.Style.STROKE);
        gridStrokePaint.setColor(Color.WHITE);
        maskShadowPaint.setColor(0x99000000);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(density);
        selectionPaint.setColor(Color.WHITE);
        // One icon per corner, in fillCorners order: top-left, top-right, bottom-left, bottom-right.
        addIcon(R.drawable.sticker_icon_delete, 0, new DeleteStickerListener());
        addIcon(R.drawable.sticker_icon_flip, 1, new HorizontalFlipListener());
        addIcon(R.drawable.sticker_icon_photo, 2, new BackgroundChangeListener());
        addIcon(R.drawable.sticker_icon_zoom, 3, new StickerDragHandler());
    }

    private void addIcon(int drawableId, int corner, app.sticker.StickerListener handler) {
        ListenedSticker icon = new ListenedSticker(ContextCompat.getDrawable(getContext(), drawableId), corner);
        icon.setListener(handler);
        icons.add(icon);
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public StickerListener getStickerListener() {
        return listener;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * The corner icons; removing one hides it.
     */
    public List<ListenedSticker> getIcons() {
        return icons;
    }

    // ---- background ----

    /**
     * Sets the background, fits it into the view and lays the cells out over it. Returns the
     * background's centre in view coordinates.
     */
    public PointF setBackgroundImage(DrawableSticker sticker) {
        setBackgroundSticker(sticker);
        refreshLayout();
        RectF bounds = sticker.getMappedBounds();
        return new PointF(bounds.centerX(), bounds.centerY());
    }

    /**
     * Sets the background as it is; refreshLayout fits it.
     */
    public void setBackgroundSticker(DrawableSticker sticker) {
        background = sticker;
    }

    public DrawableSticker getBackgroundSticker() {
        return background;
    }

    public boolean hasBackgroundImage() {
        return background != null;
    }

    /**
     * Fits the background into the view, centred with its aspect kept, and rebuilds the cells.
     * The stickers follow the background from where the last layout put it.
     */
    public void refreshLayout() {
        if (background != null) {
            RectF view = new RectF(0, 0, getWidth(), getHeight());
            place(background, view, fitScale(background, view, false));
        }
        RectF area = area();
        if (!laidOutArea.isEmpty() && !area.isEmpty()) {
            Matrix follow = new Matrix();
            follow.setRectToRect(laidOutArea, area, Matrix.ScaleToFit.CENTER);
            for (StickerBase sticker : stickers) sticker.getMatrix().postConcat(follow);
        }
        laidOutArea.set(area);
        layoutClips();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLayout();
    }

    /**
     * The background's rectangle in view coordinates, or the whole view without a background.
     */
    private RectF area() {
        return background != null ? background.getMappedBounds() : new RectF(0, 0, getWidth(), getHeight());
    }

    // ---- fills over the background ----

    public void setGridImage(Drawable drawable) {
        fill = drawable;
    }

    /**
     * The bitmap is tiled over the background.
     */
    public void setGridBitmapPattern(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        fill = drawable;
    }

    public void setGridBackgroundSolidColor(int color) {
        fill = new ColorDrawable(color);
    }

    public void applyGradient(GradientDrawable.Orientation orientation, int[] colors) {
        fill = new GradientDrawable(orientation, colors);
    }

    public void setBlurredBackground(Drawable drawable) {
        fill = drawable;
        stickerClip = null;
    }

    /**
     * The cascade image covers the background, and the first sticker is fitted into photoRect
     * (view coordinates). With a clip path the stickers are cut to it and the sticker fills the
     * rectangle; without one it fits inside.
     */
    public void setCascadeBackground(Drawable drawable, RectF photoRect, Path clip) {
        fill = drawable;
        stickerClip = clip;
        if (!stickers.isEmpty()) {
            StickerBase sticker = stickers.get(0);
            place(sticker, photoRect, fitScale(sticker, photoRect, clip != null));
        }
    }

    // ---- PIP ----

    /**
     * A mask bitmap stretched over the background: the cells show only where it is opaque, and
     * its shape casts the mask shadow.
     */
    public void setPipMask(Bitmap mask) {
        pipMask = mask;
        pipMaskAlpha = mask != null ? mask.extractAlpha() : null;
        updateMaskShadow();
        invalidate();
    }

    /**
     * Drawn under the background, showing through its transparent parts; null removes it.
     */
    public void setPipBackground(Drawable drawable) {
        pipBackground = drawable;
    }

    /**
     * Strength 0..1 of the shadow the PIP mask casts; 0 removes it.
     */
    public void setPaintMaskShadow(float percent) {
        maskShadow = percent;
        updateMaskShadow();
    }

    /**
     * The shadow is blurred once at the mask's own size: a blur drawn through a scaled canvas is
     * lost.
     */
    private void updateMaskShadow() {
        maskShadowBitmap = null;
        if (pipMaskAlpha == null || maskShadow <= 0) return;
        maskShadowPaint.setMaskFilter(new BlurMaskFilter(maskShadow * MAX_MASK_SHADOW_DP * density, BlurMaskFilter.Blur.NORMAL));
        maskShadowBitmap = Bitmap.createBitmap(pipMaskAlpha.getWidth(), pipMaskAlpha.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(maskShadowBitmap).drawBitmap(pipMaskAlpha, 0, 0, maskShadowPaint);
    }

    public float getPaintMaskShadowPercent() {
        return maskShadow;
    }

    // ---- effect overlay ----

    /**
     * An overlay stretched over the background, above the stickers; null removes it.
     */
    public void setEffectSticker(DrawableSticker sticker) {
        effectSticker = sticker;
    }

    public StickerBase getEffectSticker() {
        return effectSticker;
    }

    // ---- cells ----

    /**
     * One cell per config. Points are fractions of the background: two points give the corners
     * of a rectangle whose shape is the config's type, more give a polygon. Existing cells keep
     * their photos by index.
     */
    public void setPathConfigs(List<PathConfig> configs) {
        pathConfigs = new ArrayList<>(configs);
        while (clips.size() > configs.size()) {
            PaperShapeSticker clip = clips.remove(clips.size() - 1);
            if (current == clip) current = null;
        }
        while (clips.size() < configs.size()) {
            clips.add(new PaperShapeSticker(new ColorDrawable(Color.TRANSPARENT)));
        }
        layoutClips();
        invalidate();
    }

    private void layoutClips() {
        RectF area = area();
        area.inset(gridOuterSpacing * density, gridOuterSpacing * density);
        if (area.isEmpty()) return;
        for (int i = 0; i < clips.size() && i < pathConfigs.size(); i++) {
            PaperShapeSticker clip = clips.get(i);
            PathConfig config = pathConfigs.get(i);
            List<PointF> points = new ArrayList<>();
            for (PointF p : config.points) {
                points.add(new PointF(area.left + p.x * area.width(), area.top + p.y * area.height()));
            }
            if (points.size() == 2) {
                RectF bounds = new RectF(points.get(0).x, points.get(0).y, points.get(1).x, points.get(1).y);
                clip.setBoundsScaledWithType(bounds, config.rotation, 0, 0, config.type);
            } else {
                clip.setPointsWithScale(points, 0, 0);
            }
            applyGridShape(clip);
            fitPhoto(clip);
        }
    }

    /**
     * Gap and corner radius; the shape must be built. A rectangle's radius is in dp, a polygon's
     * is the fraction itself.
     */
    private void applyGridShape(PaperShapeSticker clip) {
        if (clip.getShapePath() == null) return;
        clip.setCornerRadiusAndScale(clip.hasBounds() ? gridRadius * MAX_GRID_RADIUS_DP : gridRadius,
                gridDistance * MAX_GRID_GAP_DP);
    }

    private static void fitPhoto(PaperShapeSticker clip) {
        RectF bounds = clip.getShapeBounds();
        if (bounds != null) {
            place(clip, bounds, fitScale(clip, bounds, true));
        }
    }

    private void setClipPhoto(PaperShapeSticker clip, Drawable drawable) {
        clip.setDrawable(drawable);
        fitPhoto(clip);
        invalidate();
    }

    /**
     * Empties every cell.
     */
    public void resetGrid() {
        for (PaperShapeSticker clip : clips) {
            clip.resetDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        invalidate();
    }

    public void setGridPhoto(int index, Drawable drawable) {
        if (index >= 0 && index < clips.size()) {
            setClipPhoto(clips.get(index), drawable);
        }
    }

    /**
     * The photo fills the selected cell; without one nothing changes.
     */
    public void setCurrentFrameImage(Drawable drawable) {
        PaperShapeSticker clip = getCurrentClipSticker();
        if (clip != null) {
            setClipPhoto(clip, drawable);
        }
    }

    /**
     * The photo fills the last cell, which becomes the current sticker.
     */
    public void setLastFrameImage(Drawable drawable) {
        if (!clips.isEmpty()) {
            current = clips.get(clips.size() - 1);
            setClipPhoto((PaperShapeSticker) current, drawable);
        }
    }

    public PaperShapeSticker getCurrentClipSticker() {
        return current instanceof PaperShapeSticker ? (PaperShapeSticker) current : null;
    }

    public int getClipStickerCount() {
        return clips.size();
    }

    /**
     * Removes the selected cell, if one is selected.
     */
    public void clearClipStickers() {
        removeSticker(getCurrentClipSticker());
    }

    public boolean isClipEnabled() {
        return !clips.isEmpty();
    }

    /**
     * Margin around the cells and gap between them, in dp.
     */
    public void setGridSpacing(int outer, int inner) {
        gridOuterSpacing = outer;
        gridDistance = inner / MAX_GRID_GAP_DP;
        layoutClips();
        invalidate();
    }

    public void setPhotoGridDistance(float distance) {
        gridDistance = distance;
        for (PaperShapeSticker clip : clips) applyGridShape(clip);
        invalidate();
    }

    public float getPhotoGridDistance() {
        return gridDistance;
    }

    public void setPhotoGridRadius(float radius) {
        gridRadius = radius;
        for (PaperShapeSticker clip : clips) applyGridShape(clip);
        invalidate();
    }

    public float getPhotoGridCornerRadius() {
        return gridRadius;
    }

    /**
     * Line along every cell, as a 0..1 fraction; 0 removes it.
     */
    public void setGridStrokeWidth(float width) {
        gridStrokeWidth = width;
        updateGridStroke();
    }

    public float getGridStrokeWidth() {
        return gridStrokeWidth;
    }

    public void setGridStrokeColor(int color) {
        gridStrokePaint.setColor(color);
    }

    /**
     * 0 solid, 1 dots, 2 dashes, 3 dash-dot.
     */
    public void setGridStrokeType(int type) {
        gridStrokeType = type;
        updateGridStroke();
    }

    private void updateGridStroke() {
        float width = gridStrokeWidth * MAX_GRID_STROKE_DP * density;
        gridStrokePaint.setStrokeWidth(width);
        gridStrokePaint.setPathEffect(dashEffect(gridStrokeType, width));
    }

    /**
     * The line styles of StickerDrawable.setDashStyle: 0 solid, 1 dots, 2 dashes, 3 dash-dot,
     * sized by the line width.
     */
    public static PathEffect dashEffect(int style, float width) {
        if (style == 1) {
            Path dot = new Path();
            dot.addCircle(0, 0, width / 2, Path.Direction.CW);
            return new PathDashPathEffect(dot, width, 0, PathDashPathEffect.Style.ROTATE);
        } else if (style == 2) {
            return new DashPathEffect(new float[]{width, width / 2}, 0);
        } else if (style == 3) {
            return new DashPathEffect(new float[]{width * 2, width / 2, width, width / 2}, 0);
        }
        return null;
    }

    // ---- stickers ----

    /**
     * Centres the sticker over the background, shrunk to fit if it is larger, and makes it the
     * current sticker.
     */
    public void addSticker(StickerBase sticker) {
        RectF area = area();
        place(sticker, area, Math.min(1f, fitScale(sticker, area, false)));
        stickers.add(sticker);
        current = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    /**
     * Removes a sticker or a cell and releases it.
     */
    public void removeSticker(StickerBase sticker) {
        int clipIndex = clips.indexOf(sticker);
        if (clipIndex >= 0) {
            clips.remove(clipIndex);
            if (clipIndex < pathConfigs.size()) pathConfigs.remove(clipIndex);
        } else if (!stickers.remove(sticker)) {
            return;
        }
        if (current == sticker) current = null;
        if (listener != null) listener.onStickerDeleted(sticker);
        sticker.release();
        invalidate();
    }

    public StickerBase getCurrentSticker() {
        return current;
    }

    /**
     * The index-th sticker, or null.
     */
    public StickerBase getSticker(int index) {
        return index >= 0 && index < stickers.size() ? stickers.get(index) : null;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void clearSelection() {
        current = null;
        invalidate();
    }

    /**
     * Redraws the sticker, first bringing it to the top when toFront is set.
     */
    public void updateSticker(StickerBase sticker, boolean toFront) {
        if (toFront && stickers.remove(sticker)) {
            stickers.add(sticker);
        }
        invalidate();
    }

    public void bringStickerToFront() {
        updateSticker(current, true);
    }

    /**
     * Lays the stickers out in a grid over the background, each fitted into its cell.
     */
    public void arrangeStickers() {
        int count = stickers.size();
        if (count == 0) return;
        RectF area = area();
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        float cellWidth = area.width() / columns;
        float cellHeight = area.height() / rows;
        for (int i = 0; i < count; i++) {
            RectF cell = new RectF(0, 0, cellWidth, cellHeight);
            cell.offset(area.left + (i % columns) * cellWidth, area.top + (i / columns) * cellHeight);
            cell.inset(cellWidth * 0.05f, cellHeight * 0.05f);
            StickerBase sticker = stickers.get(i);
            place(sticker, cell, fitScale(sticker, cell, false));
        }
        invalidate();
    }

    public void rotateSticker(StickerBase sticker, float degrees) {
        if (sticker == null) return;
        PointF center = centerOf(sticker);
        sticker.getMatrix().postRotate(degrees, center.x, center.y);
        invalidate();
    }

    /**
     * Mirrors the current sticker about its centre: 1 horizontally, otherwise vertically.
     */
    public void flipSticker(int direction) {
        if (current == null) return;
        boolean horizontal = direction == 1;
        current.getMatrix().preScale(horizontal ? -1 : 1, horizontal ? 1 : -1, current.getWidth() / 2f, current.getHeight() / 2f);
        if (horizontal) {
            current.setFlippedHorizontally(!current.isFlippedHorizontally());
        } else {
            current.setFlippedVertically(!current.isFlippedVertically());
        }
        if (listener != null) listener.onStickerFlipped(current);
        invalidate();
    }

    // ---- corner icon commands ----

    /**
     * The delete icon.
     */
    public void removeCurrentSticker() {
        removeSticker(current);
    }

    public void changeLayerOrder() {
        bringStickerToFront();
    }

    /**
     * The change-picture icon: asks the host for a new picture for the current sticker.
     */
    public void changeBackgroundSticker() {
        if (current != null && listener != null) {
            listener.onStickerReleased(current);
        }
    }

    /**
     * Starts zooming the current sticker about its centre as the finger moves, rotating it too
     * when rotation is enabled.
     */
    public void handleDrag(MotionEvent event) {
        startIconTransform(event, rotationEnabled);
    }

    /**
     * Starts zooming the current sticker about its centre as the finger moves, without rotation.
     */
    public void handleTouch(MotionEvent event) {
        startIconTransform(event, false);
    }

    private void startIconTransform(MotionEvent event, boolean rotate) {
        if (current == null) return;
        mode = MODE_ICON;
        iconRotates = rotate;
        pivot.set(centerOf(current));
        startMatrix.set(current.getMatrix());
        startDistance = distance(pivot.x, pivot.y, event.getX(), event.getY());
        startAngle = angle(pivot.x, pivot.y, event.getX(), event.getY());
    }

    // ---- text (the current sticker, when it is a TextSticker) ----

    private TextSticker currentText() {
        return current instanceof TextSticker ? (TextSticker) current : null;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        if (currentText() != null) currentText().setAlignment(alignment);
        invalidate();
    }

    /**
     * Turns 0 bold, 1 italic, 2 underline or 3 strike-through on or off.
     */
    public void setTextStyle(int style) {
        if (currentText() != null) currentText().toggleStyle(style);
        invalidate();
    }

    public void setTextSpacing(int spacing) {
        if (currentText() != null) currentText().setLineSpacing(spacing);
        invalidate();
    }

    public float getTextLineSpacingExtra() {
        return currentText() != null ? currentText().getLineSpacingExtra() : 0;
    }

    // ---- output ----

    /**
     * The composition without selection frame or icons, cut to the background at the
     * background's own resolution (the whole view without a background).
     */
    public Bitmap renderBitmap() {
        return render(Color.TRANSPARENT);
    }

    /**
     * Writes renderBitmap over white as a JPEG.
     */
    public void saveToFile(File file) throws IOException {
        Bitmap bitmap = render(Color.WHITE);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        bitmap.recycle();
    }

    private Bitmap render(int backgroundColor) {
        RectF area = area();
        float scale = background != null ? background.getWidth() / area.width() : 1f;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(area.width() * scale)),
                Math.max(1, Math.round(area.height() * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        canvas.scale(scale, scale);
        canvas.translate(-area.left, -area.top);
        drawComposition(canvas);
        return bitmap;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawComposition(canvas);
        if (current == null) return;
        float[] c = corners(current);
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, selectionPaint);
        placeIcons();
        for (ListenedSticker icon : icons) {
            icon.getMatrix().setTranslate(icon.getOffsetX() - icon.getWidth() / 2f, icon.getOffsetY() - icon.getHeight() / 2f);
            icon.drawContent(canvas, null);
        }
    }

    private void drawComposition(Canvas canvas) {
        RectF area = area();
        drawOver(canvas, pipBackground, area);
        if (background != null) background.draw(canvas);
        drawOver(canvas, fill, area);
        int cells = canvas.save();
        if (pipMask != null) {
            if (maskShadowBitmap != null) canvas.drawBitmap(maskShadowBitmap, null, area, null);
            cells = canvas.saveLayer(area, null);
        }
        for (PaperShapeSticker clip : clips) {
            if (clip.getShapePath() == null) continue;
            clip.draw(canvas);
            if (gridStrokeWidth > 0) canvas.drawPath(clip.getShapePath(), gridStrokePaint);
        }
        if (pipMask != null) canvas.drawBitmap(pipMask, null, area, maskPaint);
        canvas.restoreToCount(cells);
        int count = canvas.save();
        if (stickerClip != null) canvas.clipPath(stickerClip);
        for (StickerBase sticker : stickers) sticker.draw(canvas);
        canvas.restoreToCount(count);
        if (effectSticker != null) {
            effectSticker.getMatrix().setRectToRect(effectSticker.getBounds(), area, Matrix.ScaleToFit.FILL);
            effectSticker.draw(canvas);
        }
    }

    private static void drawOver(Canvas canvas, Drawable drawable, RectF area) {
        if (drawable == null) return;
        Rect bounds = new Rect();
        area.round(bounds);
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }

    /**
     * Corners in view coordinates as x,y pairs in fillCorners order; a cell's are those of its
     * shape.
     */
    private static float[] corners(StickerBase sticker) {
        float[] corners = new float[8];
        if (sticker instanceof PaperShapeSticker) {
            RectF b = ((PaperShapeSticker) sticker).getShapeBounds();
            if (b == null) b = new RectF();
            return new float[]{b.left, b.top, b.right, b.top, b.left, b.bottom, b.right, b.bottom};
        }
        float[] source = new float[8];
        sticker.fillCorners(source);
        sticker.mapPoints(corners, source);
        return corners;
    }

    private void placeIcons() {
        if (current == null) return;
        float[] c = corners(current);
        for (ListenedSticker icon : icons) {
            icon.setOffsetX(c[icon.getType() * 2]);
            icon.setOffsetY(c[icon.getType() * 2 + 1]);
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                mode = MODE_NONE;
                activeIcon = findIcon(x, y);
                if (activeIcon != null) {
                    activeIcon.onDown(this, event);
                } else {
                    current = findStickerAt(x, y);
                    mode = MODE_DRAG;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (movable() && event.getPointerCount() == 2 && (scaleEnabled || rotationEnabled)) {
                    mode = MODE_PINCH;
                    pivot.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    startMatrix.set(current.getMatrix());
                    startDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    startAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && distance(downX, downY, x, y) > touchSlop) moved = true;
                if (mode == MODE_DRAG && moved) {
                    if (movable()) current.getMatrix().postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
                    float d = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    transformCurrent(scaleEnabled ? d / startDistance : 1,
                            rotationEnabled ? angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - startAngle : 0);
                } else if (mode == MODE_ICON && current != null) {
                    transformCurrent(distance(pivot.x, pivot.y, x, y) / startDistance,
                            iconRotates ? angle(pivot.x, pivot.y, x, y) - startAngle : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (activeIcon != null) {
                    activeIcon.onUp(this, event);
                    if (!moved) activeIcon.onClick(this, event);
                }
                if (listener != null) {
                    if ((mode == MODE_ICON || mode == MODE_PINCH) && current != null) {
                        listener.onStickerZoomFinished(current);
                    } else if (mode == MODE_DRAG && moved && current != null) {
                        listener.onStickerDragFinished(current);
                    } else if (mode == MODE_DRAG && !moved) {
                        onTap(event.getEventTime());
                    }
                }
                activeIcon = null;
                mode = MODE_NONE;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void onTap(long time) {
        if (current == null) {
            listener.onBackgroundOnClick();
        } else if (current == lastTapped && time - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
            lastTapped = null;
            listener.onStickerDoubleTapped(current);
        } else {
            lastTapped = current;
            lastTapTime = time;
            listener.onStickerSelected(current);
        }
    }

    /**
     * A cell whose selectable flag is off keeps its photo in place.
     */
    private boolean movable() {
        return current != null && !(current instanceof PaperShapeSticker && !((PaperShapeSticker) current).selectable);
    }

    private void transformCurrent(float scale, float degrees) {
        Matrix matrix = current.getMatrix();
        matrix.set(startMatrix);
        matrix.postScale(scale, scale, pivot.x, pivot.y);
        matrix.postRotate(degrees, pivot.x, pivot.y);
    }

    private ListenedSticker findIcon(float x, float y) {
        if (current == null) return null;
        placeIcons();
        for (ListenedSticker icon : icons) {
            if (distance(icon.getOffsetX(), icon.getOffsetY(), x, y) <= icon.getBorderWidth()) return icon;
        }
        return null;
    }

    /**
     * The topmost sticker under the point, else the cell under it, else null.
     */
    private StickerBase findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(new float[]{x, y})) return stickers.get(i);
        }
        for (int i = clips.size() - 1; i >= 0; i--) {
            PaperShapeSticker clip = clips.get(i);
            if (clip.getShapePath() != null && clip.containsPoint(x, y)) return clip;
        }
        return null;
    }

    // ---- geometry ----

    private static float fitScale(StickerBase sticker, RectF rect, boolean crop) {
        float sx = rect.width() / sticker.getWidth();
        float sy = rect.height() / sticker.getHeight();
        return crop ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    /**
     * Scales the sticker about its centre, keeping its flips, and puts the centre on the
     * rectangle's centre.
     */
    private static void place(StickerBase sticker, RectF rect, float scale) {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        if (w <= 0 || h <= 0 || rect.isEmpty()) return;
        Matrix matrix = sticker.getMatrix();
        matrix.setScale(sticker.isFlippedHorizontally() ? -scale : scale, sticker.isFlippedVertically() ? -scale : scale, w / 2, h / 2);
        matrix.postTranslate(rect.centerX() - w / 2, rect.centerY() - h / 2);
    }

    private static PointF centerOf(StickerBase sticker) {
        PointF center = new PointF();
        sticker.mapCenterPoint(center, new float[2], new float[2]);
        return center;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
