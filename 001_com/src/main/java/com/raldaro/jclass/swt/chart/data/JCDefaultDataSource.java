package com.raldaro.jclass.swt.chart.data;

import com.klg.jclass.util.ImageMapInfo;
import com.raldaro.jclass.swt.chart.ChartDataEvent;
import com.raldaro.jclass.swt.chart.JCChartBundle;
import com.raldaro.jclass.swt.chart.JCDataThreshold;

import java.util.Locale;

/**
 * JCDefaultDataSource is a chart data source that is easily provided
 * using the API.
 */
public class JCDefaultDataSource extends BaseDataSource {
	
	/**
	 * When true, check() builds a single x series sized by the first y series, even if later y
	 * series differ in length.
	 */
	protected boolean suppressMultipleGeneration = false;

	/**
	 * Constructor
	 */
	public JCDefaultDataSource() {
		this(Locale.getDefault());
	}

	/**
	 * Constructor
	 */
	public JCDefaultDataSource(Locale locale) {
		// y is null here, so check() generates nothing and generateLabels only sets the name.
		this(null, null, null, null, null);
		generateLabels(locale);
	}

	/**
	 * Constructor
	 */
	public JCDefaultDataSource(double[][] x, double[][] y,
			String[] pointLabels, String[] seriesLabels, String name) {
		this(x, y, pointLabels, seriesLabels, name, null, null, null, null, null);
	}

	/**
	 * Constructor
	 */
	public JCDefaultDataSource(double[][] x, double[][] y,
			String[] pointLabels, String[] seriesLabels, String name,
			JCDataThreshold[][] dataThresholds) {
		this(x, y, pointLabels, seriesLabels, name, dataThresholds, null, null,
				null, null);
	}
	
	/**
	 * Constructor
	 */
	public JCDefaultDataSource(
			double[][] x, 
			double[][] y,
			String[] pointLabels, 
			String[] seriesLabels, 
			String name,
			String[][] pointURLs, 
			String[][] pointExtras, 
			String[] clusterURLs,
			String[] clusterExtras, 
			String[] seriesURLs, 
			String[] seriesExtras,
			String[] legendURLs, 
			String[] legendExtras) {
		// Each URL array is combined with its matching extras array, and no thresholds are set.
		this(x, y, pointLabels, seriesLabels, name, null,
				ImageMapInfo.createImageMapInfoArray(pointURLs, pointExtras),
				ImageMapInfo.createImageMapInfoArray(clusterURLs, clusterExtras),
				ImageMapInfo.createImageMapInfoArray(seriesURLs, seriesExtras),
				ImageMapInfo.createImageMapInfoArray(legendURLs, legendExtras));
	}

	/**
	 * Constructor
	 */
	public JCDefaultDataSource(double[][] x, double[][] y,
			String[] pointLabels, String[] seriesLabels, String name,
			JCDataThreshold[][] dataThresholds, 
			ImageMapInfo[][] pointImageMapInfo,
			ImageMapInfo[] clusterImageMapInfo,
			ImageMapInfo[] seriesImageMapInfo,
			ImageMapInfo[] legendImageMapInfo) {
		xvalues = x;
		yvalues = y;
		this.pointLabels = pointLabels;
		this.seriesLabels = seriesLabels;
		this.name = name;
		this.dataThresholds = dataThresholds;
		this.pointImageMapInfo = pointImageMapInfo;
		this.clusterImageMapInfo = clusterImageMapInfo;
		this.seriesImageMapInfo = seriesImageMapInfo;
		this.legendImageMapInfo = legendImageMapInfo;
		check();
	}

