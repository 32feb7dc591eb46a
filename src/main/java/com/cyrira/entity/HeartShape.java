/*
 * Builds a closed heart outline from four cubic curves inside a box centered in the given bounds,
 * starting at the top notch, running down the left lobe to the bottom tip and back up the right
 * lobe.
 */
package com.cyrira.entity;

import android.graphics.Path;
import android.graphics.RectF;

public class HeartShape{
	// Heart outline built from cubic curves
	private Path path;
	public HeartShape(){
		path = new Path();
	}
	public Path createHeartPath(RectF bounds){
		Path path = new Path();
		// Find host rect
		float wp = bounds.width();
		float hp = bounds.height();
		float w = wp;
		float h = hp;
		float d;
		// Height is capped at 1.3 times width, and width at 1.3 times height; bounds of 200 by 400
		// give a 200 by 260 box placed 70 down.
		if(wp*1.3f < hp){
			h = wp*1.3f;
		}else if(hp*1.3f < wp){
			w = hp*1.3f;
		}
		d = (bounds.width() - w) / 2;
		float x = bounds.left + d;
		d = (bounds.height() - h) / 2;
		float y = bounds.top + d;
		path.reset();
		path.moveTo(x + w / 2, y + h / 5);
		path.cubicTo( x + w * 5 / 14, y, x + 0, y + h / 15, x + w / 28, y + h * 2 / 5);
		path.cubicTo( x + w / 14, y + h * 2 / 3, x + w * 3 / 7, y + h * 5 / 6, x + w / 2, y + h);
		path.cubicTo(x + w * 4 / 7, y + h * 5 / 6, x + w * 13 / 14, y + h * 2 / 3, x + w * 27 / 28, y + h * 2 / 5);
		path.cubicTo(x + w, y + h / 15, x + w * 9 / 14, y + 0, x + w / 2, y + h / 5);
		path.close();
		return path;
	}
}
