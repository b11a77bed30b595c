package com.raldaro.jclass.swt.chart;

import com.raldaro.jclass.swt.util.Disposable;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;

/**
 * The <code>JCChartLabel</code> class describes a component that can be displayed on a chart.
 * A label may be used to display a message, static or dynamic, or any draw2d IFigure
 * that is appropriate.
 * <p>A label is managed by its parent {@link JCChartLabelManager}.
 */
public class JCChartLabel extends TrackChange implements Serializable, Disposable
{
	/** The anchor point for a label.
	 * With NORTHEAST anchoring, the bottom left corner of the label is at the data point or coordinate. */
	public static final int NORTHEAST=1;
	/** The anchor point for a label. 
	 * With NORTH anchoring, the label is displayed so the bottom of the label is centered at the data point or 
	 * coordinate. */
	public static final int NORTH=2;
	/** The anchor point for a label.
	 * With NORTHWEST anchoring, the bottom right corner of the label is at the data point or coordinate. */
	public static final int NORTHWEST=3;
	/** The anchor point for a label. 
	 * With EAST anchoring, the label is displayed so the left edge of the label is centered at the data point or 
	 * coordinate. */
	public static final int EAST=4;
	/** The anchor point for a label. 
	 * With WEST anchoring, the label is displayed so the right edge of the label is centered at the data point or 
	 * coordinate. */
	public static final int WEST=5;
	/** The anchor point for a label.
	 * With SOUTHEAST anchoring, the top left corner of the label is at the data point or coordinate. */
	public static final int SOUTHEAST=6;
	/** The anchor point for a label. 
	 * With SOUTH anchoring, the label is displayed so the top of the label is centered at the data point or 
	 * coordinate. */
	public static final int SOUTH=7;
	/** The anchor point for a label.
	 * With SOUTHWEST anchoring, the top right corner of the label is at the data point or coordinate. */
	public static final int SOUTHWEST=8;
	/** The anchor point for a label. 
	 * With CENTER anchoring, the label is displayed so the center of the label is at the data point or coordinate. */
	public static final int CENTER=9;
	/** The anchor point for a label. Positions the label like CENTER. */
	public static final int AUTO=10;
	/** The attach method for a label. 
	 * With ATTACH_NONE the label is not positioned. */
	public static final int ATTACH_NONE=0;
	/** The attach method for a label. 
	 * With ATTACH_COORD the label is positioned in pixels by the text coordinate. */
	public static final int ATTACH_COORD=1;
	/** The attach method for a label. 
	 * With ATTACH_DATACOORD the label is positioned by the axis values. */
	public static final int ATTACH_DATACOORD=2;
	/** The attach method for a label. 
	 * With ATTACH_DATAINDEX the label is positioned according to the series and point number. With Axes available,
	 * the dataIndexMode is the manner in which the label is positioned. */
	public static final int ATTACH_DATAINDEX=3;
	/** The DataIndexMode for a label. 
	 * With DATAINDEX_MODE_DEFAULT, the label is positioned at the coordinate the data view maps the data index to. */
	public static final int DATAINDEX_MODE_DEFAULT=0;
	/** The DataIndexMode for a label. 
	 * With DATAINDEX_MODE_MINOR, the labels are attached to the minor axis (y-axis on vertical charts and x-axis on 
	 * horizontal charts). */
	public static final int DATAINDEX_MODE_MINOR=1;
	/** The DataIndexMode for a label. 
	 * With DATAINDEX_MODE_CENTER, the labels are attached to the center of the series (y value) on vertical charts. */
	public static final int DATAINDEX_MODE_CENTER=2;
	/** The DataIndexMode for a label. 
	 * With DATAINDEX_MODE_MAJOR, the labels are attached to the major axis (x-axis on vertical charts and y-axis on 
	 * horizontal charts). */
	public static final int DATAINDEX_MODE_MAJOR=3;
	/** The connected attachment point for a line from a label to a data point. */
	public static final int CONNECTED_ATTACH_MODE_MINIMUM=1;
	/** The connected attachment point for a line from a label to a data point. 
	 * With CONNECTED_ATTACH_MODE_CENTER, the line is attached at the center of the label edge. */
	public static final int CONNECTED_ATTACH_MODE_CENTER=2;
	/** The connected attachment point for a line from a label to a data point. */
	public static final int CONNECTED_ATTACH_MODE_MAXIMUM=3;
	/** Location used for labels that should not be shown. */
	public static final int NOWHERE = -9999;

	
	/** Anchor.  Used to align the label with the attach point */
	protected int				anchor=CENTER;
	/** Attach method to set position of the label */
	protected int				attachMethod=ATTACH_COORD;  // defaults to current chart coord (pixels)
	/** Pixel x coordinate where the label is attached */
	protected int				attachX=0;	// chart coord, pixel, before offset and anchor placement
	/** Pixel y coordinate where the label is attached */
	protected int				attachY=0;  // chart coord, pixel, before offset and anchor placement
	/** Axis x coordinate where the label is attached */
	protected double			dataAttachX=0.0;
	/** Axis y coordinate where the label is attached */
	protected double			dataAttachY=0.0;
	/** Offset in x direction to set the label position from the attached point */
	protected int				offsetX=0; // chart coord, pixel.  This is a pixel shift, made after anchor placement.
	/** Offset in y direction to set the label position from the attached point */
	protected int				offsetY=0; // chart coord, pixel.  This is a pixel shift, made after anchor placement.
	
