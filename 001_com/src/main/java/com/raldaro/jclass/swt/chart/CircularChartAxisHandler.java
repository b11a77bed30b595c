/*
 * Shared geometry for polar and radar axes: converting between angle and radius and screen points
 * around the centre held in polarAxisParams, and drawing tick marks. Subclasses supply
 * getScaledValue, toPixelPolar and toDataPolar. On the vertical axis a tick crosses the radial
 * line at the value's distance; on the horizontal axis it straddles the circle's edge at the
 * value's angle.
 */
package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;

public abstract class CircularChartAxisHandler extends AxisHandler {

	/**
	 * Null for charts that are neither polar nor radar, or for a horizontal axis without
	 * otherAxis.
	 */
	protected JCAxis getRadialAxis() {
		JCAxis rAxis = null;
		if (parent.isPolar() || parent.isRadar()) {
			if (parent.i_vertical) {
				rAxis = parent;
			} else if (parent.otherAxis != null) {
				rAxis = parent.otherAxis;
			}
		}
		return rAxis;
	}
	
	abstract double getScaledValue(double ry);
	
	/**
	 * Inverts screen offsets into an angle, with dy treated as growing downward: dx = 1, dy = -1
	 * gives -atan(-1) = π/4. A zero offset returns Double.MAX_VALUE. The result is made relative
	 * to originBase, bounded, and converted to the chart's angle unit.
	 */
	protected double calcThetaAngle(double dx, double dy) {
		// angle unit 2 is radians
		double originBase = parent.polarAxisParams.getOriginBase(2);		
		double theta;
		if (dx > 0) {
			if (dy < 0) {
				theta = -Math.atan(dy/dx);
			} else {
				theta = 2*Math.PI - Math.atan(dy/dx);
			}
		} else if (dx < 0) {
			theta = (Math.PI - Math.atan(dy/dx));
		} else if (dy < 0) {
			theta = Math.PI/2;
		} else {
			if (dy > 0) {
				theta = 3*Math.PI/2;
			} else {
				return Double.MAX_VALUE;
			}
		}
		theta = JCChartUtil.boundAngle(2, theta - originBase);
		theta = JCChartUtil.convertAngle(2, parent.chartArea.getAngleUnit(), theta);
		return theta;
	}

	protected JCDataCoord toScreenLocationPolar(double theta, double radius, boolean convertDataToPixel) {
		PolarAxisParams polarAxisParams = parent.polarAxisParams; 
		// Negated so angles increase counter-clockwise on a screen whose y runs down.
		double angleRadians = -(theta + polarAxisParams.originBase);
		double x = radius * Math.cos(angleRadians);
		double y = radius * Math.sin(angleRadians);
		if (convertDataToPixel) {
			JCAxis rAxis = (parent.i_vertical) ? parent : parent.otherAxis;
			double scaleFactor = scale;
			// A reversed radial axis negates the scale, mirroring the point through the centre.
			if ((parent.isPolar() || parent.isRadar()) && rAxis.isReversed()) {
				scaleFactor *= -1;
			}
			x *= scaleFactor;
			y *= scaleFactor;
		}
		x += polarAxisParams.xCenter;
		y += polarAxisParams.yCenter;
		return new JCDataCoord(x, y);
	}
	
	/**
	 * Packs the angular shift into x and the radius into y of the result, for a tick end that lies
	 * tickExtent pixels off the radial line.
	 */
	private DoubleCoord getTickEndPoint(double tickExtent, double scaledValue) {
		double r = Math.sqrt(tickExtent*tickExtent + scaledValue*scaledValue);
		double angle = 0;
		if (r != 0) {
			angle = Math.asin(tickExtent / r);
		}
		return new DoubleCoord(angle, r); 		
	}
	
	/**
	 * The saved foreground colour is restored on every exit once it has been changed, including
	 * the early out-of-range return.
	 */
	protected void drawTickPolar(Graphics gc, JCValueLabel label) {
		if (label == null) {
			return;
		}
		JCAnno anno = label.getAnno();
		if (anno == null || !anno.getDrawTicks()) {
			return;
		}
		double value = label.getValue();
		double innerExtent = getInnerExtent(anno);
		double outerExtent = getOuterExtent(anno);
		
		Color save = gc.getForegroundColor();
   		Color tickColor = getTickColor(anno);
   		boolean colorsNotEqual = tickColor != null && !tickColor.equals(save);
   		if (colorsNotEqual) {
   			gc.setForegroundColor(tickColor);
   		}
   		
		if (parent.i_vertical) {
			if (value > parent.max.value || value < parent.min.value) {
				if (colorsNotEqual) {
					gc.setForegroundColor(save);
				}
				return;
			}
			double scaledValue = getScaledValue(value);
			double annoAngle = parent.yAxisAngle;
			DoubleCoord coord1 = getTickEndPoint(innerExtent, scaledValue); 
			DoubleCoord coord2 = getTickEndPoint(outerExtent, scaledValue);
			Point startPoint = parent.toPixelPolar(annoAngle+coord1.x, coord1.y, false);
			Point endPoint = parent.toPixelPolar(annoAngle-coord2.x, coord2.y, false);			
			gc.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
		} else {
			double angleRadians = JCChartUtil.convertAngle(parent.chartArea.getAngleUnit(), 2, value);
			Point startPoint = parent.toPixelPolar(angleRadians, 
					(parent.polarAxisParams.radius-innerExtent), false);
			Point endPoint = parent.toPixelPolar(angleRadians,
					(parent.polarAxisParams.radius+outerExtent), false);
			gc.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
		}
		if (colorsNotEqual) {
			gc.setForegroundColor(save);
		}
	}
	
	protected void drawTickMark(Graphics gc, JCValueLabel label, int axisLoc) {

		// The angular axis of a radar chart draws no ticks here.
		if (parent.isPolar() || (parent.isRadar() && parent.i_vertical)) {
			drawTickPolar(gc, label);
		}
	}

	void getAnnoExtent(Dimension size, double value, int precision) {
		getAnnotationExtent(size, value, precision);
	}

	protected void makeTickLabels(JCAnno tick) {
		// A radar angular axis builds no tick labels, since its labels come from the spokes.
		if (!parent.isRadar() || parent.i_vertical) {
			axisScaleHandler.makeTickLabels(tick);
		}
	}

	abstract Point toPixelPolar(double x, double y, boolean z);
	
	abstract JCDataCoord toDataPolar(int x, int y);
}
