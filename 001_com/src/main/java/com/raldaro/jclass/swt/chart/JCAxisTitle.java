package com.raldaro.jclass.swt.chart;

import com.raldaro.jclass.swt.util.legend.JCLegend;

/**
 * The title of an axis. It is hidden until it is given a text, and placed beside the axis
 * annotation on the side away from the plot, using the compass codes of the legend (1 east,
 * 2 west, 16 north, 32 south, 17/18/33/34 the corners); 0 places it automatically.
 */
public class JCAxisTitle extends ChartText {
	protected int placement = 0;
	protected int effectivePlacement = 0;

	public JCAxisTitle() {
		super();
		visible = false;
	}

	/**
	 * Resolves the placement for the axis: automatic takes the side of the annotation, and
	 * a placement that does not fit the axis direction is replaced the same way.
	 */
	void fixPlacement(JCAxis axis) {
		int anchor = axis.getAnnotationAnchor();
		if (axis.i_vertical) {
			boolean fits = placement == JCLegend.EAST || placement == JCLegend.WEST || placement == JCLegend.NORTHEAST || placement == JCLegend.NORTHWEST
					|| placement == JCLegend.SOUTHEAST || placement == JCLegend.SOUTHWEST;
			effectivePlacement = fits ? placement : (anchor == JCLegend.EAST ? JCLegend.EAST : JCLegend.WEST);
		} else {
			boolean fits = placement == JCLegend.NORTH || placement == JCLegend.SOUTH;
			effectivePlacement = fits ? placement : (anchor == JCLegend.NORTH ? JCLegend.NORTH : JCLegend.SOUTH);
		}
	}

	int getEffectivePlacement() {
		return effectivePlacement;
	}

	/**
	 * Places the title at the outer edge of its axis.
	 */
	void layout() {
		JCAxis axis = parentAxis;
		if (axis == null || !visible)
			return;
		int w = getWidth(), h = getHeight();
		int x, y;
		if (axis.i_vertical) {
			boolean east = effectivePlacement == JCLegend.EAST || effectivePlacement == JCLegend.NORTHEAST || effectivePlacement == JCLegend.SOUTHEAST;
			int line = axis.linePosition();
			switch (effectivePlacement) {
			case JCLegend.NORTHEAST:
			case JCLegend.NORTHWEST:
				x = east ? line : line - w;
				y = axis.getTop() - h - 1;
				break;
			case JCLegend.SOUTHEAST:
			case JCLegend.SOUTHWEST:
				x = east ? line : line - w;
				y = axis.getTop() + axis.getHeight() + 1;
				break;
			default:
				x = east ? axis.getLeft() + axis.getWidth() - w : axis.getLeft();
				y = axis.getTop() + (axis.getHeight() - h) / 2;
			}
		} else {
			x = axis.getLeft() + (axis.getWidth() - w) / 2;
			y = effectivePlacement == JCLegend.NORTH ? axis.getTop() : axis.getTop() + axis.getHeight() - h;
		}
		setLocation(x, y);
	}
}
