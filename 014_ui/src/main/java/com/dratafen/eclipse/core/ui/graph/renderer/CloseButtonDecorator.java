/*
 * Draws a close button with an X at the top-right of a node's box and reports whether a point
 * falls on it, reserving a CLOSE_BUTTON_SIZE square when sizing. Both draw and isInside trim the
 * caller's box width, so decorations handled after it see only the space to its left.
 */
package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class CloseButtonDecorator implements INodeDecoration
{
    private Rectangle decoBox = new Rectangle();

    @Override
    public void draw(Graph viewport, Graphics gc, GraphLayout.Node lnode, Rectangle pBox, AbstractLayoutModel graphModel)
    {
        // Rounds the scaled size to the nearest pixel: a size of 10 at scale 0.75 gives 7.5 + 0.5,
        // truncated to 8.
        int buttonSize = (int) ((CLOSE_BUTTON_SIZE * viewport.getScale().x) + 0.5);
        decoBox.setBounds(new Rectangle(pBox.x + pBox.width - buttonSize, pBox.y, CLOSE_BUTTON_SIZE, CLOSE_BUTTON_SIZE));
        gc.setBackgroundColor(viewport.getColourScheme().getAccessoryBackgroundColour());
        GraphRendererUtils.fillRect(gc, viewport, decoBox.x, decoBox.y, 0, 0, decoBox.width, decoBox.height);
        gc.setForegroundColor(viewport.getColourScheme().getAccessoryForegroundColour());
        // Two diagonals, each inset one pixel from the corners, form the X.
        GraphRendererUtils.drawLine(gc, viewport, decoBox.x, decoBox.y, 1, 1, decoBox.width - 2, decoBox.height - 2);
        GraphRendererUtils.drawLine(gc, viewport, decoBox.x, decoBox.y, decoBox.width - 2, 1, 1, decoBox.height - 2);
        pBox.width -= buttonSize;
    }

    @Override
    public void fitInRect(Rectangle box)
    {
        box.width += CLOSE_BUTTON_SIZE;
        if (box.height < CLOSE_BUTTON_SIZE) box.height = CLOSE_BUTTON_SIZE;
    }

    @Override
    public boolean isInside(Rectangle box, int x, int y)
    {
        int width = box.width;
        box.width -= CLOSE_BUTTON_SIZE;
        // y is compared without box.y, so it is taken relative to the box top, which
        // getDecorationAt sets to 0.
        if ((x - box.x < width - CLOSE_BUTTON_SIZE) || (x - box.x >= width) || (y < 0) || (y >= CLOSE_BUTTON_SIZE)) return false;
        return true;
    }

    @Override
    public int getWidth()
    {
        return CLOSE_BUTTON_SIZE;
    }
}
