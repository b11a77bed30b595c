/*
 * Draws a lock glyph for SmallIconDecorator, whose draw() places decoBox at the node's bottom
 * right and then calls drawIcon. Every shape here is positioned against decoBox's corner.
 */
package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;

import org.eclipse.draw2d.Graphics;

/**
 * A built-in decorator that draws a small lock on the right hand side
 * of the node
 */
public class LockIconDecorator extends SmallIconDecorator{
	
	@Override
	public int getWidth() {
		return 1;
	}

	@Override
	protected void drawIcon(Graph viewport, Graphics gc){

		// Foreground and background both get the accessory background colour, so the filled body
		// and the shackle lines match.
		gc.setBackgroundColor( viewport.getColourScheme().getAccessoryBackgroundColour() );
		gc.setForegroundColor( viewport.getColourScheme().getAccessoryBackgroundColour() );

		GraphRendererUtils.fillRect  ( gc, viewport, decoBox.x, decoBox.y, 2, 5, 6, 6 );
		GraphRendererUtils.drawLine  ( gc, viewport, decoBox.x, decoBox.y, 3, 2, 3, 6 );
		GraphRendererUtils.drawLine  ( gc, viewport, decoBox.x, decoBox.y, 6, 2, 6, 6 );
		GraphRendererUtils.drawLine  ( gc, viewport, decoBox.x, decoBox.y, 4, 1, 5, 1 );

	}
	
}
