package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.ImageMapInfo;
import com.raldaro.jclass.swt.util.Disposable;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * One data source's series, drawn with one chart type against one x and one y axis. Change flags
 * raised here are forwarded to the chart area and legend.
 */
public class ChartDataView implements Changeable, ChartDataListener, Serializable, Disposable {
    //Values that can be assigned to pickFocus.
    public static final int PICK_FOCUS_LOCAL =  -1;
    public static final int PICK_FOCUS_XY = 0;
    public static final int PICK_FOCUS_X= 1;
    public static final int PICK_FOCUS_Y = 2;

    public static final int PICK_TOLERANCE_DEFAULT = 10;
    public static final int PICK_TOLERANCE_MAXIMUM = Integer.MAX_VALUE;
    
	protected JCChart chart = null;

	protected MinMax xLimits;
	protected MinMax yLimits;
	
	//implementation of fastUpdate feature
	//this regenerates the ChartDraw objects for only
	//the newly appended points
	protected boolean fastUpdate = false;

	protected boolean bufferPlotData = true;
	protected String name = null;
	protected int chartType = 0;
	protected int drawingOrder = -1;	
	protected boolean drawFrontPlane = true;
	//only kept when the data source is editable or manageable
	protected ChartDataModel dataSource = null;

	protected JCAxis xaxis = null;
	protected JCAxis yaxis = null;

	protected ImageMapInfo[] clusterImageMapInfo;
	protected ImageMapInfo imageMapInfo;
	
	protected boolean inverted = false;
	protected int pickFocus = PICK_FOCUS_XY;
	protected boolean visible = true;
	protected boolean visibleInLegend = true;
	protected boolean visibleInLegendChanged = false;

	// chartstyles information
	private Vector styles = new Vector();  //vector of JCChartStyles
	private Vector holeStyles = new Vector(); //vector of holeStyles (either null or JCChartStyles)
	
	protected boolean batched = false;
	protected boolean changed = true;

	protected int changedFlag = 0;
	protected Locale locale = Locale.getDefault();
	
	protected Vector series = new Vector();
	
	private transient Object transientData = null; // implementation dependent data

	private transient Color ownedOutlineColor = null; // default outline color created without a chart

	protected List markers = new Vector();
	
	protected List thresholds = new Vector();
	
	protected List pointLabels = new Vector();
    protected JCLineStyle outlineStyle = null;
    protected JCDrawableColorHandler colorHandler;
	protected double holeValue = Double.MAX_VALUE;

	private double [] xvalues = null;	
	
	protected boolean autoLabel = false;

	protected double step = 1.0;	
		
	protected transient DataHandler dataHandler; //only have one handler per data view.

	public static final String[] format_class_names = {
	    null,
	    null,
	    "com.raldaro.jclass.swt.chart.JCPolarRadarChartFormat",
	    "com.raldaro.jclass.swt.chart.JCPolarRadarChartFormat",
	    "com.raldaro.jclass.swt.chart.JCPolarRadarChartFormat",
	    "com.raldaro.jclass.swt.chart.JCHiloChartFormat",
	    "com.raldaro.jclass.swt.chart.JCHLOCChartFormat",
	    "com.raldaro.jclass.swt.chart.JCCandleChartFormat",
	    "com.raldaro.jclass.swt.chart.JCAreaChartFormat",
	    "com.raldaro.jclass.swt.chart.JCBarChartFormat",
	    "com.raldaro.jclass.swt.chart.JCBarChartFormat",
	    "com.raldaro.jclass.swt.chart.JCPieChartFormat",
	    "com.raldaro.jclass.swt.chart.JCAreaChartFormat",
	};

	//caches created formats for quick re-retrieval
	protected Hashtable formatClassHashtable = new Hashtable();  //keys Integer(chartType),values JCChartTypeFormat objects
	
    /**
     * Shared by all views and used only to number default names.
     */
    protected static int dataViewNum = 0;
    public static final String ERRMSG_INVALID_SERIES_INDEX = 
        "Invalid ChartDataViewSeries index: ";
        
    /**
     * The locale comes from the parent before attaching, so axes are taken from its chart area.
     */
    ChartDataView(JCChart parent)
    {
        this(parent.getLocale());
        setParent(parent);
    }
    
    ChartDataView(Locale locale)
    { 	
        this.locale = locale;
        // chartType starts at 0, so this returns at once. No axis adjustment or format creation
        // happens during construction.
        setChartType(0);
        // The shared counter is pre-incremented, so the first view built gets suffix 1.
        this.name = new StringBuffer(String.valueOf(JCChartBundle.string("com.klg.jclass.chart.Key26",locale))).
            append(++dataViewNum).
            toString();
    }

    public ChartDataView()
    { this(Locale.getDefault());
    }
    
	/**
	 * Change the association of this object with a JCChart and its chart area.
	 * This also changes the xaxis and yaxis to point to the first axes from the chart's chart area -
	 * only when the xaxis/yaxis attributes do not already point to an axis in the chart area.
	 * @param parent the new parent chart
	 */
	public void setParent(JCChart parent)
	{
    	// The chart's locale overrides any locale set earlier.
    	chart = parent;
    	locale = chart != null ? chart.getLocale() : locale;
    	
    	JCChartArea area = chart != null ? chart.getChartArea() : null;
    	if (chart != null && area != null)
    	{
    		// Axes already in this chart area are kept. A missing or foreign axis is replaced by
    		// the area's first one.
    		if (xaxis == null || !area.getXAxes().contains(xaxis))
    			xaxis = area.getXAxis(0);
    		
    		if (yaxis == null || !area.getYAxes().contains(yaxis))
    			yaxis = area.getYAxis(0);
    	}

    	// 2 marks the area changed without revalidating the chart.
    	setChanged(true, 2, false);
    }
    
    /**
     * Get this object's associated JCChart chart.
     * @return the parent chart.
     */
    public JCChart getParent()
    {
    	return chart;
    }
    
    /**
     * Set the locale for this object.
     * @param locale the new locale; null selects the default locale
     */
    public void setLocale(Locale locale)
	{
		if (locale == null)
			locale = Locale.getDefault();
		this.locale = locale;
		setChanged(true, 1);
	}

    /**
     * Get the locale set for this object.
     * @return the data view's locale.
     */
    public Locale getLocale() {
    	return locale;
	}

