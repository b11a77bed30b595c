package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.geometry.Point;

/**
 * The linear axis handler of polar and radar charts. The vertical axis is the radius, from min at
 * the centre to max on the outer circle; the other axis is the angle, a full turn (half a turn
 * with the half range) in the chart area's angle unit.
 */
class CircularChartLinearAxisHandler extends CircularChartAxisHandler implements LinearAxisHandler {

	/** Works out the bounds and spacing of the radius as a rectangular axis does for its length. */
	private final RectangularChartLinearAxisHandler radial = new RectangularChartLinearAxisHandler();

	CircularChartLinearAxisHandler() {
		axisScaleHandler = radial.axisScaleHandler;
	}

	void calcParams() {
		if (parent.i_vertical) {
			radial.parent = parent;
			radial.calcParams();
			return;
		}
		double turn = JCChartUtil.getRadarAngle(parent.chartArea.getAngleUnit(), 1, 1, false);
		if (parent.polarAxisParams.isPolarHalfRange())
			turn /= 2;
		if (parent.min.isDefault)
			parent.min.value = 0;
		if (parent.max.isDefault)
			parent.max.value = parent.min.value + turn;
		if (parent.numSpacing.isDefault)
			parent.numSpacing.value = turn / 8;
		if (parent.tickSpacing.isDefault)
			parent.tickSpacing.value = parent.numSpacing.value;
	}

	/**
	 * A full turn ends where it starts, so its labels stop one increment before max.
	 */
	void updateAnnoObject(JCAnno anno) {
		if (anno == null || parent.i_vertical || parent.polarAxisParams.isPolarHalfRange()) {
			super.updateAnnoObject(anno);
			return;
		}
		double increment = anno.getType() == 10 ? parent.numSpacing.value : parent.tickSpacing.value;
		axisScaleHandler.updateAnnoObject(anno, parent.min.value, parent.max.value - increment, increment);
	}

	/**
	 * The radius of max is that of the outer circle; the angle needs no transformation.
	 */
	void calcTransformation() {
		double range = parent.max.value - parent.min.value;
		scale = range == 0 ? 1.0 : parent.polarAxisParams.radius / range;
		shift = 0;
		transformComputed = true;
	}

	double getScaledValue(double ry) {
		return scale * (parent.isReversed() ? parent.max.value - ry : ry - parent.min.value);
	}

	/**
	 * The pixel of an angle in radians and a radius, in data units when convertDataToPixel is set,
	 * else in pixels.
	 */
	Point toPixelPolar(double theta, double r, boolean convertDataToPixel) {
		JCAxis rAxis = parent.i_vertical ? parent : parent.otherAxis;
		if (convertDataToPixel)
			r -= rAxis.isReversed() ? rAxis.max.value : rAxis.min.value;
		JCDataCoord c = toScreenLocationPolar(theta, r, convertDataToPixel);
		return new Point((int) Math.round(c.x), (int) Math.round(c.y));
	}

	/**
	 * The angle (in the chart area's unit) and radius of a pixel.
	 */
	JCDataCoord toDataPolar(int x, int y) {
		JCAxis rAxis = parent.i_vertical ? parent : parent.otherAxis;
		double dx = x - parent.polarAxisParams.xCenter, dy = y - parent.polarAxisParams.yCenter;
		double r = Math.sqrt(dx * dx + dy * dy) / scale;
		return new JCDataCoord(calcThetaAngle(dx, dy), rAxis.isReversed() ? rAxis.max.value - r : rAxis.min.value + r);
	}
}
