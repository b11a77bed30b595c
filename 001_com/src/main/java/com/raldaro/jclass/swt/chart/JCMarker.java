package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.ImageMapInfo;
import com.klg.jclass.util.graphics.DefineShape;
import com.raldaro.jclass.swt.util.JCNumberUtil;

import java.io.Serializable;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * A JCMarker represents a line drawn somewhere across a chart.
 * The JCMarker has a
 * <a href=JCLineStyle.html>JCLineStyle</a> object which specifies the line
 * color, width and whether the line is dashed. See the
 * <a href=JCLineStyle.html>JCLineStyle</a> class for details.
 * <p>
 * <b>Rendering a Marker Under the Plot</b>
 * <p>Set <code>drawnBeforeData</code> to <i>true</i> (it defaults to
 * <i>false</i>) to draw the marker at the back of a 3D chart area.
 * <p>
 * <b>Drawing a Partial Marker</b>
 * <p>
 * By default, a marker runs across the whole range of the opposite axis.
 * Set <code>startPoint</code> and <code>endPoint</code> to
 * specify the positions on the opposite axis between which the marker
 * will draw.
 */
public class JCMarker implements LegendEntry, Serializable {

  //state	

  /**
   * The <code>ChartDataView</code> to which the marker belongs.
   */
  protected ChartDataView dataView;
  
  /**
   * A label for the marker that will appear on the legend.
   */
  protected String label;

  /**
   * The position of the line.
   */
  protected double value = -Double.MAX_VALUE;

  /**
   * The line format for this marker.
   */
  protected JCLineStyle lineStyle = new JCLineStyle(1,
		  Display.getDefault().getSystemColor(SWT.COLOR_BLACK), 1); 
  /**
   * The line starts at this position.
   */
  protected double startPoint = -Double.MAX_VALUE;

  /**
   * The line ends at this position.
   */
  protected double endPoint = Double.MAX_VALUE;

  /**
   * A flag indicating if the marker is to appear in the automatically generated
   * legend.
   */
  protected boolean visibleInLegend = false;

  /**
   * A flag indicating if the marker is to drawn before the data is rendered.
   */
  protected boolean drawnBeforeData = false;

  /**
   * A chart label that may be associated with the marker.
   */
  protected JCChartLabel chartLabel = null;

  /**
   * A flag indicating if the marker is associated with a Y axis or an X axis.
   * In the case of radar charts, if <code>associatedWithYAxis</code> is false,
   * the marker is positioned based on an X axis value as defined by startPoint, 
   * endPoint and value.
   */
  protected boolean associatedWithYAxis = true;

  /**
   * A flag indicating if the marker should be used when calculating the data 
   * bounds.
   */
  protected boolean includedInDataBounds = false;

  /**
   * The ImageMapInfo object associated with the image map generated for the
   * marker.
   */
  protected ImageMapInfo legendImageMapInfo = null;

  //Internal state.
  private JCAxis axis;
  /**
   * Filled by calcValues from the axes each time it runs, and stale until then.
   */
  private double axisMin;
  private double axisMax;
  private JCAxis oppositeAxis;
  private double oppositeMin;
  private double oppositeMax;
  private JCChartArea area;
  /**
   * Same as value, except that the ±Double.MAX_VALUE sentinels are replaced by the axis ends.
   */
  private double adjValue; //Value adjusted to limits.
  private double adjStartPoint; //adjusted to limits.
  private double adjEndPoint; //adjusted to limits.
  /**
   * Set by processWebbed when nothing was drawn, so drawChartLabel skips the label; processMarker
   * clears it before any shape path runs.
   */
  private boolean notDrawnForRadar = false;

  //Chart type and element characteristics.
  private boolean isRectangular = false;
  /**
   * Copied by draw and read by processMarker, so pick reuses the chart shape of the most recent
   * draw. Before any draw all are false and nothing is processed.
   */
  private boolean isRadar = false;
  private boolean isWebbed = false;
  private boolean isCircular = false;
  /**
   * Constructor
   */
  public JCMarker() {
    // Leaves value at -Double.MAX_VALUE, which calcValues pins to the axis minimum, and start and
    // end at the defaults, which clamp to the whole opposite axis.
    super();
  }

