package com.raldaro.jclass.swt.chart;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ChartDataViewSeries implements Serializable {
	protected ChartDataView parent = null;
	private double xvalues[];
	private double yvalues[];
	protected int firstPoint;
	protected DerivedInt lastPoint = new DerivedInt(0, true);
	protected String name;
	protected int drawingOrder = -1;
	protected boolean visible = true;
	protected boolean visibleInLegend = true;
	protected boolean included = true;
	protected String label;

	protected Locale locale = Locale.getDefault();
	protected List dataThresholds = new Vector();
	protected boolean dataThresholdEntireValue = false;
	protected static int dataViewSeriesNum = 0;

	void init(double newx[], double newy[], ChartDataView org) {
		parent = org;
        // Thresholds added while the series had another parent, or none, are re-pointed at the new
        // view here.
        if(dataThresholds.size()>0) {
            for (Iterator it = dataThresholds.iterator(); it.hasNext();) {
                JCDataThreshold dataThreshold = (JCDataThreshold) it.next();
                if(dataThreshold != null) {
                    dataThreshold.setParent(org);
                }
            }
        }
        setLocale(parent.getLocale());

		xvalues = newx;
		yvalues = newy;
		if (newy == null) {
			// With no y data both ends are set to Integer.MAX_VALUE as a "no points yet" marker;
			// getFirstPoint turns firstPoint back to 0 once both x and y arrays exist.
			firstPoint = Integer.MAX_VALUE;
			lastPoint.value = Integer.MAX_VALUE;
			lastPoint.isDefault = true;
		}
		else {
			firstPoint = 0;
			lastPoint.value = maxIndex();
			lastPoint.isDefault = true;
		}
		// dataViewSeriesNum is static, so the numeric suffix counts init calls across every
		// series, not within one view. It is bumped before use, so the first name ends in 1.
		name = JCChartBundle.string("com.klg.jclass.chart.Key27", locale) + ++dataViewSeriesNum;
	}

	public ChartDataViewSeries() {
		parent = null;
		xvalues = null;
		yvalues = null;
	}

	/**
	 * org must be non-null because its locale is read straight away. Unlike init, this leaves name
	 * unset and does not re-point existing thresholds.
	 */
	ChartDataViewSeries(double newx[], double newy[], ChartDataView org) {
		parent = org;
        setLocale(parent.getLocale());
		xvalues = newx;
		yvalues = newy;
		if (newy == null) {
			firstPoint = Integer.MAX_VALUE;
			lastPoint.value = Integer.MAX_VALUE;
			lastPoint.isDefault = true;
		}
		else {
			firstPoint = 0;
			lastPoint.value = maxIndex();
			lastPoint.isDefault = true;
		}
	}

	// Returns the visible property
	public boolean isVisible() { return visible; }
	// Sets whether the data is hidden or shown (TRUE/FALSE)
	public void setVisible(boolean num) {
		if (num == visible) return;
		visible = num;
		if (parent != null) parent.setChanged(true, 162);
	}

	// Returns the visibleInLegend property
	public boolean isVisibleInLegend() { return visibleInLegend; }
	// Sets whether the data is shown or hidden in the legend(TRUE/FALSE)
	public void setVisibleInLegend(boolean num) {
		if (num == visibleInLegend) return;
		visibleInLegend = num;
		if (parent != null) parent.setChanged(true, 32);
	}

	// Returns the parent of this series
	public ChartDataView getParent() { return parent; }

	// Returns the name of this series
	public String getName() { return name; }
	// Sets the name of this series
	public void setName(String num) { name = num; }

	// Returns the x value at the given index
	public double getX(int which) {
		// With no parent this returns Double.MAX_VALUE. With a parent, an index out of range or
		// missing data yields the view's hole value.
		if (parent == null) return Double.MAX_VALUE;
		double c =  parent.getHoleValue();
		// A series without its own x array shares the parent view's x values.
		double x[] = (xvalues == null) ? parent.getX() : xvalues;
		if (x != null && which >= 0 && which < x.length) c = x[which];
		return c;
	}

	// Returns the y value at the given index
	public double getY(int which) {
		if (parent == null) return Double.MAX_VALUE;
		double c =  parent.getHoleValue();
		if (yvalues != null && which >= 0 && which < yvalues.length) c = yvalues[which];
		return c;
	}

	protected double[] getX() { return (xvalues == null) ? ((parent == null) ? null : parent.getX() ) : xvalues; }
	protected double[] getY() { return yvalues; }

	protected void setX(double num[]) { xvalues = num; }
	protected void setY(double num[]) { yvalues = num; }

	/**
	 * Return the index of the point closest to the given x value. 
	 * @param num x value
	 * @return point data index that closest matches the input x value
	 */
	public int getX(double num) { return getPoint(num, getX()); }
	
	/**
	 * Return the index of the point closest to the given y value.
	 * @param y y value
	 * @return point data index that closest matches the input y value
	 */
	public int getY(double y) { return getPoint(y, yvalues); }

	/**
	 * Return the index of the point closest to the given x or y value.
	 * @param v value
	 * @param arr array to search
	 * @return point data index that closest matches the input x or y value
	 */
	protected int getPoint(double v, double[] arr) {
		// A null or empty array gives index 0. On equal distances the first, lowest index wins,
		// because the comparison is strict.
		if (arr == null) return 0;
		int m = 0;
		double dist = Double.MAX_VALUE;
		for (int i = 0; i < arr.length; i++) {
			double newDist = Math.abs(arr[i] - v);
			if (newDist < dist) {
				dist = newDist;
				m = i;
			}
		}
		return m;
	}
	
	public int maxXIndex() {
		int pmax = 0;
		if (parent != null) {
			double xarray[] = parent.getX();
			if (xarray != null) pmax = xarray.length;
		}
		return (xvalues == null) ? pmax : xvalues.length;
	}
	
	public int maxYIndex() { return (yvalues == null) ? 0 : yvalues.length; }
	
	/**
	 * This is the last index both arrays can address, never below 0. For example, x length 5 and y
	 * length 3 give 2, and empty or missing arrays also give 0.
	 */
	public int maxIndex() {
		return Math.max (0, Math.min (maxXIndex(), maxYIndex()) - 1);
	}
	
	// Returns the index of the first data point of a given series that should
	// be displayed
	public int getFirstPoint() {
		if (firstPoint == Integer.MAX_VALUE && getX() != null && getY() != null)
			firstPoint = 0;
		return firstPoint;
	}
	// Sets the index of the first data point of a given series that should be
	// displayed
	public void setFirstPoint(int num) {
		// The valid range is 0..maxIndex(), so 0 is accepted even when the series holds no points.
		if (num < 0 || num > maxIndex())
			throw new IllegalArgumentException("FirstPoint value does not address a point in the data series");
		if (firstPoint == num) return;
		firstPoint = num;
		if (parent != null) parent.setChanged(true, 130);
	}

	// Returns the index of the last data point of a given series that should
	// be displayed
	public int getLastPoint() {
		double x[] = getX();
		double y[] = getY();
		int ret = lastPoint.value;
		// While lastPoint is default, the stored value is ignored and derived from the current
		// arrays: x length 5 and y length 3 give 2. Either array missing gives -1.
		if (lastPoint.isDefault) {
			if (x == null || y == null) ret = -1;
			else ret = Math.min (y.length, x.length) - 1;
		}
		return ret;
	}

	public boolean getLastPointIsDefault() { return lastPoint.isDefault; }

	// Sets the index of the last data point of a given series that should be
	// displayed
	public void setLastPoint(int num) {
		if (num < 0 || num > maxIndex())
			throw new IllegalArgumentException("LastPoint value does not address a point in the data series");
		if  (lastPoint.value == num && !lastPoint.isDefault) return;
		// Setting an explicit last point stops it following later changes in array length.
		lastPoint.value = num;
		lastPoint.isDefault = false;
		if (parent != null) parent.setChanged(true, 130);
	}

	public void setLastPointIsDefault(boolean b) {
		lastPoint.isDefault = b;
		if (parent != null) parent.setChanged(true, 130);
	}

	/**
	 * Returns the chart style of this series.
	 * @return the chart style
	 */
	public JCChartStyle getStyle() {
		if (parent == null) return null;
		int i = parent.getSeriesIndex(this);
		if (i < 0) return null;
		return parent.getChartStyle(i);
	}
	/**
	 * Sets the chart style of this series
	 * @param newStyle chart style
	 */
	public void setStyle(JCChartStyle newStyle) {
		if (parent == null) return;
		int i = parent.getSeriesIndex(this);
		parent.setChartStyle(i, newStyle);
	}
	
	/**
	 * Return the drawing order of this series
	 * @return this series drawing order index (zero index based)
	 */
	public int getDrawingOrder() { return drawingOrder; }
	/**
	 * Set the drawing order of this series 
	 * @param newOrder new drawing order index (zero index based)
	 */
	public void setDrawingOrder(int newOrder) {
		if (drawingOrder == newOrder) return;
		drawingOrder = newOrder;
		if (parent != null) parent.setChanged(true, 17);
	}

	/**
	 * Set the custom label for this series to display in the chart legend.
	 * Automatic label is the default if <CODE>null</CODE>
	 */
	public void setLabel(String newLabel) {
		// This is a null-safe equality check, so an unchanged label does not mark the view
		// changed.
		if (label == null) {
			if (newLabel == null) return;
		} else {
			if (label.equals(newLabel)) return;
		}
		label = newLabel;
		if (parent != null) parent.setChanged(true, 32);
	}

	/**
	 * Return the label for this series to display in the chart legend.
	 * Automatic label is the default if <CODE>null</CODE>
	 */
	public String getLabel() {
        // The automatic label is cached on first read, so a later setDrawingOrder does not change
        // it. With the initial drawingOrder of -1 the suffix is 0; drawingOrder 2 gives 3.
        if (label == null) {
            label = JCChartBundle.string("com.klg.jclass.chart.Key127", locale) + (drawingOrder+1);
        }
        return label;
    }
	
	public int getNumDataThresholds() { return dataThresholds.size(); }
	public void addDataThreshold(JCDataThreshold dataThreshold) {
        if(dataThreshold == null) return;
        dataThreshold.setParent(parent);
        dataThreshold.setSeries(this);
        dataThresholds.add(dataThreshold);
        if (parent != null) parent.setChanged(true, 162);
    }
	
	public JCDataThreshold removeDataThreshold(int index) {
        if(index<0 || index>=dataThresholds.size())
            throw new IllegalArgumentException("Invalid data threshold index");
        JCDataThreshold dataThreshold = (JCDataThreshold) dataThresholds.remove(index);
        if(dataThreshold!=null) {
            dataThreshold.setParent(null);
            dataThreshold.setSeries(null);
        }
        if (parent != null) parent.setChanged(true, 162);
        return dataThreshold;
    }
	
	/**
	 * Determine if this series is included in the view.
	 * @return <CODE>true</CODE> if the series is included, otherwise <CODE>
	 * false</CODE>.
	 */
	public boolean isIncluded() { return included; }

	/**
	 * Set if this series is included in the view.
	 * @param newIncluded <CODE>true</CODE> if the series is included, otherwise
	 * <CODE>false</CODE>.
	 */
	public void setIncluded(boolean newIncluded) {
		if (newIncluded == included) return;
		included = newIncluded;
		if (parent != null) parent.setChanged(true, 130);
	}

	protected void getXMinMax(MinMax x) {
		if (x == null || parent == null) return;
		JCAxis xaxis = parent.getXAxis();
		x.setMinMax(
			(xvalues == null) ? parent.getX() : xvalues,
			parent.getHoleValue(),
			(xaxis != null && xaxis.isLogarithmic() && !xaxis.isPolar() && !xaxis.isRadar())
		);
	}

	/**
	 * parent must be non-null when this series has no own x array. dataView.step is only ever
	 * lowered, so calling this for several series leaves the smallest non-zero gap between
	 * neighbouring x values: {0, 2, 3, 3} gives gaps 2, 1, 0 and a step of 1.
	 */
	protected void calcStep(ChartDataView dataView) {
		double xarray[] = (xvalues == null) ? parent.getX() : xvalues;
		if (xarray == null || xarray.length == 0) {
			return;
		}
		double diff;
		for (int i = 1; i < xarray.length; i++) {
			diff = xarray[i] - xarray[i-1];
			if (diff < 0) diff = -diff;
			if (diff < dataView.step && diff != 0) {
                dataView.step = diff;
            }
		}
		// If the step is still Double.MAX_VALUE, no non-zero gap was found (a single point or all
		// x equal), so a step of 1.0 is used.
		if (dataView.step == Double.MAX_VALUE) {
            dataView.step = 1.0;
        }
	}

	protected void getYMinMax(MinMax y) {
		if (y == null || parent == null) return;
		JCAxis yaxis = parent.getYAxis();
		y.setMinMax(
			yvalues,
			parent.getHoleValue(),
			(yaxis != null && yaxis.isLogarithmic())
		);
	}

	/**
	 * Returns whether the data thresholds apply to the entire value of a point.
	 * The default value is FALSE.
	 */
	public boolean isDataThresholdEntireValue() { return dataThresholdEntireValue; }
	public void setDataThresholdEntireValue(boolean entireValue) {
		dataThresholdEntireValue = entireValue;
		if (parent != null) parent.setChanged(true, 130);
	}
	/**
	 * This returns the live list, so changes made through it bypass setParent, setSeries and the
	 * change notification.
	 */
	public List getDataThresholds() { return dataThresholds; }
	public JCDataThreshold getDataThreshold(int index) {
		if (0 <= index && index < dataThresholds.size())
			return (JCDataThreshold) dataThresholds.get(index);
		else throw new IllegalArgumentException("Invalid data threshold index");
	}
	public void addDataThreshold(int index, JCDataThreshold dataThreshold) {
		if (dataThreshold == null) return;
		if (0 <= index && index <= dataThresholds.size()) {
			dataThreshold.setParent(parent);
			dataThreshold.setSeries(this);
			dataThresholds.add(index, dataThreshold);
			if (parent != null) parent.setChanged(true, 162);
		}
		else throw new IllegalArgumentException("Invalid data threshold index");
	}
	/**
	 * The threshold is detached even if it was not in this series' list.
	 */
	public void removeDataThreshold(JCDataThreshold dataThreshold) {
		if (dataThreshold == null) return;
		dataThresholds.remove(dataThreshold);
		dataThreshold.setParent(null);
		dataThreshold.setSeries(null);
		if (parent != null) parent.setChanged(true, 162);
	}
	
	public JCChartStyle getHoleStyle() {
		if (parent == null) return null;
		int i = parent.getSeriesIndex(this);
		if (i < 0) return null;
		return parent.getHoleStyle(i);
	}

	public void setHoleStyle(JCChartStyle newStyle) {
		if (parent == null) return;
		int i = parent.getSeriesIndex(this);
		parent.setHoleStyle(i, newStyle);
	}
	
	protected void setLocale(Locale loc) {
		// A null locale falls back to the JVM default.
		if (loc == null) loc = Locale.getDefault();
		locale = loc;
	}
	protected Locale getLocale() { return locale; }
}
