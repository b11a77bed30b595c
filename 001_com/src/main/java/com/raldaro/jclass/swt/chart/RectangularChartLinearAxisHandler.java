package com.raldaro.jclass.swt.chart;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * A Linear rectangular chart axis of subtype linear.
 * Handles for Linear Rectangular chart.
 */
public class RectangularChartLinearAxisHandler  extends RectangularChartAxisHandler implements LinearAxisHandler {
	
	RectangularChartLinearAxisHandler() {
		axisScaleHandler = new LinearAxisScaleHandler();
	}

	double toData(int value) {
		double dataValue = parent.i_vertical ? (parent.getHeight() - value - shift) / scale : (value - shift)
				/ scale;

		if (parent.skipWeekends()) {
			return addSkippedWeekends(dataValue);
		} else {
			return dataValue;
		}
	}

	protected double addSkippedWeekends(double dataValue) {
		long unit = parent.timeUnit;
		double amin = parent.getMin();

		Date vDate = parent.annoHandler.dataToTime(dataValue, unit);
		gCalendar.setTime(vDate);
		
		Date minDate = parent.annoHandler.dataToTime(amin, unit);
		gCalendar.setTime(minDate);
		double minValue; // min value (on monday) 
		if (gCalendar.isWeekend()) {
			while (gCalendar.isWeekend()) {
				gCalendar.add(Calendar.DATE, 1);
			}
			JCChartUtil.setToStartOfDay(gCalendar);
		}
		minValue = parent.annoHandler.timeToData(gCalendar.getTime(), unit);
		
		// move forward to the start of the next weekend, then add a weekend's
		// worth of days for every full week between it and dataValue
		while (!gCalendar.isWeekend()) {
			gCalendar.add(Calendar.DATE, 1);
		}
		JCChartUtil.setToStartOfDay(gCalendar);
		double weekendValue = parent.annoHandler.timeToData(gCalendar.getTime(), unit);
		if(weekendValue <= dataValue) {
			double diff = JCChartUtil.precCorrect(4,dataValue - weekendValue);
			double unitsInADay = (86400000L/unit); //average units per day
			int nWeekdays = 7 - nDaysInWeekend;
			int nWeekends = (int) ((diff / (nWeekdays * unitsInADay)) + 1);
			dataValue += (nWeekends * nDaysInWeekend * unitsInADay);
		}
		
		// but account for daylight savings switches
		dataValue += getDaylightSavingsTimeCorrection(minValue, dataValue, unit, false);
		
		return dataValue;
	}
	
	protected double toScreenLocation(double value) {
		return toScreenLocationInternal(value, true);
	}
	
	protected double toScreenLocationInternal(double value, boolean partialWeekendAdjustment) {
		// first deal with two problems related to skipping weekends
		if(parent.skipWeekends()) {
			long unit = parent.timeUnit;
			
			// now check if value is within the weekend
			if(partialWeekendAdjustment) {
				Date date = parent.getAnnotationHandler().dataToTime(value, unit);
				if(gCalendar.isWeekend(date)) {
					return Double.MAX_VALUE;
				}
			}
			
			// subtract the extra weekend time from the min
			double axisMin = parent.getMin();
			axisMin = adjustAxisMin(axisMin);
			
			// account for time lost while switching to and from daylight savings time
			double DSTcorrection = getDaylightSavingsTimeCorrection(axisMin, value, unit, true);
			
			// now count weekends (if any) between min and value and remove extra time
			value = adjustValueForSkippedWeekends(axisMin, value, partialWeekendAdjustment);
			
			value += DSTcorrection;
		}
		return scale * value + shift;
	}
	
	
	/**
	 * Converts a data value to a pixel distance from point @ 0 in the
	 * [0..size] pixel space. Note that this is necessary because for drawing
	 * purposes the distance is shifted such that 'min' is at 0.
	 */
	int toPixel(double value) {
		return toPixelInternal(value, true);
	}
	
