/*
 * Draws and hit-tests a right-pointing triangle at the right end of a node's box, filled according
 * to the node's child state, with a small bar or cross drawn on it. fitInRect reserves the space
 * when sizing, draw paints it and trims the caller's box, and isInside repeats the same trim for
 * hit tests, so callers must run decorations in one fixed order for draw and hit tests to agree.
 * The single decoBox field holds the bounds from the last draw, which getWidth reports.
 */
package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class ChildrenNavigatorDecorator implements INodeDecoration
{
    /**
     * Overwritten on every draw, so when one instance serves many nodes it reflects only the most
     * recently drawn one; its width is zero before the first draw.
     */
    private Rectangle decoBox = new Rectangle();

    @Override
    public void draw(Graph viewport, Graphics gc, GraphLayout.Node lnode, Rectangle box, AbstractLayoutModel graphModel)
    {
        Color expandedColor = viewport.getColourScheme().getNavigatorExpandedColour();
        Color partialCollapsedColor = viewport.getColourScheme().getNavigatorPartiallyExpandedColour();
        Color collapsedColor = viewport.getColourScheme().getNavigatorCollapsedColour();

        //right pusher only takes up a triangular box
        decoBox.setBounds(new Rectangle(box.x + box.width - (box.height + 1) / 2, box.y, (box.height + 1) / 2, box.height));

        // The triangle box set above is (height+1)/2 wide at the right edge, e.g. 10 pixels for a
        // 20-pixel box. Each handled state fills the triangle in one colour and then leaves a
        // contrasting foreground for the glyph; any other state draws no triangle, and the glyph
        // uses whatever foreground was already set.
        switch (graphModel.getNodeChildState(lnode.node.getData(), lnode))
        {
        case 101:
            gc.setForegroundColor(expandedColor);
            GraphRendererUtils.fillTriangle(gc, decoBox, 0);
            gc.setForegroundColor(collapsedColor);
            break;
        case 102:
            gc.setForegroundColor(partialCollapsedColor);
            GraphRendererUtils.fillTriangle(gc, decoBox, 0);
            gc.setForegroundColor(expandedColor);
            break;
        case 103:
            gc.setForegroundColor(collapsedColor);
            GraphRendererUtils.fillTriangle(gc, decoBox, 0);
            gc.setForegroundColor(expandedColor);
            break;
        default:
            break;
        }

        // State 101 gets only a five-pixel horizontal bar; every other state also gets a vertical
        // bar, making a cross centred on the triangle box.
        if (graphModel.getNodeChildState(lnode.node.getData(), lnode) != 101)
        {
            gc.drawLine(decoBox.getCenter().x - 2, decoBox.getCenter().y, decoBox.getCenter().x + 2, decoBox.getCenter().y);
            gc.drawLine(decoBox.getCenter().x, decoBox.getCenter().y - 2, decoBox.getCenter().x, decoBox.getCenter().y + 2);
        }
        else
        {
            gc.drawLine(decoBox.getCenter().x - 2, decoBox.getCenter().y, decoBox.getCenter().x + 2, decoBox.getCenter().y);
        }
        // return to the colour represented by the node
        gc.setForegroundColor(viewport.getColourMetric().getScaleColor(lnode.node));
        // Shrinking the caller's box leaves the space to the left for the next decoration or the
        // text.
        box.width -= decoBox.width;
    }

    @Override
    public void fitInRect(Rectangle box)
    {
        // The minimum height is applied before adding width, so the width reserved here equals the
        // (height+1)/2 that draw uses for the same height.
        if (box.height < NAVIGATOR_HEIGHT) box.height = NAVIGATOR_HEIGHT;
        box.width += (box.height + 1) / 2;
    }

    @Override
    public boolean isInside(Rectangle box, int x, int y)
    {
        int width = box.width;
        int height = box.height;
        // trim the box so the next decoration is tested to the left of this one
        box.width -= (box.height + 1) / 2;
        // A hit needs x, relative to box.x, within the rightmost (height+1)/2 columns of the
        // untrimmed width; y is not checked. Example: width 100 and height 20 give hits for
        // offsets 90 to 99.
        if ((x - box.x < width - (height + 1) / 2) || (x - box.x >= width)) return false;
        return true;
    }

    @Override
    public int getWidth()
    {
        return decoBox.width;
    }
}