	/** Position of label if attached to a data index */
	protected int				dataIndexMode=DATAINDEX_MODE_DEFAULT;
	/** Data index to which the label is attached */
	protected JCDataIndex		attachDataIndex=null;
	
	/** ChartDataView to which the label is attached. */
	protected ChartDataView		dataView=null;
	/** Flag to control if the label is  dwell label. Use setDwellLabel and isDwellLabel methods */
	protected boolean			dwellLabel=false;
	/** Delay before the Dwell label is displayed */
	protected int				dwellDelay=0;
	/** Flag to control display of connecting lines. */
	protected boolean			connected=false;

	/** Attach mode of the connecting line  */
	protected int				connectedAttachMode=CONNECTED_ATTACH_MODE_CENTER;  
	/** Draw.IFigure object to be displayed */
	protected IFigure			component=null;
	/** Line used for connecting the label with the data point */
	protected JCChartLabelLine	line=null;
	
	/** JCLineStyle used for connecting line */
	protected JCLineStyle		connectedLineStyle=null;
	
	/** Default JCLineStyle used for connecting line */
	protected JCLineStyle		defaultConnectedLineStyle=null;
	
	/** The text displayed in the label. */
	protected String			text=null; 
	
	/** The default text for the label that is generated if no text is set. 
	 * The format is " (X,Y) " for ATTACH_COORD and ATTACH_DATACOORD. */
	protected String			defaultText=null;
	
	/** The ChartLabelManager that controls this ChartLabel */
	protected JCChartLabelManager	parent=null;
	
	private Point				attachBeforeAnchor=null;
	
	/** The point were the label is attached to the chart. */
	protected Point				attachPoint=null;
	
	protected boolean			dataCoordIsDefault=true;


	/**
	 * Constructor
	 * @param s initial string
	 */
	public JCChartLabel(String s)
	{
		// At construction no manager is set yet, so the Label created by setLabelText gets a null
		// parent.
		this(s, new LineBorder());
	}	
	/**
	 * Constructor
	 * @param s initial string
	 * @param border initial border
	 */
	public JCChartLabel(String s, Border border)
	{
		// createLabel must run first: on a new label component is null, and setLabelText creates
		// the Label whose foreground colour seeds the default connector style.
		createLabel(s, border);
		component.setVisible(true);
		component.setOpaque(true);
		defaultConnectedLineStyle = new JCLineStyle (1,
	            component.getForegroundColor(), SWT.LINE_SOLID);
	}


	/**
	 * Set the draw2d.IFigure to be displayed.
	 * @param comp component
	 */
	public void setComponent(IFigure comp)
	{
		if (component == comp)
		{
			return;
		}
		
		// Dwell labels are never children of the chart, so only regular labels swap their figures
		// in the chart's child list.
		JCChart chart = getParentChart();
		if (chart != null)
		{
			if (!dwellLabel)
			{
				if (component != null)
				{
					if (isConnected() && line != null)
					{
						chart.remove(line);
					}
					chart.remove(component);
				}
			}
		}
		
		component = comp;
		
		if (chart != null)
		{
			if (!dwellLabel)
			{
				if (component != null)
				{
					if (isConnected() && line != null)
					{
						// The line is added before the component, so the component is the later
						// child.
						chart.add(line, -1);
					}
					chart.add(component, -1);
				}
			}
		}
		// A non-Label figure gets "" as its text, so recalc never generates default text for it. A
		// Label keeps its own text, and any generated default is dropped.
		if (!(component instanceof org.eclipse.draw2d.Label))
		{
			text = ""; // "" is the default value for any other component
		}
		else
		{
			text = ((Label)component).getText();
			defaultText = null;
		}
		setChanged(true, 2);
	}

	/**
	 * Get the draw2d.IFigure to be displayed.
	 * @return The label component.
	 */
	public IFigure getComponent()
	{
		return component;
	}

	/** Create a string label using a new line border. */
	public void createLabel(String s)
	{
		createLabel(s, new LineBorder());
	}
		
	/** Create a label using initial values of text and border. */
	public void createLabel(String s, Border border)
	{
		setLabelText(s);
		component.setBorder(border);
		defaultText = null;
		setChanged(true, 2);
	}
	
	/**
	 * text keeps a null argument as null, which means "use default text", while the figure itself
	 * is given an empty string.
	 */
	private void setLabelText(String s)
	{
		text = s;
		String textToSet = s;
		if (textToSet == null)
		{
			textToSet = "";
		}
		if (component == null)
		{
			component = new Label(textToSet);
			component.setParent(getParentChart());
		}
		else if (component instanceof Label)
		{
			((Label)component).setText(textToSet);
		}
	}
	
	/**
	 * Set the text for the label.
	 * @param s The new text for the label.
	 */
	public void setText(String s)
	{
		setLabelText(s);
		setChanged(true, 2);
	}
	
	/**
	 * Get the set label text.
	 * @return The explicitly-set label text, or <code>null</code> if no text is set.
	 */
	public String getSetText()
	{
		return text;
	}

	/**
	 * Get the current default string label.
	 * @return The default text string for the label.
	 */
	public String getDefaultText()
	{
		return defaultText;
	}

	/** Get parent chart. */
	public JCChart getParentChart()
	{
		JCChartLabelManager man=getParentManager();
		if (man!=null) return man.getParentChart();
		return null;
	}

	/** Get parent chart manager, of which this is an element. */
	public JCChartLabelManager getParentManager()
	{
		return parent;
	}
	
