package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.common.ui.graph.GraphUtils;
import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.GraphBorder;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;
import com.dratafen.eclipse.core.ui.graph.panner.GraphPanner;
import com.dratafen.eclipse.core.ui.utils.ClipString;
import com.dratafen.eclipse.core.ui.utils.StringUtils;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Renders a layout node as a text box between a parent arrow on the left and a child arrow on the
 * right. The box fields are scratch state shared by every node this instance draws, and they hold
 * the geometry of whichever node setElementBounds handled last.
 */
public class DefaultNodeRenderer implements IGraphRenderer {
	private static final Dimension DEFAULT_NODE_SIZE = new Dimension(200, 35);
	/** Triangles which can be filled.
	 * Defines constants specifying to which side the triangle/arrow points.*/
	public static final int TRIANGLE_RIGHT = 0;
	/** Default background color */
	protected Color backgroundColor         = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
	/** Default foreground color */
	protected Color foregroundColor         = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
	/** Font for drawing the text */		
	protected Font  renderFont;
	/** Crop rectangle for the element */
	protected Rectangle bounds              = new Rectangle();
	/** Highlight color for the element */
	protected Color highlightColor          = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
	/** Selection color for the element */
	protected Color selectionBackgroundColor = Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
	/**Selected text color */
	protected Color selectionForegroundColor=Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
    
	/**
	 * Margin in world units. drawInPanner scales it by the viewport scale, but drawBody uses it
	 * unscaled.
	 */
	protected Dimension margin              = new Dimension(2, 2);
	/** A shadow can be drawn around nodes, the size in points*/
	protected int shadowThickness           = 2;
	/**
	 * These thicknesses are in world units. The view* fields hold the values scaled by the
	 * viewport x scale and are overwritten on every setElementBounds call.
	 */
	protected int focusThickness            = 2;
	protected int viewShadowThickness       = 2;
	protected int viewFocusThickness        = 2;
	/** A width of the arrow pointing to children/parents */
	protected int arrowWidth                = 10;
	
	/**
	 * View-coordinate boxes set by setElementBounds. drawDecor, drawNodeBorder and drawInPanner
	 * change them in place, so they are only valid until the next setElementBounds call.
	 */
	protected Rectangle parentTriBox        = new Rectangle();
	protected Rectangle childTriBox         = new Rectangle();
	protected Rectangle textBox             = new Rectangle();
	protected Rectangle focusBox            = new Rectangle();

	/**
	 * Cached on first use, so later changes to the thicknesses, margin or arrow width do not
	 * affect it.
	 */
	protected Dimension decorationSize      = null;


	/**
	 * Sets the highlight color for the renderer.
	 * @param Color highlight color
	 */
	public void setHighlightColor(Color color) { 
		highlightColor = color;
	}


	/**
	 * Extra width and height needed around the text. With the defaults the width is
	 * 2*(2+2+2)+2*(2+10+1)=38 and the height is 2*(2+2+2)=12.
	 */
	public Dimension getDecorationSize() {
     	if (decorationSize==null) {
     		decorationSize = new Dimension();
     		decorationSize.setSize(new Dimension(2*(shadowThickness+margin.width+focusThickness)+2*(shadowThickness+arrowWidth+1),
     			                                 2*(shadowThickness+margin.height+focusThickness)));
		}
		return decorationSize;
    }


	/**
	 * Draws an arrow head in the given triangle bound using the specified style.
	 *
	 * @param Graphics gc graphics
	 * @param Rectangle bounds in which the triangle shall be drawn (without the filling)
	 * @param int direction of the arrow "head"
	 */
	public void fillTriangle(Graphics gc,Rectangle bounds,int direction){
		if (bounds==null) {
			return;
		}
		
		if (direction==TRIANGLE_RIGHT) {
		    fillTriangleToRight(gc,bounds);
	    }
    }


