package com.dratafen.common.layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A grid filled row by row in the order the components were added. Each column is as wide as its
 * widest component and each row as tall as its tallest one. Subclasses place a component in its
 * cell through <code>setBounds</code>.
 */
public class JPGridLayout implements LayoutManager {

	private int rows;
	private int cols;
	private int hgap;
	private int vgap;

	/** Widths of the columns, set by the last layout */
	protected int[] col_widths = new int[0];
	private int[] row_heights = new int[0];

	/**
	 * @param rows the number of rows, 0 for as many as the components need
	 * @param cols the number of columns, 0 for as many as the components need
	 */
	public JPGridLayout(int rows, int cols, int hgap, int vgap) {
		this.rows = rows;
		this.cols = cols;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	private void measure(Container parent) {
		Component[] comps = parent.getComponents();
		int ncols = cols > 0 ? cols : Math.max(1, (comps.length + rows - 1) / Math.max(1, rows));
		int nrows = (comps.length + ncols - 1) / ncols;
		col_widths = new int[ncols];
		row_heights = new int[nrows];
		for (int i = 0; i < comps.length; i++) {
			Dimension d = comps[i].getPreferredSize();
			col_widths[i % ncols] = Math.max(col_widths[i % ncols], d.width);
			row_heights[i / ncols] = Math.max(row_heights[i / ncols], d.height);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		measure(parent);
		Insets insets = parent.getInsets();
		int width = insets.left + insets.right + Math.max(0, col_widths.length - 1) * hgap;
		for (int w : col_widths) {
			width += w;
		}
		int height = insets.top + insets.bottom + Math.max(0, row_heights.length - 1) * vgap;
		for (int h : row_heights) {
			height += h;
		}
		return new Dimension(width, height);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		measure(parent);
		Insets insets = parent.getInsets();
		Component[] comps = parent.getComponents();
		int y = insets.top;
		for (int row = 0, pos = 0; row < row_heights.length; row++) {
			int x = insets.left;
			for (int col = 0; col < col_widths.length && pos < comps.length; col++, pos++) {
				setBounds(pos, col, comps[pos], x, y, col_widths[col], row_heights[row]);
				x += col_widths[col] + hgap;
			}
			y += row_heights[row] + vgap;
		}
	}

	/**
	 * Places one component in its cell.
	 * @param pos the component's index in the container
	 * @param col its column
	 */
	protected void setBounds(int pos, int col, Component comp, int x, int y, int colWidth, int rowHeight) {
		comp.setBounds(x, y, colWidth, rowHeight);
	}
}
