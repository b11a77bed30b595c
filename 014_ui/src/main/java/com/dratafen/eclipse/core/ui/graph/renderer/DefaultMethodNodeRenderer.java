/*
 * Renders a call-graph method node as a box showing the class name above the method name and a
 * data tip, with a child navigator arrow at the right, an optional parent navigator, a close
 * button and an icon hook. getSize measures both labels and asks each applicable decorator to
 * reserve room; drawDecor lays the decorators out right to left by trimming textBox, and
 * drawNodeBody writes the labels into what remains. getDecorationAt replays the same trims on a
 * node-relative box to map clicks to a decorator. The decorators are static singletons shared by
 * every node, and bgBox and textBox are reused across calls.
 */
package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.GraphBorder;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;
import com.dratafen.eclipse.core.ui.utils.ClipString;
import com.dratafen.util.GeneralUtils;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;

public class DefaultMethodNodeRenderer extends DefaultNodeRenderer implements IGraphRenderer
{
    /**
     * Shared by all instances and all nodes, so any bounds a decorator keeps reflect only the last
     * node it drew.
     */
    public static final ChildrenNavigatorDecorator CHILDREN_NAVIGATOR_DECORATOR = new ChildrenNavigatorDecorator();
    public static final ParentNavigatorDecorator PARENT_NAVIGATOR_DECORATOR = new ParentNavigatorDecorator();
    public static final CloseButtonDecorator CLOSE_BUTTON_DECORATOR = new CloseButtonDecorator();
    public static final LockIconDecorator LOCK_ICON = new LockIconDecorator();
    public static final SourceIconDecorator SOURCE_ICON = new SourceIconDecorator();
    public static final RootIconDecorator ROOT_ICON = new RootIconDecorator();
    public static final ThreadIconDecorator THREAD_ICON = new ThreadIconDecorator();
    public static final SimpleMethodIconDecorator SIMPLE_ICON = new SimpleMethodIconDecorator();
    public static final GroupedMethodIconDecorator GROUPED_ICON = new GroupedMethodIconDecorator();

    /**
     * Upper limit in pixels on the width getSize returns; labels that do not fit are clipped when
     * drawn.
     */
    public static final int MAXIMUM_BODY_WIDTH = 200;

    /**
     * Reused scratch rectangle: getDecorationSize and getDecorationAt use it for measuring, and
     * drawDecor sets it to the filled background that drawNodeBorder outlines.
     */
    protected Rectangle bgBox = new Rectangle();