	/**
	 * Draws an arrow head in the given bounds pointing to the right.
	 *
	 * @param Graphics gc graphics
	 * @param Rectangle bounds in which the arrow shall be drawn
	 */
    void fillTriangleToRight(Graphics gc,Rectangle bounds){
		if (bounds==null) {
			return;
		}

		if (bounds.width<=0){
			return;
		}

		if (bounds.height<=0){
			return;
		}

        // The tip is at the middle of the right edge and the base runs along the left edge.
        // Filling starts from the left column (x[1], y[1]..y[2]).
        int x[] = new int[3];
        int y[] = new int[3];
		x[0] = bounds.x + bounds.width-1;
		y[0] = bounds.y + GraphUtils.divide(bounds.height-1, 2.0);
		x[1] = x[2] = bounds.x;
		y[1] = bounds.y;
		y[2] = bounds.y + bounds.height-1;


		// The triangle is filled with vertical lines. After each group of step_width columns, the
		// next column is one pixel shorter at both the top and the bottom.
		int step_count;
		if (bounds.height==5&&bounds.width>2) {
			step_count=3; //Special case for a small triangle
		} else if (bounds.height==3&&bounds.width>1) {
			step_count=2; //Special case for a small triangle
		} else {
			step_count = bounds.height/2;
		}

		/* Calculate step_count, step_width and the width of the starting vertical batch */
		int step_width;
		int first_width;
		
		// 3x3 gives column heights 3,1,1. The 5x5 case below gives 5,3,3,1,1.
		if (step_count==2&&bounds.width==3) {
			step_width=2;
			first_width=1;
			step_count--;
		} else if (step_count==3&&bounds.width==5) {	
			step_width=2;
			first_width=1;
			step_count--;
		} else {
			// Example: 9x9 gives step_count 4, step_width 2, first_width 1, so the columns are
			// 9,7,7,5,5,3,3,1,1. If the width is smaller than step_count, step_width is 0 and only
			// full-height columns are drawn. A height of 1 gives step_count 0, so the whole width
			// is drawn as one-pixel lines.
			step_width = step_count>0 ? bounds.width/step_count : 0;
		    first_width = step_count>0 ? bounds.width % step_count : bounds.width; //width of the vertical line

			if (first_width==0) {
				/* The bounds width can be divided by step_count without any leftover, 
				 * we will draw one step less but change the starting width */
				first_width=step_width;
			    // Example: 8x8 gives first_width 2 and three steps of 2, so the columns are
			    // 8,8,6,6,4,4,2,2.
			    step_count--;
			}
		}

		/*
		 * Fill the arrow line by line.
		 */		
		int x1 = x[1];
		int y1 = y[1];
		int y2 = y[2];

		/*
		 * Draw the vertical left batch defined by first_width.
		 */		
        for (int i=0;i<first_width;i++) {	
			gc.drawLine(x1,y1,x1,y2);		
			x1++;
		}

		
		/*
		 * Draw the rest batches of lines.
		 */		
		for(int i=0;i<step_count;i++) {
			y1++;
			y2--;
			for (int j=0;j<step_width;j++) {
				gc.drawLine(x1,y1,x1,y2);
				x1++;
			}
        }
	}

    /**
     * The width is always 200 whatever the text. The height is the current GC font height plus the
     * decoration height (12 with the defaults).
     */
    public Dimension getSize(Graph graph, GraphLayout.Node lnode) {
    	int fontHeight = graph.getGC().getFontMetrics().getHeight();
    	int decorationHeight = getDecorationSize().height;
    	return new Dimension(DEFAULT_NODE_SIZE.width, fontHeight+decorationHeight);   	
    }

	/**
	 * An odd height gives the arrow a single tip row in the middle, e.g. 10 gives 9. A width of
	 * zero or less gives 0.
	 */
	public static int getArrowHeight(int width){
		if (width <= 0) {
			return 0;
		}
		/* Force the height to be odd */
		return width % 2 == 0 ? width - 1 : width;
	}

	/**
	 * Puts into tri_notch the left half of tri_bounds at full height. Both arguments may be the
	 * same rectangle: the location is set before the size, so tri_bounds.width is still the
	 * original value when it is read.
	 */
	public static void getArrowNotch(Rectangle tri_notch,Rectangle tri_bounds) {		
		if (tri_notch==null) {
			return;
		}
		if (tri_bounds==null) {
			return;
		}
		tri_notch.setLocation(tri_bounds.x,tri_bounds.y);
		tri_notch.setSize(GraphUtils.divide(tri_bounds.width,2.0), tri_bounds.height);
	}

