package com.raldaro.jclass.swt.chart;

/**
 * Interface for area charts. Contains additional method which would be used by
 * Area charts.
 */
public interface ProcessShapeArea {
    // Methods used for area chart hotspot generation

    /**
     * Sets pick anchor values required while hotspot generation.
     * 
     * @param poly
     *            Polygon points oriented in current direction.
     * @param xanchor
     *            X anchor points for data.
     * @param yanchor
     *            Y anchor points for data.
     * @param pivot
     *            Pivot point of area.
     * @param xa
     *            X axis <code> JCAxis </code>.
     * @param ya
     *            Y axis <code> JCAxis </code>.
     */
    void setPickShapeData(AreaPolygon poly, double[] xanchor, double[] yanchor, double pivot, JCAxis xa, JCAxis ya);

}
