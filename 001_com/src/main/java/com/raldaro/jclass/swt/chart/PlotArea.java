package com.raldaro.jclass.swt.chart;

import org.eclipse.swt.graphics.Color;

/**  
 * PlotArea is a value class (with get/set methods) which defines the 
 * layout of the area where the axes are drawn. The PlotArea can be 
 * repositioned or resized from its default location using the spacing 
 * properties, left, top, bottom, and right.
 */

public class PlotArea
{

	/* The spacing to the left side of the plot area. If it is the
	 * default then this value is not used. */
	protected DerivedInt left = new DerivedInt(0, true);
	/* The spacing to the top of the plot area. If it is the
	 * default then this value is not used. */
	protected DerivedInt top = new DerivedInt(0, true);
	/* The spacing to the bottom of the plot area. If it is the
	 * default then this value is not used. */
	protected DerivedInt bottom = new DerivedInt(0, true);
	/* The spacing to the right side of the plot area. If it is the
	 * default then this value is not used. */
	protected DerivedInt right = new DerivedInt(0, true);
	/**
	 * Null colors mean the parent region's colors are used.
	 */
	private Color foreground = null;
	private Color background = null;
	protected JCFillStyle fillStyle = null;	
	protected ChartRegion parent = null;
	
	// Whether the plot area is opaque; by default taken from the parent
	protected DerivedBoolean opaque = new DerivedBoolean(false, true);
	
	/**
	 * This constructor creates the plot area without a parent.
	 */
	public PlotArea()
	{
		parent = null;
	}
	
	/**
	 * This constructor creates the plot area with the chart
	 * region as the parent.
	 */
	public PlotArea(ChartRegion p)
	{
		// p may be null. Changes are then stored without notifying anyone, and colors and opacity
		// fall back to this area's own values.
		parent = p;
	}
	
	/**
	 * This method get the setting for the plot areas foreground.
	 * @return	Color object
	 */
	public Color getForeground()
	{
		// A null foreground with no parent returns null.
		return (foreground == null ? (parent == null ? null :
			parent.getForegroundColor()) : foreground);
	}
	
	/**
	 * This method sets the foreground color of the plot area. Setting
	 * this value to null causes the foreground color of the
	 * parent chart region to be used.
	 * 
	 * @param c Color to set
	 */
	public void setForeground(Color c)
	{
		// Compared by identity, so a distinct but equal Color object still counts as a change.
		if (c == this.foreground)
		{
			return;
		}
		foreground = c;
		
		if (null != parent)
		{
			// Only a parented area reports the change; without a parent the value is just stored.
			parent.setChanged(true, 2);
		}
	}
	
	/**
	 * This method gets the current background color.
	 * @return	Color object
	 */
	public Color getBackground()
	{
		return (background == null ? (parent == null ? null :
			parent.getBackgroundColor()) : background);
	}
	
	/**
	 * This method is used to set the background color of the
	 * plot area.
	 * @param c	Color object to set
	 */
	public void setBackground(Color c)
	{
		if (c == this.background)
		{
			return;
		}
		background = c;
		
		if (null != parent)
		{
			parent.setChanged(true, 2);
		}
	}
	
	/**
	 * This method defines the top of the plot area in pixels.
	 * @param t	desired top value
	 */
	public void setTop(int t)
	{
		// The default flag is cleared before the equality check. Setting the current value still
		// makes it explicit, but no change is reported.
		top.isDefault = false;
		if (top.value == t)
		{
			return;
		}
		top.value = t;

		if (null != parent)
		{
			parent.setChanged(true, 2);
		}
	}
	
	/**
	 * This method gets the current top value in pixels.
	 * @return	integer top
	 */
	public int getTop()
	{
		// Returns the stored value even while the default flag is set; callers check
		// getTopIsDefault.
		return top.value;
	}
	
	/**
	 * This method sets whether the top uses its default value.
	 * @param d	Boolean
	 */
	public void setTopIsDefault(boolean d)
	{
		// The value is left alone, so turning the default off again restores the last explicit
		// top.
		if (top.isDefault == d)
		{
			return;
		}
		top.isDefault = d;

		if (null != parent)
		{
			parent.setChanged(true, 2);
		}
	}
	
	/**
	 * This method gets whether the top uses its default value.
	 * @return	Boolean
	 */
	public boolean getTopIsDefault()
	{
		return top.isDefault;
	}
	
	/**
	 * This method defines the left of the plot area in pixels.
	 * @param t	desired left value
	 */
	public void setLeft(int t)
	{
		// The default flag is cleared before the equality check. Setting the current value still
		// makes it explicit, but no change is reported.
		left.isDefault = false;
		if (left.value == t)
		{
			return;
		}
		left.value = t;

		if (null != parent)
		{
			parent.setChanged(true, 2);
		}
	}
	
