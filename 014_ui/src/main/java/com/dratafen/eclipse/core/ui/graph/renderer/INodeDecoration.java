/*
 * A small element drawn inside a node's decoration rectangle, which can hit-test a point against
 * that rectangle and report its width.
 */
package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public interface INodeDecoration {
	public static final int NAVIGATOR_HEIGHT = 17;
	public static final int CLOSE_BUTTON_SIZE = 9;
	
    /**
     * The same decoration rectangle is expected to be passed to draw, isInside and fitInRect.
     */
    public void draw(Graph viewport,Graphics gc, GraphLayout.Node lnode,Rectangle decoRect,AbstractLayoutModel graphModel);
    public boolean isInside(Rectangle decoRect,int x, int y);
    public void fitInRect(Rectangle decoRect);
	public int getWidth();
}
