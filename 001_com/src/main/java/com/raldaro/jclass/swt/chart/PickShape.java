package com.raldaro.jclass.swt.chart;

import com.raldaro.jclass.swt.util.JCGraphicsUtil;
import com.raldaro.jclass.swt.util.JCNumberUtil;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Concrete implementation of the ProcessShape interface. It is responsible
 * for picking the correct pick point, pick series and distances within drawing
 * elements such as polygons, lines, symbols, and shapes. It does this by applying
 * the coordinates passed in from the draw methods to the Picker object. The
 * Picker, being an abstract representation of the picking process, can compare
 * its x and y pixel arguments to coordinates and store the nearest in distance.
 *
 * @see Picker
 */

public class PickShape implements ProcessShape {
    /**
     * PICK_SERIES matches the literal 1 that the int constructor tests.
     */
    public final static int PICK_SERIES = 1;
    public final static int PICK_MARKER = 2;

    protected Picker picker = null;
    protected boolean pickSeries = false;
    protected boolean pickMarker = false;
    protected boolean inverted = false;
    protected boolean lineStyleNull = true;
    protected Rectangle clipShape = null;

    /**
     * This constructor never sets pickMarker, so marker picking is off.
     */
    public PickShape(Picker picker, boolean pickSeries, boolean inverted) {
        this.picker = picker;
        this.pickSeries = pickSeries;
        this.inverted = inverted;
    }

    public PickShape(Picker picker, int pickType, boolean inverted) {
        this.picker = picker;
        // A pickType other than 1 or 2 leaves both flags false. drawLine then records nothing, but
        // drawSymbol still measures.
        this.pickSeries = (pickType == 1);
        this.pickMarker = (pickType == PICK_MARKER);
        this.inverted = inverted;
    }

    /**
     * Get the shape type.
     */
    public int getShapeType() {
        return 1;
    }

    /**
     * Set the line style.
     */
    public void setLineStyle(JCLineStyle lineStyle) {
        // Only whether a style exists matters. With none, and without marker picking, drawLine
        // measures to the line's end points only.
        lineStyleNull = (lineStyle == null);
    }

    /**
     * Set the fill style.
     */
    public void setFillStyle(JCFillStyle fillStyle) {
    }

    /**
     * Set the symbol style.
     */
    public void setSymbolStyle(JCSymbolStyle symbolStyle) {
    }

    /**
     * Set the JCChartStyle.
     */
    public void setChartStyle(JCChartStyle chartStyle) {
    }

    /**
     * Tag the current data index in the Picker object.
     */
    public void tagData(JCDataIndex index) {
        // The tag fields are the identity copied into the result when a shape wins. A single point
        // sets both point tags to the same value.
        if (picker != null && index != null) {
            picker.tag_series = index.getSeriesIndex();
            picker.tag_point = picker.tag_point2 = index.getPoint();
        }
    }

    public void tagData(int pointIndex, ChartDataViewSeries dataIndex, int seriesIndex) {
        if (picker != null) {
            picker.tag_series = seriesIndex;
            picker.tag_point2 = picker.tag_point = pointIndex;
        }
    }

    public void tagDataLine(int startPointIndex, int endPointIndex, ChartDataViewSeries series, int seriesIndex) {
        if (picker != null) {
            picker.tag_series = seriesIndex;
            // A line carries two point tags. drawLine reports whichever end is nearer to the pick.
            picker.tag_point = startPointIndex;
            picker.tag_point2 = endPointIndex;
        }
    }

    public void updateFillOrientation(Rectangle rect, int newOrient) {
    }

    public void resetFillOrientation() {
    }

    /**
     * Fill a polygon.
     */
    public void fillPolygon(int[] pointArray) {
        int distance = getDistanceToShape(pointArray, picker.pix_x, picker.pix_y, picker.focus);
        updatePicker(distance);
    }

    /**
     * Fill a polygon shadow.
     */
    public void fillPolygonShadow(int[] pointArray) {
        // Do the same thing
        fillPolygon(pointArray);
    }

    /**
     * Fill the contents of an outline polygon.
     */
    public void fillOutlinePolygon(Polygon polygon) {
        if (polygon != null) {
            int[] pointArray = polygon.getPoints().toIntArray();
            fillPolygon(pointArray);
        }
    }