  /**
   * Creates a marker associated with the y-axis at the given value.
   *
   * @param label a label for the marker.
   * @param value The position of the line
   */
  public JCMarker(String label, double value) {
    super();
    this.label = label;
    this.value = value;
  }

  /**
   * Creates a marker at the given value.
   *
   * @param label a label for the marker.
   * @param value the position of the line
   *  @param associatedWithYAxis a flag indicating if the marker is associated
   * with the Y axis or the X axis.
   */
  public JCMarker(String label, double value, boolean associatedWithYAxis) {
    super();
    this.label = label;
    this.value = value;
    this.associatedWithYAxis = associatedWithYAxis;
  }

  /**
   * Creates a marker around the given value with the given attributes.
   * @param label a label for the marker.
   * @param value the position of the line
   * @param lineStyle the line format for this marker.
   * @param startPoint the point at which the marker line starts.
   * @param endPoint the point at which the marker line ends.
   * @param associatedWithYAxis a flag indicating if the marker is associated
   * with the y axis.
   * @param visibleInLegend a flag indicating if the marker is to appear in the
   * the automatically generated JCChartLegend.
   * @param drawnBeforeData a flag indicating if the marker is to be drawn
   * before the data is rendered.
   * @param chartLabel the label to use for the marker or null.
   */
  public JCMarker(String label,
                   double value,
                   JCLineStyle lineStyle,
                   double startPoint,
                   double endPoint,
                   boolean associatedWithYAxis,
                   boolean visibleInLegend,
                   boolean drawnBeforeData,
                   JCChartLabel chartLabel) {
    super();
    this.label = label;
    this.value = value;
    // A null style is stored as given; drawing and picking then skip the marker.
    this.lineStyle = lineStyle;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.associatedWithYAxis = associatedWithYAxis;
    this.visibleInLegend = visibleInLegend;
    this.drawnBeforeData = drawnBeforeData;
    this.chartLabel = chartLabel;
  }

  /**
   * Returns the <code>ChartDataView</code> to which the marker belongs or null
   * if the marker has not been added to a chart.
   */
  public ChartDataView getParent() {
    return this.dataView;
  }

  /**
   * Sets the label for this marker.
   *
   * @param label the new label
   */
  public void setLabel(String label) {
    this.label = label;
    if (dataView != null) {
      // Setters flag the owning view only once the marker has one; before that the new value is
      // just stored and read at the next draw.
      dataView.setChanged(true, 34);
    }
  }

  /**
   * Returns the label for this marker.
   *
   * @return the marker's label.
   */
  public String getLabel() {
    return label;
  }

  /**
   * Returns the position of the marker line.
   *
   * @return the position of the line.
   */
  public double getValue() {
    return value;
  }

  /**
   * Sets the position of the marker line.
   *
   * @param value the position of the line
   */
  public void setValue(double value) {
    this.value = value;
    if (dataView != null) {
      dataView.setChanged(true, 34);
    }
  }

  /**
   * Returns the starting position of the marker line
   *
   * @return the starting position of the line.
   */
  public double getStartPoint() {
    return startPoint;
  }

  /**
   * Sets the starting position of the marker line
   *
   * @param startPoint the new starting point
   */
  public void setStartPoint(double startPoint) {
    this.startPoint = startPoint;
    if (dataView != null) {
      dataView.setChanged(true, 34);
    }
  }

  /**
   * Returns the ending position of the marker line.
   *
   * @return the line ending position.
   */
  public double getEndPoint() {
    return endPoint;
  }

  /**
   * Sets the ending position of the marker line.
   *
   * @param endPoint the new ending position
   */
  public void setEndPoint(double endPoint) {
    this.endPoint = endPoint;
    if (dataView != null) {
      dataView.setChanged(true, 34);
    }
  }

  /**
   * Returns <var>true</var> if the marker is associated with the Y axis.
   *
   * @return <var>true</var> if the marker is associated with the Y axis, 
   * false otherwise.
   */
  public boolean isAssociatedWithYAxis() {
    return associatedWithYAxis;
  }

