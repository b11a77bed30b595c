package com.raldaro.jclass.swt.chart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;

/**
 * The line, fill and symbol styles of one series (or of an axis, grid or threshold). A change to
 * any part is passed on to every parent that uses the style.
 */
public class JCChartStyle implements Serializable {

	protected JCLineStyle lineStyle;
	protected JCFillStyle fillStyle;
	protected JCSymbolStyle symbolStyle;
	protected transient List parents = new ArrayList();

	public JCChartStyle() {
		this(JCLineStyle.makeDefault(null), JCFillStyle.makeDefault(null), JCSymbolStyle.makeDefault(null));
	}

	public JCChartStyle(JCLineStyle line, JCFillStyle fill, JCSymbolStyle symbol) {
		setLineStyle(line);
		setFillStyle(fill);
		setSymbolStyle(symbol);
	}

	public static JCChartStyle makeDefault(JCChart chart) {
		return makeDefault(chart, null, false);
	}

	public static JCChartStyle makeDefault(JCChart chart, Changeable parent) {
		return makeDefault(chart, parent, false);
	}

	/**
	 * Each part takes the chart's next default colour (and symbol shape). other marks the style of
	 * a pie's "other" slice.
	 */
	public static JCChartStyle makeDefault(JCChart chart, Changeable parent, boolean other) {
		JCChartStyle style = new JCChartStyle(JCLineStyle.makeDefault(chart), JCFillStyle.makeDefault(chart, other),
				JCSymbolStyle.makeDefault(chart));
		style.addParent(parent);
		return style;
	}

	public JCLineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(JCLineStyle style) {
		lineStyle = style;
		if (style != null)
			style.parent = this;
		callParentSetChanged(true, 2);
	}

	public JCFillStyle getFillStyle() {
		return fillStyle;
	}

	public void setFillStyle(JCFillStyle style) {
		fillStyle = style;
		callParentSetChanged(true, 2);
	}

	public JCSymbolStyle getSymbolStyle() {
		return symbolStyle;
	}

	public void setSymbolStyle(JCSymbolStyle style) {
		symbolStyle = style;
		if (style != null)
			style.parent = this;
		callParentSetChanged(true, 2);
	}

	/**
	 * 0 without a symbol style.
	 */
	public int getSymbolSize() {
		return symbolStyle == null ? 0 : symbolStyle.getSize();
	}

	public void setSymbolSize(int size) {
		if (symbolStyle != null)
			symbolStyle.setSize(size);
	}

	public Color getFillColor() {
		return fillStyle == null ? null : fillStyle.getColor();
	}

	/**
	 * The fill style keeps no link to this style, so the change is passed on here.
	 */
	public void setFillColor(Color color) {
		if (fillStyle != null) {
			fillStyle.setColor(color);
			callParentSetChanged(true, 17);
		}
	}

	public void addParent(Changeable parent) {
		if (parent != null && !parents().contains(parent))
			parents.add(parent);
	}

	public void removeParent(Changeable parent) {
		parents().remove(parent);
	}

	public void callParentSetChanged(boolean changed, int flags) {
		Object[] p = parents().toArray();
		for (int i = 0; i < p.length; i++)
			((Changeable) p[i]).setChanged(changed, flags);
	}

	private List parents() {
		if (parents == null)
			parents = new ArrayList();
		return parents;
	}
}