    @Override
    public void setElementBounds(Graph viewport, GraphLayout.Node lnode)
    {
        Rectangle worldBounds = lnode.getBounds();
        viewport.toViewRect(bounds, worldBounds);
        // With a zero arrow size the two triangle boxes below collapse to points at the left and
        // right edges, at the vertical centre.
        Dimension arrow = new Dimension(0, 0);

        // Zeroing these means this renderer reserves no margin for a shadow or focus ring.
        viewShadowThickness = 0;
        viewFocusThickness = 0;

        parentTriBox.setBounds(new Rectangle(bounds.x + 1, bounds.y + (bounds.height - arrow.height) / 2, 0, 0));
        childTriBox.setBounds(new Rectangle(bounds.x + bounds.width - arrow.width - 1, parentTriBox.y, 0, 0));
        textBox.setBounds(new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
    }

    public Dimension getDecorationSize(GraphLayout.Node lnode, int height)
    {
        // Starts at zero width and the given height; each applicable decorator grows the width and
        // may raise the height. Example: a height of 30 with children adds 15 for the navigator,
        // and the close button then adds CLOSE_BUTTON_SIZE.
        bgBox.setBounds(new Rectangle(0, 0, 0, height));
        if (lnode.getModelNode().hasChildren()) CHILDREN_NAVIGATOR_DECORATOR.fitInRect(bgBox);
        if (lnode.getModelNode().hasParents()) PARENT_NAVIGATOR_DECORATOR.fitInRect(bgBox);
        CLOSE_BUTTON_DECORATOR.fitInRect(bgBox);

        return new Dimension(bgBox.width, bgBox.height);
    }

    @Override
    public Dimension getSize(Graph graph, GraphLayout.Node lnode)
    {
        Font font = graph.getFont();
        FontMetrics fm = FigureUtilities.getFontMetrics(font);

        int h = fm.getHeight();

        String classLabel = getClassText(lnode);
        String methodLabel = getMethodText(graph, lnode);

        int mw = FigureUtilities.getTextWidth(methodLabel, font);
        int cw = FigureUtilities.getTextWidth(classLabel, font);
        // The height for two text lines, plus the font's leading.
        h = (h * 2) + fm.getLeading();

        Dimension decoration = getDecorationSize(lnode, h);

        // Adds 20 pixels of padding to the wider label plus the decorations, then caps the total
        // at MAXIMUM_BODY_WIDTH. Labels of 120 and 90 with 40 of decoration give 180, while 150
        // would give 210 and is capped at 200. The extra 4 in height matches the 2-pixel inset
        // drawDecor applies on each side.
        int width = ((cw > mw) ? cw : mw) + decoration.width + 20;

        return new Dimension((width > MAXIMUM_BODY_WIDTH) ? MAXIMUM_BODY_WIDTH : width, decoration.height + 4);

    }

    @Override
    protected void drawDecor(Graph viewport, Graphics gc, GraphLayout.Node lnode, AbstractNode node, AbstractLayoutModel graphModel)
    {
        // At proxy scale no decorations or background are drawn; drawBody fills the whole node
        // instead.
        if (viewport.isProxyScale()) return;

        textBox.setBounds(new Rectangle(bounds.x + 2, bounds.y + 2, bounds.width - 4, bounds.height - 4));

        // The child navigator must be drawn first. It takes the right end of textBox and trims it,
        // so the background filled next stops at the navigator's left edge; that bgBox then forms
        // the body of the pentagon outline in drawNodeBorder.
        drawChildNavigator(viewport, gc, lnode, graphModel);

        gc.setBackgroundColor(backgroundColor);
        bgBox.setBounds(new Rectangle(textBox.x, textBox.y, textBox.width, textBox.height + 1));
        gc.fillRectangle(bgBox.x, bgBox.y, bgBox.width, bgBox.height);

        // The parent navigator, the close button and the icon then draw into the space left by
        // those before them, in this order; getDecorationAt tests them in the same order.
        drawParentNavigator(viewport, gc, lnode, graphModel);
        drawCloseButton(viewport, gc, lnode, graphModel);
        drawIcon(viewport, gc, lnode, textBox, graphModel);
        // Moves the left edge in by one pixel and the width down by two before drawNodeBody uses
        // the box for text.
        textBox.expand(-1, 0);
    }

    @Override
    protected void drawNodeBorder(Graph viewport, Graphics gc, GraphLayout.Node lnode, AbstractNode node, AbstractLayoutModel graphModel)
    {
        boolean select = graphModel.isNodeSelected(node.getData());
        boolean highlight = viewport.isNodeHighlighted(lnode);

        // At proxy scale, only selected or highlighted nodes get a border.
        if (viewport.isProxyScale() && (!select && !highlight)) return;

        Color topColor = select ? selectionForegroundColor : (highlight ? viewport.getColourScheme().getHighlightColour() : viewport.getColourScheme().getBorderColour());
        Color bottomColor = FigureUtilities.darker(topColor);

        // With children, the border follows bgBox on the left, top and bottom, then runs to a
        // point at the node's right edge and vertical centre, enclosing the navigator triangle.
        if (!viewport.isProxyScale() && lnode.getModelNode().hasChildren())
        {
            int[] x = { bgBox.x - 1, bgBox.x - 1, bgBox.x + bgBox.width, bounds.x + bounds.width - 1, bgBox.x + bgBox.width };
            int[] y = { bgBox.y + bgBox.height, bgBox.y - 1, bgBox.y - 1, bounds.y + (bounds.height) / 2, bgBox.y + bgBox.height };

            GraphBorder.drawPentagon(gc, 2, x, y, topColor, bottomColor);
        }
        else
        {
            GraphBorder.drawTopLines(gc, 2, bounds.x, bounds.y, bounds.width, bounds.height, topColor);
            GraphBorder.drawBottomLines(gc, 2, bounds.x, bounds.y, bounds.width, bounds.height, bottomColor);
        }
    }

    @Override
    protected void drawBody(Graph viewport, Graphics gc, GraphLayout.Node lnode, AbstractNode node, AbstractLayoutModel graphModel)
    {
        // Proxy scale draws a plain filled rectangle with no text.
        if (viewport.isProxyScale())
        {
            gc.setBackgroundColor(backgroundColor);
            gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        else
        {
            drawNodeBody(viewport, gc, lnode, node, graphModel);
        }
    }

    protected void drawParentNavigator(Graph viewport, Graphics gc, GraphLayout.Node lnode, AbstractLayoutModel graphModel)
    {
        if (lnode.getModelNode().hasParents())
        { //don't bother for no parents
            PARENT_NAVIGATOR_DECORATOR.draw(viewport, gc, lnode, textBox, graphModel);
        }
    }

    protected void drawChildNavigator(Graph viewport, Graphics gc, GraphLayout.Node lnode, AbstractLayoutModel graphModel)
    {
        if (lnode.getModelNode().hasChildren())
        { //don't bother for no children
            CHILDREN_NAVIGATOR_DECORATOR.draw(viewport, gc, lnode, textBox, graphModel);
        }
    }

    protected void drawCloseButton(Graph viewport, Graphics gc, GraphLayout.Node lnode, AbstractLayoutModel graphModel)
    {
        CLOSE_BUTTON_DECORATOR.draw(viewport, gc, lnode, textBox, graphModel);
    }

    protected void drawIcon(Graph viewport, Graphics gc, GraphLayout.Node lnode, Rectangle box, AbstractLayoutModel graphModel)
    {
        // no icon by default; subclasses may draw one into box
    }

    /**
     * The child navigator's width is whatever that shared decorator last drew, so it is zero until
     * some node with children has been drawn.
     */
    protected int getDecorationWidthAdjustment(AbstractNode node)
    {
        int width = 0;
        if (node.hasChildren())
        {
            width += CHILDREN_NAVIGATOR_DECORATOR.getWidth();
        }
        if (node.hasParents()) width += PARENT_NAVIGATOR_DECORATOR.getWidth();
        width += CLOSE_BUTTON_DECORATOR.getWidth();

        return width;
    }

    protected void drawNodeBody(Graph viewport, Graphics gc, GraphLayout.Node lnode, AbstractNode node, AbstractLayoutModel graphModel)
    {
        gc.setForegroundColor(foregroundColor);

        setRenderFont(gc, viewport);

        Rectangle clip_rect = gc.getClip(new Rectangle());
        gc.clipRect(textBox);

        FontMetrics fm = gc.getFontMetrics();

        // Height left over after two lines is split into thirds: one above, one between and one
        // below. Example: a 40-pixel box with 14-pixel lines leaves 12, so delta is 4, the class
        // line starts at y+4 and the method line at y+22.
        int diff = textBox.height - (2 * fm.getHeight());
        int delta = diff / 3;

        int ypos = textBox.y + delta;
        String classText = getClassText(lnode);
        String methodText = getMethodText(viewport, lnode);

        Font font = gc.getFont();
        // Leaves a 3-pixel margin on each side.
        int adjustedWidth = textBox.width - 6;

        int classTextWidth = FigureUtilities.getTextWidth(classText, font);
        // Text wider than the adjusted width is clipped by ClipString to that width, the class
        // text with clipLeft and the method text with clipRight, and its width is then taken as
        // the limit.
        if (classTextWidth > adjustedWidth)
        {
            classText = ClipString.clipLeft(classText, font, adjustedWidth);
            classTextWidth = adjustedWidth;
        }
        int methodTextWidth = FigureUtilities.getTextWidth(methodText, font);
        if (methodTextWidth > adjustedWidth)
        {
            methodText = ClipString.clipRight(methodText, font, adjustedWidth);
            methodTextWidth = adjustedWidth;
        }

        // Both lines share one offset that centres the wider of them, so they stay left-aligned
        // with each other; a line that fills the whole width gets no offset.
        int centerAdjustment = 0;
        if (classTextWidth > methodTextWidth)
        {
            if (classTextWidth < adjustedWidth) centerAdjustment = (adjustedWidth - classTextWidth) / 2;
        }
        else
        {
            if (methodTextWidth < adjustedWidth) centerAdjustment = (adjustedWidth - methodTextWidth) / 2;
        }

        gc.drawString(classText, textBox.x + 3 + centerAdjustment, ypos);
        ypos += fm.getHeight() + delta;
        gc.drawString(methodText, textBox.x + 3 + centerAdjustment, ypos);

        // Restores the clip saved before the text was drawn.
        gc.setClip(clip_rect);
    }

    public INodeDecoration getDecorationAt(GraphLayout.Node lnode, int x, int y)
    {
        // A node-relative box matching drawDecor's 2-pixel inset, so x and y must be given
        // relative to the node's top-left corner.
        bgBox.setBounds(new Rectangle(0, 0, lnode.getBounds().width - 4, lnode.getBounds().height - 4));

        // shift into the text box, which is inset by 2 pixels
        x -= 2;
        y -= 2;

        // Tests follow the drawing order. Each isInside trims bgBox, and a navigator the node
        // lacks is skipped without trimming, just as in drawDecor. Returns null when no decorator
        // is hit.
        if (lnode.getModelNode().hasChildren() && CHILDREN_NAVIGATOR_DECORATOR.isInside(bgBox, x, y))
        {
            return CHILDREN_NAVIGATOR_DECORATOR;
        }
        else if (lnode.getModelNode().hasParents() && PARENT_NAVIGATOR_DECORATOR.isInside(bgBox, x, y))
        {
            return PARENT_NAVIGATOR_DECORATOR;
        }
        else if (CLOSE_BUTTON_DECORATOR.isInside(bgBox, x, y))
        {
            return CLOSE_BUTTON_DECORATOR;
        }
        else
        {
            return null;
        }
    }

    public boolean isInParentNavigator(GraphLayout.Node lnode, int x, int y)
    {
        if (getDecorationAt(lnode, x, y) == PARENT_NAVIGATOR_DECORATOR) return true;
        return false;
    }

    public boolean isInChildNavigator(GraphLayout.Node lnode, int x, int y)
    {
        if (getDecorationAt(lnode, x, y) == CHILDREN_NAVIGATOR_DECORATOR) return true;
        return false;
    }

    public boolean isInCloseButton(GraphLayout.Node lnode, int x, int y)
    {
        if (getDecorationAt(lnode, x, y) == CLOSE_BUTTON_DECORATOR) return true;
        return false;
    }

    protected String getMethodText(Graph viewport, GraphLayout.Node lnode)
    {
        // The node data must be a CallGraphNode, or the cast throws ClassCastException. The result
        // is the method name followed by the colour metric's short data tip in brackets.
        CallGraphNode modelNode = (CallGraphNode) lnode.getModelNode().getData();
        StringBuffer methodName = new StringBuffer();
        methodName.append(modelNode.getMethodName());

        methodName.append(" [");
        methodName.append(viewport.getColourMetric().getShortDataTip(lnode.getModelNode()));
        methodName.append(']');

        return methodName.toString();
    }

    protected String getClassText(GraphLayout.Node lnode)
    {
        // Same cast requirement; returns the class name passed through stripPackageName.
        return GeneralUtils.stripPackageName(((CallGraphNode) lnode.getModelNode().getData()).getClassName());
    }
}
