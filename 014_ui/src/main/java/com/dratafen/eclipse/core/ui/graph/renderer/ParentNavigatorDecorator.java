package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * A decorator that displays an icon that can be opened to show the next level of parent
 */
public class ParentNavigatorDecorator implements INodeDecoration{

	/** the bounds of the accessory box */
	private Rectangle decoBox = new Rectangle();
	
	/**
	 * The icon occupies a left strip (height + 1) / 2 wide, so height 17 gives 9. The caller's box
	 * is then narrowed past that strip.
	 */
	@Override
	public void draw(Graph viewport, Graphics gc, GraphLayout.Node lnode, Rectangle box, AbstractLayoutModel graphModel) {

		Color expandedColor          = viewport.getColourScheme().getNavigatorExpandedColour();
		Color partialCollapsedColor  = viewport.getColourScheme().getNavigatorPartiallyExpandedColour();
		Color collapsedColor         = viewport.getColourScheme().getNavigatorCollapsedColour();

		//assign decoBox
		decoBox.setBounds( new Rectangle( box.x, box.y, (box.height + 1) / 2, (box.height    ) ) );
		
		// determine collapse/uncollapsed state of parents and draw icons accordingly

		switch ( graphModel.getNodeParentState( lnode.node.getData(), lnode ) ) {

			// Each known state fills the triangle in its own colour, then sets the colour for the
			// sign drawn after the switch. Any other value draws no triangle.
			case 101:

				gc.setForegroundColor( expandedColor );
				
				GraphRendererUtils.fillTriangle( gc, decoBox, 0 );

				gc.setForegroundColor( collapsedColor );
				
				break;
			case 102:
					
				gc.setForegroundColor( partialCollapsedColor );

				GraphRendererUtils.fillTriangle (gc, decoBox, 0 );
				
				gc.setForegroundColor( expandedColor );
				
				break;
			case 103:
					
				gc.setForegroundColor( collapsedColor );

				GraphRendererUtils.fillTriangle( gc, decoBox, 0 );
				
				gc.setForegroundColor( expandedColor );
				
				break;
				
				
		}

		// Only state 101 gets a minus; every other value, including unknown ones, gets a plus.
		if ( graphModel.getNodeParentState( lnode.node.getData(), lnode ) != 101 ) {

			// draw the '--' part of the plus icon

			gc.drawLine( 
					decoBox.getCenter().x - 3 , 
					decoBox.getCenter().y     ,
					decoBox.getCenter().x + 1 , 
					decoBox.getCenter().y
			);

			// draw the '|' part of the plus icon
			gc.drawLine( 
					decoBox.getCenter().x - 1 , 
					decoBox.getCenter().y - 2 , 
					decoBox.getCenter().x - 1 , 
					decoBox.getCenter().y + 2
			);

		} else {

			// draw the minus icon
			gc.drawLine( 
					decoBox.getCenter().x - 3 , 
					decoBox.getCenter().y     , 
					decoBox.getCenter().x + 1 , 
					decoBox.getCenter().y
			);

		}

		// restore the node's scale colour
		gc.setForegroundColor( viewport.getColourMetric().getScaleColor( lnode.node ) );

		// This changes the caller's rectangle, so later drawing starts right of the icon.
		box.x += decoBox.width;
		box.width -= decoBox.width;
		
	}

	/**
	 * The box is shifted the same way as in draw. x and y are relative to the node corner; with
	 * height 17, x = 4 hits for y from 4 to 13.
	 */
	@Override
	public boolean isInside(Rectangle box, int x, int y) {
		// decorations appear on left of node
		int height = box.height;
		
		// adjust box for label size
		box.x += (box.height + 1) / 2;
		box.width -= (box.height + 1 ) / 2;
				
		// hit test against the triangular icon
		if( x >=  0  
			&& x <  (height + 1) / 2
			&& y >= x
			&& y <= height - x
			){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void fitInRect(Rectangle box) {
		// Minimum height is applied first so the added strip width comes from the final height; 17
		// adds 9.
		if( box.height < NAVIGATOR_HEIGHT ) box.height = NAVIGATOR_HEIGHT;
		box.width += (box.height + 1 ) / 2;
	}

	@Override
	public int getWidth() {
		// This is the width from the last draw, and 0 before the first one.
		return decoBox.width;
	}
	
}
