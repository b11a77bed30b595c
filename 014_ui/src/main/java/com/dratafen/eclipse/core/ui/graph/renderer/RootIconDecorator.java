package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;

import org.eclipse.draw2d.Graphics;

/**
 * A decorator that draws a small block tree with the top most closest to the viewer
 */
public class RootIconDecorator extends LargeIconDecorator {
	
	@Override
	protected void drawIcon( Graph viewport, Graphics gc ){ 
	
		// The outer block is filled, then an inner 3x2 window is cut in the background colour.
		gc.setForegroundColor( viewport.getColourScheme().getAccessoryForegroundColour() ); 
		GraphRendererUtils.fillRect  ( gc, viewport, decoBox.x, decoBox.y, 3, 2, 8, 11 ); 
		gc.setBackgroundColor( viewport.getColourScheme().getAccessoryBackgroundColour() ); 
		GraphRendererUtils.fillRect  ( gc, viewport, decoBox.x, decoBox.y, 6, 5, 3, 2 ); 
		// The outline is drawn last so it stays on top of both fills.
		GraphRendererUtils.drawRect  ( gc, viewport, decoBox.x, decoBox.y, 3, 2, 8, 11 ); 
		
	}
	
	@Override
	public int getWidth() {
		return 8;
	}

}