	/** Set parent chart manager. */
	public void setParentManager(JCChartLabelManager manager)
	{
		this.parent=manager;
	}
		
	/** Recalculate component position and size, based on text, anchor and attachMethod. */
	public void recalc()
	{
	
		if (component != null  && component.getFont() != null)
		{
			double		data_x=0.0;
			double		data_y=0.0;
			boolean		hide=false;
			
			JCAxis		xAxis=null;
			JCAxis		yAxis=null;

			// getDefaultLabel writes only to the Label figure and never to text. So while text
			// stays null, the default is rebuilt on every recalc and follows changes to
			// coordinates or the data index.
			if (text == null)
			{
				getDefaultLabel();
			}
			
			// calc size always, in case text or setting changed 
			setChanged(true, 2, false);
			// The size must be settled before placement, because the anchor offsets are derived
			// from it.
			component.setSize(component.getPreferredSize());
			component.validate(); // must lay it out, or something funny happens.

			
			com.raldaro.jclass.swt.chart.ChartDataView dv=getEffectiveDataView();
			// Without any data view the method returns before setLocation, so the label stays at
			// its previous location, even for ATTACH_COORD.
			if (dv==null) return;
			
			Point		attach=null;
				
            int         chartType = dv.getChartType();
            boolean     isRadar = (chartType == JCChart.RADAR
                                || chartType == JCChart.AREA_RADAR);
            boolean     isPolar = (chartType == JCChart.POLAR);
            boolean     isPie = (chartType == JCChart.PIE);
            boolean     isStacking = (chartType == JCChart.STACKING_AREA
                                || chartType == JCChart.STACKING_BAR);
            boolean     skipDataCheck = (isPie);		
			
			// first determine attachPosition in Pixels
			xAxis=dv.getXAxis();
			yAxis=dv.getYAxis();
			
			switch (attachMethod)
			{
				case ATTACH_COORD: // attached based on a viewer coordinate
					attach=new Point(attachX, attachY);
				break;
				case ATTACH_DATACOORD: // attached based on a data coordinate
					// Pie views leave attach null for data coordinates, which sends the label to
					// NOWHERE.
					if (!isPie)
					{
						attach=dv.dataCoordToCoord(dataAttachX, dataAttachY); // map to viewers's coordinate system
						data_x = dataAttachX;
						data_y = dataAttachY;
					}
				break;
				case ATTACH_DATAINDEX:
					if (attachDataIndex!=null)
					{
					   attach=calcDataIndexAttachPosition(dv, attachDataIndex);
					   int seriesIndex = attachDataIndex.getSeriesIndex();
					   // -10 marks a data index without a valid series
					   if (seriesIndex != -10)
					   {
						   ChartDataViewSeries series = attachDataIndex.getSeries();
						   if (series != null)
						   {
							   hide = !series.isVisible();
							   data_x = series.getX(attachDataIndex.point);
							   data_y = series.getY(attachDataIndex.point);
						   }
					   }
					   else
					   {
						   skipDataCheck = true;
					   }
				   }
					break;
				default:
					// ATTACH_NONE: not attached to anything
					return;
			}
			
			// Verify that the data point is inside the axis ranges
			switch (attachMethod)
			{
				case ATTACH_DATACOORD:
				case ATTACH_DATAINDEX:
					if (!skipDataCheck && attach != null)
					{
						// Need to modify data_x and data_y to account for
						// stacking version of autoscale so that it stops at
						// the top of the range
						if (isStacking)
						{
							// For stacking views the data values are recomputed from the mapped
							// pixel, so the range test below sees the stacked position rather than
							// the raw series value.
							JCDataCoord dataCoord = dv.map(attach.x, attach.y);
							data_x = dataCoord.getX();
							data_y = dataCoord.getY();
							// Stacking charts support DataIndexed Labels, so only 
							// one of the series can have the label
							if (attachDataIndex != null)
							{
								ChartDataViewSeries series = attachDataIndex.getSeries();
								double yValue = series.getY(attachDataIndex.getPoint());
								// Make sure it is not outside the data range
								// If it is then the following logic will still
								// view the point labeled as outside the range
								if (yValue >= yAxis.getMin() && yValue <= yAxis.getMax())
								{
									// Because the value goes straight from 0 to the
									// data value, if the data point has been autoscaled
									// outside the range then make sure that the label
									// is attached to the top or the bottom
									if (data_y < yAxis.getMin())
									{
										data_y = yAxis.getMin();
										if (yAxis.i_vertical)
										{
											// Axis pixels are relative to the chart area, so the
											// area location is added to get chart coordinates.
											// Which pixel coordinate is clamped follows
											// yAxis.i_vertical.
											attach.y = yAxis.toPixel(yAxis.getMin()) + yAxis.getChartArea().getLocation().y;
										}
										else
										{
											attach.x = yAxis.toPixel(yAxis.getMin()) + yAxis.getChartArea().getLocation().x;
										}
									}
									else if (data_y > yAxis.getMax())
									{
										data_y = yAxis.getMax();
										if (yAxis.i_vertical)
										{
											attach.y = yAxis.toPixel(yAxis.getMax()) + yAxis.getChartArea().getLocation().y;
										}
										else
										{
											attach.x = yAxis.toPixel(yAxis.getMax()) + yAxis.getChartArea().getLocation().x;
										}
									}
								}
							}
						}
						
						// Radar, Spider, Polar only check the y range
						if (isRadar)
						{
							// Radar views test only the y range, both bounds. Polar views test
							// only the y maximum. All other views need both axes in range.
							if (data_y < yAxis.getMin() || data_y > yAxis.getMax())
							{
								attach = null;
							}
						} 
						else if (isPolar)
						{
							if (data_y > yAxis.getMax())
							{
								attach = null;
							}
						}   
						else if (data_x < xAxis.getMin() ||
								data_x > xAxis.getMax() ||
								data_y < yAxis.getMin() ||
								data_y > yAxis.getMax())
						{
							attach = null;
						}
					}
					break;
			}
			
			if (attach!=null && !hide)
			{
				// Anchoring works in two steps: the point is first moved by half the size so the
				// label is centred on it, then each anchor moves it by one more half. For example,
				// a 40x20 label attached at (100,50) first goes to (80,40); NORTHEAST then adds 20
				// to x and subtracts 10 from y, giving (100,30), so the bottom-left corner sits on
				// (100,50). Odd sizes lose a pixel to integer division.
				int		w = component.getSize().width/2;
				int		h = component.getSize().height/2;
				
			
				// first apply anchor and offset
				attachBeforeAnchor = new Point(attach.x, attach.y);
				attach.x-=w;
				attach.y-=h;
			
				switch (anchor) // adjust for anchor. x coordinate
				{
					case NORTHEAST:
					case EAST:
					case SOUTHEAST:
						attach.x+=w;
					break;
					
					case NORTH:
					case SOUTH:
					case CENTER:
					case AUTO:
					default:
					break;
					
					case NORTHWEST:
					case WEST:
					case SOUTHWEST:
						attach.x-=w;
					break;
				}

				switch (anchor) // y coordinate
				{
										
					case NORTHEAST:
					case NORTH:
					case NORTHWEST:
						attach.y-=h;
					break;
					
					case SOUTHEAST:
					case SOUTH:
					case SOUTHWEST:
						attach.y+=h;
					break;
					
					case EAST:
					case WEST:
					case CENTER:
					case AUTO:  
					default:
					break;
				}
				
				attach.x+=offsetX;
				attach.y+=offsetY;
				
				// The changed flag is cleared only after a successful placement. Hidden labels
				// stay marked as changed.
				setChanged(false, 0);
			}
			else
			{
			    attachBeforeAnchor = null;
			    // Not really anywhere, but ChartEvent treats (-9999,-9999) as nowhere
			    // so this will ensure that any labels lying around will be hidden
				attach = new Point(NOWHERE, NOWHERE);
			}

			component.setLocation(attach);
			attachPoint = new Point(attach.x, attach.y);

			// recalc connector line
			if (line != null && isConnected() && !dwellLabel)
			{
				calcLineBounds(line);
			}
		}
	}

