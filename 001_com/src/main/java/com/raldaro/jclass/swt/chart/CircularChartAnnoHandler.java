/*
 * Lays out and filters the annotation labels of polar and radar chart axes. The labels live in the
 * inherited valueLabels vector. They are built either from a data view's point labels or as one
 * label per radar spoke. layout() positions every label through layoutPolar, which sends labels on
 * the vertical (radial) axis to layoutPolarRAxis and labels on the horizontal (angular) axis to
 * layoutPolarThetaAxis; both take a pixel point from toPixelPolar and then shift it by the label's
 * width or height according to where the angle falls around the circle. checkValueAnnotations
 * hides overlapping neighbours on a polar angular axis and then lays everything out again.
 * getPolarAnnotationBounds measures the box that encloses the visible labels.
 */
package com.raldaro.jclass.swt.chart;

import java.util.Vector;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.FontMetrics;

public class CircularChartAnnoHandler extends AnnotationHandler {
	/**
	 * Radial distance in pixels beyond the polar radius at which angular labels are placed; each
	 * layoutPolarThetaAxis call overwrites it with that label's extent.
	 */
	int thetaAxisLabelOffset = 4;
	
	CircularChartAnnoHandler(JCAxis ax) {
		super(ax);		
	}
	
	CircularChartAnnoHandler(AnnotationHandler annoHandler) {
		super(annoHandler);
	}
	
	/**
	 * Returns null when the first or last visible index lies outside valueLabels, which includes
	 * an empty vector. Otherwise it keeps the extreme left, top, right edge and bottom edge over
	 * labels first..last, and the label that set each one. For labels at left 10 width 20 and left
	 * 50 width 5, x is 10 and width is 55 - 10 = 45. Ties keep the earlier label because the
	 * comparisons are strict.
	 */
	protected AnnoBoundsInfo getPolarAnnotationBounds() {
		AnnoBoundsInfo annoBoundsInfo = null;
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        JCValueLabel vlMinBoundsX = null;
        JCValueLabel vlMaxBoundsX = null;
        JCValueLabel vlMinBoundsY = null;
        JCValueLabel vlMaxBoundsY = null; 
        int first = firstVisibleLabel();
        int last = lastVisibleLabel();
        if (first >= 0 && first < valueLabels.size() && last >= 0 && last < valueLabels.size()) {
        	for (int i=first; i<=last; i++) {
        		JCValueLabel vl = (JCValueLabel)valueLabels.elementAt(i);
        		// Recalculated first so the left, top, width and height read below are current.
        		vl.label.recalc();
        		if (left > vl.label.left.value) {
        			left = vl.label.left.value;
        			vlMinBoundsX = vl;
        		}
        		if (top > vl.label.top.value) {
        			top = vl.label.top.value;
        			vlMinBoundsY = vl;
        		}
        		if (right < vl.label.left.value + vl.label.width.value) {
        			right = vl.label.left.value + vl.label.width.value;
        			vlMaxBoundsX = vl;
        		}
        		if (bottom < vl.label.top.value + vl.label.height.value) {
        			bottom = vl.label.top.value + vl.label.height.value;
        			vlMaxBoundsY = vl;
        		}
        	}
        	
	        annoBoundsInfo = new AnnoBoundsInfo();
	        annoBoundsInfo.x = left;
	        annoBoundsInfo.y = top;
	        annoBoundsInfo.width = right - left;
	        annoBoundsInfo.height = bottom - top;
	        annoBoundsInfo.valueLabelMinBoundsX = vlMinBoundsX;
	        annoBoundsInfo.valueLabelMaxBoundsX = vlMaxBoundsX;
	        annoBoundsInfo.valueLabelMinBoundsY = vlMinBoundsY;
	        annoBoundsInfo.valueLabelMaxBoundsY = vlMaxBoundsY;	        
    	}
        return annoBoundsInfo;
	}
	
	/**
	 * Full-turn size for an angle-unit code; every code other than 2 and 3 falls to 360.
	 */
	protected double getCircumference(int angleUnit) {
		double circumference;
		switch (angleUnit) {			
			case 2: // radians
				circumference = 2*Math.PI;
				break;
			case 3: // grads
				circumference = 400;
				break;
			default:
				circumference = 360;
		}
		
		return circumference;
	}
	
