/*
 * Default edge style: each segment is a straight line to the next vertex.
 */
package com.cyrira.entity;

import android.graphics.Path;

public class SegmentStyle{
	protected void appendSegment(Path path, float prevX, float prevY, float x, float y, float cx, float cy, float lineWidth){
		path.lineTo(x, y);
	}
}