  /**
   * Specify if the marker is associated with the Y axis.
   * By default, this is the case.
   * If this is set to <var>false</var>, the marker is associated
   * with the X axis.
   *
   * @param associatedWithYAxis the new value for associatedWithYAxis
   */
  public void setAssociatedWithYAxis(boolean associatedWithYAxis) {
    this.associatedWithYAxis = associatedWithYAxis;
    if (dataView != null) {
      dataView.setChanged(true, 34);
    }
  }

  /**
   * Returns <var>true</var> if the marker is to be used when calculating
   * the data bounds.
   *
   * @return <var>true</var> if the marker is to be used when calculating the
   * data bounds, <var>false</var> otherwise.
   */
  public boolean isIncludedInDataBounds() {
    return includedInDataBounds;
  }

  /**
   * Sets whether or not to use this marker when calculating the data bounds.
   *
   * @param includedInDataBounds the new value for <code>includedInDataBounds</code>
   */
  public void setIncludedInDataBounds(boolean includedInDataBounds) {
    this.includedInDataBounds = includedInDataBounds;
    if (dataView != null) {
      dataView.setChanged(true, 34);
    }
  }

  /**
   * Returns <var>true</var> if the marker is visible in an
   * automatically generated legend.
   *
   * @return <var>true</var> if the marker is visible in an automatically
   * generated legend, <var>false</var> otherwise.
   */
  public boolean isVisibleInLegend() {
    return visibleInLegend;
  }

  /**
   * Specifies if the marker is visible in an
   * automatically generated legend.
   *
   * @param visibleInLegend the new value for <code>visibleInLegend</code>
   */
  public void setVisibleInLegend(boolean visibleInLegend) {
    this.visibleInLegend = visibleInLegend;
    if (dataView != null) {
      dataView.setChanged(true, 34);
    }
  }

  /**
   * Returns <var>true</var> if the marker is to drawn before the data is
   * rendered.
   *
   * @return <var>true</var> if the marker is to be drawn before the data is
   * rendered, <var>false</var> otherwise.
   */
  public boolean isDrawnBeforeData() {
    return drawnBeforeData;
  }

  /**
   * Sets whether or not the marker is to be drawn before the data is rendered.
   *
   * @param drawnBeforeData   the new value for <code>drawnBeforeData</code>
   */
  public void setDrawnBeforeData(boolean drawnBeforeData) {
    this.drawnBeforeData = drawnBeforeData;
    if (dataView != null) {
      dataView.setChanged(true, 34);
    }
  }

  /**
   * Returns the line format for this marker.
   *
   * @return the line format for this marker.
   */
  public JCLineStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * Sets the line format for this marker.  The draw style, color, and so on
   * can be set by the corresponding <code>JCLineStyle</code> instance.
   * See <a href=JCLineStyle.html>JCLineStyle</a>
   * for more details.
   *
   * @param lineStyle the new line format instance
   */
  public void setLineStyle(JCLineStyle lineStyle) {
    this.lineStyle = lineStyle;
    if (dataView != null) {
      dataView.setChanged(true, 34);
    }
  }

  /**
   * Returns the chart label associated with the marker.
   *
   * @return the chart label associated with the marker.
   */
  public JCChartLabel getChartLabel() {
    return chartLabel;
  }

  /**
   * Sets the label to be presented when this marker is shown.
   *
   * @param chartLabel the new chart label to be used.
   */
  public void setChartLabel(JCChartLabel chartLabel) {
    // Setting the same label instance again returns before the view is flagged.
    if (this.chartLabel == chartLabel) {
      return;
    }
    this.chartLabel = chartLabel;
    if (dataView != null) {
      dataView.setChanged(true, 34);
    }
  }

  /**
   * Returns the ImageMapInfo object associated with the marker's
   * legend image.
   *
   * @return the ImageMapInfo object associated with the marker's
   * legend image.
   */
  public ImageMapInfo getLegendImageMapInfo() {
    return legendImageMapInfo;
  }

  /**
   * Sets the new ImageMapInfo for the marker's legend image.
   *
   * @param legendImageMapInfo the new ImageMapInfo.
   */
  public void setLegendImageMapInfo(ImageMapInfo legendImageMapInfo) {
    // Unlike the other setters, this one does not flag the view.
    this.legendImageMapInfo = legendImageMapInfo;
  }