	/**
	 * Converts a data value to a pixel distance from point @ 0 in the
	 * [0..size] pixel space. Note that this is necessary because for drawing
	 * purposes the distance is shifted such that 'min' is at 0.
	 */
	int toPixelInternal(double value, boolean partialWeekendAdjustment) {
		value = toScreenLocationInternal(value, partialWeekendAdjustment);
		if(value == Double.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		int iv;
		
		// Round to the nearest pixel, flooring negative values.
		value += 0.5;
		if ( value >= 0 )
			iv = (int) (value);
		else
			iv = (int) Math.floor(value);
		
		return parent.i_vertical ? parent.getHeight() - iv : iv;
	}

	double toPixelDouble (double value)
	{
	    value = toScreenLocation(value);
	    if(value == Double.MAX_VALUE) {
	        return value;
	    }
	    
	    return parent.i_vertical ? parent.getHeight() - value : value;
	}
	
	void calcParams() {
		boolean barCharts = parent.chartType == JCChart.BAR
				|| parent.chartType == JCChart.STACKING_BAR;
		boolean hiloCharts = parent.chartType == JCChart.HILO
				|| parent.chartType == JCChart.HILO_OPEN_CLOSE;
		boolean candleCharts = parent.chartType == JCChart.CANDLE;

		// calculate a first shot at what the new min/max will be. We'll then
		// calculate
		// the precision of that value, the increment, and the screen real estate
		// allowable.
		double dataMin = parent.dataLimits == null ? 0 : parent.dataLimits.min;
		double dataMax = parent.dataLimits == null ? 100 : parent.dataLimits.max;
		double dlmin = dataMin;
		double dlmax = dataMax;
		double lmax;
		double lmin;
		double org;
		double inc;
		double tik;

		lmax = dlmax;
		lmin = dlmin;
		org = 0;
		inc = parent.numSpacing.value;
		tik = parent.tickSpacing.value;

		do {
			calcPrecision();
		} while (axisScaleHandler.fixBounds());

		// Crop the min/max to the original precision.
		double maxOrig = lmax;
		double minOrig = lmin;
		int tprec = parent.getPrecision();
		lmin = JCChartUtil.precFloor(tprec, dlmin);
		lmax = JCChartUtil.precCeil(tprec, dlmax);

		// If the precision rounded the input values such that lmin and lmax
		// rounded upto the same value, we'll again round them to fixed precisions
		// to get the necessary additional assignments.
		if (lmax <= lmin) {
			tprec = parent.getPrecision();
			if (parent.max.isDefault) {
				do {
					lmax = lmin + JCChartUtil.pow10(-tprec);
					tprec--;
				} while (lmax <= lmin);
			} else {
				do {
					lmin = lmax - JCChartUtil.pow10(-tprec);
					tprec--;
				} while (lmax <= lmin);
			}
		}

		// If user is specifying own min, max limits then simply use them.
		// Limits crop the data limits
		lmin = parent.min.isDefault ? lmin : parent.min.value;
		lmax = parent.max.isDefault ? lmax : parent.max.value;

		//
		// Attempt to make us zero based if possible.
		//
		org = calcOrigin(lmin, lmax);

		double minReal = parent.min.isDefault ? JCChartUtil.min(lmin, org) : lmin;
		double maxReal = parent.max.isDefault ? JCChartUtil.max(lmax, org) : lmax;

		double error = 0.0;
		boolean pass = false;

		for (int retryCount = 0; retryCount < 2 && !pass; retryCount++) {
			double minUsed = LinearAxisUtil.calcMinUsed(parent, lmin, org);
			double maxUsed = LinearAxisUtil.calcMaxUsed(parent, lmax, org);
			lmin = minUsed;
			lmax = maxUsed;
			error = 0.5 * JCChartUtil.pow10(-parent.getPrecision() - 1);

			inc = parent.numSpacing.value;
			tik = parent.tickSpacing.value;

			// Estimate with the anno size.
			int annoSize = calcMaxAnnoSize(lmin, lmax);

			// Calculate the number of increments used
			if (parent.numSpacing.isDefault && parent.tickSpacing.isDefault) {
				int numTicks = 0;

				// Use the rotated anno size if calculating rotated annos.
				if (parent.annotationRotation == JCAxis.ROTATE_OTHER) {
					annoSize = calcRotatedAnnoSpacing(lmin,	lmax);
				}

				numTicks = (annoSize == 0) ? 0 : parent.pixelLength() / (annoSize + parent.gap + 2);

				// Now we know how many would fit, calculate the required increment.
				double sz = JCChartUtil.abs(maxUsed - minUsed);
				if (numTicks <= 0) {
					// Can't fit anything; set a low number.
					inc = 1;
					tik = 1;
				}
				else {
					double tmp = sz / (numTicks);
					DoubleCoord r = JCChartUtil.calcTik(tmp,
							parent.getPrecision());
					tik = r.x;
					inc = r.y;
				}
			}
			else if (parent.tickSpacing.isDefault) {
				inc = JCChartUtil.precCorrect(parent.getPrecision(),
						inc);
				tik = parent.annotationMethod == JCAxis.VALUE ? parent.numSpacing.value / 2.0
						: parent.numSpacing.value;
			}
			// calculate a tick default based on the spacing
			else if (parent.numSpacing.isDefault) {
				inc = 2 * tik;
				inc = JCChartUtil.precCorrect(parent.getPrecision(),
						inc);
			}

			// round the value before and after the data to the nearest incr.
			if (inc != 0) {
				lmin = LinearAxisUtil.updateMinValue(lmin, org, inc);
				lmax = LinearAxisUtil.updateMaxValue(lmax, org, inc);

				// If lmax collapsed onto lmin, open the range by one increment.
				if (JCChartUtil.abs(lmax - lmin) < error) {
					lmax = lmin + inc;
				}
			}
			else {
				// No increment available; open the range by one unit.
				if (JCChartUtil.abs(lmax - lmin) < error) {
					lmax = lmin + 1.0;
				}
			}

			// check out the answer
			if (JCChartUtil.abs(lmin - minUsed) > error
					|| JCChartUtil.abs(lmax - maxUsed) > error) {
				pass = true;
				// Attempt to adjust the max down by the correct increment.
				if ((lmax - inc) >= maxReal) {
					lmax = lmax - inc;
				}
				else
					pass = false;

				if ((lmin + inc) <= minReal) {
					lmin = lmin + inc;
				}
				else
					pass = false;
			}
		}

		// The value axis of a 100 % stacked view ends at the bounds its totals are clamped to.
		if (parent.percent100) {
			lmin = minReal = dlmin;
			lmax = maxReal = dlmax;
		}

		// For a horizontal axis with annotation method 2, make the min/max
		// conform to that of the incoming data.
		if (!parent.i_vertical
				&& parent.annotationMethod == JCAxis.TIME_LABELS) {
			lmin = dlmin;
			lmax = dlmax;

			// Adjust the limits if they are not ordered properly.
			if (lmax <= lmin) {
				tprec = 0;
				do {
					lmax = lmin + JCChartUtil.pow10(tprec);
					lmin = lmin - (lmax - lmin);
					tprec++;
				} while (lmax <= lmin);
			}

			minReal = lmin;
			maxReal = lmax;
		}

		// If data limits were created by the JCChart (i.e not the data itself)
		// then we need to adjust the min and max values to account for this.
		//
		if (parent.dataLimits != null
				&& parent.originalDataLimits != null
				&& (parent.annotationMethod == JCAxis.POINT_LABELS
						|| parent.isPrimary
						&& (barCharts
								|| hiloCharts || candleCharts))) {
			// New min/max values from "raw" data.
			double new_min, new_max, new_min1, new_max1;
			new_min1 = minOrig;
			new_max1 = maxOrig;

			// Original data limits used if min/max was default.
			double origDataMin = 0;
			double origDataMax = 100;
			if (parent.originalDataLimits != null) {
				origDataMin = parent.originalDataLimits.min;
				origDataMax = parent.originalDataLimits.max;
			}

			// Default min/max values adjusted by half a step.
			if (parent.min.isDefault) {
				new_min1 = origDataMin - parent.step / 2.0;
			}
			if (parent.max.isDefault) {
				new_max1 = origDataMax + parent.step / 2.0;
			}

			// Push the limits beyond the data limits if the new values exceed them.
			if (new_min1 < parent.dataLimits.min) {
				new_min = JCChartUtil.min(minOrig, new_min1);
				lmin = minReal = new_min;
			}
			if (new_max1 > parent.dataLimits.max
					)
			{
				new_max = JCChartUtil.max(maxOrig, new_max1);
				lmax = maxReal = new_max;
			}
		}

		// adjust the min and max values to ignore the weekends
		// not necessary to get each value
		if (parent.skipWeekends()) {
			lmin = adjustAxisMin(lmin);
			lmax = adjustAxisMax(lmax);
			minReal = lmin;
			maxReal = lmax;
		}

		// Reset min and max if some adjustments were made.
		LinearAxisUtil.setAxisMinMax(parent, lmin, lmax, minReal,	maxReal);

		// Update the origin with the current limits
		org = calcOrigin(parent.min.value, parent.max.value);
		if (parent.origin.isDefault) {
			parent.origin.value = org;
		}

		//
		// Set the ticks and increments.
		//
		if (parent.tickSpacing.isDefault) {
			parent.tickSpacing.value = tik;
		}
		if (parent.numSpacing.isDefault) {
			parent.numSpacing.value = inc;
		}

		//
		// Update the grid's increment by the axis' spacing.
		//
		List gridList = parent.getGridList();
		if (gridList.size() > 0) {
			JCGrid gridObj = (JCGrid) gridList.get(0);
			if (gridObj != null && gridObj.getIncrementIsDefault() == true) {
				gridObj.incrementValue.value = parent.numSpacing.value;
			}
		}
	}
	
	void calcTransformation() {
		int length = Math.max(parent.pixelLength(),1);
		computeTransformation(parent.min.value, parent.max.value, length); 
	}
	
	/**
	 * Returns the maximum size of all the data points.
	 */
	private int calcMaxAnnoSize(double min, double max) {
		// calculate the maximum annotation size.
		int maxAnnoSize = -1;
		Dimension size = new Dimension();

		// Calculate for automatic rotation; otherwise, fixed annos are
		// single line.
		if (parent.getAnnotationRotation() == JCAxis.ROTATE_OTHER
				&& parent.getAnnotationMethod() != JCAxis.VALUE) {
			size = parent.getAnnotationHandler().getMaxRotatedAnnoDimensions();
		}
		else {
			// Calculate for regular annotations
			getAnnoExtent(size, max, parent.getPrecision());
			getAnnoExtent(size, min, parent.getPrecision());
		}

		// Store the new anno dimensions with the axis
		if (parent.i_vertical) {
			int width = parent.visible ? size.width + 1 + parent.tickLength
					/ 2 : 0;
			parent.setSize(width, parent.getHeight());
		}
		else {
			int height = parent.visible ? size.height + 1 + parent.tickLength
					/ 2 : 0;
			parent.setSize(parent.getWidth(), height);
		}

		// Return the extent along the axis direction.
		maxAnnoSize = parent.i_vertical ? size.height : size.width;
		return maxAnnoSize;
	}
}