	/**
	 *   Set the chart type to use for this plot. Valid types are 0 to 12.
	 *   Default placement and annotation values of the associated axes
	 *   are adjusted to match the chart type.
	 * @param tp  the chart type
	 * @throws IllegalArgumentException if the type is not valid
	 */
	public void setChartType(int tp)
	{
		// Setting the current type again is a no-op, so axis defaults are not re-applied.
		if (chartType == tp) return;
		
		// The annotation method stored when the type was last switched to 9 or 10 is restored on
		// every type change. Cases 9 and 10 below store it again.
		if (xaxis != null)
		{
			//restore the annotation method saved when switching to a bar type
			xaxis.annotationMethod = xaxis.savedXAxisAnnotationMethod;
			xaxis.updateAnnoDefaultPrecision(tp);
		}
		
		switch (tp)
		{ case JCChart.PLOT:
		  case JCChart.SCATTER_PLOT:
		  case JCChart.POLAR:
		  case JCChart.RADAR:
		  case JCChart.AREA_RADAR:
		  case JCChart.HILO:
		  case JCChart.HILO_OPEN_CLOSE:
		  case JCChart.CANDLE:
		  case JCChart.AREA:
		  case JCChart.BAR:
		  case JCChart.STACKING_BAR:
		  case JCChart.PIE:
		  case JCChart.STACKING_AREA:
		  {
			  // Leaving type 2, 3, 4 or 11 makes both axes visible again. Leaving 9 or 10 only
			  // marks the x axis changed.
			  switch (chartType)
			  {
			  case JCChart.POLAR:
			  case JCChart.RADAR:
			  case JCChart.AREA_RADAR:
			  case JCChart.PIE:
			  {
				  if (yaxis != null)
				  {
					  yaxis.setVisible(true);
					  yaxis.setChanged(true, 2, false);
				  }
				  if (xaxis != null)
				  {
					  xaxis.setVisible(true);
					  xaxis.setChanged(true, 2, false);
				  }
			  }
			  break;
			  case JCChart.BAR:
			  case JCChart.STACKING_BAR:
			  	  {
 				  if (xaxis != null)
 				  {
 					  xaxis.setChanged(true, 2, false);
 				  }
 				  }
			  	  break;
			  }
			  
			  // The type is stored before the handlers are updated and the format is created,
			  // because both read chartType.
			  chartType = tp;

			  updateAnnotationHandlers();
			  
			  getChartFormat(chartType);
	    	  //special cases based on new data view type

			  JCChartArea area = chart == null ? null : chart.getChartArea();

			  // Only placements still at their default are overwritten, so explicit placements
			  // survive type switches.
			  switch (chartType)
			  {
				  case JCChart.PLOT:				  
				  case JCChart.SCATTER_PLOT:
				  case JCChart.POLAR:				  
				  case JCChart.RADAR:
				  case JCChart.AREA_RADAR:
				  case JCChart.HILO:
				  case JCChart.HILO_OPEN_CLOSE:
				  case JCChart.CANDLE:
					  if (yaxis != null && xaxis != null)
					  {
						  boolean yaxisChanged = false;
						  if (yaxis.getOriginPlacementIsDefault() && yaxis.originPlacement.value != JCAxis.AUTOMATIC)
						  {
							  yaxis.originPlacement.value = JCAxis.AUTOMATIC;
							  yaxisChanged = true;
						  }
						  if (yaxis.getPlacementIsDefault() && yaxis.placement.value != JCAxis.AUTOMATIC)
						  {
							  yaxis.placement.value = JCAxis.AUTOMATIC;
							  yaxisChanged = true;
						  }
						  if (yaxisChanged)
							  yaxis.setChanged(true, 2, false);
						  
						  if (xaxis.getPlacementIsDefault() && xaxis.placement.value != JCAxis.AUTOMATIC)
						  {
							  xaxis.placement.value = JCAxis.AUTOMATIC;
							  xaxis.setChanged(true, 2, false);
						  }
					  }
					  break;
					  
				  case JCChart.AREA:
				  case JCChart.STACKING_AREA:
					  if (yaxis != null && xaxis != null)
					  {
						  boolean yaxisChanged = false;
						  if (yaxis.getPlacementIsDefault())
						  {
							  yaxis.placement.value = JCAxis.MIN;
							  yaxisChanged = true;
						  }
						  if (yaxis.getOriginPlacementIsDefault())
						  {
							  yaxis.originPlacement.value = JCAxis.ZERO;
							  yaxisChanged = true;
						  }
						  if (yaxisChanged)
							  yaxis.setChanged(true, 2, false);
						  
						  if (xaxis.getPlacementIsDefault())
							  xaxis.placement.value = JCAxis.ORIGIN;
						  // For these types the x axis is positioned against the y axis, even when
						  // its placement was set explicitly.
						  xaxis.placementAxis = yaxis;
						  xaxis.setChanged(true, 2, false);
					  }
					  break;
					  
				  case JCChart.BAR:
				  case JCChart.STACKING_BAR:
					  if (yaxis != null && xaxis != null)
					  {
						  // Saved so that the next setChartType call restores it.
						  xaxis.savedXAxisAnnotationMethod = xaxis.annotationMethod;

						  xaxis.placementAxis = yaxis;

						  // The x annotation is forced to 3 only when every x axis in the area
						  // uses method 0. With no chart area the check is skipped and 3 is always
						  // set.
						  boolean allValueAnnotationMethods = true;
						  if (area != null)
						  {
							  for (int i=0; i<area.getXAxes().size(); i++)
							  	if (area.getXAxis(i).annotationMethod != JCAxis.VALUE)
							  	{
							  		allValueAnnotationMethods=false;
							  		break;
							  	}
						  }
						  
						  if (allValueAnnotationMethods) xaxis.annotationMethod = JCAxis.POINT_LABELS;
						  
						  if (xaxis.getPlacementIsDefault())
							  xaxis.placement.value = JCAxis.ORIGIN;
						  xaxis.setChanged(true, 2, false);
						  
						  boolean yaxisChanged = false;
						  if (yaxis.getPlacementIsDefault())
						  {
							  yaxis.placement.value = JCAxis.MIN;
							  yaxisChanged = true;
						  }
						  if (yaxis.getOriginPlacementIsDefault())
						  {
							  yaxis.originPlacement.value = JCAxis.ZERO;
							  yaxisChanged = true;
						  }
						  if (yaxisChanged)
							  yaxis.setChanged(true, 2, false);
					  }
					  break;
			  }
			  	  
			  // No drawing object built for the old type stays attached to the area.
			  if (area != null)
				  area.removeDrawable(this);
			  
			  transientData = null;
			  
			  // 34 = 0x22: the area receives 2 and the legend receives 2.
			  setChanged(true, 34);
			  
			  break;
		  }
		  // Only types 0 through 12 are accepted.
		  default: throw new IllegalArgumentException("Invalid chart type");
		}
	}
	
	/**
	 * Get the chart type applied to this data view.
	 * @return chart type
	 */
	public int getChartType()
	{
		return chartType;
	}

	private void updateAnnotationHandlers(List axes) 
	{
		if (axes == null) return;
		
		for (int i=0; i<axes.size(); i++)
		{
			JCAxis ax = (JCAxis) axes.get(i);

			//the axes list may contain null references
			if (ax != null) ax.updateAnnoHandler(chartType);
		}
	}
	
	private void updateAnnotationHandlers() 
	{
		if (chart != null)
		{
			// Requires the chart to have a chart area whenever a chart is set.
			this.updateAnnotationHandlers(chart.getChartArea().getXAxes()); 
			this.updateAnnotationHandlers(chart.getChartArea().getYAxes()); 	
		}
	}

	/**
	 *   Get the chart format associated with the current
	 *   chart type. The returned value will be suitable
	 *   for a cast to a particular chart type format.
	 *   @return The chart format.
	 *   @see com.raldaro.jclass.swt.chart.JCAreaChartFormat
	 *   @see com.raldaro.jclass.swt.chart.JCBarChartFormat
	 *   @see com.raldaro.jclass.swt.chart.JCCandleChartFormat
	 *   @see com.raldaro.jclass.swt.chart.JCChartTypeFormat
	 *   @see com.raldaro.jclass.swt.chart.JCHLOCChartFormat
	 *   @see com.raldaro.jclass.swt.chart.JCHiloChartFormat
	 *   @see com.raldaro.jclass.swt.chart.JCPieChartFormat
	 *   @see com.raldaro.jclass.swt.chart.JCPolarRadarChartFormat
	 */
	public JCChartTypeFormat getChartFormat( )
	{
		return this.getChartFormat(chartType);
	}
	
	/**
	 * Get the chart format associated with the given type, creating it if needed.  
	 * The returned value will be suitable for a cast to a particular chart type format.
	 * This is similar to {@link #getChartFormat()} except that it allows for other chart types
	 * besides the current chart type.
	 * Type 12 shares the format of type 8 and type 10 shares the format of type 9.
	 * @param type the chart type.
	 * @return The chart format, or null if the type has none.
	 * @see com.raldaro.jclass.swt.chart.JCAreaChartFormat
	 * @see com.raldaro.jclass.swt.chart.JCBarChartFormat
	 * @see com.raldaro.jclass.swt.chart.JCCandleChartFormat
	 * @see com.raldaro.jclass.swt.chart.JCChartTypeFormat
	 * @see com.raldaro.jclass.swt.chart.JCHLOCChartFormat
	 * @see com.raldaro.jclass.swt.chart.JCHiloChartFormat
	 * @see com.raldaro.jclass.swt.chart.JCPieChartFormat
	 * @see com.raldaro.jclass.swt.chart.JCPolarRadarChartFormat
	 */
	public JCChartTypeFormat getChartFormat( int type )
	{
		// The cache is checked first, so a format is created at most once per type key.
		JCChartTypeFormat fmt = getExistingChartFormat(type);
		if (fmt != null) return fmt;
		
		//type 10 shares the format of type 9; type 12 shares the format of type 8
		if (type == 10)
			type = 9;
		else
			if (type == 12)
				type = 8;
			
		// Type 0 is excluded here and also has a null entry in the table, so both lookups give
		// null for it.
		if (type >0 && type < format_class_names.length)
		{
			String fmtName = format_class_names[type];
			if (fmtName != null)
			{
				try 
			    {
			    	// If reflection fails, the stack trace is printed, null is returned and
			    	// nothing is cached, so the next call tries again.
			    	Class formatClass = Class.forName(fmtName);
			    	fmt = (JCChartTypeFormat)formatClass.newInstance();			    	
			    	fmt.setParent(this);
			    	// The format is stored under the remapped key, so types 9 and 10 share one
			    	// object, as do types 8 and 12.
			    	formatClassHashtable.put(new Integer(type), fmt);
			    }
			    catch (Exception e)
			    {
			    	e.printStackTrace();
			    }
			}
			return fmt;
		}
		else
			return null;
	}
	
	/**
	 * Get the chart format associated with the given type, if it was already created.
	 * Type 12 shares the format of type 8 and type 10 shares the format of type 9.
	 * @param type the chart type.
	 * @return The chart format, if one exists.
	 */
	public JCChartTypeFormat getExistingChartFormat(int type)
	{
		//type 10 shares the format of type 9; type 12 shares the format of type 8
		if (type == 10)
			type = 9;
		else
			if (type == 12)
				type = 8;
			
		if (type >= 0 && type < format_class_names.length)
		{
			if (format_class_names[type] != null)
				return (JCChartTypeFormat)formatClassHashtable.get(new Integer(type));
			else
				return null;
		}
		else
			return null;
	}
	
