package com.raldaro.jclass.swt.chart;

/**
 * PlotPoint is a class which can be used to store
 * attributes about plotted points.
 */
 
public class PlotPoint
{
	// The x position of the point
	protected double px;	
	// The y position of the point
	protected double py;	
	// Whether the point should be drawn
	protected boolean drawPoint = false;		
	// True if the data index was valid.
	protected boolean valid = false;
	// The data index for the point;
	protected JCDataIndex dataIndex = null;
	
	/* 
	 * Plot point constructor.
	 */
	public PlotPoint()
	{
	}
	
	/**
	 * Copy constructor; a null argument leaves every field at its default.
	 */
	public PlotPoint( PlotPoint p)
	{
		setPoint( p);
	}
	
	/**
	 * This method is used to set point attributes.
	 * @param p PlotPoint object
	 */
	public void setPoint( PlotPoint p)
	{
		if (p == null)
		{
			return;
		}
		
		px = p.px;
		py = p.py;
		drawPoint = p.drawPoint;
		valid = p.valid;
		// The reference is assigned, so both points share one JCDataIndex object.
		dataIndex = p.dataIndex;
	}
}
