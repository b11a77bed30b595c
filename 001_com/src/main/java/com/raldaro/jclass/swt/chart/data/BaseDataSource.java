/*
 * Holds chart data as arrays of x and y series, along with labels, a hole value, per-series
 * thresholds and image-map entries, and serves them through the chart data-model interfaces. Every
 * getter reads the protected fields directly, so subclasses fill those fields and this class only
 * reads them. The cloneArrays flag, which all the cloneCheck overloads read, decides whether
 * callers get the stored arrays or shallow copies of them.
 */
package com.raldaro.jclass.swt.chart.data;

import com.klg.jclass.util.ImageMapInfo;
import com.raldaro.jclass.swt.chart.ChartDataManageable;
import com.raldaro.jclass.swt.chart.ChartDataManager;
import com.raldaro.jclass.swt.chart.ChartDataModel;
import com.raldaro.jclass.swt.chart.ChartDataSupport;
import com.raldaro.jclass.swt.chart.HoleValueChartDataModel;
import com.raldaro.jclass.swt.chart.JCDataThreshold;
import com.raldaro.jclass.swt.chart.LabelledChartDataModel;

import java.io.Serializable;

public class BaseDataSource
    extends ChartDataSupport
    implements ChartDataModel, ChartDataManageable, Serializable,
        LabelledChartDataModel, HoleValueChartDataModel
{

    /**
     * Indexed by series, then by point; getXSeries reuses row 0 for indexes past the end, so a
     * single row can serve every series.
     */
    protected double[][]              xvalues             = null;

    protected double[][]              yvalues             = null;

    protected String                  name                = null;

    protected String[]                seriesLabels        = null;

    protected String[]                pointLabels         = null;

    /**
     * Defaults to Double.MAX_VALUE; ChartDataSourceUtil writes no HOLE line while the hole value
     * still equals it.
     */
    protected double         holeValue           = Double.MAX_VALUE;

    protected JCDataThreshold[][]     dataThresholds      = null;

    protected ImageMapInfo[][]        pointImageMapInfo   = null;

    protected ImageMapInfo[]          clusterImageMapInfo = null;

    protected ImageMapInfo[]          seriesImageMapInfo  = null;

    protected ImageMapInfo[]          legendImageMapInfo  = null;

    protected boolean                 cloneArrays         = false;

    public double[] getXSeries( int index )
    {
        if( xvalues == null )
            return null;
        if( xvalues.length <= 0 )
            return null;
        // With xvalues = {{0,1,2}} and three y series, index 2 returns {0,1,2}, the one shared
        // x-array.
        if( index >= xvalues.length ) {
            return cloneCheck( xvalues[0] );
        }
        return cloneCheck( xvalues[index] );
    }

    /**
     * Unlike getXSeries, an index past the end gives null rather than a fallback row.
     */
    public double[] getYSeries( int index )
    {
        if( yvalues == null ) {
            return null;
        }
        else if( index < yvalues.length ) {
            return cloneCheck( yvalues[index] );
        }
        else {
            return null;
        }
    }

    /**
     * The series count comes from yvalues alone; xvalues may hold fewer rows.
     */
    public int getNumSeries()
    {
        if( yvalues == null ) {
            return 0;
        }
        else {
            return yvalues.length;
        }
    }

    public String[] getPointLabels()
    {
        return cloneCheck( pointLabels );
    }

    public String[] getSeriesLabels()
    {
        return cloneCheck( seriesLabels );
    }

    public String getDataSourceName()
    {
        return name;
    }

    public double getHoleValue()
    {
        return holeValue;
    }

    public ImageMapInfo[] getPointImageMapInfo( int seriesIndex )
    {
        if( pointImageMapInfo == null ) {
            return null;
        }
        else if( seriesIndex < pointImageMapInfo.length ) {
            return cloneCheck( pointImageMapInfo[seriesIndex] );
        }
        else {
            return null;
        }
    }

    public ImageMapInfo[] getClusterImageMapInfo()
    {
        return cloneCheck( clusterImageMapInfo );
    }

    public ImageMapInfo[] getSeriesImageMapInfo()
    {
        return cloneCheck( seriesImageMapInfo );
    }

    public ImageMapInfo[] getLegendImageMapInfo()
    {
        return cloneCheck( legendImageMapInfo );
    }

    /**
     * The source acts as its own ChartDataManager.
     */
    public ChartDataManager getChartDataManager()
    {
        return this;
    }

    public JCDataThreshold[] getDataThreshold( int seriesIndex )
    {
        if( dataThresholds == null ) {
            return null;
        }
        else if( seriesIndex < dataThresholds.length ) {
            return cloneCheck( dataThresholds[seriesIndex] );
        }
        else {
            return null;
        }
    }

    /**
     * Takes effect on the next getter call; arrays already handed out stay as they were, shared or
     * copied.
     */
    public void setCloneArrays( boolean ca )
    {
        cloneArrays = ca;
    }

    public boolean getCloneArrays()
    {
        return cloneArrays;
    }

    /**
     * Array clone is shallow: with cloneArrays set, the caller may change the returned array
     * without touching the stored one. With the flag clear or a null array, the stored array
     * itself comes back, so edits by the caller change this source's data.
     */
    protected double[] cloneCheck( double[] array )
    {
        if( cloneArrays && array != null ) {
            return array.clone();
        }
        else {
            return array;
        }
    }

    protected String[] cloneCheck( String[] array )
    {
        if( cloneArrays && array != null ) {
            return array.clone();
        }
        else {
            return array;
        }
    }

    /**
     * Copies only the array; the ImageMapInfo objects in it are the stored ones.
     */
    protected ImageMapInfo[] cloneCheck( ImageMapInfo[] array )
    {
        if( cloneArrays && array != null ) {
            return array.clone();
        }
        else {
            return array;
        }
    }

    protected JCDataThreshold[] cloneCheck( JCDataThreshold[] array )
    {
        if( cloneArrays && array != null ) {
            return array.clone();
        }
        else {
            return array;
        }
    }

}