	protected Point getAttachPoint()
	{
		return attachPoint;
	}

	/** Draw the connecting line for this label using this GC.
	 * 
	 * @param g the GC to use when drawing
	 */
	public void drawConnector(GC g)
	{
		if (component == null || g == null)
		{
			return;
		}
		Point attachLine = new Point(0, 0);
		if (calcConnectingLine(attachLine))
		{
			// attachBeforeAnchor is non-null here, because calcConnectingLine returns true only
			// after checking it.
			g.drawLine(attachBeforeAnchor.x, attachBeforeAnchor.y,
							attachLine.x, attachLine.y);
		}
	}
	
	/** Set the line passed in to the right bounds and start/end points.
	 * Unlike other recalcs, this one actually calculates the placement of the
	 * component it was called on, in this case a JCChartLabelLine object created
	 * to draw only one connecting line.
	 * 
	 * @param thisLine The line component to set the bounds on.
	 */
	protected void calcLineBounds(JCChartLabelLine thisLine)
	{
		if (thisLine == null)
		{
			return;
		}
		if (component == null || line == null)
		{
			thisLine.setBounds(new Rectangle(0,0,0,0));
			return;
		}
		Point attachLine = new Point(0, 0);
 		if (calcConnectingLine(attachLine))
		{
		// Set the bounds on the line so that the
		// drawing looks right
 			Rectangle bounds = new Rectangle(0,0,0,0);
			// The bounds span both end points inclusively, so a purely horizontal or vertical line
			// still gets a width or height of 1. For example, from (100,50) to (120,30) the bounds
			// are x=100, y=30, 21x21.
			bounds.x = Math.min(attachBeforeAnchor.x, attachLine.x);
			bounds.y = Math.min(attachBeforeAnchor.y, attachLine.y);
			bounds.width = Math.abs(attachBeforeAnchor.x - attachLine.x) + 1;
			bounds.height = Math.abs(attachBeforeAnchor.y - attachLine.y) + 1;
			if (line != null)
			{
				JCLineStyle lineStyle = line.getLineStyle();
				if (lineStyle != null)
				{
					int width = lineStyle.getWidth();
					if (width > 1)
					{
						// Wide lines grow by width/2 before the line and by the rest after it. A
						// width of 3 adds 1 pixel on the low side and 2 on the high side, so the
						// stroke is not clipped.
						bounds.x -= width/2;
						bounds.width += width;
						bounds.y -= width/2;
						bounds.height += width;
					}
				}
			}	
			thisLine.setBounds(bounds);
			// Start and end points are relative to the bounds origin. In the example above they
			// are (0,20) and (20,0).
			thisLine.setStartPoint(new Point(attachBeforeAnchor.x - bounds.x,
								attachBeforeAnchor.y - bounds.y));
			thisLine.setEndPoint(new Point(attachLine.x - bounds.x,
								attachLine.y - bounds.y));
		}
		else
		{
		// Set empty bounds so it won't draw
			thisLine.setBounds(new Rectangle(0,0,0,0));
		}
		
	}

	
  	/** Returns the attach point on the chart label which is connected to the data coordinate
  	 * @param linePoint The Point to return the answer in.
  	 * @return <code>true</code> if the attach point was found, <code>false</code> if not.
  	 */
 	protected boolean calcConnectingLine(Point linePoint)
 	{
 		// A null here means recalc has not run yet, or it hid the label at NOWHERE. Every later
 		// step and drawConnector depend on this point being set.
 		if (attachBeforeAnchor == null)
 		{
 			return false;
 		}
  	   	ChartDataView dv = getEffectiveDataView();

 		if (dv != null && (attachMethod == ATTACH_DATACOORD ||
 			attachMethod == ATTACH_DATAINDEX))
 		{
 			// Check to ensure that we never draw them before the chart
 			// area or on top of the axes labels
 			JCChart chart = getParentChart();
 			if (chart == null)
 			{
 		    	chart = dv.getParent();
 			}
 			if (chart == null)
 			{
 				return false;
 			}
 			JCChartArea area = chart.getChartArea();
 			Point l = area.getLocation();
 			Rectangle pr = area.getPlotRect();
 			Insets ins = area.getInsets();
 			// For data-attached labels the connector is dropped when the data pixel lies outside
 			// the plot rectangle, widened by the chart area insets, so lines never run over axis
 			// annotations.
 			if (attachBeforeAnchor.x < pr.x + l.x ||
 					attachBeforeAnchor.x > pr.x + l.x + pr.width + ins.left + ins.right ||
 					attachBeforeAnchor.y < pr.y + l.y ||
 					attachBeforeAnchor.y > pr.y + l.y + pr.height + ins.top + ins.bottom)
 			{
 				return false;
 			}
 		}
 		
  	   	if (connected && attachPoint != null)
 	   	{
 	   		// Now need the size of the label
 	   		Dimension size = component.getSize();
 			int fullwidth = size.width;
 			int fullheight = size.height;
 			
 			Point attachLine = null;
 		
 			// attachBeforeAnchor has the point which the data is attached to
       		
 			// Return the point on the label which is closest to the dataPoint
 			// so that I always have the line come from the top if it is above
 			// or bottom if below or left if to the left or right.  Not yet
 			// supporting off at angles would be more complicated and not likely
 			// a requirement
 			int x = attachPoint.x;
 			int y = attachPoint.y;
 			// Sides are tried in a fixed order: bottom edge if the whole label is above the point,
 			// then top edge if it is below, then left edge if it is to the right, then right edge
 			// if it is to the left. A diagonally placed label therefore always connects from top
 			// or bottom. When the label covers the point, no side matches and no line is drawn.
 			if (attachPoint.y + fullheight < attachBeforeAnchor.y)
 			{
 				// Return the bottom
 				if (connectedAttachMode == CONNECTED_ATTACH_MODE_CENTER)
 				{
 					x += fullwidth/2;
 				}
 				else
 				if (connectedAttachMode == CONNECTED_ATTACH_MODE_MAXIMUM)
 				{
 					x += fullwidth;
 				}
 				
 				attachLine = new Point(x, y + fullheight);
 			}
 			else
 			if (attachPoint.y > attachBeforeAnchor.y)
 			{
 				// Return the top
 				if (connectedAttachMode == CONNECTED_ATTACH_MODE_CENTER)
 				{
 					x += fullwidth/2;
 				}
 				else
 				if (connectedAttachMode == CONNECTED_ATTACH_MODE_MAXIMUM)
 				{
 					x += fullwidth;
 				}
 				
 				attachLine = new Point(x, y);
 			}
 			else
 			if (attachPoint.x > attachBeforeAnchor.x)
 			{
 				// return the left
 				if (connectedAttachMode == CONNECTED_ATTACH_MODE_CENTER)
 				{
 					// On the left and right edges MINIMUM adds the full height, so it means the
 					// lower end, and MAXIMUM leaves y at the top. On the top and bottom edges
 					// MINIMUM is the left end and MAXIMUM the right end.
 					y += fullheight/2;
 				}
 				else
 				if (connectedAttachMode == CONNECTED_ATTACH_MODE_MINIMUM)
 				{
 					y += fullheight;
 				}
 				
 				attachLine = new Point(x, y);
 			}
 			else
 			if (attachPoint.x + fullwidth < attachBeforeAnchor.x)
 			{
 				// return the right
				if (connectedAttachMode == CONNECTED_ATTACH_MODE_CENTER)
				{
					y += fullheight/2;
				}
				else
				if (connectedAttachMode == CONNECTED_ATTACH_MODE_MINIMUM)
				{
					y += fullheight;
				}
				
 				attachLine = new Point(x + fullwidth, y);
 			}
			if (attachLine != null && linePoint != null)
			{
				linePoint.x = attachLine.x;
				linePoint.y = attachLine.y;
				return true;
			}
 	   	}
 	   	return false;
 	}

 	
	/**
	 * Set the anchor point for the label placement.
	 * @param a The anchor value; one of the compass directions, CENTER or AUTO.
	 */
	public void setAnchor(int a)
	{
		if (a == anchor)
		{
			return;
		}
		switch (a)
		{
			case NORTHEAST:
			case NORTH:
			case NORTHWEST:
			case EAST:
			case WEST:
			case SOUTHEAST:
			case SOUTH:
			case SOUTHWEST:
			case CENTER:
			case AUTO:
				anchor = a;
				setChanged(true, 2);
			break;
			default:
				throw new IllegalArgumentException("Invalid Anchor value in JCChartLabel.  Should be one of NORTH, SOUTH, EAST, WEST, NORTHEAST, SOUTHEAST, NORTHWEST, SOUTHWEST, CENTER or AUTO.");					
		}
	}
	