  /**
   * Adjusts the given MinMax based on this marker.
   */
  protected void adjustMinMax(MinMax limits, boolean isYAxis) {
    // Nothing is adjusted until the marker belongs to a view.
    if (limits == null || dataView == null) {
      return;
    }
    // Only the limits of the axis the marker belongs to are adjusted.
    if (isYAxis ^ associatedWithYAxis) {
      return;
    }
    // Must run first, since it resolves axis and adjValue from the current view.
    calcValues();
    if (axis == null) {
      return;
    }
    if (isYAxis == false && (axis.isPolar() || axis.isRadar())) {
      //Angular axes are not adjusted by markers.
      return;
    }
    // Uses adjValue, so a marker left at the default value contributes the axis minimum rather
    // than -Double.MAX_VALUE.
    limits.setMinMax(adjValue, dataView.getHoleValue(), axis.isLogarithmic());
  }

  /**
   * Resolves the marker's axis and the opposite axis, then the value, and the start and end
   * clamped to the opposite range. Returns early with the previous results kept when there is no
   * view or axis.
   */
  private void calcValues() {
    if (dataView == null) {
      return;
    }
    if (associatedWithYAxis) {
      axis = dataView.getYAxis();
      oppositeAxis = dataView.getXAxis();
    }
    else {
      axis = dataView.getXAxis();
      oppositeAxis = dataView.getYAxis();
    }
    if (axis == null) {
      return;
    }
    area = axis.getChartArea();

    //Radar stuff.
    int chartType = dataView.getChartType();
    // This local shadows the field set by draw and comes from the view's chart type.
    boolean isRadar = chartType == JCChart.RADAR ||
    chartType == JCChart.AREA_RADAR;
    int nSpokes = isRadar ? ChartDataView.getNumRadarSpokes(dataView) : 0;

    axisMin = axis.getMin();
    axisMax = axis.getMax();
    // An X marker on a radar chart is measured in spoke indices, so its range is 0 to nSpokes (0
    // to 6 for six spokes), whatever the axis bounds.
    if (isRadar && associatedWithYAxis == false) {
      axisMin = 0;
      axisMax = nSpokes;
    }
    adjValue = value;
    // Example: the default -Double.MAX_VALUE on an axis from 0 to 100 becomes 0.
    if (adjValue == -Double.MAX_VALUE) {
      adjValue = axisMin;
    }
    else if (adjValue == Double.MAX_VALUE) {
      adjValue = axisMax;
    }
    // A Y marker on a radar chart runs around the spokes, so its start and end use the same 0 to
    // nSpokes range.
    if (associatedWithYAxis && isRadar) {
      oppositeMin = 0;
      oppositeMax = nSpokes;
    }
    else if (oppositeAxis != null) {
      oppositeMin = oppositeAxis.getMin();
      oppositeMax = oppositeAxis.getMax();
    }
    else {
      // Without an opposite axis the clamps below leave start and end unchanged.
      oppositeMin = -Double.MAX_VALUE;
      oppositeMax = Double.MAX_VALUE;
    }
    // Defaults clamp to the full opposite range, so an axis from 10 to 50 gives start 10 and end
    // 50. A start above the end stays reversed.
    adjStartPoint = JCNumberUtil.clamp(startPoint, oppositeMin, oppositeMax);
    adjEndPoint = JCNumberUtil.clamp(endPoint, oppositeMin, oppositeMax);
  }

  /**
   * Draws marker.
   */
  protected void draw(Graphics gc, boolean isRectangular, boolean isRadar, boolean isWebbed) {

    if (dataView == null) {
      return;
    }
    this.isRectangular = isRectangular;
    this.isRadar = isRadar;
    this.isWebbed = isWebbed;
    // Any non-rectangular chart except a webbed radar is drawn as circular, including radar charts
    // without webbing.
    this.isCircular = isRectangular == false && (isRadar == false || isWebbed == false);
    boolean isDefineShape = gc instanceof DefineShape;

    //Restrict drawing to ChartArea.
    Rectangle saveClip = new Rectangle();
	// Saved here and restored before the chart label is drawn, so the area clip applies only to
	// the line.
	gc.getClip(saveClip);
	
    // calcValues normally sets area; this covers a draw before it has run.
    if (area == null) {
      area = dataView.getParent().getChartArea();
    }
    Rectangle areaClip = area.clipForDrawing(0);
    gc.clipRect(new Rectangle(areaClip.x,areaClip.y,areaClip.width,areaClip.height));

    ProcessShape processShape = new RenderShape(gc, gc, dataView.isUsingDoublePixels());
    processShape.setLineStyle(lineStyle);
    processMarker(processShape);
    // Undoes the style's changes to the graphics so that later drawing is not affected.
    if (lineStyle != null) {
      lineStyle.resetGraphics(gc);
    }

    gc.setClip(saveClip);

    //Chart label.
    drawChartLabel(gc);
  }