	/**
	 * Constructor - create a duplicate from an existing data source
	 */
	public JCDefaultDataSource(BaseDataSource bds) {
		if (bds != null) {
			// The arrays are shared by reference rather than copied, so later edits through either
			// source affect both. suppressMultipleGeneration is not taken over and stays false.
			xvalues = bds.xvalues;
			yvalues = bds.yvalues;
			this.pointLabels = bds.pointLabels;
			this.seriesLabels = bds.seriesLabels;
			this.dataThresholds = bds.dataThresholds;
			name = bds.name;
			holeValue = bds.holeValue;
			pointImageMapInfo = bds.pointImageMapInfo;
			clusterImageMapInfo = bds.clusterImageMapInfo;
			seriesImageMapInfo = bds.seriesImageMapInfo;
			legendImageMapInfo = bds.legendImageMapInfo;
			cloneArrays = bds.cloneArrays;
			check();
		}
	}

	/**
	 * Generate x values when y values are given without any.
	 */
	protected void check() {
		// Runs after every full data assignment. Supplied x values are never replaced, and with no
		// y values nothing is generated. Example: y lengths {5, 5, 5} give one shared x series of
		// 5 points; {5, 3} give one x series per y series.
		if (yvalues == null || yvalues.length <= 0) {
			return;
		}
		if (xvalues != null) {
			return;
		}
		int firstSeries, i;
		firstSeries = yvalues[0].length;
		if (suppressMultipleGeneration) {
			xvalues = ChartDataSourceUtil.generateSingleXSeries(firstSeries);
			return;
		}
		boolean foundDifferentSeriesLength = false;
		for (i = 1; i < yvalues.length; i++) {
			if (yvalues[i].length != firstSeries) {
				foundDifferentSeriesLength = true;
				break;
			}
		}
		if (foundDifferentSeriesLength) {
			xvalues = ChartDataSourceUtil.generateMultipleXSeries(yvalues);
		}
		else {
			xvalues = ChartDataSourceUtil.generateSingleXSeries(firstSeries);
		}
	}

	/**
	 * Generate labels based on default locale.
	 */
	protected void generateLabels() {
		// Point labels are sized from the first x series, so check() must already have produced x
		// values when only y was given.
		generateLabels(Locale.getDefault());
	}

	/**
	 * Generate labels.
	 */
	protected void generateLabels(Locale locale) {
		// The name is set even when there is no data. This is all the Locale constructor gets,
		// because its y values are still null here.
		name = JCChartBundle.string("com.klg.jclass.chart.Key165", locale);
		// Check for no data.
		if (yvalues == null) {
			return;
		}
		// Generate series labels.
		seriesLabels = new String[getNumSeries()];
		// Series labels are numbered from 1 and point labels from 0. With two series of three
		// points, the numbers appended are 1, 2 and 0, 1, 2.
		for (int i = 0; i < seriesLabels.length; i++) {
			seriesLabels[i] = JCChartBundle.string(
					"com.klg.jclass.chart.Key127", locale)
					+ (i + 1);
		}
		// Generate point labels.
		pointLabels = new String[getXSeries(0).length];
		for (int i = 0; i < pointLabels.length; i++) {
			pointLabels[i] = JCChartBundle.string(
					"com.klg.jclass.chart.Key166", locale)
					+ i;
		}
	}

