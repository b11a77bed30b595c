package com.raldaro.jclass.swt.util.style;

import com.raldaro.jclass.swt.util.style.resources.LocaleBundle;

import java.text.MessageFormat;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * The JCLineStyle class defines the style of a line with different properties
 */
public class JCLineStyle extends JCStyle {
	
	protected int join = SWT.JOIN_MITER;
	protected int cap  = SWT.CAP_FLAT;
	protected int pattern = SOLID;
	protected int width = 1;
	protected int colorIndex;
	protected Color color = null;
	
	/**
	 * No Line, do not draw line
	 */
	public static final int NONE       = 0;
	/**
	 * Solid line, uses width property
	 */
	public static final int SOLID      = 1;
	/**
	 * Short dashed line, uses width property
	 */
	public static final int DASH       = 2;
	/**
	 * Small dimpled line, uses width property
	 */
	public static final int DOT        = 3;
	/**
	 * Long dash, short dash line, uses width property
	 */
	public static final int DASH_DOT   = 4;
	/**
	 * Long dash, short dash, dimple line, uses width property
	 */
	public static final int DASH_DOT_DOT = 5;	
	/**
	 * Custom user defined line
	 */
	public static final int CUSTOM       = 6; 	
	/**
	 * Arrays to hold coordinates for drawing custom lines
	 */
	protected int[] xp = null;
	protected int[] yp = null;
	
	/**
	 * Constructor for the above specifications
	 * @param w Width of the line
	 * @param c Color
	 * @param p A JCLineStyle constant for line appearance
	 */
	public JCLineStyle(int w, Color c, int p){
		// The defaults are a flat cap and a miter join.
		this(w, c, p, SWT.CAP_FLAT, SWT.JOIN_MITER);
	}

	/**
	 * Constructor with more specifications
	 * @param w The width of the line
	 * @param c Color
	 * @param p A JCLineStyle constant for line appearance
	 * @param cp cap of the line
	 * @param j join of the line
	 */
	public JCLineStyle(int w, Color c, int p, int cp, int j){
		// Each check throws on bad input, so no style is built from a partly invalid set of
		// arguments.
		width = checkWidth(w);
		color = c;
		pattern = checkPattern(p);
		cap = checkCap(cp);
		join = checkJoin(j);
	}

	/**
	 * Check for illegal line widths
	 * @param w width of line
	 * @return The width of the line after checking
	 */
	protected int checkWidth(int w) {
		// Zero is accepted, but updateGraphics then refuses to draw.
		if (w < 0) {
			String s = "Invalid line width";
			Object[] arguments = new Object[] { new Integer(w) };
			throw new IllegalArgumentException(MessageFormat.
					format(s, arguments));
		}
		return w;
	}	

	/**
	 * Check for correct pattern usage
	 * @param p int representing pattern
	 * @return The int after checking
	 */
	protected int checkPattern(int p) {
		// CUSTOM is not accepted here, so it cannot be set through the constructor or setPattern.
		switch(p) {
			case NONE:
			case SOLID:
			case DASH:
			case DOT:
			case DASH_DOT:
			case DASH_DOT_DOT:
				return p;
			default:
				String s = "Invalid line style";
				throw new IllegalArgumentException(s);
		}
	}	

	/**
	 * Check for correct cap enums
	 * @param c int representing the cap type
	 * @return The int after checking
	 */
	protected int checkCap(int c) {
		switch(c) {
			case SWT.CAP_SQUARE:
			case SWT.CAP_ROUND:
			case SWT.CAP_FLAT:
				return c;
			default:
			    String s = LocaleBundle.string("Illegal cap value");
			    throw new IllegalArgumentException(s);
		}
	}	

	/**
	 * Get the connect property
	 */
	public int getJoin() { 
		return join;
	}
	/**
	 * Set the connect property
	 */
	public void setJoin(int j) {
		// The early return comes before validation, so setting the current join never throws.
		if (j == join) return ;
	    join = checkJoin(j);
		setChanged(true, 17);
	}
	
	/**
	 * Check for correct join enums
	 * @param j int representing the join type
	 * @return The int after checking
	 */
	protected int checkJoin(int j) {
		switch (j) {
			case SWT.JOIN_BEVEL:
			case SWT.JOIN_ROUND:
			case SWT.JOIN_MITER:
				return j;
			default:
                String s = LocaleBundle.string("Illegal join value");
                throw new IllegalArgumentException(s);
		}
	}
	
	/**
	 * Get the width property
	 */
	public int getWidth() { 
		return width;
	}
	/**
	 * Set the width property
	 */
	public void setWidth(int w) {
		if (width == w) return ;
	    width = checkWidth(w);
		setChanged(true, 18);
	}