  /**
   * Draws marker.
   */
  protected void processMarker(ProcessShape processShape) {

    // Shared by draw and pick. The flags come from the last draw and are checked in this order.
    notDrawnForRadar = false;
    if (isRectangular) {
      processRectangular(processShape);
    }
    else if (isRadar && isWebbed) {
      processWebbed(processShape);
    }
    else if (isCircular) {
      processCircular(processShape);
    }
  }

  /**
   * Draws for rectangular charts.
   */
  protected void processRectangular(ProcessShape processShape) {

    if (dataView == null || processShape == null) {
      return;
    }
    if (lineStyle == null) {
      return;
    }
    calcValues();
    // A value outside the axis range draws nothing, and so does a zero-length range.
    if (adjValue < axisMin || adjValue > axisMax) {
      return;
    }
    else if (adjEndPoint <= adjStartPoint) {
      return; //This handles regular Cartesian reversals.
    }
    if (area == null || axis == null || oppositeAxis == null) {
      return;
    }

    // Only a 3D chart with drawnBeforeData set draws on the back plane.
    boolean drawFront = area.draw3D == false || drawnBeforeData == false;
    int valuePix = axis.toPixel(adjValue, drawFront);
    int startPix = oppositeAxis.toPixel(adjStartPoint, drawFront);
    int endPix = oppositeAxis.toPixel(adjEndPoint, drawFront);
    // A vertical value axis makes the marker horizontal: start and end give x, and the value gives
    // y.
    if (axis.i_vertical) {
      processShape.drawLine(  startPix, valuePix, endPix, valuePix);
    }
    else {
      processShape.drawLine(  valuePix, startPix, valuePix, endPix);
    }
  }

