package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * base class for decorators that display an icon centred on a node.
 */
public abstract class LargeIconDecorator implements INodeDecoration {

	/**
	 * the theoretical icon box size before scaling
	 */
	private final static int LARGE_ICON_SIZE = 15;

	/**
	 * the bounds of the accessory box before the node is resized to allow
	 * the decorator to draw itself (unscaled)
	 */
	protected Rectangle decoBox = new Rectangle();
	
	/**
	 * no public construction
	 */
	protected LargeIconDecorator() {
	}

	/**
	 * the implementation should draw the specific icon within
	 * the given decoBox
	 */
	protected abstract void drawIcon(Graph viewport, Graphics gc);
	
	/**
	 * Icon size is 15 scaled and rounded; scale 2.0 gives 30, so the origin sits 15 left of and
	 * above the node centre. Width and height stay at the unscaled 15.
	 */
	@Override
	public void draw(Graph viewport, Graphics gc, GraphLayout.Node lnode, Rectangle box, AbstractLayoutModel graphModel) {
	
		// scale 
		int iconSize = (int) ( LARGE_ICON_SIZE * viewport.getScale().x + 0.5);
				
		decoBox.setBounds( 
				new Rectangle( 
						box.getCenter().x - (iconSize/2), 
						box.getCenter().y - (iconSize/2), 
						LARGE_ICON_SIZE                 , 
						LARGE_ICON_SIZE
				)
		);
	
		// drawIcon reads decoBox, so its bounds must be set first.
		drawIcon( viewport, gc);
		
	}

	@Override
	public boolean isInside(Rectangle box, int x, int y) {
		// the whole node box counts as a hit
		int width  = box.width;
		int height = box.height;
		
		// x is measured from box.x and y from 0; both ranges are half-open.
		if( (x - box.x)  >=  0
			&& (x - box.x)  <  (width)
			&& y >=  0
			&& y < height
			) {
			return true;
		}else{
			return false;
		}
		
	}
	
	@Override
	public void fitInRect(Rectangle box) {
		// Width grows by the unscaled icon size; height is raised to at least 15 but never
		// lowered.
		box.width += LARGE_ICON_SIZE;
		if( box.height < LARGE_ICON_SIZE ) box.height = LARGE_ICON_SIZE;
	}

}
