/*
 * Collects shapes in drawing order and maps each one, in a caller-supplied map, to the data index
 * that was current when it was added. Callers set the current index with setDataIndex before
 * adding that item's shapes. The optional view, series and point restrictions drop shapes from any
 * other data item.
 */
package com.raldaro.jclass.swt.chart;

import java.util.Map;
import java.util.Vector;

public class Mapper {
    protected Vector shapesInDrawingOrder = null;
    protected Map hash = null;
    protected JCDataIndex currentDataIndex = null;

    protected ChartDataView restrictedDataView = null;
    /**
     * A restricted series or point of -1 means no restriction.
     */
    protected int restrictedSeries = -1;
    protected int restrictedPoint = -1;

    public Mapper(Map hashTable) {
        shapesInDrawingOrder = new Vector();
        hash = hashTable;
    }

    public void addShape(Object shape) {
        if (currentDataIndex != null) {
            // Each restriction applies only when it is set. A shape is dropped if the current
            // index differs from any set restriction. With no current index, no filtering happens.
            if ((restrictedDataView != null && restrictedDataView != currentDataIndex.getDataView()) ||
                    (restrictedSeries != -1 && restrictedSeries != currentDataIndex.getSeriesIndex()) ||
                    (restrictedPoint != -1 && restrictedPoint != currentDataIndex.getPoint())) {
                return;
            }
        }
        shapesInDrawingOrder.add(shape);
        addToHash(shape);
    }

    /**
     * This bypasses the restrictions and the drawing-order list, and maps the shape to the current
     * index, which may be null.
     */
    public void addToHash(Object shape) {
        hash.put(shape, currentDataIndex);
    }

    public Vector getShapeList() {
        return shapesInDrawingOrder;
    }

    public void setDataIndex(JCDataIndex index) {
        currentDataIndex = index;
    }

    public JCDataIndex getDataIndex() {
        return currentDataIndex;
    }

    public ChartDataView getRestrictedDataView() {
        return restrictedDataView;
    }

    public void setRestrictedDataView(ChartDataView restrictedDataView) {
        this.restrictedDataView = restrictedDataView;
    }

    public int getRestrictedSeries() {
        return restrictedSeries;
    }

    public void setRestrictedSeries(int restrictedSeries) {
        this.restrictedSeries = restrictedSeries;
    }

    public int getRestrictedPoint() {
        return restrictedPoint;
    }

    public void setRestrictedPoint(int restrictedPoint) {
        this.restrictedPoint = restrictedPoint;
    }
}
