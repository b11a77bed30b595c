/*
 * Draws a text-page glyph for SmallIconDecorator, which places decoBox at the node's bottom right
 * before calling drawIcon.
 */
package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;

import org.eclipse.draw2d.Graphics;

/**
 * A decorator that displays a page with lines of text on it.
 */
public class SourceIconDecorator extends SmallIconDecorator{
	
	@Override
	public int getWidth() {
		return 1;
	}

	@Override
	protected void drawIcon(Graph viewport, Graphics gc) {

		gc.setBackgroundColor( viewport.getColourScheme().getAccessoryBackgroundColour() );

		// The page is filled first, so the text lines drawn afterwards sit on top of it.
		GraphRendererUtils.fillRect (gc, viewport, decoBox.x, decoBox.y, 1, 1, 6, 9 );

		gc.setForegroundColor( viewport.getColourScheme().getAccessoryForegroundColour() );

		// Three short lines stand for text; the middle one is one pixel longer.
		GraphRendererUtils.drawLine (gc, viewport, decoBox.x, decoBox.y, 3, 3, 4, 3 );
		GraphRendererUtils.drawLine (gc, viewport, decoBox.x, decoBox.y, 3, 5, 5, 5 );
		GraphRendererUtils.drawLine (gc, viewport, decoBox.x, decoBox.y, 3, 7, 4, 7 );

	}

}
