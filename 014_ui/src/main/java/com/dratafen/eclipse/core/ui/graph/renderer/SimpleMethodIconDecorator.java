/*
 * Draws a lightning-bolt glyph for LargeIconDecorator, whose draw() centres decoBox on the node
 * and then calls drawIcon. Only the foreground colour is used.
 */
package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;

import org.eclipse.draw2d.Graphics;

/**
 * A decorator that displays a lighting bolt for method nodes
 */
public class SimpleMethodIconDecorator extends LargeIconDecorator{
	
	@Override
	protected void drawIcon( Graph viewport, Graphics gc ) {
	
		gc.setForegroundColor( viewport.getColourScheme().getAccessoryBackgroundColour() );

		// Three joined segments trace the bolt: from (9,1) to (5,5), across to (8,5), then down to
		// (5,12).
		GraphRendererUtils.drawLine( gc, viewport,  decoBox.x, decoBox.y,  9,  1,  5,  5 );
		GraphRendererUtils.drawLine( gc, viewport,  decoBox.x, decoBox.y,  5,  5,  8,  5 );
		GraphRendererUtils.drawLine( gc, viewport,  decoBox.x, decoBox.y,  8,  5,  5, 12 );
		
		
		// The same path shifted one pixel right makes the bolt two pixels thick.
		GraphRendererUtils.drawLine( gc, viewport,  decoBox.x, decoBox.y, 10,  1,  6,  5 );
		GraphRendererUtils.drawLine( gc, viewport,  decoBox.x, decoBox.y,  6,  5,  9,  5 );
		GraphRendererUtils.drawLine( gc, viewport,  decoBox.x, decoBox.y,  9,  5,  6, 12) ;
		
	}

		@Override
		public int getWidth() {
			return 6;
		}
	
}