	/**
	 * This method gets the current left value in pixels.
	 * @return	integer left
	 */
	public int getLeft()
	{
		return left.value;
	}
	
	/**
	 * This method sets whether the left uses its default value.
	 * @param d	Boolean
	 */
	public void setLeftIsDefault(boolean d)
	{
		if (left.isDefault == d)
		{
			return;
		}
		left.isDefault = d;

		if (null != parent)
		{
			parent.setChanged(true, 2);
		}
	}
	
	/**
	 * This method gets whether the left uses its default value.
	 * @return	Boolean
	 */
	public boolean getLeftIsDefault()
	{
		return left.isDefault;
	}
	
	/**
	 * This method defines the bottom of the plot area in pixels.
	 * @param t	desired bottom value
	 */
	public void setBottom(int t)
	{
		// The default flag is cleared before the equality check. Setting the current value still
		// makes it explicit, but no change is reported.
		bottom.isDefault = false;
		if (bottom.value == t)
		{
			return;
		}
		bottom.value = t;

		if (null != parent)
		{
			parent.setChanged(true, 2);
		}
	}
	
	/**
	 * This method gets the current bottom value in pixels.
	 * @return	integer bottom
	 */
	public int getBottom()
	{
		return bottom.value;
	}
	
	/**
	 * This method sets whether the bottom uses its default value.
	 * @param d	Boolean
	 */
	public void setBottomIsDefault(boolean d)
	{
		if (bottom.isDefault == d)
		{
			return;
		}
		bottom.isDefault = d;

		if (null != parent)
		{
			parent.setChanged(true, 2);
		}
	}
	
	/**
	 * This method gets whether the bottom uses its default value.
	 * @return	Boolean
	 */
	public boolean getBottomIsDefault()
	{
		return bottom.isDefault;
	}
	
	/**
	 * This method defines the right of the plot area in pixels.
	 * @param t	desired right value
	 */
	public void setRight(int t)
	{
		// The default flag is cleared before the equality check. Setting the current value still
		// makes it explicit, but no change is reported.
		right.isDefault = false;
		if (right.value == t)
		{
			return;
		}
		right.value = t;

		if (null != parent)
		{
			parent.setChanged(true, 2);
		}
	}
	
	/**
	 * This method gets the current right value in pixels.
	 * @return	integer right
	 */
	public int getRight()
	{
		return right.value;
	}
	
	/**
	 * This method sets whether the right uses its default value.
	 * @param d	Boolean
	 */
	public void setRightIsDefault(boolean d)
	{
		if (right.isDefault == d)
		{
			return;
		}
		right.isDefault = d;

		if (null != parent)
		{
			parent.setChanged(true, 2);
		}
	}
	
	/**
	 * This method gets whether the right uses its default value.
	 * @return	Boolean
	 */
	public boolean getRightIsDefault()
	{
		return right.isDefault;
	}
	
	/**
	 * This method defines whether to fill the plot area with the background color,
	 * or to leave it transparent.
	 * @param o	true or false
	 */
	public void setOpaque(boolean o)
	{
		// The default flag is cleared before the equality check. Setting the current value still
		// makes it explicit, but no change is reported.
		opaque.isDefault = false;
		if (opaque.value == o)
		{
			return;
		}
		opaque.value = o;

		if (null != parent)
		{
			parent.setChanged(true, 2);
		}	
	}
	
	/**
	 * This method retrieves the opaque state. If opaque uses its default,
	 * the parent's opaque value is returned when there is a parent.
	 * @return true or false
	 */
	public boolean isOpaque()
	{
		// With the default set and no parent, the stored value is returned, false initially.
		if (opaque.isDefault && null != parent)
		{
			return (parent.isOpaque());
		}	
		return (opaque.value);
	}
	
	/**
	 * This method determines whether the opaque property
	 * is taken from the parent.
	 * @param d	Boolean
	 */
	public void setOpaqueIsDefault(boolean d)
	{
		if (opaque.isDefault == d)
		{
			return;
		}
		opaque.isDefault = d;

		if (null != parent)
		{
			parent.setChanged(true, 2);
		}
	}
	
	/**
	 * This method gets whether the opaque property is taken from the parent.
	 * @return	Boolean
	 */
	public boolean getOpaqueIsDefault()
	{
		return opaque.isDefault;
	}
	
	/**
	 * This method retrieves the parent of the plot area.
	 * @return ChartRegion object
	 */
	public ChartRegion getParent()
	{
		return parent;
	}
	
}
