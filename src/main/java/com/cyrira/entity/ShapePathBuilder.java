/*
 * Builds shape outlines into one Path owned by the builder: circles, regular polygons with sharp
 * or rounded corners, a rounded rectangle, and closed outlines through a point list with
 * optionally smoothed corners. Each build resets and returns that same Path, so a later call
 * overwrites what an earlier call returned. The SegmentStyle decides how polygon and polyline
 * edges are drawn; buildSmoothPath swaps a curved style back to the straight default, and the swap
 * persists for later calls.
 */
package com.cyrira.entity;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ShapePathBuilder {

    protected Path path;
    protected int sides;
    protected RectF bounds;
	protected SegmentStyle segmentStyle;

    public ShapePathBuilder() {
        path = new Path();
		segmentStyle=new SegmentStyle();
    }
    /**
     * Appends a rectangle whose top-left and bottom-right corners are rounded.
     *
     * @param bounds we are building inside.
     * @param radius of the rounded corners.
     */
    private void roundRectPath(RectF bounds, float radius) {
        RectF rTr = new RectF(), rTl = new RectF();
        rTr.set(bounds.right - 2 * radius, bounds.bottom - 2 * radius, bounds.right, bounds.bottom);
        rTl.set(bounds.left, bounds.top, bounds.left + 2 * radius, bounds.top + 2 * radius);

        // The path starts just right of the top-left corner; each arcTo first draws a line to its
        // arc's start, and these lines form the straight edges between the two rounded corners.
        path.moveTo(bounds.left + radius, bounds.top);
        path.lineTo(bounds.right, bounds.top);
        path.lineTo(bounds.right, bounds.bottom - radius);
        path.arcTo(rTr, 0, 90);
        path.lineTo(bounds.left, bounds.bottom);
        path.lineTo(bounds.left, bounds.top + radius);
        path.arcTo(rTl, 180, 90);
        path.close();
    }
	private Path polylinePath(List<PointF> points){
		int count = points.size();
		float prevX = 0,prevY = 0;
        for (int i=0;i<count;i++){
            if (i == 0) {
				path.moveTo(points.get(i).x, points.get(i).y);
			} else {
				// Later points go through the segment style with zero center and width; close adds
				// the edge back to the first point.
				segmentStyle.appendSegment(path, prevX, prevY, points.get(i).x,points.get(i).y, 0, 0,0);
			}
			prevX = points.get(i).x;
			prevY = points.get(i).y;
        }
        path.close();

        return path;
	}
    private Path buildPolygonWithCorners(RectF bounds, int sides, float curve) {
        this.sides = sides;
        this.bounds = bounds;

        float radius = Math.min(bounds.width(), bounds.height());
        float x = bounds.centerX();
        float y = bounds.centerY();
        radius /= 2;

        path.reset();

        // no sides: plain circle
        if (sides == 0) {
            path.addCircle(x, y, radius, Path.Direction.CW);
            return path;
        }
        // 98 is the rounded-rectangle code, and curve becomes the corner radius.
        if(sides == 98){ /// rounded rect
            roundRectPath(bounds, curve);
            return path;
        }

        float delta;
        delta = (float) (2d * Math.PI / sides);

        // The incircle radius is the distance from center to edge, so a larger corner radius
        // cannot fit; 4 sides with radius 100 give 70.7.
        float incircleRadius = (float) (radius * Math.cos(delta / 2));
        // corners too large for the polygon: fall back to a circle
        if (incircleRadius < curve) {
            path.addCircle(x, y, radius, Path.Direction.CW);
            return path;
        }
        // calculate angle step
        float internalAngle = 90 - 180.0f / sides;
        float sideAngle = 90 - internalAngle;

        // distance from the center to the centers of the corner arcs
        float centerX = x, centerY = y, arcDistance = radius;

        // internalAngle is half the interior angle, and curve divided by its sine is the distance
        // from a vertex to its arc center; a square with radius 100 and curve 10 gives 45 degrees
        // and arc centers 85.86 from the middle.
        arcDistance -= curve / Math.sin(internalAngle * 2 * Math.PI / 360);

        RectF rect = new RectF();

        int i = 0;
        do {
            float beta = 360.0f / sides * i; // degrees
            double angle = i * delta; // radians
            float curve_x = (float) Math.cos(angle) * arcDistance + centerX;
            float curve_y = (float) Math.sin(angle) * arcDistance + centerY;
            rect.set(curve_x - curve, curve_y - curve, curve_x + curve, curve_y + curve);

            // Each arc spans 2*sideAngle degrees centered on the vertex direction beta, 90 degrees
            // for a square.
            path.arcTo(rect, beta - sideAngle, 2.0f * sideAngle);
        }while (++i < sides);

        path.close();

        return path;
    }
    /**
     * Creates a regular polygon bounded by bounds.
     * @param bounds we are building inside.
     * @param sides  count.
     * @return the polygon path.
     */
    public Path buildPolygon(RectF bounds, int sides) {
        this.sides = sides;
        this.bounds = bounds;

        float radius = Math.min(bounds.width(), bounds.height());
        float x = bounds.centerX();
        float y = bounds.centerY();
        radius /= 2;

        path.reset();

        // no sides: plain circle
        if (sides == 0) {
            path.addCircle(x, y, radius, Path.Direction.CW);
            return path;
        }
        float delta;
        double rotationRad = (float) Math.toRadians(0.0f);
        
        float rotationX = (float) Math.cos(rotationRad);
        float rotationY = (float) Math.sin(rotationRad);
		
        delta = (float) (2d * Math.PI / sides);
		
		float prevX = 0, prevY = 0;
        // The loop runs to i == sides and lands back on vertex 0 at angle 2π, so the closing edge
        // also goes through the segment style; with 3 sides, vertices lie at 0, 120 and 240
        // degrees from +x.
        for (int i=0;i<=sides;i++) {
            double angle = i * delta; // radians

            float x1 = (float) Math.cos(angle) * radius;
            float y1 = (float) Math.sin(angle) * radius;

            x1 += x;
            y1 += y;

            if (rotationRad != 0) {
                float tempX = x1 - x;
                float tempY = y1 - y;
                // apply rotation matrix
                x1 = tempX * rotationX - tempY * rotationY + x;
                y1 = tempX * rotationY + tempY * rotationX + y;
            }

            if (i == 0) {
                path.moveTo(x1, y1);
                System.out.println("First: " + x1 + "," + y1);
            } else {
                System.out.println(i + ": " + x1 + "," + y1);
                // The polygon center and diameter are what CurvedSegmentStyle uses to place its
                // bend.
                segmentStyle.appendSegment(path, prevX, prevY, x1, y1, x, y,radius * 2);
            }
			prevX = x1;
			prevY = y1;
        }
        path.close();

        return path;
    }
	
	public Path buildShape(final RectF edgeRect, final int shape, float curve){
		Path p;
		// A near-zero curve, or 2 or fewer sides, gives a sharp polygon or a circle, so 98 means a
		// rounded rectangle only when curve is at least 0.01.
		if(Math.abs(curve) < 0.01 || shape <= 2){
			p = buildPolygon(edgeRect, shape);
		}else{
			p = buildPolygonWithCorners(edgeRect, shape, curve);
		}
		return p;
	}
	public Path buildSmoothPath(final List<PointF> pfs, float delta) {
		// Replaces a curved style for this call and all later calls on this builder.
		if(segmentStyle != null && segmentStyle instanceof CurvedSegmentStyle){
			segmentStyle = new SegmentStyle();
		}
		path.reset();
		// Each edge is cut at fraction t = delta*0.3 from both ends; below 0.01 the points are
		// joined as a plain polyline. At least two points are needed, since list.get(0) reads the
		// first cut.
		double deltaD = delta * 0.3f;
		if(deltaD < 0.01) return polylinePath(pfs);
		deltaD = 1-deltaD;
		
		List<PointF> list = new ArrayList<PointF>(pfs.size()*2);
		int len = pfs.size();
		for(int i=0;i<len-1;i++){
			// A delta of 1 gives t 0.3, so the edge (0,0) to (10,0) is cut at (3,0) and (7,0).
			list.add(interpolate(pfs.get(i), pfs.get(i+1), delta * 0.3f));
			list.add(interpolate(pfs.get(i), pfs.get(i+1), deltaD));
		}
		path.moveTo(list.get(0).x, list.get(0).y);
		for(int i=0;i<len-1;i++){
			path.lineTo(list.get(2*i+1).x, list.get(2*i+1).y);
			int next;
			if(i+1 == len-1 ) next =0;
			else next = i+1;
			// Each corner becomes a quadratic with the original vertex as control; after the last
			// edge it wraps to pfs[0] and the first cut, which rounds the closing corner when the
			// list ends with a copy of its first point.
			path.quadTo(pfs.get(next).x, pfs.get(next).y, list.get(2*next).x, list.get(2*next).y);
		}
		path.close();
		return path;
	}
	public PointF interpolate(PointF a, PointF b, double step){
		double d = 1-step;
		// Linear blend from a toward b, rounded to whole pixels.
		return new PointF((int)Math.round(a.x * d + b.x * step), (int)Math.round(a.y * d + b.y * step));
	}
	public void setSegmentStyle(SegmentStyle style){
		this.segmentStyle=style;
	}
}
