package com.raldaro.jclass.swt.chart;

import java.util.Date;
import java.util.TimeZone;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Color;

import com.klg.jclass.util.calendar.ICalendar;

/**
 * Scaling of an axis: the transformation between data values and pixels, tick drawing and the
 * skipped-weekend arithmetic of time axes. The scale rules (precision, tick labels, panning) are
 * delegated to the axis scale handler.
 */
public abstract class AxisHandler {

	transient JCAxis parent;
	BaseAxisScaleHandler axisScaleHandler;
	double scale = 1.0;
	double shift = 0.0;
	boolean transformComputed = false;
	ICalendar gCalendar;
	int nDaysInWeekend;

	/**
	 * A polar or radar axis gets a circular handler; else a logarithmic axis gets a log handler,
	 * every other axis a linear one.
	 */
	static AxisHandler makeAxisHandler(JCAxis axis) {
		AxisHandler handler = axis.isPolarRadar() ? new CircularChartLinearAxisHandler()
				: axis.isLogarithmic() ? (AxisHandler) new RectangularChartLogAxisHandler()
				: new RectangularChartLinearAxisHandler();
		handler.parent = axis;
		handler.axisScaleHandler.parent = axis;
		handler.updateCalendarObject(axis.getSkipWeekends());
		return handler;
	}

	abstract void calcParams();

	abstract void calcTransformation();

	protected abstract void drawTickMark(Graphics gc, JCValueLabel label, int axisLoc);

	abstract void getAnnoExtent(Dimension size, double value, int precision);

	/**
	 * Maps min to the axis start and max to length pixels further on (mirrored when the axis is
	 * reversed), so pixels are those of the chart area, like the axis bounds.
	 */
	protected void computeTransformation(double min, double max, int length) {
		double range = max - min;
		scale = range == 0 ? 1.0 : length / range;
		shift = -min * scale;
		if (parent.reversed) {
			scale = -scale;
			shift = length + min * -scale;
		}
		shift += parent.pixelStart();
		transformComputed = true;
	}

	void drawTicks(Graphics gc) {
		int axisLoc = parent.linePosition();
		java.util.List labels = parent.getAnnotations();
		for (int i = 0; i < labels.size(); i++)
			drawTickMark(gc, (JCValueLabel) labels.get(i), axisLoc);
	}

	protected void makeTickLabels(JCAnno anno) {
		axisScaleHandler.makeTickLabels(anno);
	}

	void updateAnnoObject(JCAnno anno) {
		axisScaleHandler.updateAnnoObject(anno);
	}

	double range() {
		return axisScaleHandler.range();
	}

	void translate(double t) {
		axisScaleHandler.translate(t);
	}

	void calcPrecision() {
		axisScaleHandler.calcPrecision();
	}

	void updateCalendarObject(boolean skipWeekends) {
		gCalendar = JCChartUtil.getGregorianCalendar(skipWeekends, parent.getTimeZone(), parent.getLocale());
		nDaysInWeekend = gCalendar == null ? 0 : gCalendar.getNumberOfDaysInWeekend();
	}

	private boolean skipping() {
		return parent.skipWeekends() && gCalendar != null && nDaysInWeekend > 0;
	}

	/**
	 * The start of the weekend that holds date, or of the next weekend after it.
	 */
	private Date nextWeekendStart(Date date) {
		gCalendar.setTime(date);
		JCChartUtil.setToStartOfDay(gCalendar);
		if (gCalendar.isWeekend()) {
			while (gCalendar.isWeekend())
				gCalendar.add(ICalendar.DATE, -1);
			gCalendar.add(ICalendar.DATE, 1);
		} else {
			while (!gCalendar.isWeekend())
				gCalendar.add(ICalendar.DATE, 1);
		}
		return gCalendar.getTime();
	}

	/**
	 * Removes from value the weekends that lie between axisMin and value, counting a weekend as
	 * nDaysInWeekend nominal days. With partial, a value inside a weekend is moved to its start.
	 */
	double adjustValueForSkippedWeekends(double axisMin, double value, boolean partial) {
		if (!skipping() || value <= axisMin)
			return value;
		long unit = parent.timeUnit;
		AnnotationHandler ah = parent.getAnnotationHandler();
		double weekend = nDaysInWeekend * (86400000.0 / unit);
		Date end = ah.dataToTime(value, unit);
		double removed = 0;
		Date start = nextWeekendStart(ah.dataToTime(axisMin, unit));
		while (start.before(end)) {
			double ws = ah.timeToData(start, unit);
			if (ws + weekend <= value) {
				removed += weekend;
			} else if (partial) {
				removed += value - ws;
			}
			gCalendar.setTime(start);
			gCalendar.add(ICalendar.DATE, 7);
			start = gCalendar.getTime();
		}
		return value - removed;
	}