	/**
	 * Legend visibility follows this setting until setVisibleInLegend is called explicitly. The
	 * flags sent are 2, or 0x22 when the legend follows.
	 */
	public void setVisible(boolean showing)
	{
		if (visible == showing) return;
		visible = showing;
		int cf = 2;
		if (!visibleInLegendChanged)
		{ visibleInLegend = showing;
		  cf |= 0x20;
		}
		setChanged(true, cf);
	}
	
	public boolean isVisible()
	{
		return visible;
	}

	public boolean getAutoLabel()
	{
		return autoLabel;
	}

	/**
	 * Set whether labels are automatically generated for this ChartDataView by
	 * its chart's label manager.  Default is false.  If set to false,
	 * auto-generated labels are removed.
	 * 
	 * @param auto set to true to automatically generate labels
	 */
	public void setAutoLabel(boolean auto)
	{
		if (autoLabel == auto) return;
		
		autoLabel = auto;
		if (chart != null)
		{
			if (autoLabel)
				chart.getChartLabelManager().generateAutoLabels(this);
			else
				chart.getChartLabelManager().removeAutoLabels(this);
		}
		setChanged(true, 2);
	}
	
	/**
	 * Determine whether the object has been altered since last redraw. 
	 * @return true if the DataView has changed.
	 */
	public boolean isChanged() {
		return getChanged();
	}

	/**
	 * Determine whether the object's given change flag is set since last redraw. 
	 * @return true if the mask is selected in the changed flag
	 */
	public boolean isChanged(int mask) {
		return getChanged(mask);
	}
	
	/**
	 * Determine whether the object has been altered since last redraw. 
	 * @return true if the object has changed.
	 */
	public boolean getChanged() {
		return changed;
	}

	/**
	 * Determine whether the object's given change flag is set since last redraw. 
	 * @return true if the mask is selected in the changed flag
	 */
	public boolean getChanged(int mask) {
		// True only if every bit of mask is set, so mask 0 is always true.
		if ((changedFlag & mask) == mask) return true;
		else return false;
	}
	
	protected void setChanged(boolean b)
	{
		changed = b;
	}

	/**
	 * Mark this object as changed and propagate the change to the chart area and legend,
	 * revalidating the chart unless batched.
	 * @param b true to set changed, false to reset changed.
	 * @param cf change flags to set
	 */
	public void setChanged(boolean b, int cf) {
		// Clearing replaces the flags with cf instead of removing bits, so setChanged(false, 0)
		// empties them.
		changed = b;
		if (changed == false) {
			changedFlag = cf;
			return;
		}
		// While changed, flags accumulate by OR until a propagation resets them.
		changedFlag |= cf;
		
		markAsChanged(cf);
		
		propagateChange();
	}
	
	/**
	 * Mark this object as changed, optionally propagating the change to the parent chart.
	 * @param b true to set changed, false to reset changed.
	 * @param cf change flag value
	 * @param updateParent whether to tell your parent that you have a change.
	 */	
	public void setChanged(boolean b, int cf, boolean updateParent) {
		// Returns early only when the state already matches and every bit of cf is already set.
		// This keeps repeated calls from re-marking the area and legend.
		if (changed == b && (changedFlag & cf) == cf) return;
		if (updateParent) {
			setChanged(b, cf);
		} else {
			// Without updateParent nothing is revalidated. Clearing here overwrites the flags and
			// touches neither the area nor the legend.
			changed = b;
			// update change flag
			if (changed){
				changedFlag |= cf;
				markAsChanged(cf);
			}
			else changedFlag = cf;
		}
	}
	

	private void propagateChange()
	{
		// A pending change stays recorded while this view or its chart is batched, or while there
		// is no chart. It is sent only when none of these holds.
		if( !changed ) return;
		
		if( isBatched() ) return;
		
		if( chart == null ) return;
		
		if( chart.isBatched() ) return;
		
		chart.revalidate();
		// Flags are reset only after the chart has been revalidated.
		setChanged(false, 0);
	}
	
	/**
	 * Only the low two bits of cf reach the chart area. For example, 130 (0x82) passes 2 and 17
	 * (0x11) passes 1.
	 */
	private void markAsChanged(int cf)
	{
		if (chart != null && chart.getChartArea() != null)
			chart.getChartArea().setChanged(true, cf & 3, false);
					
		int legendCF = 0;
		// Bit 0x20 takes precedence over 0x10. So 0x30 gives the legend flag 2 only, and 17 gives
		// the legend flag 1.
		if ((cf & 0x20) > 0)
			legendCF |= 2;
		else
			if ((cf & 0x10) > 0)
				legendCF |= 1;
		
		if (legendCF != 0 && chart != null && chart.getLegend() != null)
			chart.getLegend().setChanged(true, legendCF, false);
	}
	
	/**
	 * Are we in batch mode or not?
	 * @return true if this is Batched
	 */
	public boolean isBatched() {
		return batched;
	}

	/**
	 * Suspend redrawing.  Call this method before making multiple changes.
	 * Calling <CODE>setBatched(false)</CODE> propagates any pending change.
	 * @param isBatched set to true if this is Batched
	 */
	public void setBatched(boolean isBatched) {
		if (batched == isBatched) return;

		batched = isBatched;
		
		// Leaving batch mode sends any pending change. Entering it does nothing else.
		if (!batched)
			propagateChange();
	}

	public void setDrawingOrder(int neword)
	{
		// Without a chart, any non-negative order is accepted. Flag 17 sends 1 to both the area
		// and the legend.
		if (neword < 0 || chart != null && neword >= chart.getOriginalDataView().size())
			throw new IllegalArgumentException("DrawingOrder property for ChartDataView is out of range");
		drawingOrder = neword;
		setChanged(true, 17);
	}

	public boolean is3DChartType()
	{
		return (chartType == JCChart.BAR || chartType == JCChart.STACKING_BAR)?true:false;
	}
    public ImageMapInfo[] getClusterImageMapInfo() {
        return clusterImageMapInfo;
    }

    public void setClusterImageMapInfo(ImageMapInfo[] clusterImageMapInfo) {
        this.clusterImageMapInfo = clusterImageMapInfo;
    }

    public ImageMapInfo getImageMapInfo() {
        return imageMapInfo;
    }

    public void setImageMapInfo(ImageMapInfo imageMapInfo) {
        this.imageMapInfo = imageMapInfo;
    }

    /**
     * A new list is returned, but it holds the same series objects.
     */
    public List getSeries() 
	{ return new Vector(series);
	}

	/**
	 * Only chart types 0 and 1 use double pixel coordinates.
	 */
	public boolean isUsingDoublePixels()
	{
		// Only types 0 and 1 can use double pixels, and only when the chart allows it.
		if (chart != null && (chartType == JCChart.PLOT || chartType == JCChart.SCATTER_PLOT))
		{
			return chart.isUsingDoublePixels();
		}
		return false;
	}

	public boolean getDrawFrontPlane()
	{
		return drawFrontPlane;
	}

	public void setDrawFrontPlane(boolean front)
	{
		drawFrontPlane = front;
		setChanged(true, 2);
	}

	/**
	 *  Get the associated X axis.
	 * @return X axis.
	 */
	public JCAxis getXAxis()
	{ return xaxis;
	}

	/**
	 *  Set the associated X axis.
	 */
	public void setXAxis(JCAxis ax) {
		xaxis = ax;
        // 130 = 0x82: the area receives 2 and the legend is not notified.
        setChanged(true, 130);
    }

	/**
	 *  Get the associated Y axis.
	 * @return Y axis.
	 */
	public JCAxis getYAxis() {
		return yaxis;
	}

	/**
	 * Set the associated Y axis.
	 */
    public void setYAxis(JCAxis ax) {
		yaxis = ax;
        setChanged(true, 130);
    }

	/**
	 * Convert the given x and y values representing a coordinate into data coordinates.
	 *
	 * @return The <I>x</I> and <I>y</I> values (in data coordinates)
	 * corresponding to <I>x</I> and <I>y</I> valid screen locations,
	 * respectively.
	*/
	public JCDataCoord map( int x, int y) {
        // Screen coordinates are shifted into drawing-area space. Area location (10,20) plus
        // drawing-area origin (5,5) turns (100,100) into (85,75). A chart is required.
        Rectangle drawingArea = chart.getChartArea().getDrawingArea();
        Point location = chart.getChartArea().getLocation();
        x = x - (drawingArea.x+location.x);
        y = y - (drawingArea.y+location.y);
        // A value whose axis is missing stays at holeValue.
        JCDataCoord ret = new JCDataCoord(holeValue,holeValue);
        JCDataCoord dataValue;
        // Types 2, 3 and 4 convert both values through the y axis polar mapping.
        if (chartType==JCChart.POLAR || chartType==JCChart.RADAR || chartType==JCChart.AREA_RADAR) {

		if (yaxis != null) {
		dataValue=yaxis.toDataPolar(x, y);
               ret.x=dataValue.getX();
               ret.y=dataValue.getY();
         }
        }
          else 
          {
            if (xaxis!=null){
             // When the view is inverted, x is read from the screen y coordinate.
             ret.x = xaxis.i_vertical ? xaxis.toData(y) : xaxis.toData(x);
           }

            if (yaxis!=null){
             ret.y = yaxis.i_vertical ? yaxis.toData(y) : yaxis.toData(x);  
            }}
	return ret;
	}