	/** Get anchor type.  Values are from <code>JCChartLabel</code>, for example:
	 * @return <code>NORTHEAST</code>, <code>NORTH</code>, <code>NORTHWEST</code>, <code>EAST</code>, <code>WEST</code>, <code>SOUTHEAST</code>, <code>SOUTH</code>, <code>SOUTHWEST</code>, <code>CENTER</code>.
	 */
	public int getAnchor()
	{
		return anchor;
	}
	
	/**
	Set the method / reference point for label placement that will be used. Values can be ATTACH_COORD, ATTACH_DATACOORD,
	* ATTACH_DATAINDEX or ATTACH_NONE (the label is not positioned).
	* ATTACH_COORD means the label will be placed at the attachX, attachY coordinates.
	* ATTACH_DATACOORD means the label will be placed at the dataattachX, dataattachY coordinates.
	* ATTACH_DATAINDEX means the label will be placed at the DataIndex defined using by the setDataIndex method.
	* @param newMethod must be ATTACH_COORD, ATTACH_DATACOORD, ATTACH_DATAINDEX, or ATTACH_NONE
	*/
	public void setAttachMethod(int newMethod)
	{
		if (newMethod == attachMethod)
		{
			return;
		}
		switch (newMethod)
		{
			case ATTACH_NONE:
			case ATTACH_COORD:
			case ATTACH_DATACOORD:
			case ATTACH_DATAINDEX:
				attachMethod=newMethod;
				setChanged(true, 2);
			break;
			default:
				throw new IllegalArgumentException("Invalid AttachMethod in JCChartLabel. Should be one of ATTACH_NONE, ATTACH_COORD, ATTACH_DATACOORD, ATTACH_DATAINDEX.");
		}
	}

