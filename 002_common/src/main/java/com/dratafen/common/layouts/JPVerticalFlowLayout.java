package com.dratafen.common.layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components top to bottom at their preferred sizes, aligned left, centred or
 * right as <code>FlowLayout.LEFT</code>, <code>CENTER</code> or <code>RIGHT</code> says.
 */
public class JPVerticalFlowLayout implements LayoutManager {

	private int align;
	private int hgap;
	private int vgap;
	private int margin;

	public JPVerticalFlowLayout() {
		this(FlowLayout.CENTER);
	}

	public JPVerticalFlowLayout(int align) {
		this(align, 5);
	}

	/**
	 * @param vgap the space between two components
	 */
	public JPVerticalFlowLayout(int align, int vgap) {
		this(align, 5, vgap, 5);
	}

	/**
	 * @param hgap the space left and right of the components
	 * @param vgap the space between two components
	 * @param margin the space above the first and below the last component
	 */
	public JPVerticalFlowLayout(int align, int hgap, int vgap, int margin) {
		this.align = align;
		this.hgap = hgap;
		this.vgap = vgap;
		this.margin = margin;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int width = 0;
		int height = 0;
		int count = 0;
		for (Component comp : parent.getComponents()) {
			if (comp.isVisible()) {
				Dimension d = comp.getPreferredSize();
				width = Math.max(width, d.width);
				height += d.height;
				count++;
			}
		}
		height += Math.max(0, count - 1) * vgap + 2 * margin + insets.top + insets.bottom;
		return new Dimension(width + 2 * hgap + insets.left + insets.right, height);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int y = insets.top + margin;
		for (Component comp : parent.getComponents()) {
			if (comp.isVisible()) {
				Dimension d = comp.getPreferredSize();
				int x;
				if (align == FlowLayout.LEFT || align == FlowLayout.LEADING) {
					x = insets.left + hgap;
				} else if (align == FlowLayout.RIGHT || align == FlowLayout.TRAILING) {
					x = parent.getWidth() - insets.right - hgap - d.width;
				} else {
					x = (parent.getWidth() - d.width) / 2;
				}
				comp.setBounds(x, y, d.width, d.height);
				y += d.height + vgap;
			}
		}
	}
}