  /**
   * Draws for webbed radar charts.
   */
  protected void processWebbed(ProcessShape processShape) {
    // Set before the checks so that every early return leaves the label suppressed; it is cleared
    // once the spoke geometry is known.
    notDrawnForRadar = true;
    if (dataView == null || processShape == null) {
      return;
    }
    if (lineStyle == null) {
      return;
    }
    calcValues();
    if (adjValue < axisMin || adjValue > axisMax) {
      return;
    }
    if (area == null || axis == null
        || (associatedWithYAxis && oppositeAxis == null)) {
      return;
    }

    //Calculate metrics of the X axis that must be used.
    JCAxis xAxis = dataView.getXAxis();
    if (xAxis == null) {
      return;
    }
    PolarAxisParams polarAxisParams = xAxis.polarAxisParams;
    // Centres are rounded so the radius and arcs line up with whole pixels.
    double yCenter = Math.round(polarAxisParams.yCenter);
    double xCenter = Math.round(polarAxisParams.xCenter);
    int nSpokes = ChartDataView.getNumRadarSpokes(dataView);
    if (nSpokes <= 0) {
      return;
    }
    // Used by processWebSegment as the angle step per spoke.
    double radarAngle = JCChartUtil.getRadarAngle(2,
                                                   nSpokes, 1, false);
    notDrawnForRadar = false;

    //Webbed or field charts.
    if (associatedWithYAxis) {
      //Calculate start and end points.
      int firstSpoke = (int) Math.floor(adjStartPoint);
      // The first whole spoke at or after the start, wrapped to 0 to nSpokes-1. Example: start 1.3
      // with six spokes gives firstSpoke 1 and lastSpoke 2.
      int lastSpoke = (int) Math.ceil(adjStartPoint) % nSpokes;
      int endSpoke = (int) Math.floor(adjEndPoint);
      //Equal points, or points spanning the whole axis, mean a closed shape.
      boolean fullCircle = adjStartPoint == adjEndPoint
          || (adjStartPoint == oppositeMin && adjEndPoint == oppositeMax);

      //A range that does not reach from one spoke to the next has nothing to draw.
      if (!fullCircle) {
        // Example: start 1.3 and end 2.4 give lastSpoke 2 and endSpoke 2, so no full segment lies
        // between them.
        if ( (firstSpoke == endSpoke) || (lastSpoke == endSpoke)) {
          notDrawnForRadar = true;
          return;
        }
      }

      // The radius is measured once from the centre so every segment sits on the same ring.
      Point valuePoint = oppositeAxis.toPixelPolar(0, adjValue, true);
      double valueRadius = valuePoint.getDistance(new Point(xCenter,yCenter));
      if (fullCircle) {
        //Draw a closed shape around the perimeter.
        adjStartPoint = 0;
        adjEndPoint = nSpokes;
        // When not webbed, the closed shape is a 360-degree arc rather than segments.
        if (isWebbed == false) { //Field chart.
			processShape.drawArc(
							  (int) Math.round(xCenter - valueRadius),
							  (int) Math.round(yCenter - valueRadius),
							  (int) Math.round(2*valueRadius),
							  (int) Math.round(2*valueRadius), 0, 360);
          return;
          }
      }

      //Now, calculate the first and last line to draw around the marker
      //taking into account wrapping.
      int startSpoke = lastSpoke;
      // Example: start and end both 2.5 with six spokes give startSpoke 3, and the step below
      // sets endSpoke to 9, giving six segments.
      if (fullCircle) {
         endSpoke = startSpoke + nSpokes;
      }
      // Wrapping past spoke 0: start 1.3 and end 0.5 with six spokes give startSpoke 2 and
      // endSpoke 6, drawing 2-3, 3-4, 4-5 and 5-0.
      if (endSpoke <= startSpoke) {
        endSpoke += nSpokes;
      }

      //For labels and picking.
      if (!fullCircle) {
        adjStartPoint = startSpoke;
        // In that example the end becomes 0, below the start, which drawChartLabel treats as a
        // wrapped range.
        adjEndPoint = endSpoke % nSpokes; //Was incremented as needed.
      }

      //Draw.
      for (int i = startSpoke; i < endSpoke; i++) {
        int spoke = i % nSpokes;
		processWebSegment(processShape, valueRadius, radarAngle, spoke, nSpokes, 
				xAxis);
      }
    }
    else {
      //Values against an X axis on a radar chart.
      if (adjStartPoint >= adjEndPoint) {
        return;
      }
      // Snapped to the nearest spoke: 5.6 with six spokes rounds to 6 and wraps to 0.
      int spoke = (int)Math.rint(adjValue) % nSpokes;
      double valueRad = JCChartUtil.getRadarAngle(2, nSpokes, spoke, false);
      // Here axis is the X axis, so the line runs outward along that spoke from start to end.
      Point startP = axis.toPixelPolar(valueRad, adjStartPoint, true);
      Point endP = axis.toPixelPolar(valueRad, adjEndPoint, true);
      processShape.drawLine(startP.x, startP.y, endP.x, endP.y);
    }
  }

  /**
   * Helper function used to process a webbed line segment.
   */
  protected void processWebSegment(ProcessShape processShape, double r,
						double radarAngle, int spokeNumber, int nSpokes,
						JCAxis axis) {
	// Both spokes are wrapped so the last segment joins spoke nSpokes-1 back to 0.
	spokeNumber = spokeNumber % nSpokes;
	Point startPt = axis.toPixelPolar(spokeNumber * radarAngle, r, false);
	spokeNumber = (spokeNumber + 1) % nSpokes;
	Point endPt = axis.toPixelPolar(spokeNumber * radarAngle, r, false);
	processShape.drawLine(startPt.x, startPt.y, endPt.x, endPt.y);
  }