	/**
	 * True only for the horizontal axis of a polar or radar chart, whose values are angles; the
	 * vertical axis of these charts is the radial one.
	 */
	private boolean isPolarRadarThetaAxis() {
		if (!parent.isPolar() && !parent.isRadar()) {
			return false;
		} else if (!parent.i_vertical) {
			return true;
		} else {
			return false;
		}
	}
	
	private void layoutPolar(ChartText cl, double value, int labelExtent) {
		// Recalculated before either path reads getWidth or getHeight.
		cl.recalc();
		if (parent.i_vertical) {
			layoutPolarRAxis(cl, value, labelExtent);
		} else {
			layoutPolarThetaAxis(cl, value, labelExtent);
		}
	}
	
	/**
	 * Places a radial-axis label. The value, or its log10 on a logarithmic axis, becomes a pixel
	 * distance from the axis minimum, or from the maximum when the radial axis is reversed. The
	 * label is then pushed labelExtent pixels off the axis line: r1 is the hypotenuse and angle1
	 * the matching angular shift. For example, extent 4 and scaled value 3 give r1 = 5 and angle1
	 * = asin(0.8).
	 */
	private void layoutPolarRAxis(ChartText cl, double value, int labelExtent) {
		Point pnt = null;
		JCAxis rAxis = (parent.i_vertical) ? parent : parent.otherAxis;
		JCAxis thetaAxis = (parent.i_vertical) ? parent.otherAxis : parent;
		double scaledValue = Double.MAX_VALUE;
		if (parent.isLogarithmic()) {
			double logValue = JCChartUtil.log10(value);
			if (rAxis.isReversed()) {
				scaledValue = parent.applyDataToPixelScaling(JCChartUtil.log10(parent.max.value)) - parent.applyDataToPixelScaling(logValue);
			} else {
				scaledValue = parent.applyDataToPixelScaling(logValue) - parent.applyDataToPixelScaling(JCChartUtil.log10(parent.min.value));
			}
		} else {
			if (rAxis.isReversed()) {
				scaledValue = parent.applyDataToPixelScaling(parent.max.value) - parent.applyDataToPixelScaling(value);
			} else {
				scaledValue = parent.applyDataToPixelScaling(value) - parent.applyDataToPixelScaling(parent.min.value);
			}
		}
		double axisAngle = parent.yAxisAngle;
		// The thresholds below treat this ratio as a fraction of a turn and cut the circle into
		// sectors at 1/16, 7/16, 9/16 and 15/16.
		double angleRatio = JCChartUtil.getAngleRatio(
					2, axisAngle, parent.polarAxisParams.originBase, false);
		double r1 = Math.sqrt(labelExtent*labelExtent + scaledValue*scaledValue);
		double angle1 = 0;
		// r1 is zero only when both the extent and the scaled value are zero; the guard keeps 0/0
		// out of asin.
		if (r1 != 0) {
			angle1 = Math.asin(labelExtent / r1);
			// Mirrors the sideways shift when the angular axis runs reversed.
			if (thetaAxis.reversed) {
				angle1 = -angle1;
			}
		}
		// Anchors 1 and 2 place the label on opposite sides of the axis line, adding or
		// subtracting angle1 by sector. Each sector shifts the point by half or all of the label's
		// width or height so the text clears the line. Any other anchor centres the label on the
		// axis at radius r1.
		switch (anchor) {
			case 1:
				if (angleRatio <= 0.0625) {
					pnt = parent.toPixelPolar(axisAngle-angle1, r1, false);
					double textOffset = (double)(cl.getWidth()/2);
					pnt.x -= (int)Math.round(textOffset);
				} else if (angleRatio > 0.0625 && angleRatio < 0.4375) {
					pnt = parent.toPixelPolar(axisAngle-angle1, r1, false);
					pnt.y -= cl.getHeight()/2;
				} else if (angleRatio >= 0.4375 && angleRatio <= 0.5625) {
					pnt = parent.toPixelPolar(axisAngle-angle1, r1, false);
					double textOffset = (double)(cl.getWidth()/2);
					pnt.x -= (int)Math.round(textOffset);
					pnt.y -= cl.getHeight();
				} else if (angleRatio > 0.5625 && angleRatio < 0.9375) {
					pnt = parent.toPixelPolar(axisAngle+angle1, r1, false);
					pnt.y -= cl.getHeight()/2;
				} else if (angleRatio >= 0.9375) {
					pnt = parent.toPixelPolar(axisAngle-angle1, r1, false);
					double textOffset = (double)(cl.getWidth()/2);
					pnt.x -= (int)Math.round(textOffset);
				}
				break;
			case 2:
				if (angleRatio <= 0.0625) {
					pnt = parent.toPixelPolar(axisAngle+angle1, r1, false);
					double textOffset = (double)(cl.getWidth()/2);
					pnt.x -= (int)Math.round(textOffset);
					pnt.y -= cl.getHeight();
				} else if (angleRatio > 0.0625 && angleRatio < 0.4375) {
					pnt = parent.toPixelPolar(axisAngle+angle1, r1, false);
					double textOffset = (double)cl.getWidth();
					pnt.x -= (int)Math.round(textOffset);
					pnt.y -= cl.getHeight()/2;
				} else if (angleRatio >= 0.4375 && angleRatio <= 0.5625) {
					pnt = parent.toPixelPolar(axisAngle+angle1, r1, false);
					double textOffset = (double)(cl.getWidth()/2);
					pnt.x -= (int)Math.round(textOffset);
				} else if (angleRatio > 0.5625 && angleRatio < 0.9375) {
					pnt = parent.toPixelPolar(axisAngle-angle1, r1, false);
					double textOffset = (double)(cl.getWidth());
					pnt.x -= (int)Math.round(textOffset);
					pnt.y -= cl.getHeight()/2;
				} else if (angleRatio >= 0.9375) {
					pnt = parent.toPixelPolar(axisAngle+angle1, r1, false);
					double textOffset = (double)(cl.getWidth()/2);
					pnt.x -= (int)Math.round(textOffset);
					pnt.y -= cl.getHeight();
				}
				break;
			default:
				pnt = parent.toPixelPolar(axisAngle, r1, false);
				double textOffset = (double)(cl.getWidth()/2);
				pnt.x -= (int)Math.round(textOffset);
				pnt.y -= cl.getHeight()/2;
				break;
		}	
		cl.setLocation(pnt.x, pnt.y);	
	}
	