	/**
	 * tri_filling gets a copy of the original bounds, while tri_bounds is shrunk in place.
	 * drawDecor passes one rectangle as both. Example: width 10 moves by (1,1) and becomes 7x7;
	 * width 9 moves by (1,2) and becomes 5x5.
	 */
	public static void getArrowFilling(Rectangle tri_filling,Rectangle tri_bounds,int direction) {
		if (tri_filling==null) {
			return;
		}
		if (tri_bounds==null) {
			return;
		}

		if (direction==TRIANGLE_RIGHT) {
			/* Calculate filling */
			tri_filling.setBounds(tri_bounds);

			if (tri_bounds.width%2==0) {
				tri_bounds.translate(1,1);
			    tri_bounds.setSize(tri_bounds.width-3,getArrowHeight(tri_bounds.width-3));
		    } else {
			    tri_bounds.translate(1,2);
			    tri_bounds.setSize(tri_bounds.width-4,getArrowHeight(tri_bounds.width-4));
		    }
        }
	}

    public boolean hasParents(AbstractNode node) {
	    /* If the node has no parents so no triangle should be drawn */
	    return node.hasParents();
    }

    public boolean hasChildren(AbstractNode node) {
	    /* If the node has no children so no triangle should be drawn */
	    return node.hasChildren();
    }

	/**
	 * Checks if the given view Point is within the parent triangle box.
	 *
	 * @param Graph viewport
	 * @param GraphLayout.Node lnode the layout node to check
	 * @param MouseEvent view event position
	 * @return true if the point is inside the parent triangle box
	 */ 
	public boolean inParentArrow(Graph viewport,GraphLayout.Node lnode,MouseEvent ev) {
		// Recomputes the boxes first, because they may still hold the geometry of another node.
		setElementBounds(viewport,lnode);
		return parentTriBox.contains(ev.x,ev.y);
	}


	/**
	 * Checks if the given view Point is within the child triangle box.
	 *
	 * @param Graph viewport
	 * @param GraphLayout.Node lnode the layout node to check
	 * @param MouseEvent view event position
	 * @return true if the point is inside the child triangle box
	 */ 
	public boolean inChildArrow(Graph viewport,GraphLayout.Node lnode,MouseEvent ev) {
		setElementBounds(viewport,lnode);
		return childTriBox.contains(ev.x,ev.y);
	}
 
	/**
	 * Sets the crop rectangle and the arrow and text boxes in view coordinates.
	 *
	 * @param Graph viewport
	 * @param GraphLayout.Node lnode the layout node to decorate
	 */ 
	public void setElementBounds(Graph viewport,GraphLayout.Node lnode){
        Rectangle worldBounds = lnode.getBounds();
		viewport.toViewRect(bounds,worldBounds);

		Dimension arrow = new Dimension();

		// The arrow box has the scaled width, and its height is forced odd so it is never larger
		// than the width.
		int viewArrowWidth=viewport.toViewWidth(arrowWidth);
		arrow.width=viewArrowWidth;
		arrow.height= getArrowHeight(viewArrowWidth);

		viewShadowThickness=GraphUtils.multiply(shadowThickness, viewport.getScale().x);
		viewFocusThickness=GraphUtils.multiply(focusThickness, viewport.getScale().x);
		
		// The parent arrow sits 1 px inside the left edge, centred vertically. The child arrow
		// mirrors it 1 px inside the right edge.
		parentTriBox.setBounds(new Rectangle(bounds.x+1,
					                         bounds.y + (bounds.height-arrow.height)/2,
					                         arrow.width, arrow.height));

		childTriBox.setBounds(new Rectangle(bounds.x + bounds.width - arrow.width-1,
					                        parentTriBox.y,
					                        parentTriBox.width, parentTriBox.height));


		// Horizontally the text box lies between the arrows, inset by focus plus shadow thickness
		// on each side. Vertically it is inset only by the focus thickness.
		textBox.setBounds(new Rectangle(bounds.x + parentTriBox.width + viewFocusThickness + viewShadowThickness,
						                bounds.y     + viewFocusThickness,
					                    bounds.width - 2*parentTriBox.width-2*viewShadowThickness-2*viewFocusThickness,
					                    bounds.height-2*viewFocusThickness));
	}

