/*
 * Stacking-area variant of the area pick search. Each trapezoid's lower edge follows the matching
 * bottom vertices of the polygon instead of the axis origin. Only x holes split segments; vertices
 * whose y is Double.MAX_VALUE still shape segments but cannot be chosen as the result. A segment
 * whose endpoints are one outside the x-axis range and one y hole is passed over in favour of
 * another. Unlike the base class, once a segment is accepted some endpoint is always reported,
 * even when both lie outside the plot. A search is skipped entirely once the picker already holds
 * distance 0.
 */
package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class PickShapeStackingArea extends PickShapeArea {
	
	public PickShapeStackingArea( Picker picker, boolean inverted) {
		super( picker, inverted);
	}

	/**
	 * Builds another stacking pick shape for the given picker, carrying over this instance's
	 * inverted flag.
	 */
	protected PickShapeArea createPickShapeArea(Picker picker) {
		return new PickShapeStackingArea( picker, inverted);
	}
	
	/**
	 * Unlike the base class, a y value of Double.MAX_VALUE does not exclude the vertex, so
	 * segments run through y holes.
	 */
	protected boolean includeVertexInCalculation( int dataIndex) {   
		boolean fInclude = false;
		if ( dataIndex >= 0 && dataIndex < xvals.length) {
			double x = xvals[ dataIndex];
			fInclude = ( x != holeValue);
		}
		return fInclude;
	}

	/**
	 * Maps polygon indices to data indices as startPoint + index - 1. If either index is out of
	 * range, as with the -1 placeholders, the result is true. Otherwise it is true when one end's
	 * x is outside the axis min/max, the other's is inside, and the inside end's y is
	 * Double.MAX_VALUE.
	 */
	private boolean clippedHoleCondition(int endPt1, int endPt2) {
		boolean clippedHole = true;
		int dataIndex1 = areaPolygon.startPoint + endPt1 - 1;
		int dataIndex2 = areaPolygon.startPoint + endPt2 - 1;
		if (dataIndex1 >= 0 && dataIndex1 < xvals.length &&
			dataIndex2 >= 0 && dataIndex2 < xvals.length) {
			double xvalue1 = xvals[ dataIndex1];
			double yvalue1 = yvals[ dataIndex1];
			double xvalue2 = xvals[ dataIndex2];
			double yvalue2 = yvals[ dataIndex2];
			boolean withinRange1 = xvalue1 >= xaxis.min.value && xvalue1 <= xaxis.max.value;
			boolean withinRange2 = xvalue2 >= xaxis.min.value && xvalue2 <= xaxis.max.value;
			clippedHole = !withinRange1 && withinRange2 && yvalue2 == Double.MAX_VALUE ||
						  !withinRange2 && withinRange1 && yvalue1 == Double.MAX_VALUE;
		}
		return clippedHole;
	}
	
	/**
	 * The index is not bounds-checked, so polygonIndex must map into yvals.
	 */
	private boolean isYHole(AreaPolygon areaPolygon, int polygonIndex) {
		int index = areaPolygon.startPoint + polygonIndex - 1;
		double yValue = yvals[ index];
		if ( yValue == Double.MAX_VALUE) {
			return true;
		}
		return false;
	}

	protected void findClosestVertex() {
		// A zero distance, set below when the pick lies inside a polygon, cannot be beaten.
		if ( picker.distance == 0 ) {
			return;	// already found closest vertex
		}
		
		Polygon poly = areaPolygon.poly;
		Point pickPoint = new Point( picker.pix_x, picker.pix_y);
		PointList points = poly.getPoints();
		int maxTopPointIndex = getMaxTopPointIndex();
		int endPoint1 = 1;
		int endPoint2 = -1;
		Polygon trapezoid;
		int closestLineEndPt1 = -1;
		int closestLineEndPt2 = -1;
		double distance = Double.MAX_VALUE;
		double minDist = Double.MAX_VALUE;
		int k = areaPolygon.startPoint + 1;
		// To determine what line (trapezoid) the picked point is on and then get
		// the closest vertex of the line
		for ( int i = 2; i <= maxTopPointIndex; i++) {
			if ( includeVertexInCalculation( k)) {
				endPoint2 = i;
				// Declare the four corner points of trapezoid (bound rect)
				trapezoid = new Polygon();
				if ( inverted) {
					trapezoid.addPoint( points.getPoint( endPoint1));
					// Top point j pairs with bottom point size - j + 1, wrapping to 0 when that
					// equals size. With 10 points, top point 1 maps to 0 and top point 3 to 8.
					int vertex = points.size() - endPoint1 + 1;
					if ( vertex >= points.size()) {
						vertex = 0;
					}
					// Inverted charts take the baseline x from the paired bottom point; upright
					// ones take the baseline y below.
					int xBottom = points.getPoint( vertex).x;
					trapezoid.addPoint( new Point( xBottom, points.getPoint( endPoint1).y));
					vertex = points.size() - endPoint2 + 1;
					if ( vertex >= points.size()) {
						vertex = 0;
					}
					xBottom = points.getPoint( vertex).x;
					trapezoid.addPoint( new Point( xBottom, points.getPoint( endPoint2).y));
					trapezoid.addPoint( points.getPoint( endPoint2));
					trapezoid.addPoint( points.getPoint( endPoint1));
				} else {
					trapezoid.addPoint( points.getPoint( endPoint1));
					trapezoid.addPoint( points.getPoint( endPoint2));
					int vertex = points.size() - endPoint2 + 1;
					if ( vertex >= points.size()) {
						vertex = 0;
					}
					int yBottom = points.getPoint( vertex).y;
					trapezoid.addPoint( new Point( points.getPoint( endPoint2).x, yBottom));
					vertex = points.size() - endPoint1 + 1;
					if ( vertex >= points.size()) {
						vertex = 0;
					}
					yBottom = points.getPoint( vertex).y;
					trapezoid.addPoint( new Point( points.getPoint( endPoint1).x, yBottom));
					trapezoid.addPoint( points.getPoint( endPoint1));
				}
				distance = JCChartUtil.getShapeDistance( pickPoint, trapezoid, true);
				if ( distance < minDist) {
					// minDist drops even if this segment is then rejected as a clipped hole, so
					// later segments must beat that distance.
					minDist = distance;
					if (!clippedHoleCondition(endPoint1, endPoint2)) {
						closestLineEndPt1 = endPoint1;
						closestLineEndPt2 = endPoint2;
					}
				}
				// Replaces the best segment with the current one if the best is a clipped hole or
				// none is set yet. The -1 placeholders fall out of range and test true, so the
				// first included segment always fills them.
				if (clippedHoleCondition(closestLineEndPt1, closestLineEndPt2)) {
					closestLineEndPt1 = endPoint1;
					closestLineEndPt2 = endPoint2;
				}
				endPoint1 = endPoint2;
			}
			k++;
		}
		boolean fContainsPickPoint = poly.containsPoint( picker.pix_x, picker.pix_y);
		if ( closestLineEndPt1 >= 0 && closestLineEndPt2 >= 0 && 
			 (fContainsPickPoint || minDist <= picker.distance)) {
			Point p1 = points.getPoint( closestLineEndPt1);
			Point p2 = points.getPoint( closestLineEndPt2);
			double vDist1 = Double.MAX_VALUE;
			// A y-hole endpoint keeps Double.MAX_VALUE so the other endpoint wins; if both are
			// holes, the tie goes to endpoint 2.
			if (!isYHole( areaPolygon, closestLineEndPt1)) {
				vDist1 = getDistanceToVertex( p1.x, p1.y, fContainsPickPoint);
			}
			double vDist2 = Double.MAX_VALUE;
			if (!isYHole( areaPolygon, closestLineEndPt2)) {
				vDist2 = getDistanceToVertex( p2.x, p2.y, fContainsPickPoint);
			}
			int closestVertex = Integer.MAX_VALUE;
			Rectangle plotRect = chartArea.getPlotRect();
			int plotLeft = inverted ? plotRect.y : plotRect.x;
			int plotRight = inverted ? plotRect.y + plotRect.height : plotRect.x + plotRect.width;
			int c1 = inverted ? p1.y : p1.x;
			int c2 = inverted ? p2.y : p2.x;
			boolean endPt1WithinRange = c1 >= plotLeft && c1 <= plotRight;
			boolean endPt2WithinRange = c2 >= plotLeft && c2 <= plotRight;
			if (vDist1 < vDist2) {    // side 1 closer
				if ( endPt1WithinRange) {   // not clipped in X
					closestVertex = closestLineEndPt1;
				} else if ( endPt2WithinRange) {   // not clipped in X
					closestVertex = closestLineEndPt2;
				} else {
					closestVertex = closestLineEndPt1;
				}
			} else {   // side 2 closer
				if ( endPt2WithinRange) { // un clipped
					closestVertex = closestLineEndPt2;
				} else if ( endPt1WithinRange) {
					closestVertex = closestLineEndPt1;
				} else {
					closestVertex = closestLineEndPt2;
				}
			}
				
			// Same index mapping as the base class: hole polygons use startPoint or endPoint,
			// others startPoint + vertex - 1.
			if ( areaPolygon.hole) {
				picker.point = ( closestVertex == 1) ? 
							   areaPolygon.startPoint : 
							   areaPolygon.endPoint;
			} else {	
				picker.point = areaPolygon.startPoint + closestVertex - 1;
			}
			picker.series = areaPolygon.series;
			picker.distance = fContainsPickPoint ? 0 : (int) Math.round( minDist);
		}
	}
}
