/*
 * Draws a graph edge as a polyline in view coordinates, optionally with a highlight halo under it.
 * draw chooses colours from the edge's focus, back-edge and highlight state, maps the layout route
 * to device points, paints the halo with drawLineHighlight and then the base line with drawLine on
 * top. Both helpers draw shifted copies of each segment with gc.translate and undo every shift, so
 * the graphics origin is unchanged afterwards.
 */
package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.common.ui.graph.model.AbstractEdge;
import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Color;

public class DefaultEdgeRenderer implements IGraphRenderer
{
    /**
     * Draws copies of each segment on both sides of the base line, shifted vertically for mostly
     * horizontal segments and horizontally otherwise; the shifts sum to zero per segment. With
     * thick lines the copies land at offsets -3, -2, +2 and +1, framing the base drawn by drawLine
     * at 0 and -1; with thin lines they land at -1 and +1, framing the base at 0.
     */
    private void drawLineHighlight(Graphics gc, int[] xp, int[] yp, boolean thickLines)
    {
        if ((xp == null) || (yp == null)) return;

        // Arrays with fewer than two points draw nothing; yp must be at least as long as xp.
        for (int i = 0; i < xp.length - 1; i++)
        {
            int dx = Math.abs(xp[i + 1] - xp[i]);
            int dy = Math.abs(yp[i + 1] - yp[i]);
            if (dx > dy)
            {
                gc.translate(0, -3);
                if (thickLines)
                    gc.drawLine(xp[i], yp[i], xp[i + 1], yp[i + 1]);
                else
                    gc.translate(0, 1);
                gc.translate(0, 1);
                gc.drawLine(xp[i], yp[i], xp[i + 1], yp[i + 1]);
                if (thickLines)
                    gc.translate(0, 2);
                else
                    gc.translate(0, 1);
                gc.translate(0, 2);
                if (thickLines)
                {
                    gc.drawLine(xp[i], yp[i], xp[i + 1], yp[i + 1]);
                }
                gc.translate(0, -1);
                gc.drawLine(xp[i], yp[i], xp[i + 1], yp[i + 1]);
                gc.translate(0, -1);
            }
            else
            {
                gc.translate(-3, 0);
                if (thickLines)
                    gc.drawLine(xp[i], yp[i], xp[i + 1], yp[i + 1]);
                else
                    gc.translate(1, 0);
                gc.translate(1, 0);
                gc.drawLine(xp[i], yp[i], xp[i + 1], yp[i + 1]);
                if (thickLines)
                    gc.translate(2, 0);
                else
                    gc.translate(1, 0);
                gc.translate(2, 0);
                if (thickLines)
                {
                    gc.drawLine(xp[i], yp[i], xp[i + 1], yp[i + 1]);
                }
                gc.translate(-1, 0);
                gc.drawLine(xp[i], yp[i], xp[i + 1], yp[i + 1]);
                gc.translate(-1, 0);
            }
        }
    }

    /**
     * With thick lines a second copy is drawn one pixel up for mostly horizontal segments or one
     * pixel left for steep ones, and the shift is then undone.
     */
    private void drawLine(Graphics gc, int[] xp, int[] yp, boolean thickLines)
    {
        if ((xp == null) || (yp == null)) return;

        for (int i = 0; i < xp.length - 1; i++)
        {
            int dx = Math.abs(xp[i + 1] - xp[i]);
            int dy = Math.abs(yp[i + 1] - yp[i]);
            // Ties, where dx equals dy, including zero-length segments, take the steep branch.
            if (dx > dy)
            {
                gc.drawLine(xp[i], yp[i], xp[i + 1], yp[i + 1]);
                if (thickLines)
                {
                    gc.translate(0, -1);
                    gc.drawLine(xp[i], yp[i], xp[i + 1], yp[i + 1]);
                    gc.translate(0, 1);
                }
            }
            else
            {
                gc.drawLine(xp[i], yp[i], xp[i + 1], yp[i + 1]);
                if (thickLines)
                {
                    gc.translate(-1, 0);
                    gc.drawLine(xp[i], yp[i], xp[i + 1], yp[i + 1]);
                    gc.translate(1, 0);
                }
            }
        }
    }

    /**
     * Builds a new route in view coordinates and leaves the layout's route unchanged; the length
     * comes from xpoints, so ypoints needs at least as many entries.
     */
    private GraphLayout.EdgeRoute getDeviceEdgeRoute(Graph viewport, GraphLayout.EdgeRoute route)
    {
        int[] new_x = new int[route.xpoints.length];
        int[] new_y = new int[route.xpoints.length];
        for (int i = 0; i < new_x.length; i++)
        {
            new_x[i] = viewport.toViewX(route.xpoints[i]);
            new_y[i] = viewport.toViewY(route.ypoints[i]);
        }
        return new GraphLayout.EdgeRoute(new_x, new_y);
    }

    @Override
    public void draw(Graph viewport, Graphics gc, Object obj)
    {
        if (viewport == null) return;
        if (obj == null) return;
        // Panner views draw no edges at all.
        if (viewport.isPanner()) return;

        Color highlightColor;
        Color backgroundColor;

        GraphLayout.Edge ledge = (GraphLayout.Edge) obj;
        AbstractEdge edge = ledge.getModelEdge();

        // At proxy scale, only edges on the focus path are drawn.
        if (viewport.isProxyScale() && (edge.isOnFocusPath() == false)) return;

        // Focus edges use the selection colour; other edges use the back-edge colour when the view
        // counts them as back edges, and the normal highlight colour otherwise.
        if (edge.isFocusEdge())
        {
            highlightColor = viewport.getColourScheme().getSelectionColour();
        }
        else
        {
            if (viewport.isBackedge(ledge))
                highlightColor = viewport.getColourScheme().getBackedgeColour();
            else
                highlightColor = viewport.getColourScheme().getHighlightColour();
        }

        // Edges that are neither on the focus path nor focus edges are dimmed.
        if ((edge.isOnFocusPath() == false) && (edge.isFocusEdge() == false))
            backgroundColor = viewport.getColourScheme().getDimColour();
        else
            backgroundColor = viewport.getColourScheme().getDefaultEdgeColour();

        //device coordinates
        GraphLayout.EdgeRoute route = getDeviceEdgeRoute(viewport, ledge.getEdgeRoute());

        boolean thickLines = viewport.isUseThickLines();
        boolean isFocusEdge = edge.isFocusEdge();
        boolean isEdgeHighlighted = viewport.isEdgeHighlighted(ledge);

        // The halo is painted first so that the base line covers its centre.
        if (isFocusEdge || isEdgeHighlighted)
        {
            gc.setForegroundColor(highlightColor);
            drawLineHighlight(gc, route.xpoints, route.ypoints, thickLines);
        }

        gc.setForegroundColor(backgroundColor);
        drawLine(gc, route.xpoints, route.ypoints, thickLines);
    }

    /**
     * Returns the same dim-or-default colour that draw chooses for the base line.
     */
    protected Color getBackgroundColor(Graph viewport, GraphLayout.Edge edge)
    {
        AbstractEdge aEdge = edge.getModelEdge();
        if ((aEdge.isOnFocusPath() == false) && (aEdge.isFocusEdge() == false)) return viewport.getColourScheme().getDimColour();
        return viewport.getColourScheme().getDefaultEdgeColour();
    }
}