	/** Get attach method type. */
	public int getAttachMethod()
	{
		return attachMethod;
	}

	/**
	Sets chart label point in pixels. This will set coordinates for the label.
	* If the current chartLabel has AttachMethod=ATTACH_COORD, the label will be moved to this position.
	* @param p new pixel point to use
	*/
	public void setCoord(Point p)
	{
		if (p == null)
		{
			return;
		}
		attachX=p.x;
		attachY=p.y;
		setChanged(true, 2);
		recalc();
	}

	/** Get chart label point in pixels.
	* @return Point pixel position of the label.
	*/
	public Point getCoord()
	{
		return new Point(attachX, attachY);
	}

	/** 
	 * 	Sets DataView to which this coordinate belongs.  
	 *  This lets us do correct point to pixel mappings.
	 * @param dv data view used to calculate coordinates.
	 */
	public void setDataView(ChartDataView dv)
	{
		// Unlike the coordinate setters, this does not call recalc. The new view takes effect on
		// the next recalc.
		dataView=dv;
		setChanged(true, 2);
	}


	/** Get dataView to which this coordinate belongs.
	* If none has been set, the effective data view is returned.
	* @return ChartDataView this label is using.
	*/
	public ChartDataView getDataView()
	{  
		ChartDataView d = dataView;
		if (d==null)
		{
			d = getEffectiveDataView();
		}
		return d;
	}

	/** Get dataView set for this coordinate. */
	public ChartDataView getSetDataView()
	{
		return dataView;
	}
	
	/**
	 * Get the actual <code>DataView</code> object being used for the label. Because the
	 * <code>DataView</code> could be assigned directly, or be implied from the DataIndex,
	 * or be the first data view of the chart,
	 * this is the method
	 * to get the <code>DataView</code> that other methods should call. 
	 * @return The data view this label is currently using.
	 */
	public ChartDataView getEffectiveDataView()
	{
		ChartDataView dv = null;
		// The view is chosen in this order: the data index's own view (ATTACH_DATAINDEX only),
		// then the view set explicitly, then the chart's first view. The result may still be null.
		if (attachMethod == ATTACH_DATAINDEX && attachDataIndex != null &&
			attachDataIndex.getDataView() != null)
		{
			// if the attachDataIndex is set, it over-rides the dataView property
			dv = attachDataIndex.getDataView();
		}
		if (dv == null)
		{
			dv = getSetDataView();
		}
		if (dv == null)
		{
			// fall back to the chart's first data view
			if (getParentChart() != null)
			{
				dv = getParentChart().getDataView(0);
			}
		}
		return dv;
	}

	/** 
	 * 	Sets DataCoord at which the label is attached.
	 *  The DataCoord is only used if the AttachMethod for the label is ATTACH_DATACOORD.
	 */
	
	public void setDataCoord(JCDataCoord p)
	{
		if (p == null)
		{
			return;
		}
		dataAttachX=p.x;
		dataAttachY=p.y;
		dataCoordIsDefault = false;
		setChanged(true, 2);
		recalc();
	}

