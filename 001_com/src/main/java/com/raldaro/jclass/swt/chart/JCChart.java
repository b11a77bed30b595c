package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.JCListenerList;
import com.raldaro.jclass.swt.chart.model.DataModel;
import com.raldaro.jclass.swt.chart.model.DataPointException;
import com.raldaro.jclass.swt.chart.model.DataSet;
import com.raldaro.jclass.swt.chart.model.impl.DataSetConverter;
import com.raldaro.jclass.swt.util.Disposable;
import com.raldaro.jclass.swt.util.legend.JCGridLegend;
import com.raldaro.jclass.swt.util.legend.JCLegend;
import com.raldaro.jclass.swt.util.legend.JCLegendItem;
import com.raldaro.jclass.swt.util.legend.LegendComponentLayout;
import com.raldaro.jclass.swt.util.legend.LegendComponentLayoutUser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class JCChart extends Figure
    implements Changeable, LegendComponentLayoutUser,
    MouseListener, MouseMotionListener,
    DisposeListener, Disposable
{
	protected Composite parentControl;
	
    protected Vector disposables=new Vector();
    /**
     * The chart area in which the data views are drawn.
     */
    protected JCChartArea chartArea = null;

    protected JCLegend legend = null;
    protected JCChartLegendManager legendManager = null;

    protected Figure header = null;
    protected Figure footer = null;

    private boolean warningOn=true;
    private boolean batched = false;
    private boolean changed = false;
    private boolean allowUserChanges = false;

    protected Vector triggers = new Vector();
    protected JCListenerList listeners = null;
    protected JCListenerList pickListeners = null;

    protected int resetKey = 114;
    protected int cancelKey = 99;

    protected boolean usingDoublePixels = true;
    protected boolean layoutDone = false; //layout method got called at least once
    private Dimension curSize = new Dimension(-1,-1);

    public static final int NONE = -1;
    public static final int PLOT = 0;
    public static final int SCATTER_PLOT = 1;
    public static final int POLAR = 2;
    public static final int RADAR = 3;
    public static final int AREA_RADAR = 4;
    public static final int HILO = 5;
    public static final int HILO_OPEN_CLOSE = 6;
    public static final int CANDLE = 7;
    public static final int AREA = 8;
    public static final int BAR = 9;
    public static final int STACKING_BAR = 10;
    public static final int PIE = 11;
    public static final int STACKING_AREA = 12;

    public static final int LAST_PREDEFINED_CHART_TYPE = STACKING_AREA;

    // Layout hints returned by getLayoutHints for each child component.
    protected Rectangle chartAreaLayoutHints = new Rectangle(
        Integer.MAX_VALUE,
        Integer.MAX_VALUE,
        Integer.MAX_VALUE,
        Integer.MAX_VALUE);
    
    protected Rectangle legendLayoutHints = new Rectangle(
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE);

        protected Rectangle headerLayoutHints = new Rectangle(
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE);

        protected Rectangle footerLayoutHints = new Rectangle(
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE);

    protected Vector data = new Vector();
    protected Locale locale = Locale.getDefault();

    protected int lineColorIndex,symbolColorIndex,fillColorIndex;
    protected int symbolShapeIndex;

    public static final String ERRMSG_INVALID_TRIGGER_INDEX =
        "Invalid EventTrigger index.";

    protected Graphics queryGraphics = null;

    protected DataSetConverter dataSetConverter = new DataSetConverter();

    protected JCChartLabelManager chartLabelManager = null;

    /**
     * Preferred Size of the chart.
     */
    protected Dimension preferredSize = null;
    
    /**
     * timer used for the scheduling of the
     * dwell labels removal
     */
    Timer timer;

    public JCChart(int type, Composite parent) {
    	super();
    	this.parentControl=parent;
    	// Disposing the parent control disposes this chart's queued objects and data views through
    	// widgetDisposed.
    	parent.addDisposeListener(this);
        // init must run first because it creates data view 0, which the next line casts and
        // configures.
        init();
        ((ChartDataView)data.elementAt(0)).setChartType(type);
    }

    protected void init() {
    	
    	setLayoutManager(new LegendComponentLayout());
		
        // The chart area and legend must exist before addDataView. setDataView clears the chart
        // area's drawables, and setChanged passes flags to both.
        createChartArea();
        createLegend();
        createHeader();
        createFooter();
        resetDefaults();
        // Creates the initial view at index 0, so a chart always starts with one view.
        addDataView(0);
        
        addMouseListener(this);
    }

    /**
     * Creates and adds given chart area to this chart widget.
     */
    protected void createChartArea()
    {
        chartArea = new JCChartArea(this, Locale.getDefault());
        chartArea.createDefaultAxes();
        add(chartArea);
    }

    /**
     * Gets the chart area of the chart component.
     */
    public JCChartArea getChartArea()
    {
        return chartArea;
    }

    protected void createLegend() {
    	
        legend = new JCGridLegend(this);
        legendManager = new JCChartLegendManager(this);
        // The same manager fills and renders the legend.
        legend.setLegendPopulator(legendManager);
        legend.setLegendRenderer(legendManager);
        add(legend);
    }

    protected void createHeader() {
    	
    	// The default header and footer are empty, invisible labels.
    	header=new Label();
    	header.setVisible(false);
    	add(header);
    }

    protected void createFooter() {
    	
		footer=new Label();
		footer.setVisible(false);
		add(footer);
    }

    public void widgetDisposed(DisposeEvent e) {
    	dispose();
    }
    public void dispose() {
    	
    	// Queued objects are disposed first: colors, and anything Disposable, such as views
    	// replaced by setDataView(int, ChartDataView). Entries of any other type are skipped.
    	for (Iterator iterator = disposables.iterator();iterator.hasNext();) {
    		Object obj=iterator.next();
    		if(obj instanceof Color)
    		{
    			((Color)obj).dispose();
    		}
    		else if(obj instanceof Disposable)
    		{
    			((Disposable)obj).dispose();
    		}
    	
    	}
    	// Then the views still in the list are disposed.
    	List dataviews=getOriginalDataView();
    	for (Iterator iterator = dataviews.iterator(); iterator.hasNext();) {
    		((ChartDataView)iterator.next()).dispose();
		}
    }
    public int getDrawingAreaHeight() {
    	
    	Insets insets=getInsets();
    	int insetSum=0;
    	if(insets!=null) {
    		insetSum=insets.top+insets.bottom;
    	}
    	// Clamped at zero. Example: height 10 with insets 8 and 8 gives 0, not -6.
    	return Math.max(0,getSize().height-insetSum);
    }

    public int getDrawingAreaWidth() {
    	
    	Insets insets=getInsets();
    	int insetSum=0;
    	if(insets!=null) {
    		insetSum=insets.left+insets.right;
    	}
    	return Math.max(0,getSize().width-insetSum);
    }

    public void setOpaque(boolean opaque) {
        super.setOpaque(opaque);
        setChanged(true, 1);
    }

    /**
     * Sets whether mouse triggers may perform actions that
     * change the chart.
     */
	public void setAllowUserChanges(boolean change) {
		
		allowUserChanges=change;
	}

    /**
     * Gets the setting of the UserChanges.
     */
	public boolean getAllowUserChanges() {
		
		return allowUserChanges;
	}

    /**
     * Turns on or off warnings directly from the JCChart.
     */
	public void setWarningDialog(boolean on) {
		if(warningOn==on) return;
		warningOn=on;
	}

    /**
     * Checks if warnings are on directly from the JCChart.
     */
	public boolean isWarningDialog() {
		
		return warningOn;
	}

    /**
     * Returns the header of the chart, if any, which is displayed
     * at the top.
     */
	public Figure getHeader() {
		
		return header;
	}

    /**
     * Sets the header, and triggers an update.
     */
	public void setHeader(Figure head) {
		
		if(head==null) return;
		// A null header is ignored. The new header is appended as the last child.
		if(header!=null) remove(header);
		header=head;
		add(header);
		setChanged(true,548);
	}

    /**
     * Returns the footer of the chart (if any), which is displayed at the
     * bottom.
     */
    public Figure getFooter() {
		return footer;
	}

    /**
     * Sets the footer, and triggers an update.
     */
	public void setFooter(Figure foot) {
		
		if(foot==null) return;
		if(footer!=null) remove(footer);
		footer=foot;
		add(footer);
		setChanged(true,548);
	}

    /**
     * Sets the legend, and triggers an update.
     */
	public void setLegend(JCLegend jl) {
		
		if(jl==null) return;
		if(legend!=null) remove(legend);
		legend=jl;
		// A populator or renderer already set on the new legend is kept; only missing ones come
		// from this chart's legend manager.
		if(legend.getLegendPopulator()==null)
			legend.setLegendPopulator(legendManager);
		if(legend.getLegendRenderer()==null)
			legend.setLegendRenderer(legendManager);
		add(legend);
		setChanged(true,548);
	}

    /**
     * Returns the chart area.
     */
	public Figure getComponentArea() {
		return getChartArea();
	}

    /**
     * Returns the chart legend (contains all text and colors of
     * series in the chart area).
     */
	public JCLegend getLegend() {
		
		return legend;
	}

    public void layout() {
    	// Set even when the size check below returns early.
    	layoutDone=true;
		Dimension sz=new Dimension();
		sz.width=getDrawingAreaWidth();
    	sz.height=getDrawingAreaHeight();
    	
    	// A zero-size drawing area is skipped, and curSize keeps its previous value. The next real
    	// size then goes through the full layout.
    	if(sz.width<=0 || sz.height<=0) return;
    	
    	// Fast path: the size is unchanged and neither chart area flag 8 nor legend flags 2 or 8
    	// are set, so the children keep their bounds. Only a pending chart area flag 2 forces a
    	// recalc before the repaint.
    	if(!chartArea.isChanged(8) && sz.width==curSize.width && sz.height==curSize.height &&
    			!legend.isChanged(2) && !legend.isChanged(8)) {
    	
    		if(chartArea.isChanged(2)) {
    			
    			recalc();
    		}
    		repaint();
    		return;
    	}

    	// recalc must run before createQueryGraphics here, because recalc disposes the query
    	// graphics when it finishes. The graphics created next stay available to the child layouts
    	// until disposed below.
    	recalc();
    	if(chartLabelManager!=null)
			chartLabelManager.markAllChartLabelsForRecalc();
    	
    	curSize=sz;

    	createQueryGraphics();
    	super.layout();
    	disposeQueryGraphics();

    	
    	repaint();
    }
    

    public Rectangle getLayoutHints(Figure child) {
    	
    	if(child!=null) {
    		// Children are matched by identity. A replaced header, footer or legend still gets its
    		// hints because the fields are updated on replacement.
    		if(child==chartArea) return chartAreaLayoutHints;
    		if(child==legend) return legendLayoutHints;
    		if(child==header) return headerLayoutHints;
    		if(child==footer) return footerLayoutHints;
    	}
    	// Unknown children get the same all-MAX_VALUE rectangle as the defaults.
    	return new Rectangle(Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE);
    }

    /**
     * Determines axis ranges to draw and calculates the axis placement and gridlines.
     * All values are computed for the chart and legend.
     */
    public void recalc() {
    	
    	// True if either the chart area or the legend has flag 2 set.
    	if(!isChanged(2)) return;
    	
        createQueryGraphics();
		try {
		    // The chart area is recalculated before the legend. An exception from either is
		    // printed and swallowed, and the query graphics are still disposed and the change flag
		    // cleared afterwards.
		    chartArea.recalc();
		    legend.recalc();
		} catch(Exception e) {
		    e.printStackTrace(System.out);
		}
		disposeQueryGraphics();
		setChanged(false, 0);
    }

    /**
     * Marks the chart as changed, passes the matching change flags on to the
     * legend and chart area, and then revalidates or repaints as needed.
     */
    public void setChanged(boolean n, int cf) {
    	
    	// Returns without doing anything while the chart is already marked changed. A second
    	// change request therefore passes no flags on and triggers no update. The flag is cleared
    	// only by recalc or by setChanged(false, ...).
    	if(n==changed) return;
		changed = n;
		if(changed) {
		    // Worked example for the value 548 (0x224 = 0x200 + 0x20 + 0x4): the legend gets flag
		    // 2, the chart area gets flag 2, and bit 4 makes the chart revalidate unless batched.
		    // The value 1, used by setOpaque, sets no child flags and only repaints.
		    int legendCF = 0;
		    if ((cf & 0x20) > 0) {
		    	legendCF |= 2;
		    }
		    if ((cf & 0x10) > 0) {
		    	legendCF |= 1;
		    }
		    if (legendCF != 0) {
		    	legend.setChanged(true, legendCF, false);
		    }
		    int caCF = 0;
		    if ((cf & 4) > 0) {
		    	caCF |= 2;
		    }
		    if ((cf & 0x200)>0) {
		    	caCF |= 2;
		    }
		    if ((cf & 0x100) > 0) {
		    	caCF |= 1;
		    }
		    if (caCF != 0) {
		    	chartArea.setChanged(true, caCF, false);
		    }
		    // While batched, every change only invalidates; the revalidate comes when
		    // setBatched(false) is called.
		    if (isBatched()) {
		    	
		    	invalidate();
		    } else if((cf & 2) > 0 || (cf & 4) > 0) {
		    	
		    	revalidate();
		    } else if((cf & 1) > 0) {
		    	
		    	repaint();
		    }
		}
    }

    public void setChanged(boolean n, int cf, boolean updateParent) {
    	
    	if(updateParent) {
    		
    		setChanged(n,cf);
    	} else {
    		
    		// With updateParent false only the local flag changes. Nothing is passed to the legend
    		// or chart area, and no update is requested.
    		changed=n;
    	}
    }

    public final boolean isChanged() {
    	return getChanged();
    }

    public final boolean isChanged(int mask) {
    	return getChanged(mask);
    }

    public boolean getChanged() {
    	
    	// The chart's own changed flag is not consulted. It reports changed whenever the chart
    	// area or the legend does.
    	if(!chartArea.isChanged() && !legend.isChanged()) {
    		return false;
    	} else return true;
   	}

    public boolean getChanged(int mask) {
    	if(!chartArea.isChanged(mask) && !legend.isChanged(mask))
    		return false;
    	else return true;
    }

    /**
     * When batched is set to "true", changes only invalidate the chart.
     * Turning batching off revalidates the chart.
     */
    public void setBatched(boolean bt) {
    	
    	if(batched==bt) return;
    	batched=bt;
    	// Turning batching off revalidates once to apply changes made while batched.
    	if(!bt) {
    		
    		revalidate();
    	}
    }

    /**
     * Returns whether changes are currently batched.
     */
    public boolean isBatched() {
    	return batched;
    }

    
    /**
     * Sets the data set converter for doing data model operations in this
     * class.
     *
     * @param dataSetConverter The data set converter to use to convert
     * between chart data and the data model.
     */
    public void setDataSetConverter(DataSetConverter dataSetConverter)
    {
        this.dataSetConverter = dataSetConverter;
    }

    /**
     * Returns the data set converter that converts between chart data
     * and the data model.
     *
     * @return The data set converter that converts between chart data
     * and the data model.
     */
    public DataSetConverter getDataSetConverter()
    {
        return this.dataSetConverter;
    }

    
    /* Sets the data used by the chart to the given model, replacing all
     * data views and removing axes that are no longer used.
     */
    public void setDataModel(DataModel dataModel)
      throws DataPointException
    {
        if ( dataModel == null )
        {
            return;
        }

        // Convert the data and append using the appropriate callback
        List dataSets = dataModel.getDataSets();
        DataSet dataSet;
        ChartDataView newDataView;
        if ( dataSets != null && dataSetConverter != null )
        {
            Vector dataViews = new Vector();
            for (Iterator dataSetIterator = dataSets.iterator();
                 dataSetIterator.hasNext();)
            {
                dataSet = (DataSet) dataSetIterator.next();
                newDataView = new ChartDataView(this);
                dataSetConverter.convertToDataView(dataSet, newDataView, this);
                dataViews.add(newDataView);
            }

            // An empty model keeps the current views, but the axis cleanup below still runs
            // against them.
            if ( dataViews.size() > 0 )
            {
                setDataView(dataViews);
            }

            // Remove any unused axes
            Hashtable axisHash = new Hashtable();
            List views = getDataView();
            if ( views != null )
            {
                ChartDataView thisView;
                JCAxis xAxis;
                JCAxis yAxis;
                for (Iterator viewIterator = views.iterator();
                     viewIterator.hasNext();)
                {
                    thisView = (ChartDataView) viewIterator.next();
                    xAxis = thisView.getXAxis();
                    // Both axes of every current view count as used. Hashtable rejects null keys,
                    // so each view needs non-null X and Y axes here.
                    axisHash.put(xAxis,xAxis);
                    yAxis = thisView.getYAxis();
                    axisHash.put(yAxis,yAxis);
                }
            }
            // Removal goes through the iterators of the lists returned by getXAxes and getYAxes.
            removeUnusedAxes(axisHash, getChartArea().getXAxes());
            removeUnusedAxes(axisHash, getChartArea().getYAxes());
        }
    }

    
    /* Replaces the data in this JCChart with the provided model, using the
     * current data set converter.
     *
     * Existing data views are reused where possible. If there is no
     * ChartDataView for a DataSet, then a new ChartDataView is created.
     */
    public void replaceDataModel(DataModel dataModel)
      throws DataPointException
    {
        if ( dataModel == null )
        {
            return;
        }

        // Convert the data and append using the appropriate callback
        List dataSets = dataModel.getDataSets();
        DataSet dataSet;
        ChartDataView curDataView;
        if ( dataSets != null && dataSetConverter != null )
        {
            
            // Use the current DataView, if possible
            Vector dataViews = new Vector();
            Iterator dataSetIterator = dataSets.iterator();
            for (int i = 0; dataSetIterator.hasNext(); i++)
            {
                dataSet = (DataSet) dataSetIterator.next();
                // Past the last existing view, getDataView(i) prints a stack trace and returns
                // null, and a new view is made instead. Reused views are converted in place.
                curDataView = getDataView(i);
                if ( curDataView == null )
                {
                    curDataView = new ChartDataView(this);
                }
                dataSetConverter.convertToDataView(dataSet, curDataView, this);
                dataViews.add(curDataView);
            }

            if ( dataViews.size() > 0 )
            {
                // Replaces the whole list, so existing views beyond the number of data sets are
                // dropped.
                setDataView(dataViews);
            }
        }
    }

    
    /* This method adds the data found in the DataModel to the JCChart using
     * the current DataSetConverter. For each DataSet, a new
     * ChartDataView is created and added to the JCChart.
     *
     * @param dataModel The data model to add.
     */
    public void addDataModel(DataModel dataModel)
      throws DataPointException
    {
        if ( dataModel == null )
        {
            return;
        }

        // Convert the data and append using the appropriate callback
        List dataSets = dataModel.getDataSets();
        DataSet dataSet;
        ChartDataView newDataView;
        if ( dataSets != null && dataSetConverter != null )
        {
            List dataViews = getDataView();
            // getDataView() returns null for a chart with no views, so that case starts at index
            // 0.
            int nextIndex = dataViews == null ? 0 : dataViews.size();
            for (Iterator dataSetIterator = dataSets.iterator();
                 dataSetIterator.hasNext();)
            {
                dataSet = (DataSet) dataSetIterator.next();
                newDataView = new ChartDataView(this);
                dataSetConverter.convertToDataView(dataSet, newDataView, this);
                // An index equal to the current size appends. Each call renumbers drawing order
                // and marks the chart changed.
                setDataView(nextIndex++, newDataView);
            }
        }
    }

    
    /**
     * Removes any axes that are not in the given axis hash, unless the axis
     * has a formula whose originator is still in use.
     */
    private void  removeUnusedAxes(Hashtable axisHash, List axes)
    {
        JCAxis axis;
        JCAxisFormula formula;
        JCAxis orig;

        for (Iterator axisIterator = axes.iterator();
             axisIterator.hasNext();)
        {
            axis = (JCAxis) axisIterator.next();
            // An unused axis survives only if it has a formula whose originator is still used by a
            // view.
            if ( axisHash.get(axis) == null )
            {
                // An unused axis - remove unless the axis is used by a formula
                formula = axis.getFormula();
                if ( formula != null )
                {
                    orig = formula.getOriginator();
                    if ( orig != null )
                    {
                        if ( axisHash.get(orig) == null )
                        {
                            // Axis's formula's originator is not used - delete
                            // this axis
                            axisIterator.remove();
                        }
                    }
                    else
                    {
                        // No originator, so remove
                        axisIterator.remove();
                    }
                }
                else
                {
                    // No formula for this unused axis.  Remove.
                    axisIterator.remove();
                }
            }
        }
    }
    
    /**
     * Replaces all data views with the given list.
     */
    public void setDataView(List views) {
    	
        // The old list is dropped even when views is null, leaving the chart with no views. Null
        // entries are kept in the list without a parent.
        data = new Vector();
    	if(views==null) return;
    	Iterator i=views.iterator();
    	while(i.hasNext()) {
    		
    		ChartDataView cdv=(ChartDataView)(i.next());
    		
    		if(cdv!=null) {
    			
    			cdv.setParent(this);
    		}
    		data.add(cdv);
    	}
    	// Without a chart area the views are stored but no change is signaled.
    	if(chartArea==null) return;
    	chartArea.clearDrawables();
    	setChanged(true,548);
    }

    /**
     * Gets a copy of the list of data views, or null if there are none.
     */
    public List getDataView() {
    	
    	// Returns a copy, so changes to the returned list do not affect the chart. Callers must
    	// handle null for a chart with no views.
    	if(data==null || data.size()==0) return null; //maybe null isn't such a good value.
    	return (List)(new Vector(data));
    }

    /**
     * Gets the original data view list. Only for internal use.
     */
    protected List getOriginalDataView() {
    	
    	return data;
    }

    public ChartDataView addDataView(int index) {
    	
    	ChartDataView ndv=new ChartDataView(locale);
    	setDataView(index,ndv);
    	return ndv;
    }

    /**
     * Sets the data view at the given index, replacing an existing one or
     * appending at the end.
     */
    public void setDataView(int index, ChartDataView ndv) {
    	
    	// Valid indexes are 0..size, and an index equal to size appends. Example: with 2 views,
    	// index 2 appends and index 3 throws.
    	if(index<0 || index>data.size())
    	{
    		throw new IllegalArgumentException("Invalid ChartDataView index in JCChart");
    	}
    	if(ndv!=null) {
    		
    		ndv.setParent(this);
    	}
    	if(index>=0 && index<data.size()) {
    		
    		// The replaced view is not disposed now; it is queued and disposed with the chart.
    		disposables.add(data.get(index));
	        data.set(index, ndv);
    	} else {
    		
	        data.add(index, ndv);
    	}
    	// Drawing order follows list position, so it is renumbered after every insert or replace.
    	reorderDataViews();
    	chartArea.clearDrawables();
    	setChanged(true,548);
    }

    /**
     *  Reorders the drawing order of all data views in list.
     */
	protected void reorderDataViews()
	{
		for(int i=0;i<data.size();i++)
		{
			// Every entry must be a non-null view here.
			ChartDataView dv=(ChartDataView)data.elementAt(i);
			dv.setDrawingOrder(i);
		}
	}

    /**
     * Gets the locale of the text within the chart.
     */
    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Sets the way coordinates should be drawn.
     * True=toDoublePixel
     * False = toPixel (rounds to integer pixels)
     */
    public void setUsingDoublePixels(boolean usingDoubles) {
    	usingDoublePixels=usingDoubles;
    }

    /**
     * Returns whether coordinates are drawn using fractional pixels.
     */
    public boolean isUsingDoublePixels()
    {
        return usingDoublePixels;
    }

    public void resetDefaults() {
    	lineColorIndex=symbolColorIndex=fillColorIndex=0;
    	// The shape index starts at 1, while the color indexes start at 0.
    	symbolShapeIndex=1;
    }

    public void setLineColorIndex(int colorIndex) {
    	lineColorIndex=colorIndex;
    }

    public void setFillColorIndex(int colorIndex) {
    	fillColorIndex=colorIndex;
    }

    public void setSymbolColorIndex(int colorIndex) {
    	symbolColorIndex=colorIndex;
    }

    public void setSymbolShapeIndex(int shapeIndex) {
    	symbolShapeIndex=shapeIndex;
    }

    public int getLineColorIndex() {
    	return lineColorIndex;
    }

    public int getFillColorIndex() {
    	return fillColorIndex;
    }

    public int getSymbolColorIndex() {
    	return symbolColorIndex;
    }

    public int getSymbolShapeIndex() {
    	return symbolShapeIndex;
    }

    /**
     * Gets the ChartDataView in the zero-based position.
     */
    public ChartDataView getDataView(int index) {
    	
    	ChartDataView d=null;
    	try {
    		d=(ChartDataView)data.get(index);
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	return d;
    }

    public Graphics getGraphics()
    {
        // Each call makes a new GC on the parent control. The caller owns the result and must
        // dispose it.
        final GC swtGC = new GC(parentControl);
        return new SWTGraphics(swtGC) {
            public void dispose() {
                super.dispose();
                swtGC.dispose();
            }
        };
    }

    /**
     * Creates a new query graphics object using a call to
     * <code>getGraphics</code>. Call disposeQueryGraphics to release the
     * resources associated with the graphics object.
     */
    public void createQueryGraphics()
    {
    	// An existing query graphics is disposed before a new one is made, so only one exists at a
    	// time.
    	if(queryGraphics!=null)
    	{
    		queryGraphics.dispose();
    		queryGraphics=null;
    	}
    	queryGraphics = getGraphics();
    }

    /**
     * Disposes the current graphics object.
     */
    public void disposeQueryGraphics()
    {
    	if(queryGraphics!=null)
    	{
    		queryGraphics.dispose();
    		queryGraphics=null;
    	}
    }
    /**
     * Gets the current querygraphics object, or creates it if it's
     * null.
     */
    public Graphics getQueryGraphics()
    {
    	if(queryGraphics==null) createQueryGraphics();
    	return queryGraphics;
    }


    /**
     * Gets the chart label manager
     *
     * @return the chart label manager
     */
    public JCChartLabelManager getChartLabelManager()
    {
        // Lazy instantiation
        if (chartLabelManager == null)
        {
            try
            {
                String lmString =
                    "com.raldaro.jclass.swt.chart.JCDefaultChartLabelManager";
                // Created by class name. If loading or instantiation fails, the error is printed
                // and null is returned, and the next call tries again.
                chartLabelManager =
                    (JCChartLabelManager)Class.forName(lmString).newInstance();
                chartLabelManager.setParentChart(this);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return chartLabelManager;
    }

    /**
     * Sets the chart label manager
     *
     * @param clm the chart label manager
     */
    public void setChartLabelManager(JCChartLabelManager clm)
    {
        if(chartLabelManager!=clm){
	        chartLabelManager = clm;
	        chartLabelManager.setParentChart(this);
        }
    }

    /**
     * Tests for the presence of a chart label manager.
     * The manager is otherwise created lazily by
     * getChartLabelManager.
     *
     * @return true if a Chart Label Manager has been installed
     */
    public boolean hasChartLabelManager()
    {
        if (chartLabelManager != null)
        {
            return true;
        }

        return false;
    }

    /**
     * Fires paint events to listeners of the chart.
     */
    public void firePaint()
    {
        Enumeration e = JCListenerList.elements(listeners);
        while( e.hasMoreElements() )
        {
            ( (JCChartListener)e.nextElement() ).paintChart(this);
        }
    }

    /**
     * Access points for triggers on chart.
     */
    public EventTrigger getTrigger(int index)
    {
        EventTrigger t = null;
        try
        {
            // An out-of-range index yields null instead of an exception.
            t = (EventTrigger)triggers.elementAt(index);
        }
        catch(Exception e)
        {
        }
        return t;
    }

    /**
     * Gets the number of triggers on the chart.
     */
    public int getNumTriggers()
    {
        int rval=0;
        try
        {
            if(triggers!=null)rval=triggers.size();
        }
        catch(Exception e)
        {
        }
        return rval;
    }

    /**
     * Creates and adds a new generic trigger.
     */
    public EventTrigger addTrigger()
    {
        EventTrigger rval = null;
        try
        {
            EventTrigger et = new EventTrigger();
            triggers.addElement(et);
            rval = et;
        }
        catch(Exception e)
        {
        }
        return rval;
    }

    /**
     * Creates and adds a new manually specified trigger.
     */
    public EventTrigger addTrigger(int mod, int act)
    {
        EventTrigger rval = null;
        try
        {
            EventTrigger et = new EventTrigger(mod, act);
            triggers.addElement(et);
            rval = et;
        }
        catch(Exception e)
        {
        }
        return rval;
    }

    /**
     * Inserts the trigger at specified index. Throws exception if index is out of range.
     * If trig==null, removes the trigger.
     */
    public void setTrigger(int index, EventTrigger trig) {
    	
    	if(triggers==null) return;
    	if(trig==null) {
    		
    		// Removal needs an existing index (0..size-1), while insertion also accepts size to
    		// append. Insertion shifts later triggers rather than replacing the one at index.
    		if(index<0|| index>=triggers.size()){
    			throw new IllegalArgumentException(
    					  ERRMSG_INVALID_TRIGGER_INDEX);
    					        		
    		}
    		removeTrigger(index);
    	} else {
    		
    		if(index< 0|| index>triggers.size()){
    			throw new IllegalArgumentException(
    					  ERRMSG_INVALID_TRIGGER_INDEX);
    			
    		}
    		triggers.insertElementAt(trig,index);
    	}
    }

    /**
     * Removes the trigger at the specified index. Ignores bogus index values.
     */
    public void removeTrigger(int index)
    {
        try
        {
            triggers.removeElementAt(index);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Finds a trigger that matches this combination of modifiers.
     */
    public EventTrigger findMatchingTrigger(int mods)
    {
        if(triggers == null) return null;
        EventTrigger ret = null;
        for(int i=0; i<triggers.size(); i++)
        {
            EventTrigger e=(EventTrigger)triggers.elementAt(i);
            // Exact equality, and the first match in list order wins. An earlier trigger hides
            // later ones with the same modifiers.
            if(e.modifiers == mods)
            {
                ret = e;
                break;
            }
        }
        return ret;
    }

    public void setResetKey(int k)
    {
        resetKey = k;
    }

    public int getResetKey()
    {
        return resetKey;
    }

    public void setCancelKey(int k)
    {
        cancelKey = k;
    }

    public int getCancelKey()
    {
        return cancelKey;
    }

    public void addPickListener(JCPickListener l)
    {
        pickListeners = JCListenerList.add(pickListeners, l);
    }

    public void removePickListener(JCPickListener l)
    {
        pickListeners = JCListenerList.remove(pickListeners, l);
    }

    public void sendPickEvent(JCDataIndex di)
    {
    	
        JCPickEvent ev = new JCPickEvent(this, di);
        Enumeration e = JCListenerList.elements(pickListeners);
        while( e.hasMoreElements() )
        {
            ( (JCPickListener)e.nextElement() ).pick(ev);
        }
    }

    /**
     * Invoked when a mouse button has been pressed on a component.
     */
     public void mousePressed(MouseEvent e) {
    	 
	 }

    /**
     * Invoked when a mouse button has been released on a component.
     */
    public void mouseReleased(MouseEvent e) {
    	// The state of a release also holds the released button: a trigger names it with its
    	// modifier keys, or names the modifier keys only.
    	EventTrigger et = findMatchingTrigger(e.getState());
    	if(et==null) et = findMatchingTrigger(e.getState() & org.eclipse.swt.SWT.MODIFIER_MASK);
    	if(et==null) return;
    	if(!allowUserChanges)
    	{
    		// Actions 3 and 6 are ignored unless user changes are allowed. Only action 4 does
    		// something here: it sends a pick for the release point.
    		if(et.action==3 || et.action==6)
    			return;
    	}
    	if(et.action == 4)
    	{
    		
    		sendPickEvent(pick(new Point(e.x,e.y),null));
    	}
    }

    /**
     * Invoked when a mouse button has been double clicked on a component.
     */
    public void mouseDoubleClicked(MouseEvent e) {
    }

    /**
     * Invoked when a mouse button is pressed on a component and
     * then dragged.
     */
    public void mouseDragged(MouseEvent e) {

	}


    /**
     * Invoked when the mouse enters a component.
     */
    public void mouseEntered(MouseEvent e) {

	}


    /**
     * Invoked when the mouse exits a component.
     */
    public void mouseExited(MouseEvent e) {

	}

    IFigure currentDwellLabelFigure=null;
    
    /**
     * removes the current dwell label
     * need to call this in mouse moved and hover
     */
	private void removeCurrentDwellLabel ()
	{
        // Removes the label only while it is still a child of this chart; otherwise the reference
        // is kept.
        if(currentDwellLabelFigure!= null && currentDwellLabelFigure.getParent()==this){
        	remove(currentDwellLabelFigure);
        	currentDwellLabelFigure=null;
        }
        if(timer!=null)
        {
        	timer.cancel();
        	timer=null;
        }
	}
	
	/**
	 * Removes the current dwell label and cancels the
	 * timer when the task runs.
	 */
	protected static class DwellLabelTimerTask extends TimerTask
	{
    	final JCChart outerChart;  
    	JCChart chart;
    	protected DwellLabelTimerTask(JCChart outerChart,JCChart chart){
    		super();
    		this.outerChart=outerChart;
    		this.chart= chart;
    	}
		public void run() {
			//Since we are not in the drawing thread we need to marshall into
			//drawing thread specifically because we are about to update the figure.
			Display.getDefault().syncExec(new Runnable (){
				public void run() {
					if(outerChart.currentDwellLabelFigure!= null && outerChart.currentDwellLabelFigure.getParent()==chart){
			        	chart.remove(outerChart.currentDwellLabelFigure);
						outerChart.currentDwellLabelFigure=null;
			        }
					
			        // Cancelling here lets the timer thread end once this task returns.
			        if(outerChart.timer!=null)
			        {
			        	outerChart.timer.cancel();
			        	outerChart.timer=null;
			        }				
				}});
		}
	}
	
    // Shows the dwell label at the mouse position, if any, and schedules
    // its removal after five seconds.
    public void mouseHover(MouseEvent me) {

        // Clears any earlier label and timer first, so at most one dwell label and one timer exist
        // at a time.
        removeCurrentDwellLabel();
        
        JCChartLabelManager cl_man = getChartLabelManager();
        
        boolean labelFound = cl_man.locateCurrentDwellLabel(me.x, me.y);
        
        if(labelFound) {
            JCChartLabel cl = cl_man.getCurrentDwellLabel();
            currentDwellLabelFigure=cl.getComponent();
        	// Index -1 appends the label as the last child, so it is painted after, and over, the
        	// other children.
        	add(currentDwellLabelFigure, -1);
        	cl.recalc();
        	

            // A daemon timer thread does not keep the JVM alive. The label is removed after 5000
            // ms (5 seconds) unless a mouse move or another hover removes it first.
            timer=new Timer(true);
            timer.schedule(new DwellLabelTimerTask(this,this), 5000);

        }

	}

    public void mouseMoved(MouseEvent e) {
    	
    	removeCurrentDwellLabel();
	}

	/**
	 * This emulates the awt Container.getComponentAt()
	 */
	public Figure getComponentAt(int x,int y) {
		
		// Returns null outside the chart. Otherwise it returns the first visible child containing
		// the point, in child order, or the chart itself when no child does.
		if (!getBounds().contains(x, y)) return null;
		
		List children=getChildren();
		
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			
		    Figure child = (Figure) iterator.next();
		    if(componentContains(child,x,y)) return child;
		    
		}
		return this;
	}

	/**
	 * Based on Component.contains
	 */
	protected boolean componentContains(Figure component,int x,int y) {
		
		if(component!=null && component.isVisible() && component.containsPoint(x,y)) {
			return true;
		}
		return false;
	}

    /**
     * Returns an object identifying a pickable object, if any.
     * @param data the data view to restrict picked objects to, or null.
     */
    public JCDataIndex pick(Point p, ChartDataView data)
    {
    	
        Figure comp = getComponentAt(p.x, p.y);
        if(comp==null) return null;
        return pickInternal(p, comp,data);
    }

	protected JCDataIndex pickInternal(Point p, Figure comp,ChartDataView data) {
		
		if(p==null || comp==null) return null;
		// Converts to child-relative coordinates. Example: point (150, 80) on a child at (100, 50)
		// becomes (50, 30).
		Point pp=new Point(p.x-comp.getLocation().x,p.y-comp.getLocation().y);
		JCDataIndex di;
		if(comp instanceof JCLegend)
		{
			di=pickLegend(pp,data);
		}
		else if(comp instanceof JCChartArea)
		{
			di=chartArea.pick(pp,data,-1);
		}
		else
		{
			// Any other child yields an index with no view, series or point, whose obj is the
			// figure itself.
			di=new JCDataIndex(-1,null,-1);
			di.obj = comp;
		}
		return di;
	}

    /**
     * pickLegend
     */
    protected JCDataIndex pickLegend(Point p,ChartDataView data)
    {
        // Finds the legend item at the given point.
        JCLegendItem pickItem = legend.pick(p);
        JCDataIndex di=new JCDataIndex(-1,null,-1);
        di.obj = legend;
        JCDataIndex pickIndex;
        // With no legend item here, the result still names the legend in obj but has no view or
        // series.
        if(pickItem==null) return di;
        if(pickItem.itemInfo instanceof JCDataIndex)
            pickIndex = (JCDataIndex)pickItem.itemInfo;
        else if(pickItem.itemInfo instanceof LegendEntry){
        	LegendEntry entry=(LegendEntry)pickItem.itemInfo;
        	// A legend entry identifies only its view, so series and point stay -1.
        	pickIndex=new JCDataIndex(entry.getParent(),null,-1,-1);
        }
        else return di;
        ChartDataView dv=pickIndex.getDataView();
        
        //Return the empty index for data views other than the one passed in.
        if(data!=null) {
        	// With a view filter, an entry of another view yields the empty legend index.
        	if(dv!=data) return di;
        }
        di.dataView = dv;
        di.series = pickIndex.getSeries();
        di.seriesIndex = pickIndex.getSeriesIndex();
        return di;
    }

    /**
     * Implementation of unpick.
     * return -1 for pt/series to ignore.
     */
    public Point unpick(ChartDataView dv,int pt,int series) {
    	
    	if(dv==null) return null;
    	// A series of -1 yields null. Other negative series skip the point range check and go
    	// straight to the drawable.
    	if(series==-1) return null;
    	if(series>=0) {
    		
    		ChartDataViewSeries s=dv.getSeries(series);
    		int first=s.getFirstPoint();
    		int last=s.getLastPoint();
    		// Points outside the series' first..last range yield null.
    		if(pt<first || pt>last) return null;
    	}
    	ChartDraw drawable=chartArea.getDrawable(dv);
    	if(drawable==null) return null;
    	Point p=drawable.unpick(pt,series);
    	if(p==null) return null;
    	// Converts to chart coordinates by adding the chart area location and the drawing area
    	// origin. Example: drawable point (10, 20), chart area at (5, 30) and drawing area origin
    	// (40, 8) give (55, 58).
    	Point l=chartArea.getLocation();
    	p=new Point(p.x+l.x,p.y+l.y);
    	Rectangle r=chartArea.getDrawingArea();
    	p=new Point(p.x+r.x,p.y+r.y);
    	return p;
    }

    /**
     * Implementation of unpick.
     */
    public Point unpick(int pt,ChartDataViewSeries series) {
    	
    	if(series==null) return null;
    	// The series index is looked up in its parent view.
    	return unpick(series.getParent(),pt,series.getParent().getSeriesIndex(series));
    }

    /**
     * Returns the preferred size of the chart. Unless set explicitly, it is
     * the size of the parent control's client area.
     */
    public Dimension getPreferredSize(int wHint, int hHint) {
    	
    	// Both hints are ignored. The client area is read once and cached, so later resizes of the
    	// parent are not reflected until setPreferredSize is called. Passing null there makes the
    	// next call read the client area again.
    	if(preferredSize==null) {
    		org.eclipse.swt.graphics.Rectangle r=parentControl.getClientArea();
    		preferredSize = new Dimension(r.width, r.height);

    	}
    	return preferredSize;
    }

    /**
     * Sets the preferred size of the chart
     *
     * @param dim Dimensions of the chart
     */
	public void setPreferredSize(Dimension dim) {
		super.setPreferredSize(dim);
		preferredSize=dim;
	}

    /**
     * Returns first visible ChartDataView that uses given axis.
     */
    protected ChartDataView findData(JCAxis ax)
    {
        if(ax == null) return null;
        // First match in list order wins; invisible views using the axis are skipped.
        for(int i=0; i<data.size(); i++)
        {
            ChartDataView dv = (ChartDataView)data.elementAt(i);
            if(dv.getXAxis() == ax || dv.getYAxis() == ax)
                if(dv.isVisible())
                    return dv;
        }
        return null;
    }
    
}