	/**
	 * Places an angular label outside the circle at radius + labelExtent, after converting the
	 * value from the chart's angle unit to radians. The vertical offset changes linearly with
	 * angleRatio within each quarter: ratio 0 gives 2h(-0.25) = -h/2, centring the label
	 * vertically, and 0.75 gives 2h(0.25) - h/2 = 0. Labels with a ratio above 0.25 and below 0.75
	 * are shifted left by their full width so they end at the point.
	 */
	private void layoutPolarThetaAxis(ChartText cl, double value, int labelExtent) {
		thetaAxisLabelOffset = labelExtent;
		double yOffset = 0;
		double xOffset = 0;
		double annoHeight = cl.getHeight();
		double angleRadians = JCChartUtil.convertAngle(parent.chartArea.getAngleUnit(), 2, value);
		Point pnt = parent.toPixelPolar(angleRadians, (double)((int)Math.round(parent.polarAxisParams.radius)+thetaAxisLabelOffset), false);
		JCAxis thetaAxis = (parent.i_vertical) ? parent.otherAxis : parent;
		double angleRatio = JCChartUtil.getAngleRatio(
					2, angleRadians, parent.polarAxisParams.originBase, thetaAxis.isReversed());
		if (angleRatio <= 0.25 || angleRatio >= 0.75) {
			if (angleRatio <= 0.25) {
				yOffset = (int)(2.0*annoHeight* (-angleRatio - 0.25));
			} else {
				yOffset = (int)(2.0*annoHeight* (1.0-angleRatio) - (annoHeight/2.0));
			}
			// Within this branch this holds only at exactly 0.25 or 0.75, where the label is
			// centred horizontally.
			if (angleRatio >= 0.25 && angleRatio <= 0.75) {
				xOffset = (-cl.getWidth()/2);
			} else {
				xOffset = 0;
			}
		} else {
			if (angleRatio <= 0.5) {
				yOffset = (int)(2.0*annoHeight* (-1.0+angleRatio) + (annoHeight/2.0));
			} else {
				yOffset = (int)(2.0*annoHeight* (angleRatio - 0.75));
			}			
			xOffset = -cl.getWidth();
		}
		cl.setLocation((int)(pnt.x+xOffset), (int)(pnt.y+yOffset));				
	}