  /**
   * Draws for circular charts.
   */
  protected void processCircular(ProcessShape processShape) {
    if (dataView == null || processShape == null) {
      return;
    }
    if (lineStyle == null) {
      return;
    }
    calcValues();
    if (adjValue < axisMin || adjValue > axisMax) {
      return;
    }
    if (area == null || axis == null
        || (associatedWithYAxis && oppositeAxis == null)) {
      return;
    }

    //Calculate metrics of the X axis that must be used.
    JCAxis xAxis = dataView.getXAxis();
    if (xAxis == null) {
      return;
    }
    PolarAxisParams polarAxisParams = xAxis.polarAxisParams;
    double yCenter = Math.round(polarAxisParams.yCenter);
    double xCenter = Math.round(polarAxisParams.xCenter);

    //Angular line.
    if (associatedWithYAxis) {
      //Calculate angle and radius of arc.
      Point valuePoint = oppositeAxis.toPixelPolar(0, adjValue, true);
      double valueRadius = valuePoint.getDistance(new Point(xCenter,yCenter));

      //Equal points, or points spanning the whole axis, mean a full circle.
			if ( adjStartPoint==adjEndPoint || (adjStartPoint==oppositeMin && adjEndPoint==oppositeMax)) {
        //Draw a closed shape around the perimeter.
			processShape.drawArc((int) Math.round(xCenter - valueRadius),
						  (int) Math.round(yCenter - valueRadius),
						  (int) Math.round(2 * valueRadius),
						  (int) Math.round(2 * valueRadius), 0, 360);
        return;
			}
			double startPDeg = area.getAngleFromXValue(dataView, adjStartPoint, false,
				1);
			double endPDeg = area.getAngleFromXValue(dataView, adjEndPoint, false,
				1);
			// Equal diameters keep the arc circular.
			int xDiameter = (int) Math.round(2 * valueRadius);
			int yDiameter = (int) Math.round(2 * valueRadius);
			// The sweep is forced to the axis direction. Example: start 300 and end 60 on a
			// forward axis give -240, corrected to 120; a reversed axis turns positive sweeps
			// negative.
			int sweepAngle = (int) Math.round(endPDeg - startPDeg);
			if (sweepAngle < 0 ^ xAxis.isReversed()) {
			sweepAngle += sweepAngle < 0 ? 360 : -360;
		}
			processShape.drawArc((int) Math.round(xCenter - valueRadius),
				  (int) Math.round(yCenter - valueRadius), xDiameter,
				  yDiameter, (int) Math.round(startPDeg),
				  Math.round(sweepAngle));

    }

    else {
      //Radial line.
      if (adjStartPoint >= adjEndPoint) {
        return;
      }
			// Converts the value from the area's angle unit for toPixelPolar.
			double valueRad = JCChartUtil.convertAngle(area.getAngleUnit(), 2,
				adjValue);
			Point startP = xAxis.toPixelPolar(valueRad, adjStartPoint, true);
			Point endP = xAxis.toPixelPolar(valueRad, adjEndPoint, true);
      processShape.drawLine(startP.x, startP.y, endP.x, endP.y);
    }
  }