	/**
	 * Returns the DataCoord point for this coordinate.
	 * The DataCoord is only used if the AttachMethod for the label is ATTACH_DATACOORD.
	 */
	public JCDataCoord getDataCoord()
	{
		return new JCDataCoord(dataAttachX, dataAttachY);
	}

	/** 
	 * 	Sets DataIndex at to which the label is attached.  
	 *  Once this is set, subsequent value requests return it.
	 *  The DataIndex is only used if the AttachMethod for the label is ATTACH_DATAINDEX.
	 */
	public void setDataIndex(JCDataIndex di)
	{
		attachDataIndex = di;
		setChanged(true, 2);
		recalc();
	}
	
	/** return the attached DataIndex. */
	public JCDataIndex getDataIndex()
	{
		return attachDataIndex;
	}
	

	/** 
	 * 	Sets Position Offset for the label.  This offsets the base position. 
	 */
	public void setOffset(Point point)
	{
		if (point == null)
		{
			return;
		}
		offsetX=point.x;
		offsetY=point.y;
		setChanged(true, 2);
		recalc();
	}

	/** 
	 * 	Get the offset value for the label position.  the x and y values are in pixels, and are applied
	 *  after any anchor adjustment.
	 * @return Point with x and y offset in pixels.
	 */
	public Point getOffset()
	{
		Point offset = new Point();
		offset.x = offsetX;
		offset.y = offsetY;
		return offset;
	}
	
	public int getDataIndexMode() {
		return dataIndexMode;
	}
	
	public void setDataIndexMode(int dataIndexMode) {
		if (dataIndexMode == this.dataIndexMode)
		{
			return;
		}
		switch (dataIndexMode)
		{
			case DATAINDEX_MODE_DEFAULT:
			case DATAINDEX_MODE_MINOR:
			case DATAINDEX_MODE_CENTER:
			case DATAINDEX_MODE_MAJOR:
				this.dataIndexMode = dataIndexMode;
				setChanged(true, 2);
				recalc();
			break;
			default:
				throw new IllegalArgumentException("Invalid dataIndexMode in JCChartLabel. Should be one of DATAINDEX_MODE_DEFAULT, DATAINDEX_MODE_MINOR, DATAINDEX_MODE_CENTER, orDATAINDEX_MODE_MAJOR.");					
		}
	}

	/**
	 * Drawable positions are relative to the drawing area, so the chart area location and the
	 * drawing area origin are both added. When no drawable exists for the view, null is returned
	 * and recalc hides the label.
	 */
	protected Point calcDataIndexAttachPosition(com.raldaro.jclass.swt.chart.ChartDataView dataView, JCDataIndex dataIndex)
	{
		if (dataIndexMode == DATAINDEX_MODE_DEFAULT)
		{
			return dataView.dataIndexToCoord(attachDataIndex);
		}
		// first step is to find the chart drawable for the dataview
		JCChart chart = getParentChart();
		if (chart == null)
		{
			chart = dataView.getParent();
		}
		if (chart == null)
		{
			return null;
		}
		JCChartArea area = chart.getChartArea();
		ChartDraw drawable = area.getDrawable(dataView);
		Point pos = null;
		if (drawable != null)
		{
			pos = drawable.calcDataIndexPosition(this, dataIndex, dataIndexMode);
			if (pos == null)
			{
				// fall back to the default data index position
				pos = dataView.dataIndexToCoord(attachDataIndex);
				// The fallback is returned at once, because it is already in the coordinates
				// recalc uses, and must not get the area offsets added.
				return pos;
			}
			Point l = area.getLocation();
			pos.x += l.x;
			pos.y += l.y;
			Rectangle r = area.getDrawingArea();
			pos.x += r.x;
			pos.y += r.y;
		}
		return pos;
	}
	
	public void setConnected(boolean b) {
		if (b == connected)
		{
			return;
		}
		connected = b;
		if (connected)
		{
			addConnectedLine();
		}
		else
		{
			removeConnectedLine();
		}
		setChanged(true, 2);
	}

	public boolean isConnected() {
		return connected;
	}
	
	public void setConnectedLineStyle(JCLineStyle lineStyle) {
		connectedLineStyle = lineStyle;
		if (line != null)
		{
			// A null style falls back to the default style on the live line, but the field itself
			// stays null.
			line.setLineStyle(lineStyle == null ? defaultConnectedLineStyle : lineStyle);
		}
		setChanged(true, 2);
		recalc();
	}
	
	public JCLineStyle getConnectedLineStyle() {
		return connectedLineStyle == null ? defaultConnectedLineStyle : connectedLineStyle;
	}
	

	public void setConnectedAttachMode(int connectedAttachMode) {
		// Any value from MINIMUM to MAXIMUM is accepted. There is no same-value shortcut, so every
		// call recalculates.
		if (connectedAttachMode >= CONNECTED_ATTACH_MODE_MINIMUM &&
		connectedAttachMode <= CONNECTED_ATTACH_MODE_MAXIMUM)
		{
			this.connectedAttachMode = connectedAttachMode;
			setChanged(true, 2);
			recalc();
		}
		else
		{
			throw new IllegalArgumentException("Invalid connectedAttachMode in JCChartLabel. Should be one of CONNECTED_ATTACH_MODE_MINIMUM, CONNECTED_ATTACH_MODE_CENTER,  orCONNECTED_ATTACH_MODE_MAXIMUM.");
		}
	}

	public int getConnectedAttachMode() {
		return connectedAttachMode;
	}


