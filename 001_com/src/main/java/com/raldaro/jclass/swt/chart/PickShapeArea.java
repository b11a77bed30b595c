/*
 * Finds which data point of one area series lies nearest a picker's pixel position and records it
 * in the Picker. setPickShapeData must run first, because it caches the polygon, value arrays,
 * axes, y-axis origin pixel and chart area that findClosestVertex reads. The search walks the
 * polygon's top edge segment by segment, builds a trapezoid from each segment to the origin line,
 * and keeps the nearest one. It then takes whichever of that segment's two endpoints is closer and
 * lies inside the plot rectangle. The match is written only when the pick is inside the polygon or
 * beats the picker's current distance.
 */
package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class PickShapeArea extends PickShape implements ProcessShapeArea {
	protected AreaPolygon areaPolygon = null;
	protected double[] xvals = null;
	protected double[] yvals = null;
	protected JCAxis xaxis = null;
	protected JCAxis yaxis = null;
	/**
	 * Pixel of the y-axis origin, the baseline each trapezoid drops to: a y coordinate normally,
	 * an x coordinate when inverted.
	 */
	protected int yAxisOrigin;
	/**
	 * Data points whose x value equals this are treated as holes and skipped by the segment walk.
	 */
	protected double holeValue;
	protected JCChartArea chartArea = null;
	
	public PickShapeArea( Picker picker, boolean inverted) {
		super( picker, false, inverted);
	}
	
	/**
	 * Must be called before any search; yAxis is dereferenced here, so it cannot be null.
	 */
	public void setPickShapeData( AreaPolygon ap, double[] xvals, double[] yvals, double holeValue, JCAxis xAxis, JCAxis yAxis) {
		areaPolygon = ap;
		this.xvals = xvals;
		this.yvals = yvals;
		this.holeValue = holeValue;
		xaxis = xAxis;
		yaxis = yAxis;
		yAxisOrigin = yaxis.toPixel( yaxis.origin.value, false);
		chartArea = yaxis.getChartArea();
	}
	
	/**
	 * Focus 1 measures only the horizontal gap, focus 2 only the vertical gap, and any other focus
	 * the straight-line distance. For a pick at (10,20) and a vertex at (13,24), these give 3, 4
	 * and 5.
	 */
	protected double getDistanceToVertex( int x, int y, boolean fContainsPickPoint) {
		double distance = Double.MAX_VALUE;
		switch ( picker.focus) {
			case 1:   // X Focus
				if ( picker.pix_x < x) {
					distance = x - picker.pix_x;
				} else {
					distance = picker.pix_x - x;
				}
				break;
			
			case 2:  // Y Focus
				if ( picker.pix_y < y) {
					distance = y - picker.pix_y;
				} else {
					distance = picker.pix_y - y;
				}
				break;
			
			default:  // X & Y Focus
				Point pickPoint = new Point( picker.pix_x, picker.pix_y);
				Point pt = new Point( x, y);
				distance = pickPoint.getDistance( pt);
				break;
		}
		return distance;		
	}

	/**
	 * Indices outside xvals give false. Otherwise a vertex is excluded when its x is the hole
	 * value or its y is Double.MAX_VALUE.
	 */
	protected boolean includeVertexInCalculation( int index) {
		boolean fInclude = false;
		if (index >= 0 && index < xvals.length) {
			double x = xvals[ index];
			fInclude = ( x != holeValue && yvals[ index] != Double.MAX_VALUE);
		}
		return fInclude;
	}
	
	/**
	 * Polygon size minus the bottom points, used as the inclusive upper bound of the top-edge
	 * walk; for 10 points with 4 at the bottom this gives 6.
	 */
	protected int getMaxTopPointIndex() {
		return areaPolygon.poly.getPoints().size() - areaPolygon.nBottomPoints;
	}

	protected void findClosestVertex() {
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
		// k is the data index for polygon point i, which is startPoint + i - 1; it advances with i
		// even when the vertex is skipped.
		int k = areaPolygon.startPoint + 1;
		// To determine what line (trapezoid) the picked point is on and then get
		// the closest vertex of the line
		for ( int i = 2; i <= maxTopPointIndex; i++) {
			if ( includeVertexInCalculation( k)) {
				endPoint2 = i;
				// Declare the four corner points of trapezoid (bound rect)
				trapezoid = new Polygon();
				// Inverted charts close the trapezoid horizontally at x = yAxisOrigin, upright
				// ones vertically at y = yAxisOrigin; the fifth point repeats the first to close
				// the shape.
				if ( inverted) {
					trapezoid.addPoint( points.getPoint( endPoint1));
					trapezoid.addPoint( new Point( yAxisOrigin, points.getPoint( endPoint1).y));
					trapezoid.addPoint( new Point( yAxisOrigin, points.getPoint( endPoint2).y));
					trapezoid.addPoint( points.getPoint( endPoint2));
					trapezoid.addPoint( points.getPoint( endPoint1));
				} else {
					trapezoid.addPoint( points.getPoint( endPoint1));
					trapezoid.addPoint( points.getPoint( endPoint2));
					trapezoid.addPoint( new Point( points.getPoint( endPoint2).x, yAxisOrigin));
					trapezoid.addPoint( new Point( points.getPoint( endPoint1).x, yAxisOrigin));
					trapezoid.addPoint( points.getPoint( endPoint1));
				}
				distance = JCChartUtil.getShapeDistance( pickPoint, trapezoid, true);
				// Only a strictly smaller distance replaces the best, so on a tie the earlier
				// segment is kept.
				if ( distance < minDist) {
					minDist = distance;
					closestLineEndPt1 = endPoint1;
					closestLineEndPt2 = endPoint2;
				}
				// endPoint1 moves only past included vertices, so a segment bridges any excluded
				// ones: with point 3 excluded, the segment after point 2 runs from 2 to 4.
				endPoint1 = endPoint2;
			}
			k++;
		}
		boolean fContainsPickPoint = poly.containsPoint( picker.pix_x, picker.pix_y);
		// picker.distance starts at Integer.MAX_VALUE and is lowered by each accepted match, so a
		// later shape must come closer unless the pick lies inside it.
		if ( closestLineEndPt1 >= 0 && closestLineEndPt2 >= 0 && 
			 (fContainsPickPoint || minDist <= picker.distance)) {
			Point p1 = points.getPoint( closestLineEndPt1);
			Point p2 = points.getPoint( closestLineEndPt2);
			double vDist1 = getDistanceToVertex( p1.x, p1.y, fContainsPickPoint);
			double vDist2 = getDistanceToVertex( p2.x, p2.y, fContainsPickPoint);
			int closestVertex = Integer.MAX_VALUE;
			Rectangle plotRect = chartArea.getPlotRect();
			// The plot's extent along the x axis: horizontal normally, vertical when inverted.
			int plotLeft = inverted ? plotRect.y : plotRect.x;
			int plotRight = inverted ? plotRect.y + plotRect.height : plotRect.x + plotRect.width;
			// The x-axis pixel is tested against the plot rectangle: x normally, y when inverted.
			int c1 = inverted ? p1.y : p1.x;
			int c2 = inverted ? p2.y : p2.x;
			boolean endPt1WithinRange = c1 >= plotLeft && c1 <= plotRight;
			boolean endPt2WithinRange = c2 >= plotLeft && c2 <= plotRight;
			// if both side not visible, no point returned
			if (vDist1 < vDist2) {
				if ( endPt1WithinRange) { 
					closestVertex = closestLineEndPt1;
				} else if ( endPt2WithinRange) {
					closestVertex = closestLineEndPt2;
				} else {
					closestVertex = -1;
				}
			} else {
				if ( endPt2WithinRange) {
					closestVertex = closestLineEndPt2;
				} else if ( endPt1WithinRange) {
					closestVertex = closestLineEndPt1;
				} else {
					closestVertex = -1;
				}
			}
				
			if (closestVertex >= 0) {	
				// A hole polygon maps vertex 1 to startPoint and any other vertex to endPoint.
				// Otherwise the polygon index is offset into the data, e.g. startPoint 5 and
				// vertex 3 give point 7.
				if ( areaPolygon.hole) {
					picker.point = ( closestVertex == 1) ? 
								   areaPolygon.startPoint : 
								   areaPolygon.endPoint;
				} else {	
					picker.point = areaPolygon.startPoint + closestVertex - 1;
				}
				picker.series = areaPolygon.series;
				// A pick inside the polygon reports distance 0, which the stacking subclass treats
				// as final.
				picker.distance = fContainsPickPoint ? 0 : (int) Math.round( minDist);
			}
		}
		
	}

	/**
	 * Runs the closest-vertex search against the stored area polygon.
	 */
	public void fillOutlinePolygon(Polygon polygon) {
		findClosestVertex();
	}

}
