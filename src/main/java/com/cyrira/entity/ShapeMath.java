/*
 * Intersects the line through p1 and p2 with a circle by solving a quadratic along the line,
 * returning zero, one or two points.
 */
package com.cyrira.entity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShapeMath{
	public ShapeMath(){
		
	}
	public static List<Point> circleLineIntersections(Point p1, Point p2, Point center, double radius){
		double baX  = p2.x - p1.x;
		double baY  = p2.y - p1.y;
		double caX  = center.x - p1.x;
		double caY  = center.y - p1.y;

		double a = baX * baX + baY * baY;
		double bBy2 = baX * caX + baY * caY;
		double c = caX * caX + caY * caY - radius * radius;

		// Divides by the squared length, so p1 and p2 must differ.
		double pBy2 = bBy2 / a;
		double q = c / a;

		double disc = pBy2 * pBy2 - q;
		if (disc < 0) {
			return Collections.emptyList();
		}
		double tmpSqrt = Math.sqrt(disc);
		double abScalingFactor1 = -pBy2 + tmpSqrt;
		double abScalingFactor2 = -pBy2 - tmpSqrt;

		// Points are p1 minus the scaled direction; p1 at (0,0), with p2 and center both at (10,0)
		// and radius 2, gives (8,0) first, then (12,0).
		Point p3 = new Point(p1.x - baX * abScalingFactor1, p1.y - abScalingFactor1 * baY);
		if (disc == 0) {
			return Collections.singletonList(p3);
		}
		Point p4 = new Point(p1.x - baX * abScalingFactor2, p1.y - abScalingFactor2 * baY);
		return Arrays.asList(p3, p4);
	}
	static public class Point{
		public double x;
		public double y;
		public Point(double x, double y){
			this.x=x;
			this.y=y;
		}
	}
}