	public void setDwellLabel(boolean b)
	{
		if (b == dwellLabel)
		{
			return;
		}
		dwellLabel = b;
		
		JCChart chart = getParentChart();
		if (chart != null)
		{
			if (b)
			{
				// moving from being a regular label to a dwell
				// label so remove the components from the chart
				if (component != null)
				{
					chart.remove(component);
				}
				if (isConnected() && line != null)
				{
					chart.remove(line);
				}
				// The manager returned here is non-null, because the chart itself was found
				// through it. The opposite path reaches the manager through the chart instead.
				getParentManager().addToDwellLabels(this);
			}
			else
			{
				// moving from being a dwell label to a regular
				// label so add back the component to chart
				// and add to labels
				chart.getChartLabelManager().removeFromDwellLabels(this);
				if (component != null)
				{
					if (isConnected() && line != null)
					{
						chart.add(line, -1);
					}
					chart.add(component, -1);
				}
			}
		}
		setChanged(true, 2); // to get the recalc done, but not actually used in positioning.

	}

	public boolean isDwellLabel()
	{
		return dwellLabel;
	}


	/** Should we popup this data index?
	 *
	 *
	 * returns <code>true</code> if the label should be popped up at the particular DataIndex, or
	 * <code>false</code> if the label should not be popped up at this DataIndex.
	 * NOTE: only labels with ATTACH_DATAINDEX are ever popped up here.
	 */
	public boolean shouldPopupHere(JCDataIndex di)
	{
		// only interesting for ATTACH_DATAINDEX.
		if (attachMethod != ATTACH_DATAINDEX) return false;
		
		// if same, and actually has a component? else not!
		if ((di==null) 
			|| !di.equals(attachDataIndex) || (component==null) || !component.isVisible())
			return false;
		return true;
	}

	protected void addConnectedLine()
	{
		line = new JCChartLabelLine();
		line.setLineStyle(getConnectedLineStyle());
		
		JCChart chart = getParentChart();
		if (chart != null && component != null && !dwellLabel)
		{
			// Order children so select last means select label -- not connector line
			List children = chart.getChildren();
			// If the component is not found among the chart's children, the line is created but
			// never added to the chart.
			Iterator iterator = children.iterator();
			int i = 0;
			while (iterator.hasNext())
			{
				IFigure child = (IFigure)iterator.next();
				if (child == component)
				{
					chart.add(line, i);
					break;
				}
				i++;
			}
		}
	}
	
	protected void removeConnectedLine()
	{
		JCChart chart = getParentChart();
		if (chart != null && line != null && !dwellLabel)
		{
			chart.remove(line);
		}
		// The line is discarded even when it was never in the chart, so re-enabling the connection
		// always builds a new one.
		line = null;
	}
	
	public void setChanged(boolean c, int cf)
	{
		// The superclass is called only when the overall flag differs or flag cf is not yet set.
		// The parent is notified on every set to true while a chart is reachable.
		if (c != getChanged() || ! getChanged(cf))
		{
			super.setChanged(c, cf);
		}
		if (c && parent != null && parent.getParentChart() != null)
		{
			parent.updateParent(cf);
		}
	}
	public void setChanged(boolean n, int cf, boolean updateParent)
	{
		super.setChanged(n, cf, updateParent);
	}
	
	protected void getDefaultLabel()
	{
		// Only Label figures get default text. Any other figure keeps whatever it already shows.
		if (!(component instanceof org.eclipse.draw2d.Label))
		{
			// We'll only get default label if we have a superclass of Label
			return;
		}
		// This local shadows the field. The field is assigned only at the end. ATTACH_NONE, or a
		// data index that fails the checks, yields an empty string.
		String defaultText = "";
		if (attachMethod == ATTACH_DATAINDEX && attachDataIndex != null)
		{
			// use DataIndex-dependent default label
			ChartDataView dv = getEffectiveDataView();
			int si = attachDataIndex.getSeriesIndex();
			int p = attachDataIndex.getPoint();
			// -10 marks a data index without a valid series
			if (dv != null && (si >= 0 || si == -10) && p >= 0)
			{
				JCChartLabelManager parent = getParentManager();
				if (parent != null)
				{
					defaultText = parent.createAutoLabelText(dv,si,p);
				}
			}
		}
		else if (attachMethod == ATTACH_DATACOORD)
		{
			// use Data-Coord dependent default
			StringBuffer sb = new StringBuffer();
			// Example: a data coordinate of 1.5, 2.0 gives " (1.5,2.0) ". Pixel coordinates 10, 20
			// give " (10,20) ".
			sb.append(" (");
			sb.append(dataAttachX);
			sb.append(",");
			sb.append(dataAttachY);
			sb.append(") ");
			defaultText = sb.toString();
		}
		else if (attachMethod == ATTACH_COORD)
		{
			// use Coord dependent default
			StringBuffer sb = new StringBuffer();
			sb.append(" (");
			sb.append(attachX);
			sb.append(",");
			sb.append(attachY);
			sb.append(") ");
			defaultText = sb.toString();
		}
		Label lbl = (Label)component;
		lbl.setText(defaultText);

		this.defaultText = defaultText;
	}
	
	public void dispose() {
		// The style passed to setConnectedLineStyle is disposed along with the default one, so it
		// must not be shared with anything that outlives this label.
		defaultConnectedLineStyle.dispose();
		if (connectedLineStyle != null) {
			connectedLineStyle.dispose();
		}
	}
}
