/*
 * Holds a clip path that shapes a drawable sticker, rebuilt from the stored parameters whenever a
 * shape setter runs. In bounds mode buildShape turns a rectangle into a rounded rect, polygon,
 * heart, oval or styled shape, places it, keeps the unscaled copy in originalPath, then shrinks
 * shapePath about the center by scaleFactor. In point mode setPoints does the same from a smoothed
 * point path. draw clips to shapePath, and after a positive shadow radius it also strokes a
 * blurred outline inside the same clip.
 */
package app.sticker;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.cyrira.entity.CurvedSegmentStyle;
import com.cyrira.entity.HeartShape;
import com.cyrira.entity.QuadPathSegment;
import com.cyrira.entity.SegmentStyle;
import com.cyrira.entity.ShapePathBuilder;

import java.util.List;

/**
 * Draws its drawable clipped to a shape path, built either from bounds (shape by type) or from a
 * point list. A non-null bounds selects bounds mode; setPoints clears it.
 */
public class PaperShapeSticker extends DrawableSticker {
    /**
     * Set when setDrawable swaps the image and cleared by resetDrawable; this class never reads
     * it.
     */
    public boolean needsReload = false;
    public boolean selectable = true;
    /**
     * Half the width of the last built shape, or of the bounds given to setBoundsScaledWithType;
     * computeScaleFactor measures against it.
     */
    private float halfWidth;
    private float minSide;
    private int shadowColor = Color.parseColor("#66000000");
    private Paint shadowPaint;
    // Corner radius in dips
    private float cornerRadius = 0;
    // Rotation degree
    private float rotation = 0;
    private List<PointF> points;
    // Builds the shape paths
    private ShapePathBuilder shapeFactory;
    // Indicates how to scale the path at the end of the process
    private float scaleFactor = 1.0f;

    /**
     * shapePath is what draw clips to, possibly shrunk; originalPath is the same shape before
     * shrinking, so applyScale can rescale without compounding.
     */
    private Path shapePath;
    private Path originalPath;
    /**
     * Also acts as the shadow switch: draw adds the outline only while this is above zero.
     */
    private float shadowAlpha = 0;
    /**
     * Non-null means bounds mode; buildShape sets it and setPoints clears it.
     */
    private RectF bounds;
    private int shapeStyle = 0;
    /**
     * Codes handled in buildShape: 1 rounded rect, 0 buildPolygon, 2 heart, 100 oval, 99 a preset
     * curved style stored as type 5, and any other value a styled shape from ShapePathBuilder.
     */
    private int shapeType = 1;
    private float effectStrength = 0.8F;
    /**
     * Paper width and height are fractions of the shorter side and are used only by style 3; e.g.
     * height 0.298 on a 500 px side gives 149.
     */
    private float paperWidth = 0.0f;
    private float paperHeight = 0.298f;
    /**
     * Static, so all instances share it; while it is 0, corner radii, scale offsets, stroke widths
     * and blur radii all come out as 0.
     */
    public static float density;
    private RectF shapeBounds;

    public PaperShapeSticker(Drawable drawable) {
        super(drawable);
        shapeFactory = new ShapePathBuilder();
    }

    /**
     * Turns a scale value into a shrink factor: half of scale*density is capped at 90% of
     * halfWidth, so for scale >= 0 the result is in [0.1, 1]. E.g. halfWidth 100, scale 20,
     * density 2 gives offset 20 and factor 0.8. halfWidth comes from the previous build; the
     * setBoundsScaled setters take it from the bounds about to be built.
     */
    private float computeScaleFactor(float scale) {
        float offset = Math.min(halfWidth * 0.9f, scale * density / 2);
        return 1 - offset / halfWidth;
    }