	/**
	 * Returns without touching valueLabels when dv or its point limits are null. Otherwise it
	 * rebuilds the vector for points in the limit range, capped at the last point label. Null
	 * label entries are skipped, so vector positions need not equal point indices. Each label's
	 * value is series 0's x at that point.
	 */
	private void makePointLabelsRadar(ChartDataView dv) {
		if (dv == null) {
			return;
		}
		int[] limits = ChartDataView.getFirstLastPoints(dv);
		if (limits == null) {
			return;
		}		
		valueLabels = new Vector<>();
		ChartDataViewSeries series = dv.getSeries(0);
		int maxIndex = Math.min(limits[1], dv.getPointLabels().size() - 1);

		for (int i=limits[0]; i<=maxIndex; i++) {
			String label = (String)dv.getPointLabels().get(i);
			if (label != null) {
				JCValueLabel vl = new JCValueLabel(series.getX(i), label, parent);
				vl.setDataIndex(new JCDataIndex(dv, null, -1, i));
				// Without anno ticks, the label takes the axis's default ticks as its annotation.
				if (!parent.useAnnoTicks) {
					vl.anno = parent.getDefaultTicks();
				}
				vl.label.setRotation(parent.annotationRotation);
				vl.setParent(parent);
				valueLabels.addElement(vl);
			}
		}		
	}
	
	/**
	 * Appends one label per spoke: its value is the spoke angle in the chart's unit and its text
	 * is the spoke index. The caller must reset valueLabels first, as makeValueAnnotations does.
	 */
	private void makeValueAnnotationsRadar(ChartDataView dv, JCAnno annoObj) {
		if (dv == null) {
			return;
		}
		int nSpokes = ChartDataView.getNumRadarSpokes(dv);
		JCValueLabel vl = null;
		for (int i = 0; i < nSpokes; ++i) {
			int angleUnit = parent.getChartArea().getAngleUnit();
			double radarAngle = JCChartUtil.getRadarAngle(angleUnit, nSpokes, i, false);			
			vl = new JCValueLabel(radarAngle, Integer.toString(i), parent);
			vl.setParent(parent);
			vl.setAnno(annoObj);
			valueLabels.addElement(vl);
		}		
	}

	/**
	 * -1 signals missing font metrics so the caller can fall back to the full height.
	 */
	private int getFontAscent(ChartText ct) {
		int ascent = -1;
		FontMetrics pFont = ct.getFontMetrics(ct.getFont());		
		if (pFont != null) {
			ascent = pFont.getAscent();
		}
		return ascent;
	}
	
	/**
	 * Uses the ascent rather than the full height as each rectangle's height, so descenders do not
	 * count toward overlap. The result is false unless both labels exist and are visible.
	 */
	private boolean isOverlapping(ChartText ct1, ChartText ct2) {
		boolean fOverlap = false;
		if (ct1 != null && ct1.visible && ct2 != null && ct2.visible) {
			int ascent = getFontAscent(ct1);
			if (ascent < 0) {
				ascent = ct1.getHeight();
			}
    		Rectangle rect1 = new Rectangle(ct1.getLeft(), ct1.getTop(), ct1.getWidth(), ascent);
			ascent = getFontAscent(ct2);
			if (ascent < 0) {
				ascent = ct2.getHeight();
			}
    		Rectangle rect2 = new Rectangle(ct2.getLeft(), ct2.getTop(), ct2.getWidth(), ascent);
    		fOverlap = rect1.intersects(rect2);
		}
		return fOverlap;
	}
	
