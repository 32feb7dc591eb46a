/*
 * Edge style that routes each segment through a point at distance lineWidth/2*curvature from the
 * center (cx, cy), toward the edge midpoint: either as a quadratic control point or as the bend of
 * two straight lines.
 */
package com.cyrira.entity;

import android.graphics.Path;

import java.util.List;

public class CurvedSegmentStyle extends SegmentStyle{
	private boolean useQuad;
	private float curvature;
	public CurvedSegmentStyle(float curvature, boolean useQuad){
		this.curvature=curvature;
		this.useQuad=useQuad;
	}
	@Override
	protected void appendSegment(Path path, float prevX, float prevY, float x, float y, float cx, float cy, float lineWidth){
		float radius = lineWidth/2*curvature;
		// With buildPolygon's diameter as lineWidth, curvature 1 puts that point one radius out,
		// past the edge; smaller values pull it inward.
		List<ShapeMath.Point> pfs = ShapeMath.circleLineIntersections(new ShapeMath.Point((prevX+x)/2, (prevY+y)/2), new ShapeMath.Point(cx, cy), new ShapeMath.Point(cx,cy), radius);

		if(useQuad) path.quadTo((float)pfs.get(0).x, (float)pfs.get(0).y, x, y );
		else{
			path.lineTo((float)pfs.get(0).x, (float)pfs.get(0).y);
			path.lineTo(x, y);
		}
	}
}
