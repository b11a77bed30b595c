/*
 * Draw2d figure for one colour of the scale: it fills its bounds with the metric's colour for its
 * index, shows that index's range tip as a tooltip, and reports mouse entry and exit to its parent
 * component so the shared highlight follows the pointer. When its index equals the parent's
 * hilite, paint draws a three-pixel frame in the parent's highlight colour.
 */
package com.dratafen.eclipse.core.ui.graph.colour;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

public class ColourScaleSwatch extends Figure implements MouseListener, MouseMotionListener {

	private ColourScaleComponent parent = null;

	private int index = -1;

	private AbstractMetric colorMetric;

	/**
	 * Five pixels on each side by default; updateBounds uses the left inset as the gap between
	 * neighbouring swatches.
	 */
	private Insets margin = new Insets(5, 5, 5, 5);

	public ColourScaleSwatch(ColourScaleComponent parent, int index, AbstractMetric colorMetric) {
		super();
		this.parent = parent;
		this.index = index;
		this.colorMetric = colorMetric;
		addMouseListener(this);
		addMouseMotionListener(this);
		setToolTip(new Label(colorMetric.getIndexTip(index)));
	}

	public void paint(Graphics gc) {
		Rectangle rect;

		rect = getBounds();
		// Clipping to the bounds keeps the fill and the frame from drawing over neighbouring
		// swatches.
		gc.setClip(rect);

		gc.setBackgroundColor(colorMetric.getColorByIndex(index));
		gc.fillRectangle(rect.x, rect.y, rect.width, rect.height);

		ColourScaleComponent parent = (ColourScaleComponent) getParent();
		if (index == parent.getHilite()) {
			gc.setForegroundColor(parent.getHiliteColor());
			int j;
			// Each pass draws a rectangle two pixels smaller and shifts the origin by one, giving
			// nested frames inset 0, 1 and 2 pixels; translate(-j, -j) with j = 3 afterwards
			// restores the origin.
			for (j = 0; j < 3; j++) {
				gc.drawRectangle(rect.x, rect.y, rect.width - 2 * j - 1, rect.height - 2 * j - 1);
				gc.translate(1, 1);
			}
			gc.translate(-j, -j);
		}
	}

	public void setMargin(Insets margin) {
		this.margin = margin;
	}

	public void updateBounds() {
		// Example: a parent 300 wide, 10 colours and 5-pixel margins give width (300-50-5)/10 =
		// 24, with swatch i at x = 29*i past the parent's left edge. The max calls prevent division
		// by zero and negative sizes.
		int nColors = Math.max(1, colorMetric.getNumColors());
		Dimension parentSize = getParent().getSize();
		int width = Math.max(0, parentSize.width - nColors * margin.left - margin.right) / nColors;
		Rectangle parentBounds = getParent().getBounds();
		Rectangle bounds = new Rectangle(parentBounds.x + index * (width + margin.left), parentBounds.y + margin.top, width, Math.max(0, parentSize.height - margin.top - margin.bottom));
		setBounds(bounds);
	}

	public void layout() {
		updateBounds();
	}

	public void mousePressed(MouseEvent ev) {
	}

	public void mouseReleased(MouseEvent ev) {
	}

	public void mouseDoubleClicked(MouseEvent ev) {
	}

	public void mouseMoved(MouseEvent ev) {
	}

	public void mouseDragged(MouseEvent ev) {
	}

	public void mouseEntered(MouseEvent ev) {
		parent.setHilite(index);
	}

	public void mouseExited(MouseEvent ev) {
		parent.clearHilite();
	}

	/**
	 * Hover reapplies the entry handling, so this swatch is highlighted again while the pointer
	 * rests on it.
	 */
	public void mouseHover(MouseEvent ev) {
		mouseEntered(ev);
	}
}
