package com.raldaro.jclass.swt.chart.model.impl;

import com.klg.jclass.util.ImageMapInfo;
import com.raldaro.jclass.swt.chart.ChartDataModel;
import com.raldaro.jclass.swt.chart.ChartDataView;
import com.raldaro.jclass.swt.chart.HoleValueChartDataModel;
import com.raldaro.jclass.swt.chart.ImageMapChartDataModel;
import com.raldaro.jclass.swt.chart.JCAxis;
import com.raldaro.jclass.swt.chart.JCChart;
import com.raldaro.jclass.swt.chart.JCChartArea;
import com.raldaro.jclass.swt.chart.JCChartStyle;
import com.raldaro.jclass.swt.chart.JCDataCoord;
import com.raldaro.jclass.swt.chart.JCDataThreshold;
import com.raldaro.jclass.swt.chart.JCFillStyle;
import com.raldaro.jclass.swt.chart.JCLineStyle;
import com.raldaro.jclass.swt.chart.JCMarker;
import com.raldaro.jclass.swt.chart.JCPieChartFormat;
import com.raldaro.jclass.swt.chart.JCSymbolStyle;
import com.raldaro.jclass.swt.chart.JCThreshold;
import com.raldaro.jclass.swt.chart.LabelledChartDataModel;
import com.raldaro.jclass.swt.chart.ThresholdChartDataModel;
import com.raldaro.jclass.swt.chart.model.AbstractThreshold;
import com.raldaro.jclass.swt.chart.model.AreaStyleDataSet;
import com.raldaro.jclass.swt.chart.model.BarDataPoint;
import com.raldaro.jclass.swt.chart.model.BarDataSet;
import com.raldaro.jclass.swt.chart.model.BarStyleDataSet;
import com.raldaro.jclass.swt.chart.model.BasicDataPoint;
import com.raldaro.jclass.swt.chart.model.BasicDataSet;
import com.raldaro.jclass.swt.chart.model.CandleStyleDataSet;
import com.raldaro.jclass.swt.chart.model.ClusterDataSet;
import com.raldaro.jclass.swt.chart.model.DataIterator;
import com.raldaro.jclass.swt.chart.model.DataMarker;
import com.raldaro.jclass.swt.chart.model.DataOrder;
import com.raldaro.jclass.swt.chart.model.DataPoint;
import com.raldaro.jclass.swt.chart.model.DataPointException;
import com.raldaro.jclass.swt.chart.model.DataSet;
import com.raldaro.jclass.swt.chart.model.DataThreshold;
import com.raldaro.jclass.swt.chart.model.FinancialDataPoint;
import com.raldaro.jclass.swt.chart.model.HLOCStyleDataSet;
import com.raldaro.jclass.swt.chart.model.HiloStyleDataSet;
import com.raldaro.jclass.swt.chart.model.MarkerIterator;
import com.raldaro.jclass.swt.chart.model.NumericalTimeDataSet;
import com.raldaro.jclass.swt.chart.model.PieDataPoint;
import com.raldaro.jclass.swt.chart.model.PieDataSet;
import com.raldaro.jclass.swt.chart.model.PieStyleDataSet;
import com.raldaro.jclass.swt.chart.model.PlotStyleDataSet;
import com.raldaro.jclass.swt.chart.model.SeriesDataSet;
import com.raldaro.jclass.swt.chart.model.SeriesDataThreshold;
import com.raldaro.jclass.swt.chart.model.SimplePoint;
import com.raldaro.jclass.swt.chart.model.SimplePointIterator;
import com.raldaro.jclass.swt.chart.model.ThresholdIterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.draw2d.geometry.Point;

/**
 * Class definition for DataSetConverter.
 * This class implement the ChartDataModel interface as a data source and translate the
 * DataSet data model into the JClass Chart model objects that are required for display.
 */