    /**********************************************************
       UnMap the DataCoord into screen locations.
       @param xval  data value for x
       @param yval  data value for Y
       @return A Point having X and Y screen coordinates
    ***********************************************************/
    public Point unmap(double xval, double yval) {

        JCChartArea area = chart.getChartArea();
        Rectangle drawingArea = area.getDrawingArea();
	 Point location = area.getLocation(); 


        // Starts from the drawing-area origin in screen coordinates. Axis pixel offsets are added
        // to it.
        Point p = new Point(drawingArea.x+location.x, drawingArea.y+location.y);
        boolean isPolar = chartType == JCChart.POLAR;
	 boolean isRadar = chartType == JCChart.RADAR || chartType == JCChart.AREA_RADAR;

	 if (isPolar || isRadar) 
	 {
            if (yaxis != null) 
            { 		double angle;
            		if (isRadar)
            		{
               		// The radar angle depends on the number of points visible in every series.
               		int nSpokes = getNumRadarSpokes(this);
               	 	angle = JCChartUtil.getRadarAngle(2, nSpokes, xval, false);
               	}
            		else
               	angle = JCChartUtil.convertAngle(area.getAngleUnit(), 2, xval);             		

               Point pnt = yaxis.toPixelPolar(angle, yval, true);
                    
               if (pnt != null)
               { p.x += pnt.x;
                  p.y += pnt.y;
               }
            }
        }
	 else 
	 {
            if (xaxis != null) 
			 {
				if (xaxis.i_vertical) 
				{
					p.y += xaxis.toPixel(xval);
				} 
				else 
				{
					p.x += xaxis.toPixel(xval);
				}
			 }
            if (yaxis != null) 
				{
					if (yaxis.i_vertical) 
					{
						p.y += yaxis.toPixel(yval);
					} 
					else 
					{
						p.x += yaxis.toPixel(yval);
					}
			    }
        }
		
        return p;
    }
	
	public JCDataCoord coordToDataCoord(int x, int y)
	{
		return map(x, y);
	}
	
	public Point dataCoordToCoord(double xval, double yval)
	{
		return unmap(xval, yval);
	}
	
	public Point dataIndexToCoord(JCDataIndex di)
	{
		if (di == null) return null;
		return chart.unpick(this, di.point, di.seriesIndex);
	}
	
	Object getTransientData() {
		return transientData;
	}
	
	void setTransientData(Object data) {
		transientData = data;
		// Only the legend is flagged. This view's own change state is untouched.
		if (chart != null && chart.getLegend() != null)
			chart.getLegend().setChanged(true, 2, false);
	}

	/**
	 * Return all the markers for the ChartDataView
	 * @return the list of markers.
	 */
	public List getMarkers()
	{ return markers;
	}

	/**
	 * Get the marker at the specified index.
	 * @param index the index of the marker.
	 * @return the specified marker.
	 */
	public JCMarker getMarker( int index )
	{
		if( index >= 0 && index < markers.size() )
			return (JCMarker)markers.get(index);
		
		throw new IllegalArgumentException("Invalid marker index");
	}
	
	/**
	 * Get the number of markers in the ChartDataView instance.
	 * @return the number of markers.
	 */
	public int getNumMarkers()
	{
		return markers.size();
	}
	
	/**
	 * Add the specified marker to the ChartDataView instance.
	 * @param marker the marker to be added.
	 */
	public void addMarker( JCMarker marker )
	{
		if( marker == null )
			return;
		
		marker.dataView = this;
		
		markers.add( marker );
		setChanged(true, 34);
	}

	/**
	 * Add the specified marker to the specified index in the ChartDataView.
	 * @param index the index where the marker is added.
	 * @param marker the marker to be added.
	 */
	public void addMarker( int index, JCMarker marker )
	{
		if( marker == null )
			return;

		// An index equal to the size appends.
		if( index < 0 || index > markers.size() )
			throw new IllegalArgumentException("Invalid marker index");
		
		marker.dataView = this;
		
		markers.add( index, marker );
		setChanged(true, 34);
	}
	
	/**
	 * Remove the marker specified in the ChartDataView instance.
	 * @param marker the marker to be removed.
	 */
	public void removeMarker( JCMarker marker )
	{
		if( marker == null )
			return;
		
		markers.remove( marker );
		// The back-reference is cleared whether or not the marker was in the list.
		marker.dataView = null;
		setChanged(true, 34);
	}
	
	/**
	 * Remove the marker at the given index in the ChartDataView instance.
	 * @param index the index of the marker to be removed.
	 * @return the removed maker.
	 */
	public JCMarker removeMarker( int index )
	{
		if( index >= 0 && index < markers.size() )
		{
			JCMarker marker = (JCMarker)markers.remove(index);
			
			if( marker != null )
				marker.dataView = null;
			setChanged(true, 34);
			return marker;
		}
		
		throw new IllegalArgumentException("Invalid marker index");
	}

	/**
	 * Return all the thresholds for the ChartDataView
	 * @return the list of thresholds
	 */
	public List getThresholds()
	{
		return thresholds;
	}
	
	/**
	 * Get the threshold at the specified index.
	 * @param index the index of the threshold.
	 * @return the specified threshold.
	 */
	public JCThreshold getThreshold( int index )
	{
		if( index >= 0 && index < thresholds.size() )
			return (JCThreshold) thresholds.get(index);
		
		throw new IllegalArgumentException("Invalid threshold index");
	}
	
	/**
	 * Get the number of thresholds in the ChartDataView instance.
	 * @return the number of thresholds.
	 */
	public int getNumThresholds()
	{
		return thresholds.size();
	}

	/**
	 * Add the specified threshold to the ChartDataView instance.
	 * @param threshold the threshold to be added.
	 */
	public void addThreshold( JCThreshold threshold )
	{
		if( threshold == null )
			return;
		
		threshold.setParent(this);
		
		thresholds.add( threshold );
		setChanged(true, 34);
	}
	
	/**
	 * Add the specified threshold to the specified index in the ChartDataView.
	 * @param index the index where the threshold is added.
	 * @param threshold the threshold to be added
	 */
	public void addThreshold( int index, JCThreshold threshold )
	{
		if( threshold == null )
			return;
		
		if( index < 0 || index > thresholds.size() )
			throw new IllegalArgumentException("Invalid threshold index");
		
		threshold.setParent(this);
			
		thresholds.add( index, threshold );
		setChanged(true, 34);
	}
	
	/**
	 * Remove the threshold specified in the ChartDataView instance.
	 * @param threshold the threshold to be removed.
	 */
	public void removeThreshold( JCThreshold threshold )
	{
		if( threshold == null )
			return;

		thresholds.remove( threshold );
		// The parent is cleared whether or not the threshold was in the list.
		threshold.setParent(null);
		setChanged(true, 34);
	}
	
	/**
	 * Remove the threshold at the given index in the ChartDataView instance.
	 * @param index the index of the threshold to be removed.
	 * @return the removed threshold.
	 */
	public JCThreshold removeThreshold( int index )
	{
		if( index >= 0 && index < thresholds.size() )
		{
			JCThreshold threshold = (JCThreshold)thresholds.remove(index);
		
		if( threshold != null )
			threshold.setParent(null);
		setChanged(true, 34);
		return threshold;		
	}	
		throw new IllegalArgumentException("Invalid threshold index");
	}

	/**
	 * Return the ChartDataViewSeries index associated with the
	 * input name supplied.
	 *
	 * @param name name of <CODE>ChartDataViewSeries</CODE> of interest
	 * @return index of <CODE>ChartDataViewSeries</CODE>, or -1 if not found
	 */
	public int getSeriesIndex(String name)
	{ 	try
		{
			// A null name or a non-series element yields -1, because the exception is swallowed.
			// With duplicate names the first match wins.
			for (int i = 0; i < series.size(); i++)
			{ ChartDataViewSeries s = (ChartDataViewSeries) series.get(i);
				if (name.equals(s.getName()))
					return i;
			}
		} catch (Exception e)
		{ }
		return -1;
	}

    public int getSeriesIndex(ChartDataViewSeries seriesName)
	{ return series.indexOf(seriesName);
	}

	/**
	 * Return the ChartDataViewSeries at the given index.
	 *
	 * @param index index of <CODE>ChartDataViewSeries</CODE> of interest
	 * @return <CODE>ChartDataViewSeries</CODE>
	 */
    public ChartDataViewSeries getSeries( int index )
	{ if (index >=0 && index < series.size())
		return (ChartDataViewSeries) series.get(index);
	 else
	 throw new IllegalArgumentException(new StringBuffer(ChartDataView.ERRMSG_INVALID_SERIES_INDEX)
                                                      .append(index)
                                                      .append(" numSeries: ")
                                                      .append(series.size())
                                                      .toString());
	}

