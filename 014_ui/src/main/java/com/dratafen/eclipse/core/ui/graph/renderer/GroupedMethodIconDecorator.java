/*
 * Draws an asterisk-like icon of four crossing strokes centred on offset (6,6) of the decoration
 * box, in the colour scheme's accessory background colour.
 */
package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;

import org.eclipse.draw2d.Graphics;

public class GroupedMethodIconDecorator extends LargeIconDecorator {
    @Override
    protected void drawIcon(Graph viewport, Graphics gc){
		gc.setForegroundColor(viewport.getColourScheme().getAccessoryBackgroundColour());
		// Offsets are relative to decoBox's origin, and GraphRendererUtils.drawLine scales them
		// only when zoomed below 0.99, so the icon shrinks with the view but never grows past its
		// unzoomed size.
		GraphRendererUtils.drawLine(gc,viewport,decoBox.x,decoBox.y,3,6,9,6);
		GraphRendererUtils.drawLine(gc,viewport,decoBox.x,decoBox.y,6,3,6,9);
		GraphRendererUtils.drawLine(gc,viewport,decoBox.x,decoBox.y,4,4,8,8);
		GraphRendererUtils.drawLine(gc,viewport,decoBox.x,decoBox.y,4,8,8,4);
	}

    @Override
    public int getWidth() { return 6; }
}