public class DataSetConverter
    implements ChartDataModel,
    LabelledChartDataModel,
    HoleValueChartDataModel,
    ImageMapChartDataModel,
    ThresholdChartDataModel,
    Serializable
{

  /**
   * Constant representing the single series ID for DataSets which
   * do not have any series information.
   */
  public static final String SINGLE_SERIES_ID = "One Series";

  /** Number of chart series per candle series. */
  public static final int CHART_SERIES_PER_CANDLE_SERIES = 4;

  /** Number of chart series per HLOC series. */
  public static final int CHART_SERIES_PER_HLOC_SERIES = 4;

  /** Number of chart series per Hilo series. */
  public static final int CHART_SERIES_PER_HILO_SERIES = 2;

  // Data type constants

  /**
   * The Class representing the Number class.
   */
  public Class dataTypeNumber;

  /**
   * The Class representing the Date class.
   */
  public Class dataTypeDate;

  /**
   * The Class representing the Object class.
   */
  public Class dataTypeObject;

  // The following members are populated when retrieving the DataSet into a storage format.
  // The storage format is then converted into the parallel arrays used by the ChartDataModel.

  /**
   * The list of the ID's for all of the series in the chart.
   */
  protected List seriesIdList;

  /**
   * The list of the series of data points.  The hashtable value
   * is a Collection of DataPointWrapper objects.
   */
  protected Hashtable seriesHash;

  /**
   * The collection of unique point ID's for the data points in the chart.
   */
  protected Collection pointIdSet;

  /**
   * The collection of cluster ID's and the ImageMapInfo objects for them.
   */
  protected Hashtable clusterMapHash;

  /**
   * The Class of the x value type.
   */
  protected Class xDataType;

  /**
   * The Class of the y value type.
   */
  protected Class yDataType;

  /**
   * The array of x values for the current series.
   */
  protected double[] xArray;

  /**
   * The array of y values for the current series.
   */
  protected double[][] yArray;

  /**
   * The vector of all the arrays of x values for all the series.
   */
  protected Vector xArrays;

  /**
   * The vector of all the arrays of y values for all the series.
   */
  protected Vector yArrays;

  /**
   * The vector of all the point labels.
   */
  protected Vector pointLabels;

  /**
   * The vector of all the series labels.
   */
  protected Vector seriesLabels;

  /**
   * The name of the DataSet which acts as the data source for the chart.
   */
  protected String dataSourceName;

  /**
   * The value in the data which is ignored i.e. assumed to be a bad or missing value.
   */
  protected double holeValue;

  /**
   * The chart type of series.
   */
  protected int chartType;

  /**
   * The order of the data points in the series.
   */
  protected DataOrder dataOrder;

  /**
   * The x values to associate with cluster data points.
   */
  protected Vector clusterXValues;

  /**
   * The exploded slice list.
   */
  protected Vector pieExplodeList;

  /**
   * The chart styles.
   */
  protected Vector chartStyles;

  /**
   * The candle styles.
   */
  protected Vector candleStyles;

  /**
   * The outline style.
   */
  protected JCLineStyle outlineStyle;

  /**
   * The vector of the data point image maps.
   */
  protected Vector pointImageMaps;

  /**
   * The vector of the legend image maps.
   */
  protected Vector legendImageMaps;

  /**
   * The vector of the series image maps.
   */
  protected Vector seriesImageMaps;

  /**
   * The Hashtable of the data thresholds.
   */
  protected Hashtable dataThresholds;

  /**
   * The vector of the cluster image maps.
   */
  protected Vector clusterImageMaps;

  // Data type processing variables

  /**
   * The first x date encountered in a date series.
   */
  protected Date firstXDate;

  /**
   * The first y date encountered in a date series.
   */
  protected Date firstYDate;

  /**
   * The collection of exploded other slices.
   */
  protected Set otherSliceExplodes;

  /**
   * The Hashtable mapping other slice x values to image maps.
   */
  protected Hashtable otherSliceImageMapTable;

  /**
   * Vector mapping other slice x values to image maps.
   */
  protected Vector otherSliceImageMap;

  /**
   * Constructor for the DataSetConverter.
   * Creates a new empty instance of the DataSetConverter.
   */
  public DataSetConverter()
  {
    try
    {
      // These are core classes that every JVM provides, so the empty catch blocks are not expected
      // to run. The type checks throughout compare against these fields with ==.
      dataTypeNumber = Class.forName("java.lang.Number");
    }
    catch (ClassNotFoundException cnfe)
    {
    }

    try
    {
      dataTypeDate = Class.forName("java.util.Date");
    }
    catch (ClassNotFoundException cnfe)
    {
    }

    try
    {
      dataTypeObject = Class.forName("java.lang.Object");
    }
    catch (ClassNotFoundException cnfe)
    {
    }
  }

  // Main operational methods

  /**
   * Converts a DataSet into the ChartDataView and takes the property values and applies
   * them to the JCChart object.  This JCChart object can then be used to render an image.
   * @param dataSet The DataSet to convert into the ChartDataView.
   * @param dataView The ChartDataview to end up with the data set.
   * @param chart The JCChart to which any related properties should be applied.
   * @exception DataPointException Thrown if an error occurs in a DataPoint.
   */
  @SuppressWarnings("unchecked")
  public void convertToDataView(DataSet dataSet, ChartDataView dataView, JCChart chart)
      throws DataPointException
  {
    // Return if any of the parameters are null or invalid

    if ((dataSet == null) || (dataView == null) || (chart == null))
    {
      // Returns before any storage is set up, leaving the view unchanged.
      return;
    }

    // Create the local storage

    initLocalStorage();

    // Retrieve the properties of the DataSet

    retrieveDataSetProperties(dataSet);

    // Use the view's chart type when the DataSet gives none, so the y rows are sized for it.

    if (chartType < 0)
    {
      chartType = dataView.getChartType();
    }

    // Retrieve the data from the DataSet

    retrieveDataPoints(dataSet);

    // Process the data from the DataSet

    processDataPoints(dataSet, chart);

    // Remove unmapped data points and pad missing data points

    rationalizeData(dataSet);

    // Sort the data according to the data order

    sortDataPoints(dataSet);

    // Convert the data into internal format

    convertDataPoints(dataSet);

    // Apply chart properties to the JCChart object

    applyChartProperties(dataSet, dataView, chart);

    // Set this as the data source for the ChartDataView

    dataView.setDataSource((ChartDataModel)this);

    // Apply dataset properties

    applyDataSetProperties(dataSet, dataView, chart);

    // Cleanup the local storage

    clearLocalStorage();
  }

  /**
   * Sets up the local storage in which the data from the DataSet will be stored.
   */
  protected void initLocalStorage()
  {
    seriesIdList = new Vector();

    seriesHash = new Hashtable();

    // A LinkedHashSet keeps the order in which x values first appear. That order decides array
    // positions in rationalizeData and the point IDs passed to the cluster and pie queries.
    pointIdSet = new LinkedHashSet();

    clusterMapHash = new Hashtable();

    xDataType = null;

    yDataType = null;

    xArray = null;

    yArray = null;

    seriesLabels = new Vector();

    pointLabels = new Vector();

    dataSourceName = null;

    // -1 means not set; convertToDataView then copies the view's chart type.
    chartType = -1;

    // Double.MAX_VALUE means no hole value was given; missing and unparseable values are stored as
    // this number.
    holeValue = Double.MAX_VALUE;

    dataOrder = DataOrder.ORDER_RECEIVED;

    clusterXValues = new Vector();

    // Remains null until preSeriesConversion, and is only filled during conversion.
    pieExplodeList = null;

    chartStyles = new Vector();

    candleStyles = new Vector();

    outlineStyle = null;

    pointImageMaps = new Vector();

    legendImageMaps = new Vector();

    seriesImageMaps = new Vector();

    clusterImageMaps = new Vector();

    dataThresholds = new Hashtable();

    firstXDate = null;

    firstYDate = null;

    otherSliceExplodes = new HashSet();

    otherSliceImageMapTable = new Hashtable();

    otherSliceImageMap = new Vector();

  }

  /**
   * Grabs the properties from the DataSet and places them into the
   * storage system for later processing and conversion.
   * @param dataSet The DataSet which contains the data to be converted.
   */
  protected void retrieveDataSetProperties(DataSet dataSet)
  {
    // Handle set properties

    String dataSetName = dataSet.getName();

    if (dataSetName != null)
    {
      dataSourceName = dataSetName;
    }

    int dataSetChartType = dataSet.getChartType();

    // A negative type from the DataSet leaves the -1 default.
    if (dataSetChartType >= 0)
    {
      chartType = dataSetChartType;
    }

    Number dataSetHoleValue = dataSet.getHoleValue();

    if (dataSetHoleValue != null)
    {
      holeValue = dataSetHoleValue.doubleValue();
    }

    DataOrder dataSetOrder = dataSet.getDataOrder();

    if (dataSetOrder != null)
    {
      dataOrder = dataSetOrder;
    }

    if (dataSet instanceof BasicDataSet)
    {
      // Get the data types

      BasicDataSet bds = (BasicDataSet)dataSet;

      xDataType = validateDataType(bds.getXDataType());

      yDataType = validateDataType(bds.getYDataType());
    }
    // These checks are not exclusive. A DataSet that implements more than one interface gets the
    // types of the last match, with pie after bar after basic.
    if (dataSet instanceof BarDataSet)
    {
      BarDataSet bds = (BarDataSet)dataSet;

      xDataType = dataTypeObject;

      yDataType = validateDataType(bds.getYDataType());
    }
    if (dataSet instanceof PieDataSet)
    {
      xDataType = dataTypeObject;

      yDataType = dataTypeNumber;
    }

    // Cluster x values and labels are read before any points, so handleDataPoint and
    // storePointLabel already see them.
    if (dataSet instanceof ClusterDataSet)
    {
      ClusterDataSet cds = (ClusterDataSet)dataSet;

      Iterator xValueIterator = cds.getXValues();

      if (xValueIterator != null)
      {
        while (xValueIterator.hasNext())
        {
          Object workingXValue = xValueIterator.next();

          clusterXValues.add(workingXValue);
        }
      }

      Iterator xLabelIterator = cds.getXLabels();

      if (xLabelIterator != null)
      {
        while (xLabelIterator.hasNext())
        {
          Object workingXLabel = xLabelIterator.next();

          pointLabels.add(workingXLabel);
        }
      }
    }
  }

  /**
   * Grabs the data points from the DataSet and sorts them into a series.
   * @param dataSet The DataSet which contains the data to be converted.
   * @exception DataPointException Thrown if an error occurs in a DataPoint.
   */
  public void retrieveDataPoints(DataSet dataSet)
      throws DataPointException
  {
    DataIterator dataIterator = dataSet.getDataIterator();

    // Perform a sanity check on the iterator

    if (dataIterator == null)
    {
      throw new DataPointException ("DataIterator must not be null");
    }

    // Iterate through all the data points and insert them into the storage system.

    while (dataIterator.hasMoreDataPoints())
    {
      DataPoint dataPoint = dataIterator.getNextDataPoint();

      try
      {
        // Only the clone reaches storage. The default series ID that handleDataPoint writes goes
        // onto the clone, not onto the object from the iterator.
        dataPoint = (DataPoint)dataPoint.clone();
      }
      catch (CloneNotSupportedException cnse)
      {
        // A point that cannot be cloned aborts the whole retrieval.
        throw new DataPointException (cnse);
      }

      handleDataPoint(dataPoint, dataSet);
    }
  }

  /**
   * Places the given data point into the collection of points for processing.
   * @param dataPoint The DataPoint to be processed.
   * @param dataSet The DataSet to process the point from.
   */
  protected void handleDataPoint(DataPoint dataPoint, DataSet dataSet)
  {
    // Use this variable to hold the series ID

    Object seriesId = null;
    Object xValue = null;

    // Handle special case for BasicDataPoints

    if (dataPoint instanceof BasicDataPoint)
    {
      BasicDataPoint bdp = (BasicDataPoint)dataPoint;

      if (bdp.seriesId == null)
      {
        bdp.seriesId = SINGLE_SERIES_ID;
      }

      seriesId = bdp.seriesId;
      xValue = bdp.xValue;
    }
    else if (dataPoint instanceof BarDataPoint)
    {
      BarDataPoint bdp = (BarDataPoint)dataPoint;

      if (bdp.seriesId == null)
      {
        bdp.seriesId = SINGLE_SERIES_ID;
      }

      seriesId = bdp.seriesId;
      xValue = bdp.clusterId;
    }
    else if (dataPoint instanceof PieDataPoint)
    {
      PieDataPoint pdp = (PieDataPoint)dataPoint;

      if (pdp.sliceId == null)
      {
        pdp.sliceId = SINGLE_SERIES_ID;
      }

      seriesId = pdp.sliceId;
      xValue = pdp.pieId;
    }
    else if (dataPoint instanceof FinancialDataPoint)
    {
      FinancialDataPoint fdp = (FinancialDataPoint)dataPoint;

      if (fdp.seriesId  == null)
      {
        fdp.seriesId = SINGLE_SERIES_ID;
      }

      seriesId = fdp.seriesId;
      xValue = fdp.xValue;
    }

    // Find the position of the data point in the series.

    int pointPosition = 0;

    List pointList = (List)seriesHash.get(seriesId);

    if (pointList != null)
    {
      pointPosition = pointList.size();
    }

    // Process x values for cluster data sets

    if ((clusterXValues != null) && (pointPosition < clusterXValues.size()))
    {
      // The n-th point of every series takes the n-th cluster x value. Points in different series
      // at the same position therefore share an x value and line up. Points beyond the list, or
      // where the list entry is null, keep their own x value.
      Object clusterX = clusterXValues.get(pointPosition);

      if (clusterX != null)
      {
        xValue = clusterX;
      }
    }

    // Place into storage structure

    if (seriesId != null)
    {
      // A point of any other DataPoint type leaves seriesId null and is ignored.
      DataPointWrapper wrapper = new DataPointWrapper(dataPoint, xValue, seriesId);

      if (xValue == null)
      {
        // A point with no x value gets one made from its position in its own series, so it still
        // gets an entry in pointIdSet.
        wrapper.xValue = calculateSubstituteXValue(xDataType, pointPosition);
      }

      // Add to x value collection

      if (pointIdSet.contains(wrapper.xValue) == false)
      {
        pointIdSet.add(wrapper.xValue);
      }

      // Store the data point in the series

      storeDataPointBySeries(wrapper, seriesId);
    }
  }

  /**
   * Places the given DataPointWrapper into the series.
   * @param dataPointWrapper The DataPointWrapper to store.
   * @param seriesId The ID of the series this point belongs to.
   */
  protected void storeDataPointBySeries(DataPointWrapper dataPointWrapper, Object seriesId)
  {
    List seriesPointList = (List)seriesHash.get(seriesId);

    // If an entry in the hash table can't be found, create it.

    if (seriesPointList == null)
    {
      seriesPointList = new Vector();

      // The first-seen order of series IDs fixes each series position, and with it its index in
      // every label, style, image map and array vector.
      seriesIdList.add(seriesId);

      seriesHash.put(seriesId, seriesPointList);
    }

    // Add the data point into the series list

    seriesPointList.add(dataPointWrapper);
  }

  /**
   * Extracts information from the data series and create lists that will decide
   * how each series is displayed.
   * @param dataSet The DataSet which contains the data to be converted.
   * @param chart The JCChart which is being used to render the data.
   */
  protected void processDataPoints(DataSet dataSet, JCChart chart)
  {
    // Proces each of the interface types

    PlotStyleDataSet plotStyleDS = null;

    if (dataSet instanceof PlotStyleDataSet)
    {
      plotStyleDS = (PlotStyleDataSet)dataSet;
    }

    BarStyleDataSet barStyleDS = null;

    if (dataSet instanceof BarStyleDataSet)
    {
      barStyleDS = (BarStyleDataSet)dataSet;
    }

    AreaStyleDataSet areaStyleDS = null;

    if (dataSet instanceof AreaStyleDataSet)
    {
      areaStyleDS = (AreaStyleDataSet)dataSet;
    }

    PieStyleDataSet pieStyleDS = null;

    if (dataSet instanceof PieStyleDataSet)
    {
      pieStyleDS = (PieStyleDataSet)dataSet;
    }

    HiloStyleDataSet hiloStyleDS = null;

    if (dataSet instanceof HiloStyleDataSet)
    {
      hiloStyleDS = (HiloStyleDataSet)dataSet;
    }

    HLOCStyleDataSet hlocStyleDS = null;

    if (dataSet instanceof HLOCStyleDataSet)
    {
      hlocStyleDS = (HLOCStyleDataSet)dataSet;
    }

    CandleStyleDataSet candleStyleDS = null;

    if (dataSet instanceof CandleStyleDataSet)
    {
      candleStyleDS = (CandleStyleDataSet)dataSet;
    }

    SeriesDataSet seriesDS = null;

    if (dataSet instanceof SeriesDataSet)
    {
      seriesDS = (SeriesDataSet)dataSet;
    }

    ClusterDataSet clusterDS = null;

    if (dataSet instanceof ClusterDataSet)
    {
      clusterDS = (ClusterDataSet)dataSet;
    }

    PieDataSet pieDS = null;

    if (dataSet instanceof PieDataSet)
    {
      pieDS = (PieDataSet)dataSet;
    }

    // Now, loop through and process the values for each series

    chartStyles.setSize(seriesIdList.size());

    candleStyles.setSize(seriesIdList.size() * CHART_SERIES_PER_CANDLE_SERIES);

    Iterator seriesIdIterator = seriesIdList.iterator();

    int seriesPosition = 0;

    while (seriesIdIterator.hasNext())
    {
      Object seriesId = seriesIdIterator.next();

      String seriesLabel;

      ImageMapInfo seriesMap;

      ImageMapInfo newSeriesMap;

      JCLineStyle queryLineStyle;

      JCFillStyle queryFillStyle;

      JCSymbolStyle querySymbolStyle;

      Integer hiloTickSize;

      List dataThresholdList;

      // Get the series label and store it

      if (seriesDS != null)
      {
        seriesLabel = seriesDS.getSeriesLabel(seriesId);

        if (seriesLabel != null)
        {
          // The vector is padded with nulls up to this series, so later storeSeriesLabel calls see
          // an empty slot rather than running out of range.
          if (seriesLabels.size() <= seriesPosition)
          {
            // Need to pad the vector with empty entries.

            seriesLabels.setSize(seriesPosition + 1);
          }

          seriesLabels.set(seriesPosition, seriesLabel);
        }

        // Check for a series image map

        seriesMap = seriesDS.getSeriesImageMap(seriesId);

        if (seriesMap != null)
        {
          newSeriesMap = new ImageMapInfo(seriesMap.getUrl(), seriesMap.getExtra());

          if (seriesPosition >= seriesImageMaps.size())
          {
            // Need to pad the vector with empty entries.

            seriesImageMaps.setSize(seriesPosition + 1);
          }

          seriesImageMaps.set(seriesPosition, newSeriesMap);
        }
      }

      if (seriesDS != null)
      {
        // Check for a legend image map

        ImageMapInfo legendMap = seriesDS.getLegendImageMap(seriesId);

        if (legendMap != null)
        {
          ImageMapInfo newLegendMap = new ImageMapInfo(legendMap.getUrl(), legendMap.getExtra());

          if (seriesPosition >= legendImageMaps.size())
          {
            // Need to pad the vector with empty entries.

            legendImageMaps.setSize(seriesPosition + 1);
          }

          legendImageMaps.set(seriesPosition, newLegendMap);
        }

        // Check for any thresholds

        ThresholdIterator iterator = seriesDS.getDataThresholds(seriesId);

        if (iterator != null)
        {
          dataThresholdList = processDataThresholds(iterator, seriesId);

          if (dataThresholdList != null)
          {
            dataThresholds.put(seriesId, dataThresholdList);
          }
        }
      }

      // Initialize the query style variables

      queryLineStyle = null;

      queryFillStyle = null;

      querySymbolStyle = null;

      hiloTickSize = null;

      // If there are chart styles, use them

      if (plotStyleDS != null)
      {
        if (plotStyleDS != null)
        {
          queryLineStyle = plotStyleDS.getLineStyle(seriesId);
        }

        if (plotStyleDS != null)
        {
          querySymbolStyle = plotStyleDS.getSymbolStyle(seriesId);
        }
      }

      if ((barStyleDS != null) || (areaStyleDS != null) || (pieStyleDS != null))
      {
        // Only one fill style source is used, in the priority bar, then area, then pie.
        if (barStyleDS != null)
        {
          queryFillStyle = barStyleDS.getFillStyle(seriesId);
        }
        else if (areaStyleDS != null)
        {
          queryFillStyle = areaStyleDS.getFillStyle(seriesId);
        }
        else if (pieStyleDS != null)
        {
          queryFillStyle = pieStyleDS.getFillStyle(seriesId);
        }
      }

      // The candle branch stores its four styles separately. This series then gets a chart style
      // only from the plot, fill or line queries above.
      if ((candleStyleDS != null) && (chartType == JCChart.CANDLE))
      {
        JCChartStyle queryHiloStyle = candleStyleDS.getHiloStyle(seriesId);
        JCChartStyle queryRisingCandleStyle = candleStyleDS.getRisingCandleStyle(seriesId);
        JCChartStyle queryFallingCandleStyle = candleStyleDS.getFallingCandleStyle(seriesId);
        JCChartStyle queryCandleOutlineStyle = candleStyleDS.getCandleOutlineStyle(seriesId);

        // Candle styles are laid out four per series, in the order hilo, rising, falling, outline.
        // Example: series 2 uses indices 8 to 11. The vector was pre-sized to series count * 4
        // above, so set() does not go out of range.
        candleStyles.set((seriesPosition * CHART_SERIES_PER_CANDLE_SERIES), queryHiloStyle);
        candleStyles.set((seriesPosition * CHART_SERIES_PER_CANDLE_SERIES) + 1, queryRisingCandleStyle);
        candleStyles.set((seriesPosition * CHART_SERIES_PER_CANDLE_SERIES) + 2, queryFallingCandleStyle);
        candleStyles.set((seriesPosition * CHART_SERIES_PER_CANDLE_SERIES) + 3, queryCandleOutlineStyle);
      }
      else if ((hiloStyleDS != null) && (chartType == JCChart.HILO))
      {
        // Extract all the individual chart styles

        queryLineStyle = hiloStyleDS.getLineStyle(seriesId);

      }
      else if ((hlocStyleDS != null) && (chartType == JCChart.HILO_OPEN_CLOSE))
      {
        // Extract all the individual chart styles

        queryLineStyle = hlocStyleDS.getLineStyle(seriesId);

        // The HLOC tick size is carried to the chart as the symbol size.
        hiloTickSize = hlocStyleDS.getTickSize(seriesId);
      }

      // Check and see if any styles were retrieved

      JCChartStyle chartStyle = null;

      if ((queryLineStyle != null) ||
          (queryFillStyle != null) ||
          (querySymbolStyle != null) ||
          (hiloTickSize != null))
      {
        // Create a new JCChartStyle object

        chartStyle = new JCChartStyle();

        if (queryLineStyle != null)
        {
          chartStyle.setLineStyle(queryLineStyle);
        }
        if (queryFillStyle != null)
        {
          chartStyle.setFillStyle(queryFillStyle);
        }
        if (querySymbolStyle != null)
        {
          chartStyle.setSymbolStyle(querySymbolStyle);
        }
        if (hiloTickSize != null)
        {
          // The tick size from the HLOC style is passed on as the symbol size.
          chartStyle.setSymbolSize(hiloTickSize);
        }
      }

      // The entry is null when no style was found; applyDataSetProperties skips nulls and leaves
      // the view's default style.
      chartStyles.set(seriesPosition, chartStyle);

      // Increase the series position

      seriesPosition++;
    }

    // Get any outline style that has been set

    if (barStyleDS != null)
    {
      JCLineStyle queryOutlineStyle = barStyleDS.getOutlineStyle();

      if (queryOutlineStyle != null)
      {
        outlineStyle = queryOutlineStyle;
      }
    }

    else if (areaStyleDS != null)
    {
      JCLineStyle queryOutlineStyle = areaStyleDS.getOutlineStyle();

      if (queryOutlineStyle != null)
      {
        outlineStyle = queryOutlineStyle;
      }
    }

    else if (pieStyleDS != null)
    {
      JCLineStyle queryOutlineStyle = pieStyleDS.getOutlineStyle();

      if (queryOutlineStyle != null)
      {
        outlineStyle = queryOutlineStyle;
      }
    }

    // Check for cluster image maps

    if (clusterDS != null)
    {
      // Iterate through all the x values even if there isn't any.
      // Bar charts with a single series might not have x values

      Iterator pointIdIterator = pointIdSet.iterator();

      // Every point ID is checked, including substitute IDs, so a single-series bar chart with no
      // x values can still get cluster maps.
      while (pointIdIterator.hasNext())
      {
        Object pointId = pointIdIterator.next();

        ImageMapInfo clusterMap = clusterDS.getClusterImageMap(pointId);

        if (clusterMap != null)
        {
          // Place the clusterMap into the cluster map hashtable

          ImageMapInfo newClusterMap = new ImageMapInfo(clusterMap.getUrl(), clusterMap.getExtra());

          // Keyed by point ID. convertSeriesPoint looks this map up by wrapper x value and places
          // it by point position.
          clusterMapHash.put(pointId, newClusterMap);
        }
      }
    }

    // Extract the pie explode and other slice image maps

    if (pieDS != null)
    {
      Iterator pointIdIterator = pointIdSet.iterator();

      while (pointIdIterator.hasNext())
      {
        Object pointId = pointIdIterator.next();

        // Check for explode

        if (pieDS.getOtherSliceExploded(pointId) == true)
        {
          // Remember the exploded other slice for the explode list.

          otherSliceExplodes.add(pointId);
        }

        ImageMapInfo mapInfo = pieDS.getOtherSliceImageMap(pointId);

        if (mapInfo != null)
        {
          // Create a new ImageMapInfo.

          ImageMapInfo newMapInfo = new ImageMapInfo(mapInfo.getUrl(), mapInfo.getExtra());

          otherSliceImageMapTable.put(pointId, newMapInfo);
        }
      }
    }
  }

  /**
   * Extracts information from the DataThresholds and places them into a list.
   * This list is then added into the list of thresholds for the series.
   * @param iterator The ThresholdIterator to extract the DataThresholds from.
   * @param seriesId The ID of the series these thresholds belong to.
   * @return List The List of thresholds for the series.
   */
  protected List processDataThresholds(ThresholdIterator iterator, Object seriesId)
  {
    if (iterator == null)
    {
      return null;
    }

    List thresholds = new ArrayList();

    // Iterate through the thresholds and process them.

    while (iterator.hasMoreThresholds())
    {
      Object next = iterator.getNextThreshold();

      if (next instanceof SeriesDataThreshold)
      {
        SeriesDataThreshold sdt = (SeriesDataThreshold)next;

        // Create a new DataThreshold

        JCDataThreshold threshold = new JCDataThreshold(
            null,
            sdt.getLabel(),
            sdt.getChartStyle(),
            sdt.isIncludedInDataBounds(),
            sdt.isDrawnInLegend()
            );

        // Set the legend image map info.

        threshold.setLegendImageMapInfo(sdt.getLegendImageMapInfo());

        // Create the ThresholdWrapper

        ThresholdWrapper wrapper = new ThresholdWrapper(
            threshold,
            getSimplePointList(sdt.getValues(), seriesId),
            seriesId
            );

        // Add it to the list

        thresholds.add(wrapper);
      }
    }

    // Return the list

    return thresholds;
  }

  /**
   * Converts a SimplePointIterator into a List of SimplePointWrappers.
   * @param iterator The SimplePointIterator to convert.
   * @param seriesId The ID of the series these points belong to.
   * @return List The List of SimplePointWrapper objects.
   */
  protected List getSimplePointList(SimplePointIterator iterator, Object seriesId)
  {
    if (iterator == null)
    {
      return null;
    }

    int pointPosition = 0;

    // Create the list of points

    ArrayList pointList = new ArrayList();

    // Iterate through the points list and wrap the points.

    while (iterator.hasMorePoints())
    {
      SimplePoint sp = iterator.getNextPoint();

      if (sp != null)
      {
        // Create a new SimplePointWrapper

        SimplePointWrapper wrapper = new SimplePointWrapper(
            sp.getX(),
            sp.getY(),
            seriesId
            );

        // Ensure that there is a valid xValue to pair off with the data points.

        if ((wrapper.xValue == null) || (pointIdSet.contains(wrapper.xValue) == false))
        {
          // A threshold point whose x is missing or names no data point gets its position among
          // the non-null threshold points as x. Example: the second such point gets the substitute
          // for position 1.
          wrapper.xValue = calculateSubstituteXValue(xDataType, pointPosition);
        }

        // Add it to the point list

        pointList.add(wrapper);

        // Update the point position

        pointPosition++;
      }
    }

    // Return the point list

    return pointList;
  }

  /**
   * Remove all data entrie for series that don't have valid x data entries and pad any
   * missing points if necessary.
   * @param dataSet The DataSet from which to get the data.
   */
  public void rationalizeData(DataSet dataSet)
  {
    // Reads the type from the DataSet, not the converter field. Chart types other than the six
    // listed keep their series as collected, and those series may differ in length.
    int chartType = dataSet.getChartType();

    // Only these chart types have their points rationalized

    if ((chartType != JCChart.BAR) && (chartType != JCChart.STACKING_BAR) &&
        (chartType != JCChart.PIE) && (chartType != JCChart.STACKING_AREA) &&
        (chartType != JCChart.RADAR) && (chartType != JCChart.AREA_RADAR))
    {
      return;
    }

    // Remove duplicate values

    Iterator seriesIdIterator = seriesIdList.iterator();

    while (seriesIdIterator.hasNext())
    {
      Object seriesId = seriesIdIterator.next();

      List seriesPointList = (List)seriesHash.get(seriesId);

      if (seriesPointList == null)
      {
        continue;
      }

      // Created a Hashtable to hold all the data points.

      Hashtable seriesPointHash = new Hashtable();

      Iterator pointIterator = seriesPointList.iterator();

      while (pointIterator.hasNext())
      {
        DataPointWrapper dpWrapper = (DataPointWrapper)pointIterator.next();

        // Within one series, the first point for an x value is kept and later ones are removed.
        if (seriesPointHash.get(dpWrapper.xValue) == null)
        {
          seriesPointHash.put(dpWrapper.xValue, dpWrapper.xValue);
        }
        else
        {
          // Duplicate x value.  Remove the point from the list.

          pointIterator.remove();
        }
      }

      // Do the same sort of thing for the thresholds

      List thresholdList = (List)dataThresholds.get(seriesId);

      if (thresholdList != null)
      {
        Iterator thresholdIterator = thresholdList.iterator();

        while (thresholdIterator.hasNext())
        {
          ThresholdWrapper wrapper = (ThresholdWrapper)thresholdIterator.next();

          List pointList = wrapper.simplePointList;

          if (pointList == null)
          {
            continue;
          }

          // Create a hashtable for the points.

          Hashtable thresholdPointHash = new Hashtable();

          pointIterator = pointList.iterator();

          while (pointIterator.hasNext())
          {
            SimplePointWrapper spWrapper = (SimplePointWrapper)pointIterator.next();

            // The same rule applies to threshold points: the first point for each x value wins.
            if (thresholdPointHash.get(spWrapper.xValue) == null)
            {
              thresholdPointHash.put(spWrapper.xValue, spWrapper.xValue);
            }
            else
            {
              // Duplicate value

              pointIterator.remove();
            }
          }
        }
      }
    }

    // Create an efficient structure to hold the mapping of point IDs to array positions.

    Hashtable basePointIdPositions = new Hashtable();

    Iterator pointIdIterator = pointIdSet.iterator();

    int pointPosition = 0;

    while (pointIdIterator.hasNext())
    {
      Object pointId = pointIdIterator.next();

      // Maps each point ID to its index in first-seen order, so each lookup below is a hash lookup
      // rather than a scan of the set.
      basePointIdPositions.put(pointId, new Integer(pointPosition));

      pointPosition++;
    }

    // Another iterator just to remove any unmapped riser points

    Object[] allPointIds = pointIdSet.toArray();

    seriesIdIterator = seriesIdList.iterator();

    while (seriesIdIterator.hasNext())
    {
      Object seriesId = seriesIdIterator.next();

      List seriesPointList = (List)seriesHash.get(seriesId);

      if (seriesPointList == null)
      {
        seriesPointList = new Vector();
      }

      // Create a collection large enough to hold all the points.

      Vector newSeriesPointList = new Vector();

      // Every series is re-laid to exactly pointIdSet.size() slots, so after this step all series
      // have the same length. Slot i always holds the point whose x value is the i-th entry of
      // pointIdSet.
      newSeriesPointList.setSize(pointIdSet.size());

      Iterator pointIterator = seriesPointList.iterator();

      while (pointIterator.hasNext())
      {
        DataPointWrapper dpWrapper = (DataPointWrapper)pointIterator.next();

        // Search for the position of the point ID in the set and set the vector

        Integer pointPosObj = (Integer)basePointIdPositions.get(dpWrapper.xValue);

        if (pointPosObj != null)
        {
          newSeriesPointList.set(pointPosObj, dpWrapper);
        }
      }

      // Now, we need to insert unmapped data points into the list.

      for (int i = 0; i < newSeriesPointList.size(); i++)
      {
        DataPointWrapper dpWrapper = (DataPointWrapper)newSeriesPointList.get(i);

        if (dpWrapper == null)
        {
          // A slot that no point of this series reached gets a wrapper with a null DataPoint,
          // carrying the point ID from that slot. convertSeriesPoint stores the hole value for it.
          // Example: pointIdSet is [a, b, c] and the series has only b; the result is [hole a, b,
          // hole c].
          newSeriesPointList.set(i, new DataPointWrapper(null, allPointIds[i], seriesId));
        }
      }

      // Put the new list into the data set

      seriesHash.put(seriesId, newSeriesPointList);

      // Now, we do the same thing for the threshold lists.

      List thresholdList = (List)dataThresholds.get(seriesId);

      if (thresholdList == null)
      {
        continue;
      }

      // Iterate through the threshold lists and match the points.

      Iterator thresholdIterator = thresholdList.iterator();

      while (thresholdIterator.hasNext())
      {
        ThresholdWrapper wrapper = (ThresholdWrapper)thresholdIterator.next();

        List pointList = wrapper.simplePointList;

        // Give up if this list is null.

        if (pointList == null)
        {
          continue;
        }

        // Otherwise, let's start mapping.  Create a new vector, the right size.

        Vector newPointList = new Vector();

        newPointList.setSize(pointIdSet.size());

        pointIterator = pointList.iterator();

        while (pointIterator.hasNext())
        {
          SimplePointWrapper spWrapper = (SimplePointWrapper)pointIterator.next();

          // Search for the position of the point ID in the set and set the vector

          Integer pointPosObj = (Integer)basePointIdPositions.get(spWrapper.xValue);

          if (pointPosObj != null)
          {
            newPointList.set(pointPosObj, spWrapper);
          }
        }

        // Now, drop any extra unused threshold points off the end to stop them from being charted.

        boolean hasPoint = false;
        int newSize = 0;

        // The loop walks backwards to find the last real threshold point. Everything after it is
        // cut off, and every gap before it, leading gaps too, is filled with a null-y wrapper.
        // Example: [null, p, null, q, null] becomes [filler, p, filler, q] of size 4. A list with
        // no matched point ends up empty.
        for (int i = newPointList.size() - 1; i >= 0; i--)
        {
          SimplePointWrapper spWrapper = (SimplePointWrapper)newPointList.get(i);

          if ((hasPoint == true) || (spWrapper != null))
          {
            if (hasPoint == false)
            {
              newSize = i + 1;
            }
            hasPoint = true;

            // Fill in individual holes

            if (spWrapper == null)
            {
              newPointList.set(i, new SimplePointWrapper(allPointIds[i], null, seriesId));
            }
          }
        }

        newPointList.setSize(newSize);

        // Now, lastly set the simple point list.
        wrapper.simplePointList = newPointList;
      }
    }
  }

  /**
   * Basic method used to sort the points from a DataSet.
   * @param dataSet The DataSet from which to retrieve the data.
   */
  protected void sortDataPoints(DataSet dataSet)
  {
    if (dataOrder == DataOrder.ORDER_RECEIVED)
    {
      // No sorting required, return now.

      return;
    }

    Iterator seriesIdIterator = seriesIdList.iterator();

    while (seriesIdIterator.hasNext())
    {
      Object seriesId = seriesIdIterator.next();

      List seriesPointList = (List)seriesHash.get(seriesId);

      if (seriesPointList == null)
      {
        continue;
      }

      // Do the sort for the data points

      if (dataOrder == DataOrder.ASCENDING)
      {
        // Only ASCENDING reorders here.
        Collections.sort(seriesPointList, DataPointWrapperComparator.ASCENDING);
      }

      // Do the same sort for the thresholds

      List thresholdList = (List)dataThresholds.get(seriesId);

      if (thresholdList == null)
      {
        continue;
      }

      // Iterate through the threshold lists and sort them.

      Iterator thresholdIterator = thresholdList.iterator();

      while (thresholdIterator.hasNext())
      {
        ThresholdWrapper wrapper = (ThresholdWrapper)thresholdIterator.next();

        List pointList = wrapper.simplePointList;

        // Give up if this list is null.

        if (pointList == null)
        {
          continue;
        }

        // Sort the ascending list

        if (dataOrder == DataOrder.ASCENDING)
        {
          // Threshold points are sorted with the same comparator as the data points, so both keep
          // matching orders.
          Collections.sort(pointList, DataPointWrapperComparator.ASCENDING);
        }
      }
    }
  }

  /**
   * Basic method used to convert the DataPoints in a DataSet into the parallel arrays
   * format used in the ChartDataModel.
   * @param dataSet The DataSet from which to retrieve the data.
   */
  protected void convertDataPoints(DataSet dataSet)
  {
    // Call the pre-series method

    preSeriesConversion(dataSet);

    // Now, loop through and process the values for each series

    Iterator seriesIdIterator = seriesIdList.iterator();

    int seriesPosition = 0;

    while (seriesIdIterator.hasNext())
    {
      Object seriesId = seriesIdIterator.next();

      List seriesPointList = (List)seriesHash.get(seriesId);

      if (seriesPointList == null)
      {
        continue;
      }

      // Call the pre-point method

      prePointConversion(dataSet, seriesPointList, seriesPosition);

      int pointPosition = 0;

      Iterator seriesPointIterator = seriesPointList.iterator();

      while (seriesPointIterator.hasNext())
      {
        DataPointWrapper seriesDataPointWrapper = (DataPointWrapper)seriesPointIterator.next();

        // Call the class specific point conversion method

        convertSeriesPoint(dataSet, seriesDataPointWrapper, seriesPosition, pointPosition);

        // Update the point position

        pointPosition++;
      }

      // Call the post-point method

      postPointConversion(dataSet, seriesPointList, seriesPosition);

      // Convert the threshold data

      List thresholdList = (List)dataThresholds.get(seriesId);

      if (thresholdList != null)
      {
        Iterator thresholdIterator = thresholdList.iterator();

        while (thresholdIterator.hasNext())
        {
          ThresholdWrapper wrapper = (ThresholdWrapper)thresholdIterator.next();

          List pointList = wrapper.simplePointList;

          // Give up if this list is null.

          if (pointList == null)
          {
            continue;
          }

          // Otherwise, let's start processing the points.

          int size = pointList.size();

          double[] values = new double[size];

          for (int i = 0; i < size; i++)
          {
            // Convert the point

            SimplePointWrapper spw = (SimplePointWrapper)pointList.get(i);

            // A missing threshold point, or a y value that does not convert, becomes the hole
            // value. The array length equals the threshold list after trimming.
            double value = holeValue;

            if (spw != null)
            {
              Double yValue = convertAxisValue(spw.yValue, false);

              value = (yValue == null) ? holeValue : yValue.doubleValue();
            }

            // Insert it into the values array

            values[i] = value;
          }

          // Now, put the values array into the data threshold

          if (wrapper.dataThreshold != null)
          {
            wrapper.dataThreshold.setYValues(values);
          }
        }
      }

      // Increase the series position

      seriesPosition++;
    }

    // Call the post-series method

    postSeriesConversion(dataSet);
  }

  /**
   * Performs processing on all the series data in the DataSet before the DataPoint
   * process is called.  Creates the storage for the converted arrays and
   * can be overridden by subclasses.
   * @param dataSet The DataSet from which to retrieve the data.
   */
  protected void preSeriesConversion(DataSet dataSet)
  {
    xArrays = new Vector();

    yArrays = new Vector();

    // Created per conversion; pie points append explode positions to it as they are converted.
    pieExplodeList = new Vector();

    // Find the earliest x date first, so every point is offset from the final time base.

    if (xDataType == dataTypeDate)
    {
      Iterator seriesIterator = seriesHash.values().iterator();

      while (seriesIterator.hasNext())
      {
        Iterator pointIterator = ((List)seriesIterator.next()).iterator();

        while (pointIterator.hasNext())
        {
          Object xValue = ((DataPointWrapper)pointIterator.next()).xValue;

          if ((xValue instanceof Date) && ((firstXDate == null) || firstXDate.after((Date)xValue)))
          {
            firstXDate = (Date)xValue;
          }
        }
      }
    }
  }

  /**
   * Performs processing on all a series' data in the DataSet before
   * the subclass specific processing is called.
   * @param dataSet The DataSet from which to retrieve the data.
   * @param seriesPointList The List of wrappers to process.
   * @param seriesPosition The position of the series being processed.
   */
  protected void prePointConversion(DataSet dataSet, List seriesPointList, int seriesPosition)
  {
    // Create the x and y arrays

    xArray = new double[seriesPointList.size()];

    int seriesSize;

    if (chartType == JCChart.HILO)
    {
      // Each data series needs one y row per chart series: 2 for type 5, 4 for types 6 and 7, and
      // 1 otherwise.
      seriesSize = CHART_SERIES_PER_HILO_SERIES;
    }
    else if (chartType == JCChart.HILO_OPEN_CLOSE)
    {
      seriesSize = CHART_SERIES_PER_HLOC_SERIES;
    }
    else if (chartType == JCChart.CANDLE)
    {
      seriesSize = CHART_SERIES_PER_CANDLE_SERIES;
    }
    else
    {
      seriesSize = 1;
    }

    // Rows are sized to the point count of this series, which after rationalizeData is the point
    // ID count.
    yArray = new double[seriesSize][seriesPointList.size()];
  }

  /**
   * The method that is overriden by subclasses to ensure correct mapping of
   * points into the arrays represntation of the data.
   * @param dataSet The DataSet from which to retrieve the data.
   * @param seriesDataPointWrapper The specific DataPointWrapper object being converted.
   * @param seriesPosition The position of the series in the arrays.
   * @param pointPosition The position of the point in the arrays.
   */
  protected void convertSeriesPoint(DataSet dataSet, DataPointWrapper seriesDataPointWrapper, int seriesPosition, int pointPosition)
  {
    Class workingXDataType = xDataType;
    Object workingXValue = seriesDataPointWrapper.xValue;

    // Check that we can handle the xDataType properly

    if (xDataType == dataTypeNumber)
    {
      // An x value that is not a Number on a Number axis is treated as an Object. Its point
      // position becomes the x coordinate.
      if (!(workingXValue instanceof Number))
      {
        workingXDataType = dataTypeObject;
      }
    }

    // Handle the x values for this point

    if (workingXDataType == dataTypeObject)
    {
      // Use the point position as the x position

      xArray[pointPosition] = pointPosition;
    }
    else if (workingXDataType == dataTypeNumber)
    {
      xArray[pointPosition] = ((Number)workingXValue).doubleValue();
    }
    else if (workingXDataType == dataTypeDate)
    {
      // Check to make sure the point is valid

      if (!(seriesDataPointWrapper.xValue instanceof Date))
      {
        // Convert to a date object

        if (firstXDate != null)
        {
          GregorianCalendar workingCal = new GregorianCalendar();

          workingCal.setTime(firstXDate);

          // A non-Date value on a date axis is turned into the first date plus pointPosition days.
          // Example: position 3 becomes three days after firstXDate. Before any date is known, the
          // current time is used.
          workingCal.add(Calendar.DAY_OF_MONTH, pointPosition);

          workingXValue = workingCal.getTime();
        }
        else
        {
          workingXValue = new Date();
        }
      }

      // firstXDate only ever moves earlier and becomes the base for this point's offset.
      // applyDataSetProperties later passes its final value to the x axis as the time base.
      if ((firstXDate == null) || firstXDate.after((Date)workingXValue))
      {
        firstXDate = (Date)workingXValue;
      }

      xArray[pointPosition] = convertDateToNumericalData((Date)workingXValue, firstXDate);
    }

    // Check to see if the point can be parsed.

    DataPoint seriesDataPoint = seriesDataPointWrapper.dataPoint;

    // Null points are unmapped data points

    if (seriesDataPoint == null)
    {
      // The padding wrappers added by rationalizeData store only the hole value. They add no
      // labels or image maps and are not checked for a cluster map.
      storeYValue(0, pointPosition, yDataType, new Double(holeValue));

      // Finished with this point

      return;
    }
    else if (seriesDataPoint instanceof BasicDataPoint)
    {
      BasicDataPoint bdp = (BasicDataPoint)seriesDataPoint;

      // Store the y value

      storeYValue(0, pointPosition, yDataType, bdp.yValue);

      // Store the x label

      storePointLabel(pointPosition, bdp.xLabel);

      // Store the series label

      storeSeriesLabel(seriesPosition, pointPosition, bdp.seriesLabel);

      // Store any image map information

      storePointImageMap(seriesPosition, pointPosition, bdp.imageMapURL, bdp.imageMapExtra);

      storeLegendImageMap(seriesPosition, pointPosition, bdp.legendImageMapURL, bdp.legendImageMapExtra);
    }
    else if (seriesDataPoint instanceof BarDataPoint)
    {
      BarDataPoint bdp = (BarDataPoint)seriesDataPoint;

      // Store the y value

      storeYValue(0, pointPosition, yDataType, bdp.yValue);

      // Store the x label

      storePointLabel(pointPosition, bdp.clusterLabel);

      // Store the series label

      storeSeriesLabel(seriesPosition, pointPosition, bdp.seriesLabel);

      // Store any image map information

      storePointImageMap(seriesPosition, pointPosition, bdp.imageMapURL, bdp.imageMapExtra);

      storeLegendImageMap(seriesPosition, pointPosition, bdp.legendImageMapURL, bdp.legendImageMapExtra);
    }
    else if (seriesDataPoint instanceof PieDataPoint)
    {
      PieDataPoint pdp = (PieDataPoint)seriesDataPoint;

      // Store the slice value

      storeYValue(0, pointPosition, yDataType, pdp.sliceValue);

      // Store the pie label

      storePointLabel(pointPosition, pdp.pieLabel);

      // Store the series label

      storeSeriesLabel(seriesPosition, pointPosition, pdp.sliceLabel);

      // Store any image map information

      storePointImageMap(seriesPosition, pointPosition, pdp.imageMapURL, pdp.imageMapExtra);

      storeLegendImageMap(seriesPosition, pointPosition, pdp.legendImageMapURL, pdp.legendImageMapExtra);

      // Check for explode

      if (pdp.explode == true)
      {
        // The explode entry is given as a Point with the point position in x and the series
        // position in y.
        pieExplodeList.add(new Point(pointPosition, seriesPosition));
      }

      // Check to see if this point is due to an exploded other slice

      if (otherSliceExplodes.contains(pdp.pieId) == true)
      {
        // Need to include this in the explode list, marked as the other slice.

        pieExplodeList.add(new Point(pointPosition, -10));

        // Remove the entry from the explodes collection

        otherSliceExplodes.remove(pdp.pieId);
      }

      // Check and see if this pie charts belongs to an other slice entry

      ImageMapInfo otherSliceMap = (ImageMapInfo)otherSliceImageMapTable.get(pdp.pieId);

      if (otherSliceMap != null)
      {
        // Need to make sure vector is long enough

        if (otherSliceImageMap.size() <= pointPosition)
        {
          // The vector is sized to the number of point IDs, one slot per pie position.
          otherSliceImageMap.setSize(pointIdSet.size());
        }

        // Add the image map

        if (otherSliceImageMap.get(pointPosition) == null)
        {
          // The first map found for a position is kept.
          otherSliceImageMap.set(pointPosition, otherSliceMap);
        }
      }
    }
    else if (seriesDataPoint instanceof FinancialDataPoint)
    {
      FinancialDataPoint fdp = (FinancialDataPoint)seriesDataPoint;

      // Store the y values

      storeYValue(0, pointPosition, yDataType, fdp.highValue);
      storeYValue(1, pointPosition, yDataType, fdp.lowValue);
      // High and low go into rows 0 and 1. Open and close go into rows 2 and 3 only for types 6
      // and 7, which are the types that allocate four rows.
      if ((chartType == JCChart.HILO_OPEN_CLOSE) || (chartType == JCChart.CANDLE))
      {
        storeYValue(2, pointPosition, yDataType, fdp.openValue);
        storeYValue(3, pointPosition, yDataType, fdp.closeValue);
      }

      // Store the x label

      storePointLabel(pointPosition, fdp.xLabel);

      // Store the series label

      storeSeriesLabel(seriesPosition, pointPosition, fdp.seriesLabel);

      // Store any image map information

      storePointImageMap(seriesPosition, pointPosition, fdp.imageMapURL, fdp.imageMapExtra);

      storeLegendImageMap(seriesPosition, pointPosition, fdp.legendImageMapURL, fdp.legendImageMapExtra);
    }

    // Check to see if there is an image map for this data point

    ImageMapInfo clusterMap = (ImageMapInfo)clusterMapHash.get(seriesDataPointWrapper.xValue);

    if (clusterMap != null)
    {
      // Make sure there is enough space for the image map

      if (pointPosition >= clusterImageMaps.size())
      {
        // Need to pad the vector with empty entries.

        clusterImageMaps.setSize(pointPosition + 1);
      }

      // Place the clusterMap into the cluster image map collection

      clusterImageMaps.set(pointPosition, clusterMap);
    }
  }

  /**
   * Performs processing on all a series' data in the DataSet after
   * the subclass specific processing is called.
   * @param dataSet The DataSet from which to retrieve the data.
   * @param seriesPointList The List of wrappers to process.
   * @param seriesPosition The position of the series being processed.
   */
  protected void postPointConversion(DataSet dataSet, List seriesPointList, int seriesPosition)
  {
    for (int i = 0; i < yArray.length; i++)
    {
      // The same xArray instance is added once per y row. A hilo, HLOC or candle series therefore
      // contributes 2 or 4 model series that share one x array, and xArrays stays index-parallel
      // with yArrays. Example: two HLOC series give 8 entries in each vector.
      xArrays.add(xArray);

      yArrays.add(yArray[i]);
    }
  }

  /**
   * Performs processing on all the series data in the DataSet after
   * the DataPoint process is called.  This method is not implemented in this class
   * but can be implemented by subclasses.
   * @param dataSet The DataSet from which to retrieve the data.
   */
  protected void postSeriesConversion(DataSet dataSet)
  {
  }

  /**
   * Takes the property values from the DataSet and applies them to the JCChart object.
   * @param dataSet The DataSet to get the properties from.
   * @param dataView The ChartDataView whose properties need to be set.
   * @param chart The JCChart to which the properties should be applied.
   */
  @SuppressWarnings("unchecked")
  protected void applyChartProperties(DataSet dataSet, ChartDataView dataView, JCChart chart)
  {
    // Return if any of the parameters are null or invalid

    if ((dataSet == null) || (dataView == null) || (chart == null))
    {
      return;
    }

    // Handle chart format properties

    if (dataSet instanceof BasicDataSet)
    {
      BasicDataSet bds = (BasicDataSet)dataSet;

      // Handle axis names

      String xAxisName = bds.getXAxisName();

      String yAxisName = bds.getYAxisName();

      // Retrieve the axes and create them if they don't exist

      applyAxisToDataView(xAxisName, true, chart, dataView);

      applyAxisToDataView(yAxisName, false, chart, dataView);

      // Handle markers

      applyMarkers(dataView, bds.getXMarkerIterator(), true);

      applyMarkers(dataView, bds.getYMarkerIterator(), false);

      // Handle thresholds

      applyThresholds(dataView, bds.getXThresholdIterator(), true);

      applyThresholds(dataView, bds.getYThresholdIterator(), false);
    }

    if (dataSet instanceof BarDataSet)
    {
      BarDataSet bds = (BarDataSet)dataSet;

      // Handle axis names

      String xAxisName = bds.getXAxisName();

      String yAxisName = bds.getYAxisName();

      // Retrieve the axes and create them if they don't exist

      applyAxisToDataView(xAxisName, true, chart, dataView);

      applyAxisToDataView(yAxisName, false, chart, dataView);

      // Handle markers

      applyMarkers(dataView, bds.getClusterMarkerIterator(), true);

      applyMarkers(dataView, bds.getYMarkerIterator(), false);

      // Handle thresholds

      applyThresholds(dataView, bds.getYThresholdIterator(), false);
    }

    if (dataSet instanceof PieDataSet)
    {
      PieDataSet pds = (PieDataSet)dataSet;

      // Retrieve the pie format

      JCPieChartFormat pieFormat = (JCPieChartFormat)dataView.getChartFormat(11);

      // Handle other label

      String otherLabel = pds.getOtherSliceLabel();

      if (otherLabel != null)
      {
        pieFormat.setOtherLabel(otherLabel);
      }

      // Handle legend image map for other slice

      ImageMapInfo otherLegendMap = pds.getOtherSliceLegendImageMap();

      if (otherLegendMap != null)
      {
        ImageMapInfo newOtherLegendMap = new ImageMapInfo(otherLegendMap.getUrl(), otherLegendMap.getExtra());

        pieFormat.setOtherLegendImageMapInfo(newOtherLegendMap);
      }

      // Set the other image map array.

      if ((otherSliceImageMap != null) && (otherSliceImageMap.size() > 0))
      {
        // Positions with no other-slice map stay null in the array.
        ImageMapInfo[] otherImageMapInfo = (ImageMapInfo [])otherSliceImageMap.toArray(new ImageMapInfo[0]);

        pieFormat.setOtherImageMapInfo(otherImageMapInfo);
      }

      // Set the explode list

      if (pieExplodeList != null)
      {
        pieFormat.setExplodeList((Point[])pieExplodeList.toArray(new Point[0]));
      }
    }

    // Handle miscellaneous properties

    if (chartType >= 0)
    {
      dataView.setChartType(chartType);
    }
    else
    {
      // Set the converter's chart type to the default chart type

      chartType = dataView.getChartType();
    }
  }

  /**
   * Takes the property values from the DataSet and applies them to the ChartDataView object.
   * @param dataSet The DataSet to get the properties from.
   * @param dataView The ChartDataView whose properties need to be set.
   * @param chart The JCChart to which the properties should be applied.
   */
  protected void applyDataSetProperties(DataSet dataSet, ChartDataView dataView, JCChart chart)
  {
    // Handle extra axis properties

    JCAxis xAxis = dataView.getXAxis();

    JCAxis yAxis = dataView.getYAxis();

    // Handle extra axis properties

    if ((pointLabels != null) && (pointLabels.size() > 0))
    {
      // Point labels were set.  Set annotation method.

      xAxis.setAnnotationMethod(JCAxis.POINT_LABELS);
    }

    if (xDataType == dataTypeDate)
    {
      xAxis.setTimeBase(firstXDate);

      // This is the same 1000 that convertDateToNumericalData divides by.
      xAxis.setTimeUnit(1000);

      xAxis.setAnnotationMethod(JCAxis.TIME_LABELS);
    }

    if (yDataType == dataTypeDate)
    {
      yAxis.setTimeBase(firstYDate);

      yAxis.setTimeUnit(1000);

      yAxis.setAnnotationMethod(JCAxis.TIME_LABELS);
    }

    // Handle handle NumericalTimeDataSet

    if (dataSet instanceof NumericalTimeDataSet)
    {
      NumericalTimeDataSet ntds = (NumericalTimeDataSet)dataSet;

      // Applies only on a Number axis. A Date axis is handled above, so the two settings never
      // both apply to the same axis.
      boolean xNumericalTimeData = (ntds.isXNumericalTimeData() && (xDataType == dataTypeNumber));

      boolean yNumericalTimeData = (ntds.isYNumericalTimeData() && (yDataType == dataTypeNumber));

      if (xNumericalTimeData == true)
      {
        Date xTimeBase = ntds.getXTimeBase();

        if (xTimeBase == null)
        {
          // A null time base falls back to the current time.
          xTimeBase = new Date();
        }

        xAxis.setTimeBase(xTimeBase);

        long xTimeUnit = ntds.getXTimeUnit();

        // A negative unit leaves the axis's existing time unit.
        if (xTimeUnit >= 0)
        {
          xAxis.setTimeUnit(xTimeUnit);
        }

        xAxis.setAnnotationMethod(JCAxis.TIME_LABELS);
      }

      if (yNumericalTimeData == true)
      {
        Date yTimeBase = ntds.getYTimeBase();

        if (yTimeBase == null)
        {
          yTimeBase = new Date();
        }

        yAxis.setTimeBase(yTimeBase);

        long yTimeUnit = ntds.getYTimeUnit();

        if (yTimeUnit >= 0)
        {
          yAxis.setTimeUnit(yTimeUnit);
        }

        yAxis.setAnnotationMethod(JCAxis.TIME_LABELS);
      }
    }

    // Handle chart styles

    if (chartType == JCChart.HILO)
    {
      for (int i = 0; i < chartStyles.size(); i++)
      {
        JCChartStyle thisStyle = (JCChartStyle)chartStyles.get(i);

        if (thisStyle != null)
        {
          // A style list is kept per data series, so style i goes to model series i * 2, the first
          // of the pair. Example: the style of series 1 lands on model series 2.
          dataView.setChartStyle(i * CHART_SERIES_PER_HILO_SERIES, thisStyle);
        }
      }
    }
    else if (chartType == JCChart.HILO_OPEN_CLOSE)
    {
      for (int i = 0; i < chartStyles.size(); i++)
      {
        JCChartStyle thisStyle = (JCChartStyle)chartStyles.get(i);

        if (thisStyle != null)
        {
          // Style i goes to model series i * 4, the first of the four.
          dataView.setChartStyle(i * CHART_SERIES_PER_HLOC_SERIES, thisStyle);
        }
      }
    }
    else if (chartType == JCChart.CANDLE)
    {
      for (int i = 0; i < candleStyles.size(); i++)
      {
        JCChartStyle thisStyle = (JCChartStyle)candleStyles.get(i);

        if (thisStyle != null)
        {
          // candleStyles is already flat, four entries per data series, so index i is the model
          // series index itself.
          dataView.setChartStyle(i, thisStyle);
        }
      }
    }
    else
    {
      for (int i = 0; i < chartStyles.size(); i++)
      {
        JCChartStyle thisStyle = (JCChartStyle)chartStyles.get(i);

        if (thisStyle != null)
        {
          dataView.setChartStyle(i, thisStyle);
        }
      }
    }

    // Handle the other slice fill style

    if (dataSet instanceof PieStyleDataSet)
    {
      PieStyleDataSet psds = (PieStyleDataSet)dataSet;

      // Retrieve the pie format

      JCPieChartFormat pieFormat = (JCPieChartFormat)dataView.getChartFormat(11);

      // Handle the fill style

      JCFillStyle otherFillStyle = psds.getOtherSliceFillStyle();

      if (otherFillStyle != null)
      {
        // The other-slice style starts from the chart's default style and only replaces its fill.
        JCChartStyle otherStyle = JCChartStyle.makeDefault(chart);

        otherStyle.setFillStyle(otherFillStyle);

        pieFormat.setOtherStyle(otherStyle);
      }
    }

    // Handle the outline style

    if (outlineStyle != null)
    {
      dataView.setOutlineStyle(outlineStyle);
    }

    // Add any legend to the chart

    ImageMapInfo newLegendMap = null;

    ImageMapInfo legendMap = dataSet.getLegendImageMap();

    if (legendMap != null)
    {
      newLegendMap = new ImageMapInfo(legendMap.getUrl(), legendMap.getExtra());
    }

    // Called even when the DataSet has no legend map, in which case null is passed.
    dataView.setImageMapInfo(newLegendMap);
  }

  /**
   * Convert the MarkerIterator into a set of JCMarkers within the ChartDataView.
   * @param dataView The ChartDataView to add the markers to.
   * @param markerIterator The MarkerIterator which gives access to the list of markers.
   * @param xOrY Boolean indicating whether this MarkerIterator applies to the
   *    x or y axis.  xOrY = true for x data and xOrY = false for y data.
   */
  protected void applyMarkers(ChartDataView dataView, MarkerIterator markerIterator, boolean xOrY)
  {
    if ((dataView == null) || (markerIterator == null))
    {
      return;
    }

    while (markerIterator.hasMoreMarkers())
    {
      DataMarker marker = markerIterator.getNextMarker();

      if (marker == null)
      {
        continue;
      }

      // The marker value is converted on its own axis, while the start and end points are
      // converted on the other axis.
      Double value = convertAxisValue(marker.value, xOrY);

      Double startPoint = convertAxisValue(marker.startPoint, !xOrY);

      Double endPoint = convertAxisValue(marker.endPoint, !xOrY);

      if (value != null)
      {
        if (startPoint == null)
        {
          // A marker with no start or end spans the whole range of the other axis. A marker whose
          // own value does not convert is dropped entirely.
          startPoint = new Double(-Double.MAX_VALUE);
        }

        if (endPoint == null)
        {
          endPoint = new Double(Double.MAX_VALUE);
        }

        JCMarker jcMarker = new JCMarker(
            marker.label,
            value.doubleValue(),
            marker.lineStyle,
            startPoint.doubleValue(),
            endPoint.doubleValue(),
            !xOrY,
            marker.visibleInLegend,
            marker.drawnBeforeData,
            null
            );

        jcMarker.setIncludedInDataBounds(marker.isIncludedInDataBounds());

        jcMarker.setLegendImageMapInfo(marker.getLegendImageMapInfo());

        dataView.addMarker(jcMarker);
      }
    }
  }

  /**
   * Convert the ThresholdIterator into a set of JCThresholds within the ChartDataView.
   * @param dataView The ChartDataView to add the thresholds to.
   * @param thresholdIterator The ThresholdIterator to convert.
   * @param xOrY Boolean indicating whether this ThresholdIterator applies to the
   *    x or y axis.  xOrY = true for x data and xOrY = false for y data.
   */
  @SuppressWarnings("unchecked")
  protected void applyThresholds(ChartDataView dataView, ThresholdIterator thresholdIterator, boolean xOrY)
  {
    if ((dataView == null) || (thresholdIterator == null))
    {
      return;
    }

    while (thresholdIterator.hasMoreThresholds())
    {
      AbstractThreshold aThreshold = thresholdIterator.getNextThreshold();

      if (aThreshold instanceof DataThreshold == false)
      {
        continue;
      }

      DataThreshold threshold = (DataThreshold)aThreshold;

      Double startValue = convertAxisValue(threshold.startValue, xOrY);

      Double endValue = convertAxisValue(threshold.endValue, xOrY);

      if (startValue == null)
      {
        // A missing start or end leaves that side of the threshold unbounded.
        startValue = new Double(-Double.MAX_VALUE);
      }

      if (endValue == null)
      {
        endValue = new Double(Double.MAX_VALUE);
      }

      JCThreshold jcThreshold = new JCThreshold(
          threshold.label,
          startValue.doubleValue(),
          endValue.doubleValue(),
          !xOrY,
          threshold.getFillStyle(),
          threshold.startLineStyle,
          threshold.endLineStyle,
          threshold.drawnInLegend
          );

      jcThreshold.setIncludedInDataBounds(threshold.isIncludedInDataBounds());

      jcThreshold.setLegendImageMapInfo(threshold.getLegendImageMapInfo());

      jcThreshold.setStartValues(convertPoints(threshold.getStartValues()));

      jcThreshold.setEndValues(convertPoints(threshold.getEndValues()));

      jcThreshold.setLimitType(threshold.getLimitType());

      dataView.addThreshold(jcThreshold);
    }
  }

  /**
   * Converts a SimplePointIterator into an array of JCDataCoord objects.
   * @param iterator The SimplePointIterator to convert.
   * @return JCDataCoord[] The array of data points.
   */
  protected JCDataCoord[] convertPoints(SimplePointIterator iterator)
  {
    if (iterator == null)
    {
      return null;
    }

    // Create the list of points

    ArrayList list = new ArrayList();

    // Iterate through the SimplePointIterator and get the points.

    while (iterator.hasMorePoints())
    {
      SimplePoint sp = iterator.getNextPoint();

      if (sp != null)
      {
        Double xValue = convertAxisValue(sp.getX(), true);

        Double yValue = convertAxisValue(sp.getY(), false);

        // Ensure that both the x and y values are valid

        if ((xValue == null) || (yValue == null))
        {
          // Points where either coordinate fails to convert are skipped, so the array may be
          // shorter than the iterator.
          continue;
        }

        // Create a new JCDataCoord and add it to the list

        list.add(new JCDataCoord(xValue.doubleValue(), yValue.doubleValue()));
      }
    }

    // Now, we convert the list to an array

    JCDataCoord[] points = new JCDataCoord[list.size()];

    for (int i = 0; i < points.length; i++)
    {
      points[i] = (JCDataCoord)list.get(i);
    }

    // Return the Array

    return points;
  }

  /**
   * Converts single axis value into a Double using the x or y data type parameter.
   * @param value The value to convert to a Double.
   * @param xOrY Boolean indicating whether this axis value applies to the x or y axis.
   *    xOrY = true for x data and xOrY = false for y data.
   */
  protected Double convertAxisValue(Object value, boolean xOrY)
  {
    Double doubleValue = null;

    if (value == null)
    {
      return null;
    }

    if (xOrY == true)
    {
      if ((xDataType == dataTypeDate) && (value instanceof Date))
      {
        // This runs after data conversion, so firstXDate is normally already the earliest data
        // date. It is set here only when no date data was seen.
        if (firstXDate == null)
        {
          firstXDate = (Date)value;
        }

        doubleValue = new Double(convertDateToNumericalData((Date)value, firstXDate));
      }
      else if ((xDataType == dataTypeNumber) && (value instanceof Number))
      {
        doubleValue = new Double(((Number)value).doubleValue());
      }
      else
      {
        // Check to see if the x value is a point ID

        if (pointIdSet.contains(value))
        {
          boolean found = false;

          // Need to find exact point in series.  Messy.

          int seriesCount = 0;

          Iterator seriesIdIterator = seriesIdList.iterator();

          while ((seriesIdIterator.hasNext()) && (found == false))
          {
            Object seriesId = seriesIdIterator.next();

            List seriesPointList = (List)seriesHash.get(seriesId);

            if (seriesPointList == null)
            {
              seriesCount++;

              continue;
            }

            int pointCount = 0;

            Iterator pointIterator = seriesPointList.iterator();

            while ((pointIterator.hasNext()) && (found == false))
            {
              DataPointWrapper dpWrapper = (DataPointWrapper)pointIterator.next();

              // Returns the x coordinate of the first point, in series order, whose x value equals
              // this ID. seriesCount is used directly as the index into xArrays. An ID that is in
              // pointIdSet but matches no wrapper gives null.
              if ((dpWrapper.xValue != null) && (dpWrapper.xValue.equals(value)))
              {
                // Grab the array value and quit.

                double xarr [] = (double[])xArrays.get(seriesCount);

                doubleValue = new Double(xarr[pointCount]);

                found = true;
              }
              pointCount++;
            }

            seriesCount++;
          }
        }
      }
    }
    else
    {
      if ((yDataType == dataTypeDate) && (value instanceof Date))
      {
        if (firstYDate == null)
        {
          // As on the x side, the first y date seen becomes the base if conversion found none.
          firstYDate = (Date)value;
        }

        doubleValue = new Double(convertDateToNumericalData((Date)value, firstYDate));
      }
      else if ((yDataType == dataTypeNumber) && (value instanceof Number))
      {
        doubleValue = new Double(((Number)value).doubleValue());
      }
      else if (yDataType == dataTypeNumber)
      {
        // Attempt to parse the value

        String valueString = value.toString();

        try
        {
          // On a Number y axis, non-Number values are parsed from text. Text that does not parse
          // gives null, which callers treat as absent.
          doubleValue = new Double(valueString);
        }
        catch (NumberFormatException nfe)
        {
          doubleValue = null;
        }
      }
    }

    return doubleValue;
  }

  /**
   * Clears the local storage once processing is complete.
   */
  protected void clearLocalStorage()
  {
    // xArrays, yArrays, holeValue and chartType are not cleared here, and remain available to the
    // ChartDataModel getters afterwards.
    seriesIdList = null;

    seriesHash = null;

    pointIdSet = null;

    clusterMapHash = null;

    xDataType = null;

    yDataType = null;

    xArray = null;

    yArray = null;

    dataSourceName = null;

    clusterXValues = null;

    pointLabels = null;

    seriesLabels = null;

    pieExplodeList = null;

    chartStyles = null;

    candleStyles = null;

    outlineStyle = null;

    pointImageMaps = null;

    legendImageMaps = null;

    seriesImageMaps = null;

    clusterImageMaps = null;

    dataThresholds = null;

    firstXDate = null;

    firstYDate = null;

    otherSliceExplodes = null;

    otherSliceImageMapTable = null;

    otherSliceImageMap = null;
  }

  // Helper methods

  /**
   * Returns the JCAxis with the specified name and sets it into the given DataView.
   * @param axisName The String name of the axis to search for.
   * @param xOrY Boolean indicating whether this axis the x or y axis.
   *    xOrY = true for x data and xOrY = false for y data.
   * @param chart The JCChart whose axes to use.
   * @param dataView The ChartDataView to which the properties will be applied.
   */
  protected void applyAxisToDataView(String axisName, boolean xOrY, JCChart chart, ChartDataView dataView)
  {
    // A null name leaves the view's current axis in place.
    if (axisName != null)
    {
      // Try to retrieve the axis.

      JCChartArea area = chart.getChartArea();

      // An axis with this name already on the chart is reused rather than duplicated.
      JCAxis axis = area.findAxisByName(axisName);

      // If there was no matching axis, create a new one and add it to the JCChart.

      if (axis == null)
      {
        // Create a new axis with the given name.

        axis = new JCAxis();

        axis.setName(axisName);

        if (xOrY == true)
        {
          axis.setVertical(false);

          // A new axis is appended after the existing x axes. The same applies on the y side.
          area.setXAxis(area.getXAxes().size(), axis);
        }
        else
        {
          axis.setVertical(true);

          area.setYAxis(area.getYAxes().size(), axis);
        }
      }

      // Now, set the axis.

      if (xOrY == true)
      {
        dataView.setXAxis(axis);
      }
      else
      {
        dataView.setYAxis(axis);
      }
    }
  }

  /**
   * Returns a Canonical Class value for the parameter using the set of validateable data types.
   * @param dataType The Class to be validated.
   * @return Class The validated Class.
   */
  protected Class validateDataType(Class dataType)
  {
    // Comparisons use identity, so only exactly Number, Date or Object are kept. Any other class
    // becomes Number. Example: Integer.class is reported as Number.
    if ((dataType == null) ||
        ((dataType != dataTypeNumber) && (dataType != dataTypeDate) && (dataType != dataTypeObject)))
    {
      dataType = dataTypeNumber;
    }

    return dataType;
  }

  /**
   * Stores a y value in the array and promotes unmappable values to Objects.
   * @param yArrayNumber The y array whose values are being stored.
   * @param pointPosition The position of the point in the array.
   * @param yDataType The Class of the y value.
   * @param yValue The y value to store.
   */
  protected void storeYValue(int yArrayNumber, int pointPosition, Class yDataType, Object yValue)
  {
    Class workingYDataType = yDataType;

    // Check that we can handle the yDataType properly

    if (yDataType == dataTypeNumber)
    {
      // On a Number axis, a value that is not a Number is parsed from its string form instead.
      if (!(yValue instanceof Number))
      {
        workingYDataType = dataTypeObject;
      }
    }

    // Handle the y values for this point

    if (workingYDataType == dataTypeObject)
    {
      // Attempt to parse the value

      double yDouble;

      String yString = String.valueOf(yValue);

      try
      {
        yDouble = Double.parseDouble(yString);
      }
      catch (NumberFormatException nfe)
      {
        // Unparseable text becomes the hole value. Example: "12.5" stores 12.5, while "n/a" stores
        // holeValue.
        yDouble = holeValue;
      }

      yArray[yArrayNumber][pointPosition] = yDouble;
    }
    else if (workingYDataType == dataTypeNumber)
    {
      yArray[yArrayNumber][pointPosition] = ((Number)yValue).doubleValue();
    }
    else if (workingYDataType == dataTypeDate)
    {
      // Check to make sure the point is valid

      if (!(yValue instanceof Date))
      {
        // A non-Date value on a date axis also becomes the hole value.
        yArray[yArrayNumber][pointPosition] = holeValue;
      }
      else
      {
        // firstYDate only moves earlier. applyDataSetProperties uses its final value as the y time
        // base.
        if ((firstYDate == null) || firstYDate.after((Date)yValue))
        {
          firstYDate = (Date)yValue;
        }

        yArray[yArrayNumber][pointPosition] = convertDateToNumericalData((Date)yValue, firstYDate);
      }
    }
  }

  /**
   * Stores a point label in the label array.
   * @param pointPosition The position of the point in the array.
   * @param xLabel The String representation of the x value.
   */
  protected void storePointLabel(int pointPosition, String xLabel)
  {
    // Store the x label

    if (xLabel != null)
    {
      // The first non-null label at a position wins. Labels read from a ClusterDataSet in
      // retrieveDataSetProperties are already in place and are not replaced.
      if (pointLabels.size() <= pointPosition)
      {
        // Start a new label.

        pointLabels.setSize(pointPosition + 1);

        pointLabels.set(pointPosition, xLabel);
      }
      else if (pointLabels.get(pointPosition) == null)
      {
        pointLabels.set(pointPosition, xLabel);
      }
    }
  }

  /**
   * Stores a series label in the label array.
   * @param seriesPosition The position of the series in the array.
   * @param pointPosition The position of the point in the series.
   * @param seriesLabel The String representation of the series.
   */
  protected void storeSeriesLabel(int seriesPosition, int pointPosition, String seriesLabel)
  {
    // Store the series label

    if ((seriesLabel != null) && (pointPosition == 0))
    {
      if (seriesLabels.size() <= seriesPosition)
      {
        // Start a new label.

        seriesLabels.setSize(seriesPosition + 1);
      }

      // Only an empty slot is filled. A label already set from the SeriesDataSet in
      // processDataPoints wins over any per-point label.
      if (seriesLabels.get(seriesPosition) == null)
      {

        seriesLabels.set(seriesPosition, seriesLabel);
      }
    }
  }

  /**
   * Stores an image map in the image map array.
   * @param seriesPosition The position of the series in the array.
   * @param pointPosition The position of the point in the series.
   * @param imageMapURL The url of the ImageMapInfo object.
   * @param imageMapExtra The extra text of the ImageMapInfo object.
   */
  @SuppressWarnings("unchecked")
  protected void storePointImageMap(int seriesPosition, int pointPosition, String imageMapURL, String imageMapExtra)
  {
    // An ImageMapInfo is stored for every converted point, even when the URL and extra text are
    // null. As a result, pointImageMaps is non-empty once any real point is converted.
    ImageMapInfo imInfo = new ImageMapInfo(imageMapURL, imageMapExtra);

    // Store the image map information

    if (seriesPosition >= pointImageMaps.size())
    {
      // Add a new series to the pointImageMaps vector

      pointImageMaps.setSize(seriesPosition + 1);

      // The padding from setSize leaves earlier series slots null; these are filled lazily by the
      // null check below.
      pointImageMaps.set(seriesPosition, new Vector());
    }

    // Retrieve the vector for this series

    Vector imList = (Vector)pointImageMaps.get(seriesPosition);

    if (imList == null)
    {

      // Create a new vector and set it in

      imList = new Vector();

      pointImageMaps.set(seriesPosition, imList);
    }

    // Make sure the vector is large enough to store the point image map.

    if (pointPosition >= imList.size())
    {
      imList.setSize(pointPosition + 1);
    }

    // Add the info into the vector

    imList.set(pointPosition, imInfo);
  }

  /**
   * Stores an image map in the legend image map array.
   * @param seriesPosition The position of the series in the array.
   * @param pointPosition The position of the point in the series.
   * @param imageMapURL The url of the ImageMapInfo object.
   * @param imageMapExtra The extra text of the ImageMapInfo object.
   */
  protected void storeLegendImageMap(int seriesPosition, int pointPosition, String imageMapURL, String imageMapExtra)
  {
    ImageMapInfo imInfo = new ImageMapInfo(imageMapURL, imageMapExtra);

    // Store the image map information

    if (seriesPosition >= legendImageMaps.size())
    {
      // Add a new series to the legendImageMaps vector

      legendImageMaps.setSize(seriesPosition + 1);
    }

    // Check that the array position is empty

    if (legendImageMaps.get(seriesPosition) == null)
    {
      // Add the info into the vector

      legendImageMaps.set(seriesPosition, imInfo);
    }
  }

  /**
   * Converts a Date into a number for use in plotting.
   * @param dateValue The Date to convert into x value.
   * @param timeBase The Date to whose value to subtract.
   * @return The double value to use in the arrays.
   */
  protected double convertDateToNumericalData(Date dateValue, Date timeBase)
  {
    long millis = dateValue.getTime();

    millis -= timeBase.getTime();

    // The millisecond difference is divided as a long before widening, so the result is whole
    // seconds truncated toward zero. Example: 2500 ms after the base gives 2.0, and -2500 ms gives
    // -2.0.
    return millis / 1000;
  }

  /**
   * Calculates the value to use for the substitute x value based
   * upon the x data type and the point position.
   * @param xDataType The Class the x value should have.
   * @param pointPosition The position of the point in the collection.
   */
  protected Object calculateSubstituteXValue(Class xDataType, int pointPosition)
  {
    Object substituteXValue = null;

    if (xDataType != null)
    {
      if ((xDataType == dataTypeNumber) || (xDataType == dataTypeObject))
      {
        // Example: the third point of a series with no x value gets Double 2.0. Every series
        // without x values produces the same IDs 0.0, 1.0, 2.0 and so on, so their points align.
        substituteXValue = new Double(pointPosition);
      }
      else if (xDataType == dataTypeDate)
      {
        // Each call reads the clock. Substitute dates are therefore not tied to the point
        // position, and two points may or may not get equal IDs.
        substituteXValue = new Date();
      }
    }

    if (substituteXValue == null)
    {
      // An unknown or null type also falls back to the position as a Double.
      substituteXValue = new Double(pointPosition);
    }

    return substituteXValue;
  }

  // ChartDataModel implementation

  /**
   * Returns the x values.
   * @param index The series Id to get the x values for.
   * @return double[] The array of x values which will be used to render the actual series graph.
   */
  public double[] getXSeries(int index)
  {
    return (double[])xArrays.get(index);
  }

  /**
   * Returns the y values.
   * @param index The series Id to get the y values for.
   * @return double[] The array of y values which will be used to render the actual series graph.
   */
  public double[] getYSeries(int index)
  {
    return (double[])yArrays.get(index);
  }

  /**
   * Returns the number of series for this ChartDataModel.
   * @return The number of series in this model.
   */
  public int getNumSeries()
  {
    if (chartType == JCChart.HILO)
    {
      // The count is in model series, with 2 or 4 per data series for the multi-row types.
      // Example: 3 candle series report 12.
      return seriesIdList.size() * CHART_SERIES_PER_HILO_SERIES;
    }
    else if (chartType == JCChart.CANDLE)
    {
      return seriesIdList.size() * CHART_SERIES_PER_CANDLE_SERIES;
    }
    else if (chartType == JCChart.HILO_OPEN_CLOSE)
    {
      return seriesIdList.size() * CHART_SERIES_PER_HLOC_SERIES;
    }
    else
    {
      return seriesIdList.size();
    }
  }

  /**
   * Returns the data point labels, if any.
   * @return The list of all the labels to be assigned to the x values,
   *    or null if there are none.
   */
  public String[] getPointLabels()
  {
    // Handle strange situation

    if ((pointLabels == null) || (pointLabels.size() == 0))
    {
      return null;
    }

    // Convert the Vector into an array

    else
    {
      // Positions that never received a label stay null in the array.
      return (String[])pointLabels.toArray(new String[0]);
    }
  }

  /**
   * Returns the series labels, if any.
   * @return The list of all the series labels, or null if there are none.
   */
  public String[] getSeriesLabels()
  {
    // Handle strange situation

    if ((seriesLabels == null) || (seriesLabels.size() == 0))
    {
      return null;
    }

    // Convert the Vector into an array

    else
    {
      int seriesPer = 1;

      if (chartType == JCChart.HILO)
      {
        seriesPer = CHART_SERIES_PER_HILO_SERIES;
      }
      else if (chartType == JCChart.HILO_OPEN_CLOSE)
      {
        seriesPer = CHART_SERIES_PER_HLOC_SERIES;
      }
      else if (chartType == JCChart.CANDLE)
      {
        seriesPer = CHART_SERIES_PER_CANDLE_SERIES;
      }

      // Create the array to hold the series labels

      String[] seriesLabelArray = new String[seriesLabels.size() * seriesPer];

      int counter = 0;

      Iterator labelIterator = seriesLabels.iterator();

      while (labelIterator.hasNext())
      {
        // Only the first model series of each group gets a label; the other slots stay null.
        // Example: two HLOC series labelled A and B give [A, null, null, null, B, null, null,
        // null].
        seriesLabelArray[counter * seriesPer] = (String)labelIterator.next();

        counter++;
      }

      // Return the label array.

      return seriesLabelArray;
    }
  }

  // LabelledChartDataModel implementation

  /**
   * Get the data source name.
   * @return The name of the source of the data value used to create this model.
   */
  public String getDataSourceName()
  {
    return dataSourceName;
  }

  // HoleValueChartDataModel implementation

  /**
   * Returns the value in the data which is ignored i.e. assumed to be a bad or missing value.
   * @return The value in the data which is ignored i.e. assumed to be a bad or missing value.
   */
  public double getHoleValue()
  {
    return holeValue;
  }

  // ImageMapChartDataModel implementation

  /**
   * Returns the list of image map's for a given series.
   * @param series The series number for which the image maps are requested. series >= 0.
   * @return The list of image maps for the points of the series,
   *    or null if there are none.
   */
  public ImageMapInfo[] getPointImageMapInfo(int series)
  {
    // Check if any point image maps have been set.

    if (pointImageMaps.size() == 0)
    {
      return null;
    }

    // Do a bit of work to figure out which series to return

    int seriesPer = 1;

    if (chartType == JCChart.HILO)
    {
      seriesPer = CHART_SERIES_PER_HILO_SERIES;
    }
    else if (chartType == JCChart.HILO_OPEN_CLOSE)
    {
      seriesPer = CHART_SERIES_PER_HLOC_SERIES;
    }
    else if (chartType == JCChart.CANDLE)
    {
      seriesPer = CHART_SERIES_PER_CANDLE_SERIES;
    }

    // Now, let's figure out the series to return

    if (series % seriesPer == 0)
    {
      Vector pointMapsForSeries = (Vector)pointImageMaps.get(series / seriesPer);

      if ((pointMapsForSeries == null) || (pointMapsForSeries.size() == 0))
      {
        return null;
      }

      // Convert the Vector into an array
      else
      {
        return (ImageMapInfo[])pointMapsForSeries.toArray(new ImageMapInfo[0]);
      }
    }

    // Return null as the default behaviour

    return null;
  }

  /**
   * Returns the list of image map's for the clusters.
   * @return The list of image map's for the clusters, or null if there are none.
   */
  public ImageMapInfo[] getClusterImageMapInfo()
  {
    // Handle strange situation

    if ((clusterImageMaps == null) || (clusterImageMaps.size() == 0))
    {
      return null;
    }

    // Convert the Vector into an array

    else
    {
      return (ImageMapInfo[])clusterImageMaps.toArray(new ImageMapInfo[0]);
    }
  }

  /**
   * Returns the list of image map's for the series.
   * @return The list of image map's for the series, or null if there are none.
   */
  public ImageMapInfo[] getSeriesImageMapInfo()
  {
    // Handle strange situation

    if ((seriesImageMaps == null) || (seriesImageMaps.size() == 0))
    {
      return null;
    }

    // Convert the Vector into an array

    else
    {
      int seriesPer = 1;

      if (chartType == JCChart.HILO)
      {
        seriesPer = CHART_SERIES_PER_HILO_SERIES;
      }
      else if (chartType == JCChart.HILO_OPEN_CLOSE)
      {
        seriesPer = CHART_SERIES_PER_HLOC_SERIES;
      }
      else if (chartType == JCChart.CANDLE)
      {
        seriesPer = CHART_SERIES_PER_CANDLE_SERIES;
      }

      // Create the array to hold the series image maps

      ImageMapInfo[] seriesImageMapArray = new ImageMapInfo[seriesImageMaps.size() * seriesPer];

      int counter = 0;

      Iterator labelIterator = seriesImageMaps.iterator();

      while (labelIterator.hasNext())
      {
        // Same spacing as getSeriesLabels: one image map per data series, placed at the first
        // model series of its group.
        seriesImageMapArray[counter * seriesPer] = (ImageMapInfo)labelIterator.next();

        counter++;
      }

      // Return the image map array.

      return seriesImageMapArray;
    }
  }

  /**
   * Returns the list of image map's for the legend items.
   * @return The list of image map's for the legend items, or null if there are none.
   */
  public ImageMapInfo[] getLegendImageMapInfo()
  {
    // Handle strange situation

    if ((legendImageMaps == null) || (legendImageMaps.size() == 0))
    {
      return null;
    }

    // Convert the Vector into an array

    else
    {
      return (ImageMapInfo[])legendImageMaps.toArray(new ImageMapInfo[0]);
    }
  }

  // ThresholdChartDataModel implementation

  /**
   * Returns the set of data thresholds which apply to a series.  The
   * returned array may be null.
   * @param index The index of the series.
   * @return The DataThresholds for this series.
   */
  public JCDataThreshold[] getDataThreshold(int index)
  {
    // Ensure that the index is valid

    if ((index < 0) || (index >= seriesIdList.size()))
    {
      // The index here is the data series position in seriesIdList, not a model series index.
      return null;
    }

    // Get the threshold list for this index

    Object seriesId = seriesIdList.get(index);

    List thresholdList = (List)dataThresholds.get(seriesId);

    // Convert the list to an array

    if (thresholdList != null)
    {
      int size = thresholdList.size();

      JCDataThreshold[] thresholds = new JCDataThreshold[size];

      for (int i = 0; i < size; i++)
      {
        ThresholdWrapper wrapper = (ThresholdWrapper)thresholdList.get(i);

        // The thresholds got their y values in convertDataPoints, one per slot of the padded
        // series.
        thresholds[i] = wrapper.dataThreshold;
      }

      return thresholds;
    }

    // Return
    return null;
  }

  /**
   * Counts printDataPoint calls over the converter's lifetime and is never reset.
   */
  int pointCounter = 0;

  /**
   * Prints the attributes of the DataPoint to stderr.
   * @param dataPoint The DataPoint to get the properties from.
   */
  public void printDataPoint(DataPoint dataPoint)
  {
    if (dataPoint instanceof BasicDataPoint)
    {
      // Grab the values for the data point

      BasicDataPoint bdp = (BasicDataPoint)dataPoint;

      System.err.println("Basic Data Point #" + pointCounter);

      System.err.println("-x value " + bdp.xValue);

      System.err.println("-y value " + bdp.yValue);

      System.err.println("-x label " + bdp.xLabel);

      System.err.println("-series id " + bdp.seriesId);

      System.err.println("-series label " + bdp.seriesLabel);

      System.err.println("-image map url " + bdp.imageMapURL);

      System.err.println("-image map extra " + bdp.imageMapExtra);

      System.err.println("-legend image map url " + bdp.legendImageMapURL);

      System.err.println("-legend image map extra " + bdp.legendImageMapExtra);

      System.err.println("");
    }
    else if (dataPoint instanceof BarDataPoint)
    {
      // Grab the values for the data point

      BarDataPoint bdp = (BarDataPoint)dataPoint;

      System.err.println("Bar Data Point #" + pointCounter);

      System.err.println("-bar id " + bdp.clusterId);

      System.err.println("-y value " + bdp.yValue);

      System.err.println("-bar label " + bdp.clusterLabel);

      System.err.println("-series id " + bdp.seriesId);

      System.err.println("-series label " + bdp.seriesLabel);

      System.err.println("-image map url " + bdp.imageMapURL);

      System.err.println("-image map extra " + bdp.imageMapExtra);

      System.err.println("-legend image map url " + bdp.legendImageMapURL);

      System.err.println("-legend image map extra " + bdp.legendImageMapExtra);

      System.err.println("");
    }
    else if (dataPoint instanceof PieDataPoint)
    {
      // Grab the values for the data point

      PieDataPoint pdp = (PieDataPoint)dataPoint;

      System.err.println("Pie Data Point #" + pointCounter);

      System.err.println("-pie id " + pdp.pieId);

      System.err.println("-slice value " + pdp.sliceValue);

      System.err.println("-pie label " + pdp.pieLabel);

      System.err.println("-slice id " + pdp.sliceId);

      System.err.println("-slice label " + pdp.sliceLabel);

      System.err.println("-image map url " + pdp.imageMapURL);

      System.err.println("-image map extra " + pdp.imageMapExtra);

      System.err.println("-legend image map url " + pdp.legendImageMapURL);

      System.err.println("-legend image map extra " + pdp.legendImageMapExtra);

      System.err.println("");
    }
    else if (dataPoint instanceof FinancialDataPoint)
    {
      // Grab the values for the data point

      FinancialDataPoint fdp = (FinancialDataPoint)dataPoint;

      System.err.println("Financial Data Point #" + pointCounter);

      System.err.println("-x value " + fdp.xValue);

      System.err.println("-high value " + fdp.highValue);

      System.err.println("-low value " + fdp.lowValue);

      System.err.println("-open value " + fdp.openValue);

      System.err.println("-close value " + fdp.closeValue);

      System.err.println("-x label " + fdp.xLabel);

      System.err.println("-series id " + fdp.seriesId);

      System.err.println("-series label " + fdp.seriesLabel);

      System.err.println("-image map url " + fdp.imageMapURL);

      System.err.println("-image map extra " + fdp.imageMapExtra);

      System.err.println("-legend image map url " + fdp.legendImageMapURL);

      System.err.println("-legend image map extra " + fdp.legendImageMapExtra);

      System.err.println("");
    }

    pointCounter++;
  }
}