	/**
	 * Update the chart associated with the data source by firing a
	 * ChartDataEvent.
	 */
	protected void updateChart(int type, int seriesIndex, int pointIndex) {
		// Any exception from a listener is printed and swallowed, so the setter still returns
		// normally and its field change stays in place.
		try {
			ChartDataEvent de = new ChartDataEvent(this, type, seriesIndex,
					pointIndex);
			fireChartDataEvent(de);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Set the x and y data as arrays of double.
	 */
	public void setData(double[][] x, double[][] y) {
		// Passing null for x makes check() generate x values from y.
		xvalues = x;
		yvalues = y;
		check();
		updateChart(12, 0, 0);
	}

	/**
	 * Set the x series as an array of a double.
	 */
	public void setXSeries(int seriesIndex, double[] x) {
		// Growing the array fires type 12, the same type as setData; replacing an existing slot
		// fires type 1 with the series index. Example: index 5 on three series gives six slots,
		// with 3 and 4 left null.
		if (xvalues == null) xvalues = new double[0][];
		if (seriesIndex >= xvalues.length) {
			double[][] newxvalues = new double[seriesIndex + 1][];
			// first copy over any pre-existing series
			System.arraycopy(xvalues, 0, newxvalues, 0, xvalues.length);
			// then set all new ones empty
			for (int i = xvalues.length; i <= seriesIndex; i++) {
				newxvalues[i] = null;
			}
			// now reset the xvalues
			xvalues = newxvalues;
			// finally set the one we're interested in
			xvalues[seriesIndex] = x;
			updateChart(12, 0, 0);
		} else {
			xvalues[seriesIndex] = x;
			updateChart(1,
					seriesIndex, 0);
		}
	}

	/**
	 * Set the y series as an array of a double.
	 */
	public void setYSeries(int seriesIndex, double[] y) {
		// Same growth rule and event types as setXSeries.
		if (yvalues == null) yvalues = new double[0][];
		if (seriesIndex >= yvalues.length) {
			double[][] newyvalues = new double[seriesIndex + 1][];
			// first copy over any pre-existing series
			System.arraycopy(yvalues, 0, newyvalues, 0, yvalues.length);
			// then set all new ones empty
			for (int i = yvalues.length; i <= seriesIndex; i++) {
				newyvalues[i] = null;
			}
			// now reset the yvalues
			yvalues = newyvalues;
			// finally set the one we're interested in
			yvalues[seriesIndex] = y;
			updateChart(12, 0, 0);
		} else {
			yvalues[seriesIndex] = y;
			updateChart(1,
					seriesIndex, 0);
		}
	}

	/**
	 * Set point labels as an array of string.
	 */
	public void setPointLabels(String[] labels) {
		this.pointLabels = labels;
		updateChart(6, 0, 0);
	}

	/**
	 * Set series labels as an array of string.
	 */
	public void setSeriesLabels(String[] labels) {
		this.seriesLabels = labels;
		updateChart(8,
				0, 0);
	}

	/**
	 * Set name.
	 */
	public void setName(String name) {
		// Unlike the other setters, this fires no ChartDataEvent.
		this.name = name;
	}

	/**
	 * Set data thresholds as an array of JCDataThreshold.
	 */
	public void setDataThresholds(JCDataThreshold[][] dataThresholds) {
		this.dataThresholds = dataThresholds;
		updateChart(18,
				0, 0);
	}

	/**
	 * Set data thresholds for a given series as an array of JCDataThreshold.
	 */
	public void setDataThreshold(int seriesIndex, JCDataThreshold[] datathresholds) {
		if (seriesIndex < 0) {
			throw new IllegalArgumentException("seriesIndex must be non-negative");
		}
		if (this.dataThresholds == null) {
			// A null table becomes empty so that the growth path below can handle it. Example:
			// index 2 gives three slots, with 0 and 1 null.
			this.dataThresholds = new JCDataThreshold[0][];
		}
		
		if (seriesIndex >= dataThresholds.length) {
			JCDataThreshold[][] t = new JCDataThreshold[seriesIndex+1][];
			if (dataThresholds.length > 0) System.arraycopy(dataThresholds, 0, t, 0, dataThresholds.length);
			for (int i = dataThresholds.length; i <= seriesIndex; i++) {
				t[i] = null;
			}
			dataThresholds = t;
			dataThresholds[seriesIndex] = datathresholds;
		}
		else {
			dataThresholds[seriesIndex] = datathresholds;
		}
		// The per-series setter fires type 17 with the index, while setDataThresholds fires type
		// 18.
		updateChart(17, 
				seriesIndex, 0);
	}
	
	/**
	 * Set point ImageMapInfo objects as an array of ImageMapInfo to use for HTML Image Maps.
	 */
	public void setPointImageMapInfo(ImageMapInfo[][] pointImageMapInfo) {
		this.pointImageMapInfo = pointImageMapInfo;
		updateChart(16, 0, 0);
	}
	
	/**
	 * Convenience method to set point URL's and extra information as arrays of string for each point 
	 * to use for HTML Image Maps. This creates ImageMapInfo objects behind the scenes.
	 */
	public void setPointImageMapInfo(String[][] URLs, String[][] extras)	{
		setPointImageMapInfo(ImageMapInfo.createImageMapInfoArray(URLs, extras));
	}
	
	/**
	 * Sets the point ImageMapInfo array objects for a given series as an array of ImageMapInfo to use for HTML Image Maps.
	 */
	public void setPointImageMapInfo(int seriesIndex, ImageMapInfo[] pointImageMapInfo) {
		if (seriesIndex < 0) {
			throw new IllegalArgumentException("seriesIndex must be non-negative");
		}
		if (this.pointImageMapInfo == null) {
			// Same null and growth handling as setDataThreshold. However, the event is type 16
			// with indices 0, 0, whichever series changed.
			this.pointImageMapInfo = new ImageMapInfo[0][];
		}
		
		if (seriesIndex >= this.pointImageMapInfo.length) {
			ImageMapInfo[][] m = new ImageMapInfo[seriesIndex+1][];
			if (this.pointImageMapInfo.length > 0) System.arraycopy(this.pointImageMapInfo, 0, m, 0, this.pointImageMapInfo.length);
			for (int i = this.pointImageMapInfo.length; i <= seriesIndex; i++) {
				m[i] = null;
			}
			this.pointImageMapInfo = m;
			this.pointImageMapInfo[seriesIndex] = pointImageMapInfo;
		}
		else {
			this.pointImageMapInfo[seriesIndex] = pointImageMapInfo;
		}
		updateChart(16, 0, 0);
	}
	
	/**
	 * Sets the point ImageMapInfo array objects for a given series as an array of ImageMapInfo to use for HTML Image Maps.
	 */
	public void setPointImageMapInfo(int seriesIndex, String[] URLs, String[] extras) {
		setPointImageMapInfo(seriesIndex, ImageMapInfo.createImageMapInfoArray(URLs, extras));
	}
	
	/**
	 * Sets the cluster ImageMapInfo array to use for HTML Image Maps.
	 */
	public void setClusterImageMapInfo(ImageMapInfo[] clusterImageMapInfo) {
		this.clusterImageMapInfo = clusterImageMapInfo;
		updateChart(16, 0, 0);
	}
	
	/**
	 * Sets the cluster ImageMapInfo array objects by passing in arrays of url and extra values to use for HTML Image Maps.
	 */
	public void setClusterImageMapInfo(String[] URLs, String[] extras) {
		setClusterImageMapInfo(ImageMapInfo.createImageMapInfoArray(URLs, extras));
	}
	
	/**
	 * Sets the series ImageMapInfo arrays to use for HTML Image Maps.
	 */
	public void setSeriesImageMapInfo(ImageMapInfo[] seriesImageMapInfo) {
		this.seriesImageMapInfo = seriesImageMapInfo;
		updateChart(16, 0, 0);
	}
	
	/**
	 * Sets the series ImageMapInfo array objects by passing in arrays of url and extra values to use for HTML Image Maps.
	 */
	public void setSeriesImageMapInfo(String[] URLs, String[] extras) {
		setSeriesImageMapInfo(ImageMapInfo.createImageMapInfoArray(URLs, extras));
	}
	
	/**
	 * Sets the legend ImageMapInfo array objects to use for HTML Image Maps.
	 */
	public void setLegendImageMapInfo(ImageMapInfo[] legendImageMapInfo) {
		this.legendImageMapInfo = legendImageMapInfo;
		updateChart(16, 0, 0);
	}
	
	/**
	 * Sets the legend ImageMapInfo array objects by passing in arrays of url and extra values to use for HTML Image Maps.
	 */
	public void setLegendImageMapInfo(String[] URLs, String[] extras) {
		setLegendImageMapInfo(ImageMapInfo.createImageMapInfoArray(URLs, extras));
	}
	
	/**
	 * Return the data source as a string.
	 * @see ChartDataSourceUtil#buildDataSourceString
	 */
	public String buildDataSourceString() {
		return ChartDataSourceUtil.buildDataSourceString(this);
	}
}