	/**
	 * Sets general settings and general colors used by every object displayed in the graph.
	 */
	protected void prepareDrawing(Graph viewport,GraphLayout.Node lnode,AbstractNode node) {
        // Every draw step reads the colours and boxes set here, so this must run before any of
        // them.
        setBackgroundColor(viewport.getColourMetric().getScaleColor(node));
        setForegroundColor(viewport.getColourScheme().getGraphForegroundColour());		
		setHighlightColor(viewport.getColourScheme().getHighlightColour());
		selectionBackgroundColor=viewport.getColourScheme().getSelectionColour();
		selectionForegroundColor=selectionBackgroundColor;
		setElementBounds(viewport,lnode);
	}

	/**
	 * Fills a plain rectangle with a rim in the highlight colour. The scaled margin is clamped to
	 * at least 1 px so the rim stays visible when zoomed out. The bounds stay shrunk until the
	 * next setElementBounds call.
	 */
	protected void drawInPanner(Graph viewport,Graphics gc,GraphLayout.Node lnode,AbstractLayoutModel graphModel){
		boolean select=graphModel.isNodeSelected(lnode.getModelNode().getData());
		Dimension margin    = new Dimension(GraphUtils.multiply(this.margin.width,viewport.getScale().x),
				                            GraphUtils.multiply(this.margin.height,viewport.getScale().y));

		boolean highlight =((GraphPanner) viewport).isParentGraphHighlightNode(lnode);

		Color bgColor;
		if (select) {
			bgColor=this.selectionBackgroundColor;
		} else {
			bgColor=this.backgroundColor;
		}

		// The whole area is filled first. The inner fill then leaves only a margin-wide rim in
		// this colour.
		gc.setBackgroundColor(highlight ? this.highlightColor : bgColor);
		gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
		if(margin.width <= 0)
			margin.width = 1;
		if(margin.height <= 0)
			margin.height = 1;
		bounds.expand(-margin.width, -margin.height);
		gc.setBackgroundColor(bgColor);
		gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);

	}

	/**
	 * Expects the text box that drawBody restores. On return the text box is shrunk by the shadow
	 * thickness.
	 */
	protected void drawNodeBorder(Graph viewport,Graphics gc,GraphLayout.Node lnode,AbstractNode node,AbstractLayoutModel graphModel){
		boolean select=graphModel.isNodeSelected(node.getData());
		boolean highlight=viewport.isNodeHighlighted(lnode);

		// The focus box lies outside the text box by the focus thickness, around the shadow
		// border.
		focusBox.setBounds(textBox);
		focusBox.expand(viewFocusThickness,viewFocusThickness);

		drawBorder(gc,4,viewShadowThickness,textBox,
				select ? selectionBackgroundColor : viewport.getBackgroundColor(),
			    Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		if (graphModel.isFocusNode(node.getData())) {
			drawBorder(gc,5,1,focusBox,
                selectionBackgroundColor, selectionBackgroundColor);
		}
		
		// The selection or highlight border is drawn inside the outer shadow border. If both
		// apply, the highlight colour is used.
		textBox.expand(-viewShadowThickness, -viewShadowThickness);
		if (select||highlight) {
			drawBorder(gc,4,viewShadowThickness,textBox,
                highlight ? highlightColor : selectionBackgroundColor, 
                Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		}
	}


	/**
	 * Shrinks the text box for the shadow and margin, then restores it exactly, so drawNodeBorder
	 * sees the same box.
	 */
	protected void drawBody(Graph viewport,Graphics gc,GraphLayout.Node lnode,AbstractNode node,AbstractLayoutModel graphModel) {
		// fill text rectangle with the background color
		gc.setBackgroundColor(backgroundColor);
		gc.fillRectangle(textBox.x,textBox.y,textBox.width,textBox.height);
		
		// leave room for inner shadow
		textBox.expand(-viewShadowThickness, -viewShadowThickness);

		// leave room for margin
		textBox.expand(-margin.width, -margin.height);

		gc.setForegroundColor(foregroundColor);

		// The font must be set before drawText, which centres the text using the font metrics of
		// the gc.
		setRenderFont(gc,viewport);

		drawText(gc,lnode,textBox);
		
		// restore the text box
		textBox.expand(margin.width, margin.height);
		textBox.expand(viewShadowThickness, viewShadowThickness);
	}

	/**
	 * In each state the arrow is filled in the state colour first. The partially expanded state
	 * then erases a left-half notch in the background colour. The expanded state overdraws a
	 * smaller triangle in the foreground colour. Both states resize the arrow box in place.
	 */
	protected void drawDecor(Graph viewport,Graphics gc,GraphLayout.Node lnode,AbstractNode node,AbstractLayoutModel graphModel) {
        // Draw arrows (outlines first)
		if (hasParents(node))
			switch(graphModel.getNodeParentState(node.getData(), lnode)){
                case 102: // partially expanded
				    gc.setForegroundColor(viewport.getColourScheme().getNavigatorPartiallyExpandedColour());
				    fillTriangle(gc,parentTriBox,TRIANGLE_RIGHT);
					// When printing, the print background colour is used so the notch matches the
					// page.
					gc.setForegroundColor(viewport.isPrinting()?Graph.PRINT_BACKGROUND_COLOUR:viewport.getBackgroundColor());
					getArrowNotch(parentTriBox,parentTriBox);
					fillTriangle(gc,parentTriBox,TRIANGLE_RIGHT);
				    break;
                case 101: // expanded
					gc.setForegroundColor(viewport.getColourScheme().getNavigatorExpandedColour());
                    fillTriangle(gc,parentTriBox,TRIANGLE_RIGHT);
					getArrowFilling(parentTriBox,parentTriBox,TRIANGLE_RIGHT);
				    gc.setForegroundColor(getForegroundColor());
                    fillTriangle(gc,parentTriBox,TRIANGLE_RIGHT); 
					break;

                default: // collapsed
                    gc.setForegroundColor(viewport.getColourScheme().getNavigatorCollapsedColour());
				    fillTriangle(gc,parentTriBox,TRIANGLE_RIGHT);
                    break;
            }

        if (hasChildren(node))
			switch (graphModel.getNodeChildState(node.getData(), lnode)) {
                case 102: // partially expanded
					gc.setForegroundColor(viewport.getColourScheme().getNavigatorPartiallyExpandedColour());
				    fillTriangle(gc,childTriBox,TRIANGLE_RIGHT);
					gc.setForegroundColor(viewport.isPrinting()?Graph.PRINT_BACKGROUND_COLOUR:viewport.getBackgroundColor());
					getArrowNotch(childTriBox,childTriBox);
					fillTriangle(gc,childTriBox,TRIANGLE_RIGHT);
				    break;
                case 101: // expanded
					gc.setForegroundColor(viewport.getColourScheme().getNavigatorExpandedColour());
                    fillTriangle(gc,childTriBox,TRIANGLE_RIGHT);
					getArrowFilling(childTriBox,childTriBox,TRIANGLE_RIGHT);
                    gc.setForegroundColor(getForegroundColor());
                    fillTriangle(gc,childTriBox,TRIANGLE_RIGHT);
					break;
                default: // collapsed
                    gc.setForegroundColor(viewport.getColourScheme().getNavigatorCollapsedColour());
				    fillTriangle(gc,childTriBox,TRIANGLE_RIGHT);
                    break;
            }
	}

    /**
     * Draws the node, or a simplified version of it when the viewport is a panner.
     *
     * @param viewport The graph
     * @param gc Graphics
     * @param obj The layout node being drawn
     */
    @Override
    public void draw(Graph viewport,Graphics gc, Object obj) {
    	if(viewport==null)
    		return;

        if(obj == null)
            return;

        GraphLayout.Node lnode = (GraphLayout.Node) obj;
		AbstractNode node = lnode.getModelNode();
		AbstractLayoutModel graphModel=viewport.getLayoutModel();

		// Runs for both the panner and full drawing, since both read the bounds and colours it
		// sets.
		prepareDrawing(viewport,lnode,node);
        if (viewport.isPanner()){
        	drawInPanner(viewport,gc,lnode,graphModel);
        	return;
		}

        // The border is drawn last, on top of the body, and relies on the text box that drawBody
        // restores.
        drawDecor(viewport,gc,lnode,node,graphModel);
		drawBody(viewport,gc,lnode,node,graphModel);
		drawNodeBorder(viewport,gc,lnode,node,graphModel);

    }

	/**
	 * @param Color color foreground color
	 */
	public void setForegroundColor(Color color) { foregroundColor=color; }
	/**
	 * @return Color color foreground color
	 */
	public Color getForegroundColor() { return foregroundColor; }
    /**
     * Sets the fill color of the node.
     *
     * @param Color color the fill color
     */
    public void setBackgroundColor(Color color){ backgroundColor=color; }
    /**
     * Draws the border.
     *
     * @param Graphics gc graphics
     * @param Rectangle bounds
     */
    public void drawBorder(Graphics gc,int type,int shadow_thickness, Rectangle bounds ,Color color, Color plainColor) {
    	GraphBorder.draw(gc,type,shadow_thickness,bounds.x,bounds.y,bounds.width,bounds.height,color,plainColor);
    }

    /**
     * Draws the text in the bounding rectangle
     *
     * @param gc Graphics
     * @param lnode The node being drawn
     * @param bounds Cropped bounds
     */
    public void drawText(Graphics gc, GraphLayout.Node lnode,Rectangle bounds) {
        if (lnode == null)
            return;

        if (bounds==null)
			return;

        // The label is the model node's toString(). A null label draws nothing.
        String text=lnode.getModelNode().toString();

        if (text == null)
            return;

		// save the clip rectangle and clip to the text bounds
		Rectangle clip_rect = new Rectangle();
		// The old clip is saved and clipped down to the text bounds, so text never draws outside
		// the box. The old clip is restored at the end.
		gc.getClip(clip_rect);
		gc.clipRect(new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));

		Font font = gc.getFont();
		int textWidth=StringUtils.getStringWidth(text, font);
		int x = bounds.x;
		int y = bounds.y;

		// clip the text if too long
		if (textWidth > bounds.width - 6) {
			text=ClipString.clipLeft(text,font,bounds.width-6);
			textWidth=StringUtils.getStringWidth(text, font);
		}

		// center the text
		int diff = bounds.width - textWidth;
		x += diff/2;

		// center vertically
		diff = bounds.height - gc.getFontMetrics().getHeight();
	    y += diff/2;

		// draw the string at (x, y)
		gc.drawString(text, x, y);

		// restore the old clip rectangle
		gc.setClip(clip_rect);
    }
	
	/**
	 * Sets the font according to the viewport zoom factor.
	 *
	 * @param Graph
	 */
	public void setRenderFont(Graphics gc,Graph viewport){
        // Only the first FontData is used. The height is scaled by the x scale and never falls
        // below 1.
        Font baseFont=viewport.getFont();
		FontData baseFontData = baseFont.getFontData()[0];
		int size=Math.max(GraphUtils.multiply(baseFontData.getHeight(), viewport.getScale().x), 1);
		
		FontData renderFontData=null;		
		if (renderFont!=null) {
		    renderFontData= renderFont.getFontData()[0];
		}
		// A new font is created only when the size, name or style changes. This renderer owns the
		// previous font and disposes it before replacing it.
		if(renderFont==null
			|| size!=renderFontData.getHeight()
			|| baseFontData.getName().compareTo(renderFontData.getName())!=0
			|| baseFontData.getStyle()!=renderFontData.getStyle()){
				if(renderFont != null && !renderFont.isDisposed())
					renderFont.dispose();
				renderFont = new Font(null, baseFontData.getName(), size, baseFontData.getStyle());
		}

		Font currentFont=gc.getFont();
		// Reference comparison, so setFont is only called when a different font object is current.
		if(currentFont != renderFont) {
			gc.setFont(renderFont);
		}
	 }
	
}
