package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

/**
 *  The PolarAxisParams class contains parameters needed to display axes in polar coordinates.
 */
 
public class PolarAxisParams implements Serializable
{
	/**
	 * Defaults give a zero center and radius, a full-circle range and circular grid lines.
	 */
	protected double xCenter = 0;
	protected double yCenter = 0;
	protected double radius = 0;
	protected double originBase = 0;
	protected boolean fHalfRange = false;
	protected boolean circularGridLines = true;
	
	/**
	 * Sets the base angle for determining origin locations.
	 * @param units sets units to degree or radian units
	 * @param angle A floating point number.
	 */
	protected void setOriginBase( int units, double angle)
	{
		// The angle is stored converted into one internal unit. Reading it back in the same units
		// returns the angle, apart from floating-point rounding.
		originBase = JCChartUtil.convertAngle( units , 2, angle);
	}

	/**
	 * Gets the base angle for determining origin locations.
	 * @param units specified in degree or radians format.
	 * @return A floating point number.
	 */
	protected double getOriginBase( int units)
	{
		// Converts the stored angle back into the requested units, so the stored form is
		// independent of the caller's units.
		return JCChartUtil.convertAngle( 2, units, originBase);
	}

	/**
	 * Constrains the polar axis for half circle layout.
	 * @param halfRange true or false
	 */
	protected void setPolarHalfRange( boolean halfRange)
	{
		// Only stored here; no other angle or radius is adjusted.
		fHalfRange = halfRange;
	}

	/**
	 * Queries whether the range of the polar axis is defined for half circle layout.
	 * @return true or false
	 */
	protected boolean isPolarHalfRange()
	{
		return fHalfRange;
	}

	/**
	 * Sets the circular flag which is used to determine whether a polar axis grid line will
	 * be circular as opposed to straight lines.
	 * @param fCircular true or false
	 */
	protected void setCircularGrid( boolean fCircular)
	{
		circularGridLines = fCircular;
	}

	/**
	 * Queries whether the grid layout for polar axis is circular as
	 * opposed to straight line grids.
	 * @return true or false
	 */
	protected boolean isCircularGrid()
	{
		return circularGridLines;
	}
}
