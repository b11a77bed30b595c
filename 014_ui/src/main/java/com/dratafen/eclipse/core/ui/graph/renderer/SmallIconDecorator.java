package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * base class for providing small (half line height) icons on the right hand side
 * of a node
 */
public abstract class SmallIconDecorator implements INodeDecoration {

    /**
     * the theoretical icon box size before scaling
     */
    private final static int SMALL_ICON_HEIGHT = 12;

    /**
     * the bounds of the accessory box before the node is resized to allow
     * the decorator to draw itself. unscaled
     */
    protected Rectangle decoBox = new Rectangle();

    /**
     * the implementation should draw the specific icon within
     * the given decoBox
     */
    protected abstract void drawIcon(Graph viewport, Graphics gc);

    /*
     * (non-Javadoc)
     * @see com.dratafen.eclipse.core.ui.graph.renderer.INodeDecoration#draw(com.dratafen.eclipse.core.ui.graph.Graph,
     *      org.eclipse.draw2d.Graphics,
     *      com.dratafen.eclipse.core.ui.graph.layout.GraphLayout.Node,
     *      org.eclipse.draw2d.geometry.Rectangle,
     *      com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel)
     */
    @Override
    public void draw(Graph viewport, Graphics gc, GraphLayout.Node lnode, Rectangle box, AbstractLayoutModel graphModel) {

        // Scaled height is 12 times scale, rounded; at scale 1 with box y 0 and height 21,
        // decoBox.y is 9.
        int height = (int) (SMALL_ICON_HEIGHT          * viewport.getScale().x + 0.5);

        // The icon starts just past the right edge of box, bottom-aligned, and keeps the unscaled
        // 9x12 size.
        decoBox.setBounds(
                new Rectangle(
                        box.x + box.width  ,
                        box.y + box.height - height,
                        9,
                        12));

        // drawIcon reads decoBox, so its bounds must be set first.
        drawIcon(viewport, gc);

    }

    @Override
    public void fitInRect(Rectangle box) {
        // Height is raised to at least 21 and never lowered; width is left untouched.
        if (box.height < 21) {
            box.height = 21;
        }
    }

    @Override
    public boolean isInside(Rectangle box, int x, int y) {

        // decorations appear on right of node
        int width  = box.width;
        int height = box.height;

        // Hits fall in the rightmost 9 units, x measured from box.x; width 100 hits for offsets 91
        // to 99. y is relative, above 9.
        if( (x - box.x)  >=  (width - 9)
              && (x - box.x)  <  (width )
              && y             >    9
              && y             <    height
        ) {
            return true;
        }
        return false;

    }

}