	protected void checkValueAnnotations() {
		// hide a label that overlaps the visible label before it
		if (parent.isPolar() && !parent.i_vertical) {
			for (int j=0; j<valueLabels.size()-1; j++) {
				JCValueLabel vl1 = (JCValueLabel)valueLabels.elementAt(j);
				ChartText ct1 = vl1.getChartText();
				if (ct1.visible) {
					JCValueLabel vl2 = (JCValueLabel)valueLabels.elementAt(j+1);
					ChartText ct2 = vl2.getChartText();				
					if (ct2.visible && isOverlapping(ct1, ct2)) {
						ct2.visible = false;
					}
				}
			}
			// Positions are recomputed for every label after the pass.
			layout();
		} else {
			super.checkValueAnnotations();
		}
	}

	/**
	 * The extent defaults to 4 px when a label has no annotation. Radar angular labels get the
	 * angle of spoke i out of arraySize, taken from their position in the vector, not from their
	 * stored value.
	 */
	protected void layout() {
		int arraySize = valueLabels.size();
		for (int i=0; i<arraySize; i++) {
			JCValueLabel vl = (JCValueLabel)valueLabels.elementAt(i);
			JCAnno annoObj = vl.getAnno();
			int labelExtent = 4;
			if (annoObj != null) {
				labelExtent = annoObj.getLabelExtent();
			}
			// Such labels keep whatever location they already had.
			if (parent.isLogarithmic() && (vl.value <= 0) && 
				 (!(parent.isPolar() || parent.isRadar()) || parent.i_vertical)) {
				// non-positive values have no position on a logarithmic radial axis
			} else if (parent.isPolar() || (parent.isRadar() && parent.i_vertical)) {
				layoutPolar(vl.label, vl.value, labelExtent);					
			} else if (parent.isRadar() && !parent.i_vertical) {
				double radarAngle = JCChartUtil.getRadarAngle(
					parent.chartArea.getAngleUnit(), arraySize, i, false);				
				layoutPolar(vl.label, radarAngle, labelExtent);
			}
		}	
	}

	/**
	 * Hides a label below the axis minimum and reports it skipped. Labels on an angular axis are
	 * never skipped here.
	 */
	protected boolean skipToNext(JCValueLabel vl) {
		boolean retVal = false;
		if (!isPolarRadarThetaAxis() && vl.value < parent.min.value) {
			ChartText cl = vl.getChartText();
			cl.visible = false;
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Labels on an angular axis are always forced visible and reported true; on other axes, only
	 * labels above the maximum are hidden.
	 */
	protected boolean jumpToNext(JCValueLabel vl) {
		boolean retVal = false;
		ChartText cl = vl.getChartText();
		if (!isPolarRadarThetaAxis()) {
			if (vl.value > parent.max.value) {
				cl.visible = false;
				retVal = true;
			}
		} else {
			cl.visible = true;
			retVal = true;
		}
		return retVal;
	}

	protected void checkUserProvidedAnnotations() {
		checkUserProvidedLabels();
	}

	protected void makePointLabels(ChartDataView dv) {
		makePointLabelsRadar(dv);
	}

	protected void makeValueAnnotations(ChartDataView dv) {
		// A radar angular axis starts a fresh vector that uses the default labels annotation
		// instead of the superclass's value annotations.
		if (parent.isRadar() && !parent.i_vertical) {
			valueLabels = new Vector<>();
			makeValueAnnotationsRadar(dv, parent.getDefaultLabels());
		} else {
			super.makeValueAnnotations(dv);
		}
	}	
	
	protected void makeAllInRangeLabelsVisible() {
		// On an angular axis, visibility is reset to each label's drawLabel flag with no range
		// check.
		if (parent.isPolarRadar() && !parent.i_vertical) {
			for (int i=0; i<valueLabels.size(); i++) {
				JCValueLabel vl = (JCValueLabel)valueLabels.elementAt(i);
				ChartText ct = vl.getChartText();
				ct.visible = vl.drawLabel; 				
			}
		} else {
			super.makeAllInRangeLabelsVisible();
		}
	}
}
