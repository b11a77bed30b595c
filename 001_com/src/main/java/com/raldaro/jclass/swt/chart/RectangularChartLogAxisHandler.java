package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * A rectangular chart axis of subtype logarithmic.
 * Handles for Log Rectangular chart.
 */
public class RectangularChartLogAxisHandler extends RectangularChartAxisHandler implements LogAxisHandler {

	RectangularChartLogAxisHandler() {
		axisScaleHandler = new LogAxisScaleHandler();
	}
	
	double toData(int value) {
		if (parent.i_vertical) {
			value = parent.getHeight() - value; // rotate around only
												// horizontal orientation.
		}
		return Math.pow(10, (value - shift) / scale);
	}
	
	int toPixel(double value) {
		// this should never happen, but just in case
		if (value <= 0) {
			value = parent.min.value;
		}
		int iv = JCChartUtil.ifloor((scale * JCChartUtil.log10(value) + shift) + 0.5);
		return parent.i_vertical ? parent.getHeight() - iv : iv;
	}

	@Override
	int toPixelInternal(double value, boolean partialWeekendAdjustment) {
		return toPixel(value);
	}

	double toPixelDouble(double value) {
	    // this should never happen, but just in case
	    if (value <= 0)
	        value = parent.min.value;

	    double iv = scale * JCChartUtil.log10(value) + shift;
	    return parent.i_vertical ? parent.getHeight() - iv : iv;
	}
	void calcParams() {
		double lmin = parent.dataLimits == null ? 1 : parent.dataLimits.min;
		double lmax = parent.dataLimits == null ? 100 : parent.dataLimits.max;
		int startMin = 0, startMax = 0;
		int logMin = 0, logMax = 0, logOrg = 0;
		int logInc = 0;

		// If user is specifying own min, max limits then simply use them.
		//
		lmin = parent.min.isDefault ? lmin : parent.min.value;
		lmax = parent.max.isDefault ? lmax : parent.max.value;

		// Calculate the starting min and max of the axis.
		startMin = JCChartUtil.ifloor(JCChartUtil
				.precCorrect(10, JCChartUtil.log10(lmin)));
		startMax = JCChartUtil.iceil(JCChartUtil.log10(lmax));

		// Fix the bounds, recalculating the required precision if necessary.
		do {
			calcPrecision();
		} while (axisScaleHandler.fixBounds());

		// Check the integer value of the origin if it is set.
		if (parent.i_vertical) {
			if (parent.origin.isDefault || parent.origin.value <= 0) {
			    if(parent.chartType == JCChart.BAR ||
			       parent.chartType == JCChart.STACKING_BAR ||
			       parent.chartType == JCChart.STACKING_AREA ||
			       parent.chartType == JCChart.AREA) {
			        startMin--;
			    }
			}
			else if ( !parent.origin.isDefault && parent.origin.value > 0 ) {
				logOrg = JCChartUtil
						.ifloor(JCChartUtil.log10(parent.origin.value));
				if (logOrg < startMin && parent.min.isDefault) {
					startMin = logOrg;
				}
				if (logOrg > startMax && parent.max.isDefault) {
					startMax = logOrg;
				}
			}
		}
		else {
			// Check the integer value of the origin if it is set.
			if ( !parent.origin.isDefault && parent.origin.value > 0 ) {
				logOrg = JCChartUtil
						.ifloor(JCChartUtil.log10(parent.origin.value));
				if (logOrg < startMin && parent.min.isDefault) {
					startMin = logOrg;
				}
				if (logOrg > startMax && parent.max.isDefault) {
					startMax = logOrg;
				}
			}
		}

		//
		// Try an annotation every decade; if the labels don't fit, widen the
		// step to every 2..5 decades.
		//
		int annoSize = 0;
		Dimension size = new Dimension();
		int pixelLength = parent.pixelLength();

		for (logInc = 1; logInc <= 5; logInc++) {
			logMin = startMin;
			logMax = startMax;
			boolean on_top = (JCChartUtil.abs(logMax) > JCChartUtil
					.abs(logMin));
			while ( (logMax - logMin) % logInc != 0) {
				if (on_top) {
					logMax++;
				}
				else {
					logMin--;
				}
				on_top = !on_top;
			}

			// Calculate the max annotation size for assignment to tickspacing

			if (parent.annotationRotation == JCAxis.ROTATE_OTHER) {
				annoSize = calcRotatedAnnoSpacing(logMin, logMax);
			}
			else {
				getAnnoExtent(size, logMax, parent.getPrecision());
				getAnnoExtent(size, logMin, parent.getPrecision());
				if (parent.i_vertical) {
					annoSize = parent.annotationRotation == JCAxis.ROTATE_NONE ? size.height * 2
							: size.width + size.width / 2;
				}
				else {
					annoSize = parent.annotationRotation == JCAxis.ROTATE_NONE ? size.width
							+ size.width / 2
							: size.height * 2;
				}
			}

			// Make sure that we have our desired distance between annotations.
			if ( (logMax - logMin) / logInc * annoSize < pixelLength) {
				break;
			}
		}

		// Map the decade step to the tick spacing.
		if (logInc <= 5) {
			parent.tickSpacing.value = JCChartUtil.pow10(logInc);
		}
		else {
			logMin = startMin;
			logMax = startMax;

			int diff = Math.max(logMax - logMin, 1);

			parent.tickSpacing.value = JCChartUtil.pow10(diff);
		}

		parent.numSpacing.value = parent.tickSpacing.value;

		// If the min/max were using defaults, assign them the calculated
		// values.
		if (parent.min.isDefault) {
			parent.min.value = JCChartUtil.pow10(logMin);
		}
		if (parent.max.isDefault ) {
			parent.max.value = JCChartUtil.pow10( logMax );
		}
		
		// assign the origin with default placement
		if ((parent.origin.isDefault || parent.origin.value <= 0)) 
        {
			switch (parent.originPlacement.value) 
            {
      			case 0:
      			case 1:
      			case 3:
      				parent.origin.value = parent.min.value;
      			break;
      			
      			case 2:
                    parent.origin.value = parent.max.value;
                break;
			}	
		}
		//
		// Update the annotation dimensions.
		//
		if (parent.i_vertical) {
			int width = parent.visible ? annoSize + 1 + parent.tickLength / 2
					: 0;
			parent.setSize(width, parent.getHeight());
		}
		else {
			int height = parent.visible ? size.height + 1 + parent.tickLength
					/ 2 : 0;
			parent.setSize(parent.getWidth(), height);
		}
	}

	void calcTransformation() {
		int length = parent.pixelLength();
		computeTransformation(JCChartUtil.log10(parent.min.value), JCChartUtil.log10(parent.max.value), length);
	}

}
