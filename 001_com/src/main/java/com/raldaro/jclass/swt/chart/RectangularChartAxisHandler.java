package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Color;

/**
 * This is an abstract class which all Rectangular axis handler shall extend.
 * The axis implementation is supplied by subtypes.
 */
public abstract class RectangularChartAxisHandler extends AxisHandler {

	/** 
	 * Convert a pixel location into a data coordinate.
	 * 
	 * @param value The pixel value to convert.
	 * @return the resulting data value
	 */
	abstract double toData (int value);
	
	/**
	 * Converts a data value to a pixel location within the axis.
	 *
	 * @param value the data coordinate.
	 * @return corresponding pixel location within the axis.
	 */
	abstract int toPixel(double value);
	
	/* Shared by LinearAxis and LogAxis */
	protected void drawTickMark(Graphics gc, JCValueLabel label, int axisLoc) {
		// Draw the tick mark.
		if (label != null) {
			JCAnno anno = label.getAnno();
			if (anno != null && anno.getDrawTicks()) {
				boolean timeLabels = parent.annotationMethod == JCAxis.TIME_LABELS;
				double err = timeLabels ? 0.0 : JCChartUtil.calcError(anno.getPrecision());

				double value = label.getValue();
				int pixOff = parent.toPixel(value);

				if ((value >= parent.min.value - err) && (value <= parent.max.value
						+ err)) {
					drawTick(gc, axisLoc,  pixOff, anno);
				}
			}
		}
	}
	
	/**
	 * Draw a single tick
	 * 
	 * @param gc     the graphics object
	 * @param axisLoc  the location of the axis
	 * @param pixLoc   the pixel location of the tick
	 * @param tick   the annotation object with the tick.
	 */
	protected void drawTick(Graphics gc, int axisLoc, int pixLoc, JCAnno tick) {
		int innerExtent = (int) Math.round(getInnerExtent(tick));
		int outerExtent = (int) Math.round(getOuterExtent(tick));
		
		if(parent.reversed) {
			innerExtent *= -1;
			outerExtent *= -1;
		}
		
		Color save = gc.getForegroundColor();
		Color tickColor = getTickColor(tick);
		boolean colorsNotEqual = tickColor != null && !tickColor.equals(save);
		if(colorsNotEqual) {
			gc.setForegroundColor(tickColor);
		}
		if (parent.i_vertical) {
			gc.drawLine(axisLoc + innerExtent, pixLoc, axisLoc
					- outerExtent, pixLoc);
		} else {
			gc.drawLine(pixLoc, axisLoc - innerExtent, pixLoc, axisLoc + outerExtent);
		}
		if(colorsNotEqual) {
			gc.setForegroundColor(save);
		}
	
	}
	
	/**
	 * Update the calculation for the length needed for labels.
	 *
	 * @param size The current extent, grown as needed. 
	 * @param value The value of the label.
	 * @param precision    the precision of the label
	 */
	void getAnnoExtent(Dimension size, double value, int precision) {
		Dimension dim = getAnnoDimension(value, precision);
		if (dim == null) {
			return;
		}
		if (parent.annotationRotation == JCAxis.ROTATE_OTHER) {
			double theta = parent.getAnnotationRotationAngle(2);
			AnnotationHandler annotationHandler = parent.getAnnotationHandler();
			XYProjection proj = annotationHandler.getXYProjection(dim.width, dim.height, theta);
			int localWidth = (int) Math.round(proj.x1 + proj.x2);
			if (size.width < localWidth) {
				size.width = localWidth;
			}
			int localHeight = (int) Math.round(proj.y1 + proj.y2);
			if(size.height < localHeight) {
				size.height = localHeight;
			}
		} else {
			getAnnotationExtent(size, value, precision);
		}
	}

	/**
	 * Convert a data coordinate into a pixel location, keeping fractional precision.
	 * Note, i_vertical is combined into this method.
	 *
	 * @param value the data coordinate
	 * @return the pixel location
	 */
	abstract double toPixelDouble(double value);
	
	/**
	 * Convert from data coordinate to pixel value.
	 *
	 * @param value the data coordinate to convert.
	 * @param partialWeekendAdjustment  allows to trim the argument value to beginning of the weekend.
	 * @return the pixel location
	 */
	abstract int toPixelInternal(double value, boolean partialWeekendAdjustment);

}
