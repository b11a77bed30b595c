package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;

import org.eclipse.draw2d.Graphics;

/**
 * A decorator that displays a stack of pages. The top most page has some lines of text on it.
 */
public class ThreadIconDecorator extends LargeIconDecorator{
	
@Override
protected void drawIcon( Graph viewport, Graphics gc ){
		
		gc.setBackgroundColor( viewport.getColourScheme().getAccessoryBackgroundColour() );
		gc.setForegroundColor( viewport.getColourScheme().getAccessoryBackgroundColour() );

		// Page body and top and bottom edges use the accessory background colour before the
		// foreground switch.
		GraphRendererUtils.fillRect  ( gc, viewport, decoBox.x, decoBox.y,  4,  2,  5, 11 ); 
		GraphRendererUtils.drawLine  ( gc, viewport, decoBox.x, decoBox.y,  3,  1,  9,  1 ); 
		GraphRendererUtils.drawLine  ( gc, viewport, decoBox.x, decoBox.y,  3, 13,  9, 13 ); 
		
		gc.setForegroundColor( viewport.getColourScheme().getAccessoryForegroundColour() ); 
		
		// Slanted text lines are drawn after the page so they stay visible. The last line runs
		// past the page to x 12.
		GraphRendererUtils.drawLine( gc, viewport, decoBox.x, decoBox.y,  3,  4,  9,  3 ); 
		GraphRendererUtils.drawLine( gc, viewport, decoBox.x, decoBox.y,  3,  7,  9,  6 ); 
		GraphRendererUtils.drawLine( gc, viewport, decoBox.x, decoBox.y,  3, 10,  9,  9 ); 
		GraphRendererUtils.drawLine( gc, viewport, decoBox.x, decoBox.y,  9, 11, 12, 11 );

	}

	@Override
	public int getWidth() {
		return 9;
	}
	
}