	/**
	 * From the current state of this object the graphic context is updated
	 * in order to paint objects using this drawing style
	 */
	public boolean updateGraphics(Graphics gc) {
		// NONE or a zero width returns false, and the caller draws nothing.
		if (pattern == NONE || width <= 0)
			return false;
		// The foreground is set only when it differs. A null color keeps the context's current
		// foreground.
		if (color != null && !gc.getForegroundColor().equals(color))
			gc.setForegroundColor(color);
		// The pattern goes to setLineStyle unchanged, so the constants above must stay equal to
		// SWT's line style codes.
		gc.setLineStyle(pattern);
		gc.setLineWidth(width);
		gc.setLineCap(cap);
		gc.setLineJoin(join);
		return true;
	}

	/**
	 * From the graphic context is reset graphic style
	 */
	public void resetGraphics(Graphics gc) {
 		// This resets to the constructor defaults (solid, flat, miter, width 1), not to the
 		// context's earlier state.
 		if (color != null)
		    gc.setForegroundColor(color);
		gc.setLineStyle(SOLID);
		gc.setLineCap(SWT.CAP_FLAT);
		gc.setLineJoin(SWT.JOIN_MITER);
		gc.setLineWidth(1);
 	}

	/**
	 * Draw a line between the given points
	 * @param x1 X coordinate of the start point of the line
	 * @param y1 Y coordinate of the start point of the line
	 * @param x2 X coordinate of the end point of the line
	 * @param y2 Y coordinate of the end point of the line
	 */  
	public void drawLine(Graphics gc, int x1, int y1, int x2, int y2) {
		// The push/pop pair keeps line settings from leaking into the caller's graphics state.
		gc.pushState();
		if (updateGraphics(gc))
			gc.drawLine(x1, y1, x2, y2);
		gc.popState();
	}

	/**
	 * Draw a circle with the current pattern color and width, given the 
	 * center point and the radius.
	 * @param xCenter X coordinate for the center of the circle
	 * @param yCenter Y coordinate for the center of the circle
	 * @param radius Radius of the circle
	 */
	public void drawCircle(Graphics gc, int xCenter, int yCenter, int radius) {
		gc.pushState();
		if (updateGraphics(gc)) {
			// Radius 4 gives an 8x8 box at (xCenter-4, yCenter-4).
			int diameter = radius*2;
			gc.drawArc(xCenter - radius, yCenter - radius, diameter, diameter, 0, 360);
		}
		gc.popState();
	}

	/**
	 * Draw an Arc with the current pattern color and width, given the 
	 * bounding box with the following arguments
	 * @param x X coordinate for the upper left corner of the arc's bounding box
	 * @param y Y coordinate for the upper left corner of the arc's bounding box
	 * @param width Width of the arc's bounding box
	 * @param height Height of the arc's bounding box
	 * @param startAngle Start angle
	 * @param arcAngle Angle to sweep, starting from the start angle
	 */
	public void drawArc(Graphics gc, int x, int y, int width, int height, int startAngle, int arcAngle ) {
		gc.pushState();
		if (updateGraphics(gc))
			gc.drawArc(x, y, width, height, startAngle, arcAngle);
		gc.popState();
	}

	/**
	 * Get the color of this object
	 */
	public Color getColor() { 
		return color;
	}
	/**
	 * Set the color property
	 */
	public void setColor(Color clr) {
		// This is an identity comparison, so a distinct but equal Color still counts as a change.
		if( color == clr ) return;
		color = clr;
		setChanged(true, 17);
	}

	/**
	 * Get the line style pattern
	 */
	public int getPattern() { 
		return pattern;
	}
	/**
	 * Set the the line style pattern
	 */
	public void setPattern(int p) { 
		if (p == pattern) return ;
		pattern = checkPattern(p);
		setChanged(true, 17);
	}

	/**
	 * Get the cap property
	 */
	public int getCap() { 
		return cap;
	}
	
	/**
	 * Set the cap property
	 */
	public void setCap(int c) {
		if (c == cap) return ;
	    cap = checkCap(c);
		setChanged(true, 17);
	}

	/**
	 * Draw a rectangle outline given the coordinates, width and height
	 * @param x X coordinate of the upper left corner of the rectangle
	 * @param y Y coordinate of the upper left corner of the rectangle
	 * @param width The width of the rectangle
	 * @param height The height of the rectangle
	 */
	public void drawRect(Graphics gc, int x, int y, int width, int height) {
		gc.pushState();
		if (updateGraphics(gc))
			gc.drawRectangle(x, y, width, height);
		gc.popState();
	}

	/**
	 * From the current state of this object the graphics is updated
	 * in order to paint objects using this drawing style.
	 * @param drawLineLength The length (in pixels) of the object to be drawn;
	 * currently not used.
	 */
	public boolean updateGraphics(Graphics gc, int drawLineLength) {
		// The length argument is ignored, and the behavior is the same as the one-argument form.
		if (pattern == NONE || width <= 0)
			return false;
		if (color != null && !gc.getForegroundColor().equals(color))
			gc.setForegroundColor(color);
		gc.setLineStyle(pattern);
		gc.setLineWidth(width);
		gc.setLineCap(cap);
		gc.setLineJoin(join);
		return true;
	}
}