  /**
   * Draws the JCChartLabel associated with this marker.
   */
  protected void drawChartLabel(Graphics gc) {
    if (gc == null || chartLabel == null || dataView == null) {
      return;
    }
    if (notDrawnForRadar) {
      return; //Marker is outside of actual data (extra space).
    }
    // calcValues runs here only if it never has. Otherwise the label uses the values left by the
    // last draw, including the spoke range set by processWebbed.
    if (axis == null) {
      calcValues();
    }
    if (area == null) {
      return;
    }
    // These labels are rejected by throwing during drawing, not skipped.
    if (chartLabel.isDwellLabel()) {
      throw new IllegalArgumentException("Marker label cannot be a dwell label");
    }
    if (chartLabel.getParentManager() != null) {
      throw new IllegalArgumentException(
              "Marker chart label must not have been added to a JCChartLabelManager.");
    }

    int chartType = dataView.getChartType();
    boolean isPolar = chartType == JCChart.POLAR;
    boolean isRadar = chartType == JCChart.RADAR ||
                      chartType == JCChart.AREA_RADAR;
    boolean isPolarRadar = isPolar || isRadar;
    chartLabel.setDataView(dataView);
    chartLabel.setAttachMethod(2);

    //Value (i.e. dataAttachX/Y, to which a line may be drawn).
    int nSpokes = 0;
    if (isRadar) {
      nSpokes = ChartDataView.getNumRadarSpokes(dataView);
      if (nSpokes <= 0) {
        return;
      }
      //RADAR: force to fall on a tick value within the X range.
      if (associatedWithYAxis == false) {
        // Snapped the same way as the drawn line, so the label sits on that spoke.
        adjValue = (int)Math.rint(adjValue) % nSpokes;
      }
    }

    //Label at mid point of the marker range.
    double defaultValue = (adjStartPoint + adjEndPoint) / 2.0;
    // Wrapped midpoint. Example: range 0 to 6, start 4, end 1: half is 1.5, 1 - 1.5 = -0.5, and
    // adding 6 gives 5.5.
    if (isPolarRadar && associatedWithYAxis && adjEndPoint < adjStartPoint) {
      //The range wraps past the end of the axis.
      double half = (oppositeMax - adjStartPoint + adjEndPoint) / 2.0;
      defaultValue = adjEndPoint - half;
      if (defaultValue < 0) {
        defaultValue += oppositeMax;
      }
    }
    else if (adjEndPoint < adjStartPoint) {
      return; //Normal Cartesian reversals are not supported.
    }

    //Saved before setDataCoord changes them.
    JCDataCoord dataCoord = chartLabel.getDataCoord();
    double dataCoordX = dataCoord.x;
    double dataCoordY = dataCoord.y;
    // Restored after setDataCoord so that a label left at its default keeps following the marker
    // midpoint on later draws.
    boolean dataCoordIsDefault = chartLabel.dataCoordIsDefault;
    if (associatedWithYAxis) {
      double userX = dataCoordX;
      if (isPolarRadar) {
        double axisSpan = JCChartUtil.convertAngle(2,
                                                  area.getAngleUnit(),
                                                  2 * Math.PI);
        //Radar chart.
        double axisLength = isRadar ? nSpokes : axisSpan;
        // Shifts the user's X by whole turns into the opposite range; on six spokes, 8 becomes 2.
        while (userX < oppositeMin) {
          userX += axisLength;
        }
        while (userX > oppositeMax) {
          userX -= axisLength;
        }
      }

      if (isPolarRadar && adjEndPoint < adjStartPoint) {
        //Use defaultValue when in range. Else, round to allowed value.
        if (userX > adjEndPoint && userX < adjStartPoint) {
          double middle = (adjStartPoint + adjEndPoint) / 2;
          userX = userX < middle ? adjEndPoint : adjStartPoint;
        }
      }
      else {
        userX = JCNumberUtil.clamp(userX, adjStartPoint, adjEndPoint);
      }
      // The coordinate along the marker's own axis is always the marker value; only the position
      // along the marker can be set by the user.
      dataCoord.x = dataCoordIsDefault ? defaultValue : userX;
      dataCoord.y = adjValue;
    }
    else {
      dataCoord.x = adjValue;
      dataCoord.y = dataCoordIsDefault ? defaultValue :
                    JCNumberUtil.clamp(dataCoord.y, adjStartPoint, adjEndPoint);
    }
    chartLabel.setDataCoord(dataCoord);
    // The attach point keeps the coordinates read before they were rewritten above.
    chartLabel.dataAttachX = dataCoordX;
    chartLabel.dataAttachY = dataCoordY;
    chartLabel.dataCoordIsDefault = dataCoordIsDefault;
  }

  /**
   * Performs a pick operation on the marker.
   *
   * @param pt the point to check.
   * @return a JCPickItem holding this marker and its distance from
   * <i>pt</i>, or null if the marker cannot be picked.
   */
  public JCPickItem pick(Point pt) {
    // Refreshes axis and area before they are checked.
    calcValues();
    if (area == null || dataView == null || axis == null) {
      return null;
    }
    Point location = area.getLocation();
    int px = pt.x - location.x; 
    int py = pt.y - location.y;
    // True when the marker's axis is horizontal for a Y marker or vertical for an X marker.
    boolean inverted = associatedWithYAxis ^ axis.i_vertical;
    Picker picker = new Picker(px, py, 0);
    ProcessShape processShape = new PickShape(picker, 2, inverted);
    // Uses the chart-shape flags from the last draw.
    processMarker(processShape);
    // Returns an item whenever area, view and axis exist, even if no shape was processed, so
    // callers compare distances.
    return new JCPickItem(this, area,picker.distance);
  }
  
}
