/*
 * Pairs a numeric axis value with its ChartText label and with flags for drawing its tick, label
 * and grid line. The label is built in one of three ways: from plain text, from a JCAnno whose
 * axis supplies precision, number formatting, rotation and an optional label generator, or from a
 * power-of-ten exponent. On the axis-based paths, setParent runs last to attach the finished label
 * to the axis and the chart.
 */
package com.raldaro.jclass.swt.chart;

import java.io.Serializable;


public class JCValueLabel implements Serializable {

    protected double value = 0.0;

    /**
     * The axis-based constructors replace this object rather than edit it, so settings on the
     * label must come after those paths run.
     */
    protected ChartText label = new ChartText();

    protected boolean drawTick = true;

    protected boolean drawLabel = true;

    protected boolean drawGrid = true;

    protected JCAnno anno = null;

    protected JCDataIndex dataIndex = null;

    public ChartText getChartText() {
        return label;
    }

    public JCAnno getAnno() {
        return anno;
    }

    /**
     * Copies the annotation's tick and label flags and its label color; the grid flag is left as
     * it is, and a null annotation only clears the reference.
     */
    public void setAnno(JCAnno anno) {
        this.anno = anno;
        if (anno != null) {
            drawTick = anno.getDrawTicks();
            drawLabel = anno.getDrawLabels();
            label.foreground = anno.getLabelColor();
        }
    }

    public double getValue() {
        return value;
    }
    public void setValue(double nv) {
    	// Only stores the value; the label text is not regenerated to match.
    	if (value == nv) {
    		return;
    	}
    	value = nv;
    }
    public String getText() {
        return label.getText();
    }
    public void setText(String t) {
    	label.setText(t);
    }


    public JCValueLabel() {
        this.value = 0.0;
    }

    public JCValueLabel(double val, String lbl, JCAxis axis) {
        this.value = val;
        this.label = new ChartText(null, lbl, axis);
    }

    public JCValueLabel(double val, String lbl, JCAxis axis, boolean drawTick,
            boolean drawLabel, boolean drawGrid) {
        this(val, lbl, axis);
        this.drawTick = drawTick;
        this.drawLabel = drawLabel;
        this.drawGrid = drawGrid;
    }

    /**
     * The text is set while updateParent is cleared, and no axis or chart is attached.
     */
    public JCValueLabel(double val, String lbl) {
        this.value = val;
        this.label.updateParent = false;                         
        this.label.setText(lbl);                     
        this.label.updateParent = true;                          
    }

    public JCValueLabel(JCAnno anno, double val) {
        this.value = val;
        this.anno = anno;
        if (anno != null) {
            drawTick = anno.getDrawTicks();
            drawLabel = anno.getDrawLabels();
            initValueLabel(anno.getParent(), val, anno.getPrecision());
            // Set after initValueLabel because that call swaps in a new ChartText, which would
            // drop a color set earlier.
            label.foreground = anno.getLabelColor();
        }
    }

    /**
     * Keeps any chart already set on the label and takes the axis's chart otherwise; a label still
     * at zero height is marked changed and recalculated so it has a measured size.
     */
    protected void setParent(JCAxis ax) {
        if (label.parentChart == null && ax != null) {
            label.setParentChart(ax.getParentChart());
        }
        label.setParentAxis(ax);
        if (label.getHeight() == 0) {
            label.setChanged(true, 2, false);
            label.recalc();
        }

    }

    private void initValueLabel(JCAxis parent, double val, int prec) {
        value = val;
        JCChart c = (parent == null) ? null : parent.getParentChart();
        // A label generator on the axis takes precedence over the axis number formatter.
        if (parent != null && parent.labelGenerator != null) {
            setGeneratedLabel(c, val, prec, parent.labelGenerator, parent);
        } else {
            String s = JCChartUtil.format(val, prec);
            String text = null;
            if (parent != null) {
                JCChartNumberFormat formatter = null;
                formatter = parent.getNumberFormatter();
                
                text = formatter.localize(s, prec);
                label = new ChartText(c, text, parent);
            } else {
                label = new ChartText(c, s, parent);
            }
            // updateParent is cleared around setRotation and then set to true, not back to its
            // earlier value.
            label.updateParent = false;                          
            if (parent != null) {
                label.setRotation(parent.annotationRotation);
            }
            label.updateParent = true;                           
        }

        setParent(parent);
    }

    protected JCValueLabel(JCAxis parent, double val, int prec) {
        initValueLabel(parent, val, prec);
    }

    /**
     * Log-axis variant: the value is ten to the exponent, so exponent 3 gives 1000.0. The text
     * comes from logFormat, and a generator receives the exponent itself rather than the value.
     */
    protected JCValueLabel(JCAxis parent, int exponent, int prec) {
        value = JCChartUtil.pow10(exponent);
        JCChart c = (parent == null) ? null : parent.getParentChart();
        if (parent != null && parent.labelGenerator != null) {
            setGeneratedLabel(c, exponent, prec, parent.labelGenerator, parent);
        } else {
            String s = JCChartUtil.logFormat(exponent);

            String text = null;
            if (parent != null) {
                JCChartNumberFormat formatter = null;
                formatter = parent.getNumberFormatter();
                text = formatter.localize(s, prec);
                label = new ChartText(c, text, parent);
            } else {
                label = new ChartText(c, s, parent);
            }
            label.updateParent = false;                          
            if (parent != null) {
                label.setRotation(parent.annotationRotation);
            }
            label.updateParent = true;                           
        }
        setParent(parent);
    }

    private void setGeneratedLabel(JCChart c, double value, int prec,
            JCLabelGenerator lg, JCAxis axis) {
        if (lg == null) {
            return;
        }
        Object o = lg.makeLabel(value, prec);
        // A ChartText returned by the generator is used as it is, with only the chart attached, so
        // the axis rotation is not applied to it; any other result is turned into text with
        // toString and placed in a new, rotated ChartText.
        if (o instanceof ChartText) {
            label = (ChartText) o;
            label.setParentChart(c);
        } else {
            String s = (o instanceof String) ? (String) o : o.toString();
            label = new ChartText(c, s, axis);
            label.updateParent = false;                          
            if (axis != null) {
                label.setRotation(axis.annotationRotation);
            }
            label.updateParent = true;                           
        }
    }

    public String toString() {
        return label.getText();
    }

    public boolean isDrawTick() {
        return drawTick;
    }

    public void setDrawTick(boolean drawTick) {
        this.drawTick = drawTick;
    }

    public boolean isDrawGrid() {
        return drawGrid;
    }

    public void setDrawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;
    }

    public boolean isDrawLabel() {
        return this.drawLabel;
    }

    public void setDrawLabel(boolean drawLabel) {
        this.drawLabel = drawLabel;
    }

     protected JCDataIndex getDataIndex() {
        return dataIndex;
    }

    protected void setDataIndex(JCDataIndex dataIndex) {
        this.dataIndex = dataIndex;
    }

}