    public void fillOutlinePartialPolygon(Polygon polygon) {
        fillOutlinePolygon(polygon);
    }

    /**
     * Fill an arc.
     */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        double xRadius = width / 2.0;
        double yRadius = height / 2.0;
        double xCenter = x + xRadius;
        double yCenter = y + yRadius;
        // A zero-size box records nothing. A pick on the rounded centre is recorded at distance 0
        // directly, without updatePicker's comparison.
        if (width == 0 || height == 0) {
            // invalid
        } else if (picker.pix_x == (int) Math.round(xCenter) &&
                picker.pix_y == (int) Math.round(yCenter)) {
            // center point
            picker.distance = 0;
            picker.series = picker.tag_series;
            picker.point = picker.tag_point;
        } else {
            // not center point
            // find distance from center to pick
            double xDiff = picker.pix_x - xCenter;
            double yDiff = picker.pix_y - yCenter;
            double distanceCenterPick = Math.sqrt(xDiff * xDiff + yDiff * yDiff);
            double pickAngle;   // angle from center to pick
            // Dividing by height and width maps the ellipse to a unit circle, so the angle matches
            // the one used for the rim points. y is negated because screen y grows downward.
            pickAngle = Math.atan2(-yDiff / height, xDiff / width);
            pickAngle = JCChartUtil.convertAngle(2, 1, pickAngle);
            if (pickAngle < 0.0) {
                pickAngle += 360.0;
            }
            // if startAngle is negative
            // we have to adjust pick angle to be within an angle range that corresponds
            // to an angle range opposite the intersectAngle
            if (startAngle < 0.0) {
                // The pick angle is shifted into the same turn as startAngle, using integer
                // division. For example, startAngle 400 adds 360, and startAngle -30 subtracts
                // 360.
                pickAngle += (Math.round(startAngle) / 360 - 1) * 360.0;
            } else {
                pickAngle += (Math.round(startAngle) / 360) * 360.0;
            }
            double endAngle = startAngle + arcAngle;
            double distance;
            // Inside the angular span, a pick within the filled arc counts as 0. Beyond the rim,
            // the distance is measured along the ray from the centre.
            if (withinRange(pickAngle, startAngle, arcAngle)) {
                // pick angle is between start and end point
                // need to compute the point that has the intersectAngle
                // between start and end points.
                pickAngle = JCChartUtil.convertAngle(1, 2, pickAngle);
                double xIntersect = xCenter + Math.cos(pickAngle) * xRadius;
                double yIntersect = yCenter - Math.sin(pickAngle) * yRadius;

                double distanceCenterIntersection = JCChartUtil.distance(xCenter, yCenter, xIntersect, yIntersect);

                if (distanceCenterPick > distanceCenterIntersection) {
                    // external to circle
                    distance = distanceCenterPick - distanceCenterIntersection;
                } else {
                    // inside of circle
                    distance = 0.0;
                }

            } else {    // pick angle is outside the arc: use the nearer of the two radial edges

                // compute xStart, yStart
                double angle = JCChartUtil.convertAngle(1, 2, startAngle);
                double xStart = xCenter + Math.cos(angle) * xRadius;
                double yStart = yCenter - Math.sin(angle) * yRadius;
                // compute xEnd, yEnd
                angle = JCChartUtil.convertAngle(1, 2, endAngle);
                double xEnd = xCenter + Math.cos(angle) * xRadius;
                double yEnd = yCenter - Math.sin(angle) * yRadius;

                // find out which is closer
                double xPick = picker.pix_x;
                double yPick = picker.pix_y;

                // The points are truncated to whole pixels before the edge distances are measured.
                Point centerPoint = new Point((int) xCenter, (int) yCenter);
                Point pickPoint = new Point((int) xPick, (int) yPick);
                Point startPoint = new Point((int) xStart, (int) yStart);
                Point endPoint = new Point((int) xEnd, (int) yEnd);

                // pick minimum of 2 distances
                // distance from pick to the edge from center to start point
                double distancePickStart = JCChartUtil.getDistanceToVector(centerPoint, startPoint, pickPoint);
                // distance from pick to the edge from center to end point
                double distancePickEnd = JCChartUtil.getDistanceToVector(centerPoint, endPoint, pickPoint);
                distance = Math.min(distancePickStart, distancePickEnd);
            }

            // The distance is rounded here; fillArcRegion truncates instead.
            updatePicker((int) Math.round(distance));
        }
    }

    public void fillArcShadow(int x, int y, int width, int height, int startAngle, int arcAngle) {
        // Fill same thing
        fillArc(x, y, width, height, startAngle, arcAngle);
    }

    /**
     * Angles are normalised into [0, 360] before comparing. A negative arc runs backwards, and a
     * span crossing 0/360 is tested as two pieces. For example, start 300 with arc 90 ends at 30,
     * so picks >= 300 or <= 30 are inside.
     */
    protected boolean withinRange(double pickAngle, double startAngle, double arcAngle) {
        boolean fWithinRange = false;
        pickAngle = boundAngle(pickAngle);
        startAngle = boundAngle(startAngle);
        double endAngle = startAngle + arcAngle;
        if (arcAngle < 0.0) {
            if (endAngle >= 0.0) {
                if (pickAngle <= startAngle && pickAngle >= endAngle) {
                    fWithinRange = true;
                }
            } else {
                endAngle += 360;
                if (pickAngle <= startAngle || pickAngle >= endAngle) {
                    fWithinRange = true;
                }
            }
        } else {
            if (endAngle <= 360.0) {
                if (pickAngle >= startAngle && pickAngle <= endAngle) {
                    fWithinRange = true;
                }
            } else { // endAngle > 360.0
                endAngle = boundAngle(endAngle);
                if (pickAngle >= startAngle || pickAngle <= endAngle) {
                    fWithinRange = true;
                }
            }
        }
        return fWithinRange;
    }

    protected double boundAngle(double angle) {
        // The result lies in [0, 360]: 360 stays 360 and -360 becomes 0. The loop count grows with
        // the size of the angle.
        while (angle < 0.0) {
            angle += 360.0;
        }
        while (angle > 360.0) {
            angle -= 360.0;
        }
        return angle;
    }

    /**
     * Fill an arc region.
     */
    public void fillArcRegion(Point startPoint, Point endPoint, double xCenter, double yCenter) {
        // The region is the ring between the radii from the centre to the two points, in either
        // order. For example, with radii 10 and 20, a pick at 25 gives 5 and a pick at 15 gives 0.
        if (startPoint == null || endPoint == null) {
            return;
        }
        double outerRadius = JCNumberUtil.distance(xCenter, yCenter, endPoint.x, endPoint.y);
        double innerRadius = JCNumberUtil.distance(xCenter, yCenter, startPoint.x, startPoint.y);

        double pix_x = picker.pix_x;
        double pix_y = picker.pix_y;
        double distance = JCNumberUtil.distance(xCenter, yCenter, pix_x, pix_y);
        double min = Math.min(innerRadius, outerRadius);
        double max = Math.max(innerRadius, outerRadius);
        if (distance < min) {
            // The cast truncates, so a gap of 4.9 is recorded as 4.
            updatePicker((int) (min - distance));
        } else if (distance > max) {
            updatePicker((int) (distance - max));
        } else {
            updatePicker(0);
        }
    }

    /**
     * Draw a line.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        // Delegate with no color
        drawLine(x1, y1, x2, y2, (Color) null);
    }

    /**
     * Draw a line.
     */
    public void drawLine(int x1, int y1, int x2, int y2, Color c) {
        // Lines count only when series or marker picking is on.
        if (!(pickSeries || pickMarker)) {
            return;
        }
        // Distance will be the distance between you and the line (segment part).
        double dist1 = Double.MAX_VALUE;
        double dist2 = Double.MAX_VALUE;
        double distance;
        double pix_x = picker.pix_x;
        double pix_y = picker.pix_y;

        // Only the default case exists, so focus does not change how line distance is measured.
        switch (picker.focus) {
            default:
                if (lineStyleNull && !pickMarker) {
                    dist1 = JCChartUtil.distance(x1, y1, pix_x, pix_y);
                    dist2 = JCChartUtil.distance(x2, y2, pix_x, pix_y);
                    distance = Math.min(dist1, dist2);
                } else {
                    // find distance from the pick point to the line segment
                    distance = JCGraphicsUtil.getDistanceToVector(new Point(x1, y1), new Point(x2, y2), new Point(picker.pix_x, picker.pix_y));
                }

                // Found closer series, reset.
                if ((int) distance < picker.distance) {
                    picker.distance = (int) distance;
                    picker.series = picker.tag_series;

                    // If beforehand was not already initialized.
                    if (dist1 == Double.MAX_VALUE) {
                        dist1 = JCChartUtil.distance(x1, y1, pix_x, pix_y);
                    }
                    if (dist2 == Double.MAX_VALUE) {
                        dist2 = JCChartUtil.distance(x2, y2, pix_x, pix_y);
                    }
                    picker.point = (dist1 <= dist2) ? picker.tag_point : picker.tag_point2;
                }
                break;
        }
    }

    /**
     * Draw a polyline.
     */
    public void drawPolyLine(int[] pointArray) {
        // No support
    }

    /**
     * Draw a polygon as an outline.
     * - No support.
     */
    public void drawPolygon(int[] pointArray) {
        // No support
    }

    /**
     * Draw the data symbols.
     */
    public void drawSymbol(int x, int y, Color c) {
        // Only do if data and series mode on, not just series.
        if (!pickSeries) {
            // With focus 1 only the horizontal gap counts, and with focus 2 only the vertical gap.
            double distance;
            double pix_x = picker.pix_x;
            double pix_y = picker.pix_y;
            switch (picker.focus) {
                case 1:
                    distance = Math.abs(pix_x - x);
                    break;
                case 2:
                    distance = Math.abs(pix_y - y);
                    break;
                default:
                    distance = JCChartUtil.distance(x, y, pix_x, pix_y);
                    break;
            }
            updatePicker((int) distance);
        }
    }

    /**
     * Draw a shape.
     * - No support.
     */
    public void drawShape(int pointArray) {
        // No support
    }

    /**
     * Draw an arc.
     */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        // This treats the arc as an outline, so a pick inside the curve still has a distance to
        // it, unlike fillArc.
        double xRadius = width / 2.0;
        double yRadius = height / 2.0;
        double xCenter = x + xRadius;
        double yCenter = y + yRadius;
        double endAngle = startAngle + arcAngle;
        if (width == 0 || height == 0) {
            // invalid
        } else if (picker.pix_x == (int) Math.round(xCenter) &&
                picker.pix_y == (int) Math.round(yCenter)) {
            // center point
            double distance = distanceToNearestEndPoint(xCenter, yCenter, xRadius, yRadius, startAngle, endAngle);
            updatePicker((int) Math.round(distance));
        } else {
            // not center point
            // find distance from center to pick
            double xDiff = picker.pix_x - xCenter;
            double yDiff = picker.pix_y - yCenter;
            double distanceCenterPick = Math.sqrt(xDiff * xDiff + yDiff * yDiff);
            double pickAngle;
            pickAngle = Math.atan2(-yDiff / height, xDiff / width);
            pickAngle = JCChartUtil.convertAngle(2, 1, pickAngle);
            if (pickAngle < 0.0) {
                pickAngle += 360.0;
            }
            // if startAngle is negative
            // we have to adjust pick angle to be within an angle range that corresponds
            // to an angle range opposite the intersectAngle
            if (startAngle < 0.0) {
                pickAngle += (Math.round(startAngle) / 360 - 1) * 360.0;
            } else {
                pickAngle += (Math.round(startAngle) / 360) * 360.0;
            }
            double distance;
            if (withinRange(pickAngle, startAngle, arcAngle)) {
                // pick angle is between start and end point
                // need to compute the point that has the intersectAngle
                // between start and end points.
                pickAngle = JCChartUtil.convertAngle(1, 2, pickAngle);
                double xIntersect = xCenter + Math.cos(pickAngle) * xRadius;
                double yIntersect = yCenter - Math.sin(pickAngle) * yRadius;

                double distanceCenterIntersection = JCChartUtil.distance(xCenter, yCenter, xIntersect, yIntersect);

                if (distanceCenterPick > distanceCenterIntersection) {
                    // external to circle
                    distance = distanceCenterPick - distanceCenterIntersection;
                } else {
                    // inside of circle
                    distance = distanceCenterIntersection - distanceCenterPick;
                }
            } else {
                // Outside the span, this uses the straight-line distance to the nearer end point,
                // not to the radial edges as fillArc does.
                distance = distanceToNearestEndPoint(xCenter, yCenter, xRadius, yRadius, startAngle, endAngle);
            }
            updatePicker((int) Math.round(distance));
        }
    }

    /**
     * The end points lie on the ellipse at the start and end angles. y is subtracted because
     * screen y grows downward.
     */
    private double distanceToNearestEndPoint(double xCenter, double yCenter, double xRadius, double yRadius, double startAngle, double endAngle) {
        // compute xStart, yStart
        double angle = JCChartUtil.convertAngle(1, 2, startAngle);
        double xStart = xCenter + Math.cos(angle) * xRadius;
        double yStart = yCenter - Math.sin(angle) * yRadius;
        // compute xEnd, yEnd
        angle = JCChartUtil.convertAngle(1, 2, endAngle);
        double xEnd = xCenter + Math.cos(angle) * xRadius;
        double yEnd = yCenter - Math.sin(angle) * yRadius;

        // find out which is closer
        double xPick = picker.pix_x;
        double yPick = picker.pix_y;
        double distancePickStart = JCChartUtil.distance(xPick, yPick, xStart, yStart);
        double distancePickEnd = JCChartUtil.distance(xPick, yPick, xEnd, yEnd);
        return Math.min(distancePickStart, distancePickEnd);
    }

    /**
     * Draw a circle.
     */
    public void drawCircle(double xCenter, double yCenter, double radius) {
        double distance;

        // Only distance to the outline counts. For example, radius 10 with a pick 4 from the
        // centre gives 6.
        double d1 = JCChartUtil.distance(xCenter, yCenter, picker.pix_x, picker.pix_y);
        if (d1 > radius) {
            distance = d1 - radius;   // picked point is outside circle
        } else {
            distance = radius - d1; // picked point is inside circle
        }
        updatePicker((int) Math.round(distance));
    }

    /*
     * Set the clipping of the pick object.
     */
    public void setClipping(Rectangle s) {
        clipShape = s;
    }

    /*
     * Get the clipping of the pick object
     */
    public Rectangle getClipping() {
        return clipShape;
    }

    public boolean isWithinClip() {
        // With no clip set, every pick point counts as within.
        if (clipShape != null) {
            return clipShape.contains(picker.pix_x, picker.pix_y);
        }
        return true;
    }

    /**
     * pointArray holds interleaved x,y pairs: x values are at even indexes and y values at odd
     * ones. An empty array returns an empty MinMax.
     */
    private MinMax getMinMax(int[] pointArray, boolean xCoords) {
        int indexOffset = xCoords ? 0 : 1;
        MinMax minMax = new MinMax();
        for (int i = 0 + indexOffset; i < pointArray.length; i += 2) {
            if (pointArray[i] < minMax.min) {
                minMax.min = pointArray[i];
            }
            if (pointArray[i] > minMax.max) {
                minMax.max = pointArray[i];
            }
        }
        return minMax;
    }

    private MinMax getXMinMax(int pointArray[]) {
        return getMinMax(pointArray, true);
    }

    private MinMax getYMinMax(int pointArray[]) {
        return getMinMax(pointArray, false);
    }

    /**
     * Focus 1 measures only the horizontal gap to the shape's x extent, and focus 2 only the
     * vertical gap. For example, with an x span of 10..30, x=5 gives 5 and x=20 gives 0.
     */
    protected int getDistanceToShape(int pointArray[], int x, int y, int focus) {
        int distance = 0;
        switch (focus) {
            case 1:
                MinMax minMax = getXMinMax(pointArray);
                int right = (int) minMax.max;
                if (x < minMax.min) {
                    distance = (int) minMax.min - x;
                } else if (x > right) {
                    distance = x - right;
                } else {
                    distance = 0;
                }
                break;
            case 2:
                minMax = getYMinMax(pointArray);
                int bottom = (int) minMax.max;
                if (y < minMax.min) {
                    distance = (int) minMax.min - y;
                } else if (y > bottom) {
                    distance = y - bottom;
                } else {
                    distance = 0;
                }
                break;
            default:
                // distance from the point to the polygon
                Point pt = new Point(x, y);
                distance = (int) Math.round(JCChartUtil.getShapeDistance(pt, pointArray, true));
        }

        return distance;
    }

    protected void updatePicker(int distance) {
        // Ties replace the earlier result, so among shapes at an equal distance the last one
        // processed is reported, with tag_point rather than tag_point2.
        if (distance <= picker.distance) {
            picker.distance = distance;
            picker.series = picker.tag_series;
            picker.point = picker.tag_point;
        }
    }
}
