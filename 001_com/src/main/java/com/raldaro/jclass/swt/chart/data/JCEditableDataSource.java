package com.raldaro.jclass.swt.chart.data;

import com.klg.jclass.util.ImageMapInfo;
import com.raldaro.jclass.swt.chart.EditableChartDataModel;
import com.raldaro.jclass.swt.chart.JCDataThreshold;

import java.util.Locale;

/**
 * Adds in-place editing of single y values on top of JCDefaultDataSource.
 */
public class JCEditableDataSource extends JCDefaultDataSource implements EditableChartDataModel {

    /**
	 * Constructor
	 */
	public JCEditableDataSource()
	{
		this(Locale.getDefault());
	}

	/**
	 * Constructor
	 */
	public JCEditableDataSource(Locale l)
	{
		super(l);
	}

	/**
	 * Constructor
	 */
	public JCEditableDataSource(double[][] x, double[][] y, 
		String[] pointLabels, String[] seriesLabels, 
		String name) 
	{
		super(x, y, pointLabels, seriesLabels, name);
	}

	public JCEditableDataSource(double[][] x, double[][] y, 
		String[] pointLabels, String[] seriesLabels, 
		String name, JCDataThreshold[][] dataThresholds) 
	{
		super(x, y, pointLabels, seriesLabels, name, dataThresholds);
	}
	
	public JCEditableDataSource(double[][] x, double[][] y, 
		String[] pointLabels, String[] seriesLabels, 
		String name, 
		ImageMapInfo[][] pointImageMapInfo, 
		ImageMapInfo[] clusterImageMapInfo, 
		ImageMapInfo[] seriesImageMapInfo, 
		ImageMapInfo[] legendImageMapInfo) 
	{
		// This variant passes no data thresholds.
		super(x, y, pointLabels, seriesLabels, name, null, 
				pointImageMapInfo, clusterImageMapInfo, 
				seriesImageMapInfo, legendImageMapInfo);
	}
	
	/**
	 * Constructor
	 */
	public JCEditableDataSource(double[][] x, double[][] y, 
		String[] pointLabels, String[] seriesLabels, 
		String name, 
		JCDataThreshold[][] dataThresholds,
		ImageMapInfo[][] pointImageMapInfo, 
		ImageMapInfo[] clusterImageMapInfo, 
		ImageMapInfo[] seriesImageMapInfo, 
		ImageMapInfo[] legendImageMapInfo) 
	{
		super(x, y, pointLabels, seriesLabels, name, dataThresholds,
				pointImageMapInfo, clusterImageMapInfo, 
				seriesImageMapInfo, legendImageMapInfo);
	}

	/**
	 *
	 * @param seriesIndex int the series containing the data item
	 * @param pointIndex int the data point index within the series
	 * @param newValue double the new y value for this item
	 * @return boolean true if the value was set successfully
	 */
	public boolean setDataItem(int seriesIndex, int pointIndex, double newValue) {
		//this is a naive implementation 
		if (yvalues.length <= seriesIndex) {
			// An index past the end is reported as false instead of growing the arrays.
			return false;
		} 
		if (yvalues[seriesIndex].length <= pointIndex) {
			return false;
		}
		// Writes straight into the y array, which may be the caller's own array passed to the
		// constructor. No ChartDataEvent is fired here.
		yvalues[seriesIndex][pointIndex] = newValue;
		return true;
	}
}