	/**
	 * Set the text of the point label at the index specified by <I>index</I>.
	 * An IllegalArgumentException is thrown if the <I>index</I> is 
	 * out of bounds.
	 */
	public void setPointLabel(int index, String label){
		// Only existing labels can be replaced, so the list cannot grow here.
		if (index >=0 && index < pointLabels.size() ) {
			pointLabels.set(index,label);
		setChanged(true, 130);
		}
		else throw new IllegalArgumentException("Invalid point label index");
	}

	/**
	 * Return the point label at the given index.
	 * @param index index of the point label to get.
	 * @return the point label.
	 */
	public String getPointLabel( int index )
	{
		if( index >= 0 && index < pointLabels.size() )
			return (String)pointLabels.get(index);
		
		throw new IllegalArgumentException("Invalid point label index");
	}
	
	/** Returns the number of point labels in this <code>ChartDataView</code>
	 *  @return number of point labels
	 */
	public int getNumPointLabels()
	{
		return pointLabels.size();
	}	

	/**
	 * The line style for <CODE>Marker</CODE> and
	 * threshold outlines.  The default uses the chart area's foreground color.
	 * @return specified <CODE>JCLineStyle</CODE>
	 * @see JCLineStyle
	 */
    public JCLineStyle getOutlineStyle()
    { 
	 	// Created on first call with the area's foreground color at that moment, or black when
	 	// there is no area. That black color is registered for disposal only if a chart exists.
	 	if( outlineStyle == null )
		{
		     Color c = null;
		 	if (chart != null && chart.getChartArea() != null)
		     	c = chart.getChartArea().getForegroundColor();
		     else {
		     	c = new Color(null, 0, 0, 0);
		     	if (chart != null)
		     		chart.disposables.add(c);
		     	else
		     		ownedOutlineColor = c;
		     								}		     	
		 	outlineStyle = new JCLineStyle(1, c, 1);
		}
		 
		return outlineStyle;
	}
	
    public void setOutlineStyle(JCLineStyle lineStyle)
    {
		outlineStyle = lineStyle;
		setChanged(true, 34);
    }
    
	/**
	 *   Return the double value that is considered to be
	 *   the no data hole value.
	 */
	public double getHoleValue()
	{
		return holeValue;
	}
	
	/**
	 *   Set the double value that is considered to be
	 *   the no data hole value.
	 */
	public void setHoleValue(double val)
	{
		holeValue = val;
		setChanged(true, 130);
	}
		
	double[] getX()
	{
		return xvalues;
	}
	
	void setX(double[] x)
	{
		xvalues = x;
	}

	/**
	 * Get the first and last indices in this DataView.
	 *
	 * @return point of first and last indices
	 */	 
	public Point getFirstLast()
	{
		// The result is the range shared by all visible series. first is the largest first point
		// and last is the smallest last point, clipped to the smallest maxIndex. For series 2..9
		// (maxIndex 9) and 0..5 (maxIndex 7) this gives (2, 5). Returns null when no series is
		// visible or the range is empty.
		if (series == null) return null;
		
		int first = -1;
		int last = Integer.MAX_VALUE;
		int minSize = Integer.MAX_VALUE;
			
		for (int i = 0; i < series.size(); i++)
		{
			ChartDataViewSeries s = (ChartDataViewSeries)series.get(i);			
			if (! s.isVisible() ) continue;
			
			if (first < s.getFirstPoint())
			{ first = s.getFirstPoint();
			}

			if (last > s.getLastPoint())
			{ last = s.getLastPoint();
			}

			int indx =  s.maxIndex();
			if ( minSize > indx )
				minSize = indx;
		}
		if (minSize == Integer.MAX_VALUE)
			return null;

		if( first > minSize )
			return null;
		
		if( last > minSize )
			last = minSize;
			
		if( first > last )
			return null;
			
		return new Point(first, last);
	}
	
	/**
	 * Get the number of series.
	 * @return number of series
	 */
	public int getNumSeries()
	{
		return series == null ? 0 : series.size();
	}	
	
	/**
	 * Set the chart style at the given index. The style holds attributes such as
	 * color, line width, stroke pattern, fill patterns and symbols.
	 * The index may be at most the current number of styles.
	 *
	 * @param index of the specified <CODE>JCChartStyle</CODE>
	 * @param value the <CODE>JCChartStyle</CODE> to set
	 */
	public void setChartStyle( int index, JCChartStyle value )
	{
		// The index may equal the size, which appends. No gaps are allowed.
		if (index < 0 || index > styles.size())
			throw new IllegalArgumentException("Invalid ChartStyle index in ChartDataView.");

		if (value != null)
			value.addParent(this);

		if (index < styles.size())
		{ //detach the replaced style
			JCChartStyle curStyle = (JCChartStyle)styles.get(index);
			if (curStyle != null)
				curStyle.removeParent(this);
			
			styles.set(index, value);
		} else
			styles.add(index, value);
		
		// 33 = 0x21: the area receives 1 and the legend receives 2.
		setChanged(true, 33);
	}
	
	/**
	 * Get the chart style at the given index. The style holds attributes such as
	 * color, line width, stroke pattern, fill patterns and symbols.
	 * A default style is created if none is set at that index.
	 *
	 * @param index of the specified <CODE>JCChartStyle</CODE>
	 * @return the <CODE>JCChartStyle</CODE> value at index
	 */
	public JCChartStyle getChartStyle( int index )
	{ 
		if (index < 0)
			throw new IllegalArgumentException("ChartStyle index must be positive");
		
		// Reading pads the list with nulls up to the index. A default style is then created for an
		// empty slot.
		if (index >= styles.size())
		{ while (index >= styles.size())
			 styles.add(null);
		}

		JCChartStyle cs = (JCChartStyle)styles.get(index);
		if (cs == null)
		{
			cs = JCChartStyle.makeDefault(chart, this);
			styles.set(index, cs);
		}
			
		return cs;
	}

	/**
	 * Get the data source value.
	 * @return the input data that has been set via setDataSource().
	*/
	public ChartDataModel getDataSource()
	{ 	return dataSource;
	}
	
	public void setDataSource(ChartDataModel src)
	{
		// Stop listening to the old source before replacing it, so its events no longer reach this
		// view.
		if (dataSource instanceof ChartDataManageable)
		{
			ChartDataManageable manageable = (ChartDataManageable)dataSource;
			manageable.getChartDataManager().removeChartDataListener(this);
		}
		
		dataSource = src;
		
		// A null source also drops all series and x values.
		if (dataSource == null)
		{
			series = new Vector();

			//clear the auto-generated labels
			if (autoLabel && chart != null)
				chart.getChartLabelManager().clearAutoLabels(this);
			
			setX(null);
			setChanged(true, 162);
			return;
		}
		
		// Batching collects the many changes made while reloading. The final setBatched call then
		// propagates them once, but only if the caller was not already batched.
		boolean oldBatched = isBatched();
		setBatched(true);

		getDataHandler().reset();

		getDataHandler().reloadAllPointLabels();

		getDataHandler().reloadAllSeriesLabels();
		
		getDataHandler().reloadDataSourceName();
		
		// The listener is registered before the field may be nulled below. Data has already been
		// loaded by the handler, so only the stored reference is dropped for other sources.
		if (src instanceof ChartDataManageable)
		{
			ChartDataManageable manageable = (ChartDataManageable) src;
			manageable.getChartDataManager().addChartDataListener(this);
		}

		if ((dataSource instanceof EditableChartDataModel) ||
			(dataSource instanceof ChartDataManageable))	
		{ //ok with these...
			} else
			{ dataSource=null;
		}
		
		if (autoLabel && chart != null)
			chart.getChartLabelManager().generateAutoLabels(this);
		
		// Passing false avoids an immediate revalidate. Restoring the batch state below does the
		// propagation.
		setChanged(true, 162, false);
				
		setBatched(oldBatched);
	}


	protected DataHandler	 getDataHandler()
	{ if (dataHandler == null)
	    dataHandler = new DataHandler(this);
	  return dataHandler;
	}

	public void addSeries(ChartDataViewSeries s)
	{
		addSeries(s, series.size());
	}

	public void addSeries(ChartDataViewSeries s, int index)
	{
		if (s == null) return;
		// The index is clamped to the range 0 to size.
		if (index < 0) index=0;
		if (index > series.size()) index = series.size();
		// Initialises the series with its own values and binds it to this view.
		s.init(s.getX(), s.getY(), this);
		s.setDrawingOrder(index);
		series.add(index, s);
		
		if (autoLabel && chart != null)
			chart.getChartLabelManager().addAutoLabels(this, index, -1);
		
		setChanged(true, 2);
	}