    /**
     *
     * @param bounds bounds to draw
     * @param rotation rotation factor
     * @param cornerRadius corner round radius
     * @param shapeType shape type
     * @param shapeStyle shape border style
     */
    private void buildShape(RectF bounds, float rotation, float cornerRadius, int shapeType, int shapeStyle) {
        // Reuses the existing Path when there is one, though most branches below replace it with a
        // new path from a builder.
        if (shapePath == null) {
            shapePath = new Path();
        } else {
            shapePath.reset();
        }
        this.rotation = rotation;
        this.cornerRadius = cornerRadius;
        this.bounds = bounds;
        points = null;
        this.shapeStyle = shapeStyle;
        this.shapeType = shapeType;
        // minSide sizes the style-3 paper segments; halfWidth feeds later computeScaleFactor
        // calls.
        minSide = Math.min(bounds.width(), bounds.height());
        halfWidth = bounds.width() / 2;
        if (shapeType == 1) {
            // cornerRadius is in dips, so it is multiplied by density to get pixels.
            shapePath.addRoundRect(bounds, cornerRadius * density, cornerRadius * density, Path.Direction.CW);
        } else if (shapeType == 0) {
            shapePath = shapeFactory.buildPolygon(bounds, 0);
        } else if (shapeType == 2) {
            shapePath = new HeartShape().createHeartPath(bounds);
        } else if (shapeType == 100) {
            // For near-square bounds (long side under 1.15 times the short side), the cross axis
            // becomes 85% of the other side so the oval is visibly an ellipse; e.g. 100x100
            // becomes 100 wide by 85 tall, and 100x110 becomes 93.5 wide by 110 tall, both about
            // the same center.
            float ratio = Math.max(bounds.width(), bounds.height()) / minSide;
            RectF curBound = bounds;
            if (ratio < 1.15f) {
                if (bounds.width() >= bounds.height() ) {
                    curBound = new RectF(bounds.left,
                            bounds.centerY() - bounds.width() * .85f/ 2,
                            bounds.right,
                            bounds.centerY() + bounds.width() * .85f/ 2);
                } else {
                    curBound = new RectF(bounds.centerX() - bounds.height() * .85f/2,
                            bounds.top,
                            bounds.centerX() + bounds.height() * .85f/2,
                            bounds.bottom);
                }
            }
            shapePath.addOval(curBound, Path.Direction.CW);
        } else if (shapeType == 99) {
            // Stored as type 5, style 1 and strength 0.6, so later rebuilds through the setters
            // take the styled branch instead of returning here.
            this.shapeType = 5;
            this.shapeStyle = 1;
            effectStrength = 0.6F;
            shapeFactory.setSegmentStyle(new CurvedSegmentStyle(0.6F, false));
            shapePath = shapeFactory.buildPolygon(bounds, 5);
        } else {
            SegmentStyle style;
            // Styles 1 to 3 force the corner radius to 0 and store that zero, so switching back to
            // style 0 keeps no rounding until a radius is set again.
            if (shapeStyle == 3) {
                this.cornerRadius = 0f;
                style = new QuadPathSegment((int) (paperWidth * minSide), (int) (paperHeight * minSide));
            } else if (shapeStyle == 2) {
                this.cornerRadius = 0f;
                style = new CurvedSegmentStyle(effectStrength, true);
            } else if (shapeStyle == 1) {
                this.cornerRadius = 0f;
                style = new CurvedSegmentStyle(effectStrength, false);
            } else {
                style = new SegmentStyle();
            }
            shapeFactory.setSegmentStyle(style);
            shapePath = shapeFactory.buildShape(bounds, shapeType, this.cornerRadius * density);
        }
        shapeBounds = new RectF();
        Matrix matrix = new Matrix();
        // Types above 1 are recentred in the bounds, and odd types from 3 up are first turned 270
        // degrees about the center. Only types 1 or lower use the rotation argument, and only when
        // it exceeds 5 degrees.
        if (this.shapeType > 1) {
            if (this.shapeType >= 3 && this.shapeType % 2 == 1) {
                matrix.setRotate(270, bounds.centerX(), bounds.centerY());
                shapePath.transform(matrix);
            }
            shapePath.computeBounds(shapeBounds, true);
            // Moves the path's bounding box so its center matches the bounds center; e.g. bounds
            // left 0 width 100 and a path box left 10 width 60 give dx = 0 - 10 + 20 = 10, so the
            // box spans 20 to 80.
            matrix.setTranslate(bounds.left - shapeBounds.left + (bounds.width() - shapeBounds.width()) / 2,
                    bounds.top - shapeBounds.top + (bounds.height() - shapeBounds.height()) / 2);
            shapePath.transform(matrix);
        } else if (this.rotation > 5) {
            matrix.postRotate(this.rotation, bounds.centerX(), bounds.centerY());
            shapePath.transform(matrix);
        }

        // Copied before shrinking so applyScale can start again from the full-size shape.
        originalPath = new Path(shapePath);
        shapePath.computeBounds(shapeBounds, true);
        if (scaleFactor < 1) {
            matrix = new Matrix();
            // In bounds mode getCenter returns the rectangle's center, so the shrink is about the
            // middle of the bounds.
            PointF centroid = getCenter();
            matrix.setScale(scaleFactor, scaleFactor, centroid.x, centroid.y);
            shapePath.transform(matrix);
        }
        shapePath.computeBounds(shapeBounds, true);
    }