	/**
	 * The change of the time zone's offset between axisMin and value, in axis units, so that the
	 * screen follows the local clock across daylight saving switches.
	 */
	double getDaylightSavingsTimeCorrection(double axisMin, double value, long unit, boolean toScreen) {
		if (!skipping())
			return 0;
		TimeZone tz = gCalendar.getTZone();
		AnnotationHandler ah = parent.getAnnotationHandler();
		long t0 = ah.dataToTime(axisMin, unit).getTime();
		long t1 = ah.dataToTime(value, unit).getTime();
		double correction = (tz.getOffset(t1) - tz.getOffset(t0)) / (double) unit;
		return toScreen ? correction : -correction;
	}

	/**
	 * A minimum inside a weekend moves on to the start of the next weekday.
	 */
	double adjustAxisMin(double min) {
		if (!skipping())
			return min;
		long unit = parent.timeUnit;
		Date d = parent.getAnnotationHandler().dataToTime(min, unit);
		if (!gCalendar.isWeekend(d))
			return min;
		gCalendar.setTime(d);
		while (gCalendar.isWeekend())
			gCalendar.add(ICalendar.DATE, 1);
		JCChartUtil.setToStartOfDay(gCalendar);
		return parent.getAnnotationHandler().timeToData(gCalendar.getTime(), unit);
	}

	/**
	 * A maximum inside a weekend moves back to the start of that weekend.
	 */
	double adjustAxisMax(double max) {
		if (!skipping())
			return max;
		long unit = parent.timeUnit;
		Date d = parent.getAnnotationHandler().dataToTime(max, unit);
		if (!gCalendar.isWeekend(d))
			return max;
		return parent.getAnnotationHandler().timeToData(nextWeekendStart(d), unit);
	}

	/**
	 * An explicit origin wins; else by placement: MIN, MAX, ZERO, or (automatic) zero when it is
	 * inside [min, max] and the nearer bound otherwise.
	 */
	double calcOrigin(double min, double max) {
		if (!parent.origin.isDefault)
			return parent.origin.value;
		switch (parent.originPlacement.value) {
		case JCAxis.MIN:
			return min;
		case JCAxis.MAX:
			return max;
		case JCAxis.ZERO:
			return 0;
		default:
			if (min <= 0 && max >= 0)
				return 0;
			return Math.abs(min) < Math.abs(max) ? min : max;
		}
	}

	int calcRotatedAnnoSpacing(double min, double max) {
		double theta = parent.getAnnotationRotationAngle(2);
		int spacing = 0;
		double[] values = { min, max };
		for (int i = 0; i < values.length; i++) {
			Dimension d = getAnnoDimension(values[i], parent.getPrecision());
			if (d != null)
				spacing = Math.max(spacing, parent.getAnnotationHandler().calcRotatedAnnoSpacing(d.width, d.height, theta));
		}
		return spacing;
	}

	/**
	 * The pixel size of the label the axis would show for value.
	 */
	Dimension getAnnoDimension(double value, int precision) {
		JCValueLabel vl = parent.isLogarithmic() ? new JCValueLabel(parent, JCChartUtil.ifloor(value), precision)
				: new JCValueLabel(parent, value, precision);
		ChartText ct = vl.getChartText();
		return ct == null ? null : ct.calcSize();
	}

	void getAnnotationExtent(Dimension size, double value, int precision) {
		Dimension d = getAnnoDimension(value, precision);
		if (d == null)
			return;
		boolean rotated = parent.annotationRotation == JCAxis.ROTATE_90 || parent.annotationRotation == JCAxis.ROTATE_270;
		size.width = Math.max(size.width, rotated ? d.height : d.width);
		size.height = Math.max(size.height, rotated ? d.width : d.height);
	}

	double getInnerExtent(JCAnno anno) {
		return parent.tickLength / 2.0;
	}

	double getOuterExtent(JCAnno anno) {
		return anno == null ? parent.tickLength / 2.0 : anno.getOuterExtent();
	}

	Color getTickColor(JCAnno anno) {
		return null;
	}
}