	/**
	 * Dispatches data-source events to the data handler. A series or point index of -1 means
	 * "all". Event type 4 is not handled and falls into the default, which throws. Every handled
	 * path except an early return ends by flagging a change with 34.
	 */
	public void chartDataChange(ChartDataEvent evt)
	{	
		if (evt == null)
			return;
		
		int seriesIndex = evt.getSeriesIndex();
		int pointIndex = evt.getPointIndex();
		switch (evt.getType())
		{ case 0 :
			if (seriesIndex == -1 && pointIndex == -1)
				getDataHandler().reloadAllSeries();
			else
				if (seriesIndex == -1) // pointIndex != -1
				   getDataHandler().reloadPoint(pointIndex);
				else
					if (pointIndex == -1)
					   getDataHandler().reloadSeries(seriesIndex);
					else
					   getDataHandler().reloadPoint(seriesIndex, pointIndex);
				break;
		  case 1 :
				if (seriesIndex == -1)				
					getDataHandler().reloadAllSeries();
				else
					getDataHandler().reloadSeries(seriesIndex);
				break;
		  case 2:
				getDataHandler().addSeries();
				break;
		  case 3:
				// An insert event without a series index is ignored and does not flag a change.
				if (seriesIndex == -1) return;
				getDataHandler().insertSeries(seriesIndex);
				break;
		  case 5:
				if (seriesIndex == -1)		
					getDataHandler().removeAllSeries();
				else
					getDataHandler().removeSeries(seriesIndex);
				break;
		  case 6:
				getDataHandler().reloadAllPointLabels();
				break;
		  case 7:
				if (pointIndex == -1)
				   getDataHandler().reloadAllPointLabels();
				else
				getDataHandler().reloadPointLabel(pointIndex);
				break;
		   case 8:
				getDataHandler().reloadAllSeriesLabels();
				break;
		   case 9:
				if (seriesIndex == -1)				
 					getDataHandler().reloadAllSeriesLabels();
				else
					getDataHandler().reloadSeriesLabel(seriesIndex);
				break;
		   case 10:
				getDataHandler().reloadDataSourceName();
				break;
		   case 11:
				getDataHandler().appendData();
				if (seriesIndex == -1 || pointIndex == -1)
					break;
				//for appended points the event carries the first new column and the number of new points
				int column = pointIndex;
				int nPoints = seriesIndex;
				int ct = getChartType();
				// The partial redraw is tried only when fastUpdate is on, the type is 0, 1 or 8,
				// and no new value leaves an autoscaled axis range.
				if (fastUpdate && (ct == 0
								|| ct == 1
								|| ct == 8)
                 && checkNewPoints(nPoints))
				{					
					boolean success = doFastUpdate(column, nPoints);
					// Returning here skips setChanged(true, 34), so no full revalidate follows a
					// successful partial redraw. If it fails, the full change path below runs.
					if (success) return;
				}
				break;
		   case 12:
				getDataHandler().reset();
				break;
		   case 13:
				getDataHandler().reload();
				break;
		   case 14:
				int type = seriesIndex;
				if (!(type < 0 || type > 12))
					getDataHandler().changeChartType(type);
				else
					throw new IllegalArgumentException("Invalid chart type");
				break;
		   case 15:
				getDataHandler().reloadHoleValue();
				break;
		    case 16:
				getDataHandler().loadImageMapInfo();
				break;
		   case 17:
				getDataHandler().reloadDataThresholds(seriesIndex);
                break;
            case 18:
                getDataHandler().reloadAllDataThresholds();
                break;
		   default:
				throw new RuntimeException("Unkwown event type: " + evt.getType());
		}
		setChanged(true, 34);
	}	
	
	
	public boolean doFastUpdate(int column, int nPoints)
	{
		boolean success = false;

		JCChartArea area = chart.getChartArea();
		ChartDraw chartDraw = area.getDrawable(this);
		if (chartDraw != null)
		{
			Graphics gc = null;
			try
			{
				// Only the appended columns are recalculated and drawn. With column 50 and nPoints
				// 3 that is columns 50 through 52.
				chartDraw.recalc(column, column+nPoints-1);
				gc = area.getGraphics(); 
				Rectangle rect = area.getDrawingArea();
				// Drawing happens relative to the drawing-area origin, clipped to the plot region
				// padded by symbolPad.
				gc.translate(rect.x, rect.y);

				Rectangle drawClipRect = area.clipForDrawing(area.symbolPad);
				gc.clipRect(drawClipRect);
		
				chartDraw.draw(gc, column, column+nPoints-1);
				
				success = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// The graphics context is disposed even when recalc or draw threw.
			if (gc != null)
				gc.dispose();
		}

		// The chart is repainted only when the partial draw completed. Otherwise the caller falls
		// back to a full change.
		if (success) 
			chart.firePaint();

		return success;
	}

	/**
	 * Returns false as soon as any of the last npoints values of any series, hidden series
	 * included, falls outside an axis bound that is still autoscaled. Explicitly set axis limits
	 * never force a full redraw. Both axes must be set.
	 */
	public boolean checkNewPoints(int npoints) {
		//cycle through all pointSeries
		//check min/max in each
		//if moved outside xaxis or yaxis limits return false 
		for (int i=0; i < series.size(); i++) {
			ChartDataViewSeries s = getSeries(i);
			int maxj = s.maxIndex();
			// With maxIndex 99 and npoints 3 this checks points 97, 98 and 99. Hole values are
			// skipped.
			for (int j = maxj-npoints+1; j <= maxj; j++) {
				double x=s.getX(j);
				if (x != holeValue &&
				   (xaxis.getMaxIsDefault() && x > xaxis.getMax() || 
					xaxis.getMinIsDefault() && x < xaxis.getMin()))
						return false;
				double y=s.getY(j);
				if (y != holeValue &&
				    (yaxis.getMaxIsDefault() && y > yaxis.getMax() ||
				     yaxis.getMinIsDefault() && y < yaxis.getMin()))
						return false;
			}
		}
		return true;
	}

	public ChartDataViewSeries addSeries(int index)
	{
		ChartDataViewSeries s = new ChartDataViewSeries();
		addSeries(s, index);

		return s;			
	}
	
	public void removeSeries(int index)
	{
		if (index >= 0 && index < series.size())
		{	series.remove(index);
		}
		else throw new IllegalArgumentException(new StringBuffer(ChartDataView.ERRMSG_INVALID_SERIES_INDEX)
                                                     .append(index)
                                                     .append(" numSeries: ")
                                                     .append(series.size()).toString());
		
				if (autoLabel && chart != null)
			chart.getChartLabelManager().removeAutoLabels(this, index, -1);
		
		setChanged( true, 2);
	}
	
	public List getPointLabels() 
	{ return pointLabels;
	}
	
	public void setPointLabels(List labels) 
	{ 		pointLabels = labels;
	// Null becomes an empty list.
	if (pointLabels == null) pointLabels = new Vector();
	setChanged(true, 130);
	}
	
	public String getName()
	{ return name;
	}

	public void setName(String nm)
	{ 	if (name != null && name.equals(nm)) return;

   		// A null name keeps the current name but still flags a change.
   		if (nm != null)
   			name = nm;

		setChanged(true, 33);
	}

	public void setSeries(List series)
	{
		// Auto labels are removed before the list is replaced and regenerated afterwards.
		if (autoLabel && chart != null)
			chart.getChartLabelManager().removeAutoLabels(this);
		
		if (series == null)
			this.series = new Vector();
		else
			this.series = new Vector(series);

		if (autoLabel && chart != null)
			chart.getChartLabelManager().generateAutoLabels(this);


		if (chart != null)
		{
			//make sure the pie format's other style exists
			if (chartType == JCChart.PIE)
			{   ((JCPieChartFormat)getChartFormat()).getOtherStyle();
	    	}

			//create a chart style for each series
		    for (int i = 0; i < this.series.size(); i++)
				getChartStyle(i);
		}
		setChanged(true, 162);
	}
	
	public void setSeries(int index, ChartDataViewSeries s )
	{ if (index >=0 && index < series.size())
		series.set(index, s);
	else
		throw new IllegalArgumentException(new StringBuffer(ChartDataView.ERRMSG_INVALID_SERIES_INDEX)
                                                     .append(index)
                                                     .append(" numSeries: ")
                                                     .append(series.size()).toString());

		if (autoLabel && chart != null)
		{
			for (int j=0; j<=s.maxIndex(); j++)
				chart.getChartLabelManager().setAutoLabelText(this, index, j);
		}
			
	setChanged(true, 162);  
	}

	
	/**
	 * A MinMax counts as unset while min is MAX_VALUE and max is -MAX_VALUE, and only unset ranges
	 * are computed here. Both axes must be set.
	 */
	protected void getDataBounds(MinMax xLimits, MinMax yLimits)
	{
		boolean is_polar = chartType == JCChart.POLAR;
		boolean is_radar = chartType == JCChart.RADAR
		                 || chartType == JCChart.AREA_RADAR;
		boolean polar_or_radar = is_polar || is_radar;

		boolean is_HLOC_or_candle = chartType==JCChart.HILO_OPEN_CLOSE
                            	 || chartType==JCChart.CANDLE;
		
		//define min, max
		if (xLimits.min == Double.MAX_VALUE && xLimits.max == -Double.MAX_VALUE)
			calcXMinMax(xLimits);
		if (yLimits.min == Double.MAX_VALUE && yLimits.max == -Double.MAX_VALUE)
			calcYMinMax(yLimits);
				
		//if min,max still not defined - specify defaults...
		//these will be set the the user limits (if specified) below..
		if (xLimits.min == Double.MAX_VALUE && xLimits.max == -Double.MAX_VALUE)
		{ xLimits.min = - Double.MAX_VALUE;
		    xLimits.max = Double.MAX_VALUE;
		}
		
		if (yLimits.min == Double.MAX_VALUE && yLimits.max == -Double.MAX_VALUE)
		{ yLimits.min = - Double.MAX_VALUE;
		    yLimits.max = Double.MAX_VALUE;
		}
		
		// For types 6 and 7 the x range is padded by one tick spacing on each side.
		if (is_HLOC_or_candle)
		{ double inc = JCChartUtil.abs(xaxis.getTickSpacing());
			xLimits.min = xLimits.min - inc;
			xLimits.max = xLimits.max + inc;
		}
		
		//must still take into account user's set minimum and maximum
		if ((!xaxis.min.isDefault && xaxis.min.value > xLimits.min)
			|| (xaxis.formula != null && xaxis.formula.getOriginator() != null && xaxis.min.value > xLimits.min)
			  || polar_or_radar)
			xLimits.min = xaxis.min.value;
	
		//use same as xaxis.min
		if ((!xaxis.max.isDefault && xaxis.max.value < xLimits.max)
			|| (xaxis.formula != null && xaxis.formula.getOriginator() != null && xaxis.max.value < xLimits.max)
			  || polar_or_radar)
			xLimits.max = xaxis.max.value;
		
		//use same as xaxis.min
		if ((!yaxis.min.isDefault && yaxis.min.value > yLimits.min)
			|| (yaxis.formula != null && yaxis.formula.getOriginator() != null && yaxis.min.value > yLimits.min)
			  || polar_or_radar)
			yLimits.min = yaxis.min.value;
						  
		if (is_polar) {
			//if min is negative, add to max and set min to zero to prevent auto-exclusion
			if (yLimits.min <0) {
				if (JCChartUtil.abs(yLimits.min) > yLimits.max){
					yLimits.max=JCChartUtil.abs(yLimits.min);}
				yLimits.min=0;
			}
		}

		if ((!yaxis.max.isDefault && yaxis.max.value < yLimits.max)
			|| (yaxis.formula != null && yaxis.formula.getOriginator() != null && yaxis.max.value < yLimits.max)
			  || polar_or_radar)
			yLimits.max = yaxis.max.value;
	}
	
	/**
	 * Steps reset to MAX_VALUE so the next calcXMinMax can only lower them.
	 */
	protected void clearLimits() {

		if (xaxis != null) {
			xaxis.clearLimits();
			xaxis.step = Double.MAX_VALUE;
		}
		if (yaxis != null) {
			yaxis.clearLimits();
			yaxis.step = Double.MAX_VALUE;
		}
		xLimits = null;
		yLimits = null;
		
	}

	/**
	 * Original limits are recorded before markers and thresholds widen the range.
	 */
	protected void calcLimits() {		
		if (xaxis != null) {
			xLimits = new MinMax();
			calcXMinMax(xLimits);
			xaxis.setOriginalLimits(xLimits);
			adjustLimits(xLimits, false);
			xaxis.setLimits(xLimits);
		}
		
		if (yaxis != null) {
			yLimits = new MinMax();
			boolean is100Percent = false;

			switch (chartType)
			{
			   case JCChart.STACKING_BAR:
			   {
				   JCBarChartFormat barFormat = (JCBarChartFormat) getChartFormat();
				   is100Percent = barFormat.is100Percent();
			   }
			   break;
			   
			   case JCChart.STACKING_AREA:
			   {
				   JCAreaChartFormat areaFormat = (JCAreaChartFormat) getChartFormat();
				   is100Percent = areaFormat.is100Percent();
			   }
			   break;			   
			}
			
			// Types 10 and 12 are scaled by stacked totals per point instead of by single values.
			if (chartType != JCChart.STACKING_BAR && 
				chartType != JCChart.STACKING_AREA)
					calcYMinMax(yLimits);
			else
			{
				calcYMinMaxOfTotals(yLimits);

				// 100% scaling clamps to -100 or 0 and to 100 or 0, and skips marker and threshold
				// adjustment. Totals -30..80 give -100..100, and 0..50 give 0..100.
				if (is100Percent)
				{
				   if (yLimits.min < 0)
					  yLimits.min = -100f;			
				   else
					  yLimits.min = 0;			
					  
				   if (yLimits.max > 0)
					  yLimits.max = 100F;
				   else
					  yLimits.max = 0;		
				}
			}
			
			yaxis.setOriginalLimits(yLimits);
			
			if (!is100Percent)
				adjustLimits(yLimits, true);

			yaxis.setLimits(yLimits);
			yaxis.percent100 |= is100Percent;
		}
	}

	/**
	 * Markers and view thresholds adjust both axes. Per-series data thresholds adjust only the y
	 * axis.
	 */
	private void adjustLimits(MinMax limits, boolean isYAxis) {
		if (markers != null)
		{ for (Iterator iterator = markers.iterator(); iterator.hasNext(); )
		  { JCMarker marker = (JCMarker)iterator.next();
			if (marker != null && marker.isIncludedInDataBounds())
			  marker.adjustMinMax(limits, isYAxis);
		  }
		}
		if ( series != null && isYAxis)
		{
		  for (Iterator seriesIterator = series.iterator(); seriesIterator.hasNext(); )
		  { ChartDataViewSeries s = (ChartDataViewSeries) seriesIterator.next();
			List dataThresholds = s.getDataThresholds();
			if (dataThresholds != null)
			{
			  for (Iterator iterator = dataThresholds.iterator(); iterator.hasNext(); )
			  { JCDataThreshold dataThreshold = (JCDataThreshold)iterator.next(); 
				if (dataThreshold != null && dataThreshold.isIncludedInDataBounds())
				  dataThreshold.adjustMinMax(limits, true);
			  }
			}
		  }
		}
			
		if (thresholds != null)
		{ for (Iterator iterator = thresholds.iterator(); iterator.hasNext(); )
		  { JCThreshold threshold = (JCThreshold)iterator.next();
			if (threshold != null && threshold.isIncludedInDataBounds())
			  threshold.adjustMinMax(limits, isYAxis);
		  }
		}
	}
	
	public MinMax getXLimits() {
		return xLimits;
	}
	
	public MinMax getYLimits() {
		return yLimits;
	}
	
	/**
	 * Get the visibility state of this ChartDataView in the Legend.
	 *
	 * @return the visibility state of this ChartDataView in the Legend
	 */
	 
	public boolean isVisibleInLegend()
	{
		return visibleInLegend;
	}
	
	
	/**
	 * Set the showing state of this ChartDataView in the Legend.
	 *
	 * @param shn a boolean specifying whether this ChartDataView is shown in the Legend.
	 */
	 
	public void setVisibleInLegend(boolean shn)
	{
		if (shn == visibleInLegend)
			return;
			
		visibleInLegend = shn;
		// Once set explicitly, legend visibility is no longer driven by setVisible.
		visibleInLegendChanged = true;
		setChanged(true, 34);
	}

	public boolean hasVisibleInLegendChanged() {
		return visibleInLegendChanged;
	}
	
	public void setVisibleInLegendChanged(boolean changed) {
		visibleInLegendChanged=changed;
	}
	
	public void calcTransientData()
	{	
		boolean pieType = (getChartType() == JCChart.PIE);
		if (pieType)
		{
			ChartDraw pie = chart.getChartArea().getDrawable(this);
			if (pie != null)
				pie.calcTransientData();
		}
	}
	
	//uses the chart type to determine number of series per data point
	public int getNumSeriesPerData()
	{
		// Type 5 uses two series per point, and types 6 and 7 use four.
		int n = 1;
		switch (chartType)
		{
			case JCChart.HILO :
				n = 2;
				break;
			case JCChart.HILO_OPEN_CLOSE :
				n = 4;
				break;
			case JCChart.CANDLE:
				n = 4;
				break;
		}

		return n;
	}

	public Color getOutlineColor()
	{
		// Unlike getOutlineStyle, this never creates the style.
		if (outlineStyle == null)
		
			if (chart != null && chart.getChartArea() != null)
				return chart.getChartArea().getForegroundColor();
			
			else
				return null;
			
		else
			return outlineStyle.getColor();		
	}
	
	public void setOutlineColor(Color c)
	{
		// A null style is created with c. An identical color object returns without flagging a
		// change.
		if (outlineStyle == null) 
			outlineStyle = new JCLineStyle(1, c, 1);
		else
			if (outlineStyle.getColor() == c) return;
		else
			outlineStyle.setColor(c);
	
			setChanged(true, 34);
	
	}
	
	public void setInverted(boolean inv)
	{ if (inverted == inv) return;

		inverted = inv;
		// swap xaxis and yaxis orientation
		if (xaxis != null)
		{
			// Inverting makes x vertical and y horizontal.
			xaxis.vertical = inv;
			xaxis.i_vertical = inv;
		}

		if (yaxis != null)
		{
			yaxis.vertical = !inv;
			yaxis.i_vertical = !inv;
		}

		
		// Types 5, 6 and 7 also notify the legend through 0x20.
		int change_value = 130;
		if (chartType == JCChart.CANDLE || chartType == JCChart.HILO 
		|| chartType == JCChart.HILO_OPEN_CLOSE)
			change_value |= 0x20;
			
		setChanged(true, change_value);
	}

	public boolean isInverted()
	{
		return inverted;
	}

	public void setPickFocus(int foc)
	{
		// The value is not validated.
		pickFocus = foc;
	}

	public int getPickFocus()
	{
		return pickFocus;
	}
	
	public void dispose(){
	    if (ownedOutlineColor != null && !ownedOutlineColor.isDisposed())
	    	ownedOutlineColor.dispose();
	    Iterator iterator = styles.iterator();

	    while( iterator.hasNext() ) {
	    	Object obj = iterator.next();
	    	
	    	if( obj instanceof Disposable )
	    		((Disposable)obj).dispose();
	    }
	}

	/**
	  * Whether appended points are drawn without redrawing the whole chart.
	  */
	public boolean getFastUpdate()
	{
		return fastUpdate;
	}

	public void setFastUpdate(boolean fast)
	{ if (fastUpdate == fast) return;

		fastUpdate = fast;
	}


	/**
	 * Return an array with two elements - the first and last indices in the ChartDataView
	 *
	 * @param dv
	 * @return the array with elements, the first and last indices in ChartDataView
	 */
	protected static int[] getFirstLastPoints(ChartDataView dv) {
		if (dv != null) {
			List seriesList = dv.getSeries();
			if (seriesList != null) {
				// Unlike getFirstLast, there is no clip to maxIndex and null series are skipped.
				// With no visible series the result is {MIN_VALUE, MAX_VALUE}.
				int firstPoint = Integer.MIN_VALUE;
				int lastPoint = Integer.MAX_VALUE;
		
				for (int i=0; i < seriesList.size(); i++) {
					ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(i);
					if (series != null && series.isVisible()) {
						int index = series.getFirstPoint();
						if (index > firstPoint) firstPoint = index;
		
						index = series.getLastPoint();
						if (index < lastPoint) lastPoint = index;
					}
				}
		
				int[] limits = new int[2];
		
				limits[0] = firstPoint;
				limits[1] = lastPoint;
		
				return limits;
			}
		}
		return null;
	}

	public static int getNumRadarSpokes(ChartDataView dv) {
		int nSpokes = 0;
		if (dv != null) {
			int limits[] = getFirstLastPoints(dv);
			if (limits != null) {
				int firstPoint = limits[0];	
				int lastPoint = limits[1];
		
				// The int arithmetic wraps for the no-visible-series case: MAX_VALUE - MIN_VALUE +
				// 1 gives 0 spokes.
				nSpokes = lastPoint - firstPoint + 1;
			}
		}
	
		return nSpokes;
	}
	
	private void calcXMinMax(MinMax x)
	{
		// Each included series may lower step through calcStep. The axis adopts it only when it is
		// finite, nonzero and smaller than the axis step, and falls back to 1 when no step was
		// ever set.
		step = Double.MAX_VALUE; //step is now an instance variable
		for (int i=0; i<series.size(); i++)
		{
			ChartDataViewSeries s = (ChartDataViewSeries) series.get(i);
			if (!s.isIncluded()) continue;
			
			s.getXMinMax(x);
			s.calcStep(this);
		}
		
		if (step != Double.MAX_VALUE && step != 0)
			if (step < xaxis.step)
				xaxis.step = step;
		
		if (xaxis.step == Double.MAX_VALUE)	xaxis.step = 1;		
	}
	
	private void calcYMinMax(MinMax y)
	{
		for (int i = 0; i< series.size(); i++)
		{
			ChartDataViewSeries s = (ChartDataViewSeries) series.get(i);
			if (!s.isIncluded()) continue;
				
			s.getYMinMax(y);
		}
	}
	
	/**
	 * Per point, positive values add to the max and negatives to the min, both starting at 0.
	 * Values 3, -2 and 5 total -2..8. Holes are skipped and the point ranges are then combined
	 * into y.
	 */
	private void calcYMinMaxOfTotals(MinMax y)
	{		
		Point firstLast = getFirstLast();
		
		if (firstLast == null) return;
		
		int nseries = series.size();
		
		MinMax newmm = new MinMax();
		
		for (int i=firstLast.x; i<=firstLast.y; i++)
		{
			MinMax totalmm = new MinMax(0f, 0f);
			
			for (int j=0; j<nseries; j++)
			{
				ChartDataViewSeries s = (ChartDataViewSeries) series.get(j);		
				if (!s.isIncluded()) continue;
	
				double val = s.getY(i);
				if (val != holeValue)
					if (val >= 0f) totalmm.max += val;
				else
					totalmm.min += val;
			}
					
			newmm.union(totalmm);
		}

		y.union(newmm);
	}
	
	protected void drawThresholds( 
			Graphics gc, 
			boolean isRectangular, 
			boolean isRadar,
			boolean isWebbed, 
			Rectangle backplane)
	{
		if( thresholds != null )
		{ for( Iterator iterator = thresholds.iterator(); iterator.hasNext(); )
		  { JCThreshold threshold = (JCThreshold)iterator.next();
			threshold.draw( gc, isRectangular, isRadar, isWebbed, backplane );
		  }
		}	
	}
	
	protected void drawMarkers( 
			Graphics gc, 
			boolean isRectangular, 
			boolean isRadar, 
			boolean isWebbed,
			boolean beforeData) 
	{
		if( markers != null )
		{ for( Iterator iterator = markers.iterator(); iterator.hasNext(); )
		  { JCMarker marker = (JCMarker)iterator.next();
			// A marker is drawn when its before-data flag equals beforeData.
			if( ! (marker.isDrawnBeforeData() ^ beforeData) )
			  marker.draw( gc, isRectangular, isRadar, isWebbed );
		  }
		}
	}	
	
	public boolean getBufferPlotData()
	{
		return bufferPlotData;
	}   
	
	public void setBufferPlotData(boolean buffer)
	{ if (bufferPlotData == buffer) return;
   		bufferPlotData = buffer;
  	}

   /**
   	* Set the style used for holes at the given index, padding the
   	* list with null entries if needed.
  	*
   	* @param index of the specified <CODE>JCChartStyle</CODE>
   	* @param value the <CODE>JCChartStyle</CODE> to set
   	*/
  	public void setHoleStyle( int index, JCChartStyle value )
  	{
 	if (index < 0)
   		throw new IllegalArgumentException("Invalid HoleStyle index in ChartDataView.");

	if (value != null)
   		value.addParent(this);

 	// Any non-negative index is allowed. The gap is padded with nulls before appending.
 	if (index >= holeStyles.size())
 	{ for(int i=holeStyles.size(); i< index; i++)
 		holeStyles.add(i, null) ;
 	holeStyles.add(index, value);
 	} else
 		{
 		JCChartStyle curStyle = (JCChartStyle)holeStyles.get(index);
 		if (curStyle != null)
 			curStyle.removeParent(this);
 		holeStyles.set(index, value);
 	}

	setChanged(true, 33);
}

/**
	* Get the style used for holes at the given index.
  	*
  	* @param index of the specified <CODE>JCChartStyle</CODE>
  	* @return the <CODE>JCChartStyle</CODE> value at index, or null if none is set
  	*/
	public JCChartStyle getHoleStyle(int index)	{
		if (index < 0)
			throw new IllegalArgumentException("HoleStyle index must be positive");

		// Unlike getChartStyle, reading past the end returns null and does not pad.
		if (index >= holeStyles.size())
		{
		return null;
		}
		return (JCChartStyle) holeStyles.get(index);
	}

	public List getHoleStyle() {
		// An empty list is returned as null.
		if (holeStyles == null || holeStyles.size() == 0) return null;
		return new Vector(holeStyles);
	}

	public void setHoleStyle(List hs) {
		holeStyles = new Vector();
		// A null list leaves the hole styles empty and returns before flagging a change.
		if (hs == null) return;

		Iterator i = hs.iterator();
		while (i.hasNext())
		{
			JCChartStyle thisHS = (JCChartStyle) i.next();
			if (thisHS != null)
				thisHS.addParent(this);
			holeStyles.add(thisHS);
		}
		
		setChanged(true, 33);
	}
	public void setColorHandler(JCDrawableColorHandler dch) {
		if (colorHandler == dch) return;

		colorHandler=dch;
		setChanged(true, 33);
	}

	public JCDrawableColorHandler getColorHandler() {
		return colorHandler;
	}

}