    @Override
    public DrawableSticker setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        // Marks that the image changed; resetDrawable swaps the drawable without setting this
        // flag.
        needsReload = true;
        return this;
    }

    public void setShapeStyle(int shapeStyle) {
        this.shapeStyle = shapeStyle;
        // The shape setters store their value and rebuild only in bounds mode; in point mode the
        // value waits for the next build.
        if (bounds != null) {
            buildShape(bounds, rotation, cornerRadius, shapeType, shapeStyle);
        }
    }


    public void setPaperSize(float width, float height) {
        this.paperWidth = width;
        this.paperHeight = height;
        setShapeType(shapeType);
        System.out.println("Paper:" + width + "," + height);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        if (bounds != null) {
            buildShape(bounds, rotation, radius, shapeType, shapeStyle);
        } else {
            // In point mode the same point list is rebuilt so the smooth path picks up the new
            // radius.
            setPoints(points);
        }

    }



    public void setShapeType(int type) {
        shapeType = type;
        if (bounds != null) {
            buildShape(bounds, rotation, cornerRadius, shapeType, shapeStyle);
        }
    }

    public void setEffectStrength(float value) {
        effectStrength = value;
        setShapeType(shapeType);

    }

    /**
     * Get the centroid of the points, or the center of the rectangle bounds
     * @return centroid of the shape
     */
    public PointF getCenter() {
        if (bounds != null) {
            return new PointF(bounds.centerX(), bounds.centerY());
        }

        // Point mode takes the plain mean of the vertices, not the area centroid; an empty list
        // gives NaN coordinates.
        int pointCount = points.size();
        float centroidX = 0;
        float centroidY = 0;
        for (int i = 0; i < pointCount; i++) {
            centroidX += points.get(i).x;
            centroidY += points.get(i).y;
        }
        centroidX /= pointCount;
        centroidY /= pointCount;
        return new PointF(centroidX, centroidY);
    }

    public Path getShapePath() {
        return shapePath;
    }

    public int getShapeStyle() {
        return shapeStyle;
    }

    public float getPaperWidth() {
        return paperWidth;
    }

    public float getPaperHeight() {
        return paperHeight;
    }

    public RectF getShapeBounds() {
        return shapeBounds;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public int getShapeType() {
        return shapeType;
    }

    public float getEffectStrength() {
        return effectStrength;
    }

    public void setCornerRadiusAndScale(float radius, float scale) {
        cornerRadius = radius;
        // The factor is measured against halfWidth from the last build, because the bounds are not
        // re-measured here.
        scaleFactor = computeScaleFactor(scale);
        if (bounds != null) {
            rebuildShape(bounds, rotation);
        } else {
            setPoints(points);
        }
    }

    // Test whether specified point is inside the bounds or the point polygon
    public boolean containsPoint(float x, float y) {
        if (bounds != null) {
            // Bounds mode tests the whole rectangle, so points outside a rounded, heart or oval
            // shape but inside its bounds still count.
            return bounds.contains(x, y);
        } else {
            int i, j;
            boolean result = false;
            // Even-odd ray casting: each edge from point j to point i that straddles the
            // horizontal line at y and crosses it right of x toggles result, so an odd count means
            // inside. It tests the raw points, not the smoothed or shrunk path.
            for (i = 0, j = points.size() - 1; i < points.size(); j = i++) {
                if ((points.get(i).y > y) != (points.get(j).y > y) &&
                        (x < (points.get(j).x - points.get(i).x) * (y - points.get(i).y) / (points.get(j).y - points.get(i).y)
                                + points.get(i).x)) {
                    result = !result;
                    System.out.println("result:" + result);
                }
            }
            return result;
        }
    }

    public boolean hasBounds() {
        return bounds != null;
    }

    public void resetDrawable(Drawable drawable) {
        // Unlike setDrawable, this drops the undo drawable and clears needsReload; the shape path
        // is left as it is.
        previousDrawable = null;
        this.drawable = drawable;
        this.drawableBounds = new Rect(0, 0, getWidth(), getHeight());
        needsReload = false;
    }

    public void applyScale(float scale) {
        scaleFactor = computeScaleFactor(scale);
        // Starting from originalPath means repeated calls replace the shrink instead of
        // compounding it; e.g. 0.8 then 0.9 leaves 0.9 of full size. A shape must already be
        // built, since originalPath and shapeBounds come from a build.
        shapePath = new Path(originalPath);
        PointF centroid = getCenter();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor, centroid.x, centroid.y);
        shapePath.transform(matrix);
        this.shapePath.computeBounds(shapeBounds, true);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The clip is applied before concat, so shapePath is in canvas coordinates while only the
        // drawable moves with the sticker matrix.
        canvas.clipPath(shapePath);
        canvas.concat(getMatrix());
        drawable.setBounds(drawableBounds);
        drawable.draw(canvas);
        canvas.restore();
        if (shadowAlpha > 0) {
            canvas.save();
            // The shadow is a blurred stroke along the path, clipped so only the part inside the
            // shape shows.
            canvas.clipPath(shapePath);
            canvas.drawPath(shapePath, shadowPaint);
            canvas.restore();
        }
    }

    /**
     * Set points for the custom shape, or a hand drawing shape
     * @param points the list of points to draw
     */
    public void setPoints(List<PointF> points) {
        // Point mode: with bounds null, getCenter and containsPoint use the points.
        this.bounds = null;
        this.points = points;
        // The corner radius is passed here as stored, without the density factor applied in bounds
        // mode.
        shapePath = shapeFactory.buildSmoothPath(points, this.cornerRadius);
        shapeBounds = new RectF();
        shapePath.computeBounds(shapeBounds, true);
        // Measured from the unscaled path, so later scale conversions use the full shape's width.
        halfWidth = shapeBounds.width() / 2;
        originalPath = new Path(shapePath);
        if (scaleFactor < 1) {
            Matrix matrix = new Matrix();
            PointF centroid = getCenter();
            matrix.setScale(scaleFactor, scaleFactor, centroid.x, centroid.y);
            shapePath.transform(matrix);
        }
        this.shapePath.computeBounds(shapeBounds, true);

    }

    /**
     * Set scale factor
     *
     * @param points: outline points
     * @param scale: value converted to the scale factor of the shape
     * @param cornerRadius: the radius for the corner
     */
    public void setPointsWithScale(List<PointF> points, float scale, float cornerRadius) {
        // The factor uses the previous shape's halfWidth, because setPoints measures the new
        // points only afterwards.
        scaleFactor = computeScaleFactor(scale);
        this.cornerRadius = cornerRadius;
        setPoints(points);
    }

    // Reconstruct the bound with new bound and rotation
    public void rebuildShape(RectF bounds, float rotation) {
        buildShape(bounds, rotation, this.cornerRadius, shapeType, shapeStyle);
    }

    /**
     * Construct the shape path with defined bounds and cornerRadius
     *
     * @param bounds:       bounds
     * @param rotation:     rotation in degrees
     * @param cornerRadius: corner radius
     * @param scale:        scale factor
     */
    public void setBoundsScaled(RectF bounds, float rotation, float cornerRadius, float scale) {
        setBoundsScaledWithType(bounds, rotation, cornerRadius, scale, shapeType);
    }

    public void setBoundsScaledWithType(RectF bounds, float rotation, float cornerRadius, float scale, int shapeType) {
        // Set first so computeScaleFactor measures against the new bounds; e.g. width 300, scale
        // 40, density 3 gives offset 60 and factor 1 - 60/150 = 0.6.
        halfWidth = bounds.width() / 2;
        scaleFactor = computeScaleFactor(scale);
        buildShape(bounds, rotation, cornerRadius, shapeType, shapeStyle);
    }

    /**
     * Before any setShadowRadius with a positive radius, the colour is kept for the paint that
     * call makes.
     */
    public void setShadowColor(int color) {
        shadowColor = color;
        if (shadowPaint != null) shadowPaint.setColor(shadowColor);
    }

    public void setShadowRadius(float radius) {
        // Zero turns the shadow off by storing 0 and leaves the existing paint as it is.
        if (radius == 0) {
            shadowAlpha = radius;
            return;
        }
        if (radius > 0) {
            // Each positive radius builds a fresh paint from shadowColor. Stroke width depends
            // only on density, while the blur radius is 0.2 × radius × density; e.g. radius 10 at
            // density 2 gives 4 px.
            shadowPaint = new Paint();
            shadowPaint.setColor(shadowColor);
            shadowPaint.setStyle(Paint.Style.STROKE);
            shadowPaint.setAntiAlias(true);
        }
        shadowPaint.setStrokeWidth(density * 0.09f);
        BlurMaskFilter filter = new BlurMaskFilter(density * radius * 0.2f, BlurMaskFilter.Blur.NORMAL);
        shadowPaint.setMaskFilter(filter);
        shadowAlpha = radius;
    }

}
