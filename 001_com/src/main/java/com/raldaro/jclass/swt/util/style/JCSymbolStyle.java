package com.raldaro.jclass.swt.util.style;

import com.raldaro.jclass.swt.util.style.resources.LocaleBundle;

import java.text.MessageFormat;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Color;

/**
 * <p>The JCSymbolStyle class defines the style of a symbol with different
 * properties like size, shape and color. There are several predefined shapes.</p>
 */
public class JCSymbolStyle extends JCStyle {
	/**
	 * The shape of the symbol
	 */
	protected int shape = DOT;
	/**
	 * Color index for the symbol
	 */
	protected int colorIndex;
	/**
	 * The shape index
	 */
	protected int shapeIndex = DOT;
	/**
	 * Color for this symbol
	 */
	protected Color color = null;
	/**
	 * Size of the symbol
	 */
	protected int size = 6;
	/**
	 * Provides a custom symbol object
	 */
	protected JCShape customShape = null;
	
	/**
	 * <b>Default:</b> <br>
	 * No Symbol
	 */
	public static final int NONE        = 0;
	/**
	 * <b>Default:</b> <br>
	 * A dot of the given size and color
	 */
	public static final int DOT         = 1;
	/**
	 * <b>Default:</b> <br>
	 * A box of the given size and color
	 */
	public static final int BOX         = 2;
	/**
	 * <b>Default:</b> <br>
	 * A triangle of the given size and color
	 */
	public static final int TRIANGLE    = 3;
	/**
	 * <b>Default:</b> <br>
	 * A diamond of the given size and color
	 */
	public static final int DIAMOND     = 4;
	/**
	 * <b>Default:</b> <br>
	 * A star of the given size and color
	 */
	public static final int STAR        = 5;
	/**
	 * <b>Default:</b> <br>
	 * A vertical line of the given size and color
	 */
	public static final int VERT_LINE   = 6;
	/**
	 * <b>Default:</b> <br>
	 * A horizontal line of the given size and color
	 */
	public static final int HORIZ_LINE  = 7;
	/**
	 * <b>Default:</b> <br>
	 * A cross of the given size and color
	 */
	public static final int CROSS       = 8;
	/**
	 * <b>Default:</b> <br>
	 * A circle of the given size and color
	 */
	public static final int CIRCLE      = 9;
	/**
	 * <b>Default:</b> <br>
	 * A square of the given size and color
	 */
	public static final int SQUARE      = 10;
	/**
	 * <b>Custom:</b> <br>
	 * A custom symbol
	 */
	public static final int OTHER      	= 11;
	/**
	 * LAST equals SQUARE, the last predefined shape. OTHER lies beyond it.
	 */
	public static final int LAST        = 10;

	/**
	 * Get the current shape property
	 */
	public int getShape() { return shape; }
	/**
	 * Sets the shape property
	 * @param tp The type of shape for the symbol (use the constants defined above)
	 */
	public void setShape(int tp) {
		// The early return skips validation and keeps the current customShape. shapeIndex is set
		// before validation, so an invalid value is stored there even though the call throws.
		if (shape == tp) return ;
		shapeIndex = tp;
		switch (tp) {
		case NONE:
		case DOT:
		case BOX:
		case HORIZ_LINE:
		case VERT_LINE:
		case CROSS:
		case STAR:
		case CIRCLE:
		case SQUARE:
		// These shapes clear customShape and are drawn by the switch in draw. OTHER matches no
		// case there and draws nothing.
		case OTHER:
			shape = tp;
			customShape = null;
			break;
		case TRIANGLE:
			shape = tp;
			// A new polygon shape is made on each shape change. Its points are built by resize
			// when the symbol is drawn.
			customShape = new Triangle();
			break;
		case DIAMOND:
			shape = tp;
			customShape = new Diamond();
			break;
		default:
			String s = LocaleBundle.string("Not symbolstyle enum");
			throw new IllegalArgumentException(s);
		}
		setChanged(true, 17);
	}

	/**
	 * Get the current color property
	 */
	public Color getColor() { return color; }
	/**
	 * Set the color property
	 */
	public void setColor(Color clr) {
		if (color == clr) return ;
		color = clr;
		setChanged(true, 17);
	}

	/**
	 * Get the current size property
	 */
	public int getSize() { return size; }
	/**
	 * Set the size property
	 */
	public void setSize(int sz) {
		if (size == sz) return ;
		// Negative sizes throw. Zero is stored, but draw then paints nothing.
		size = checkSize(sz);
		setChanged(true, 18);
	}
	/**
	 * Check for an invalid size for the symbol style
	 */
	protected int checkSize(int sz) {
		if (sz < 0) {
			String s = LocaleBundle.string("Invalid symbol size");
			Object[] arguments = new Object[] { new Integer(sz) };
			throw new IllegalArgumentException(MessageFormat.
			        format(s, arguments));
		}
		return sz;
	}

	/**
	 * This method returns the color index of this symbol style.
	 * @return The color index of this symbol style.
	 */
	public int getColorIndex() {
		return colorIndex;
	}

	/**
	 * Draw the symbol with the different properties given, defined by the parameters
	 * @param x X coordinate to draw symbol
	 * @param y Y coordinate to draw symbol
	 * @param col Color of the symbol
	 */
	public void draw(Graphics gc, int x, int y, Color col) {
		draw(gc, x, y, size, col);
	}
	/**
	 * Draw the symbol with the different properties given, defined by the parameters
	 * @param x X coordinate to draw symbol
	 * @param y Y coordinate to draw symbol
	 * @param sz Size of the symbol
	 * @param col Color of the symbol
	 */
	public void draw(Graphics gc, int x, int y, int sz, Color col) {
		if (shape == NONE || sz <= 0)	return;
		
		// A passed color overrides the stored one. If both are null the context colors are left
		// untouched.
		Color thisColor = col != null ? col : color;
		if (thisColor != null) {
			// Both colors are set because outline shapes use the foreground and filled shapes use
			// the background.
			gc.setForegroundColor(thisColor);
			gc.setBackgroundColor(thisColor);
		}
		
		if (customShape != null) {
			// resize rebuilds the points only when the size changes.
			customShape.resize(sz);
			customShape.draw(gc, x, y);
			return;
		}
		
		// This keeps the drawn extent at sz pixels. For sz 6 lines span x-3 to x+2. For sz 7 they
		// span x-3 to x+3.
		boolean even = (sz % 2 == 0);
		
		int hsize = sz/2;
		if (even) hsize = (sz-1)/2;
		// sz/√8 makes each diagonal arm about sz/2 long. sz 6 gives delta 2.
		int delta = (int)(sz/Math.sqrt(8));
		switch (shape) {
		case HORIZ_LINE: 
			gc.drawLine(x-sz/2, y, x+hsize, y);
			break;
		case VERT_LINE: 
			gc.drawLine(x, y-sz/2, x, y+hsize);
			break;
		case CROSS: 
			gc.drawLine(x, y-sz/2, x, y+hsize);
			gc.drawLine(x-sz/2, y, x+hsize, y);
			break;
		case STAR: 
			gc.drawLine(x-sz/2, y, x+hsize, y);
			gc.drawLine(x, y-sz/2, x, y+hsize);
			gc.drawLine(x-delta, y-delta, x+delta, y+delta);
			gc.drawLine(x-delta, y+delta, x+delta, y-delta);
			break;
		case SQUARE: 
			// drawRectangle outlines width+1 pixels, so sz-1 keeps the square sz pixels wide.
			gc.drawRectangle(x - sz/2, y- sz/2, sz-1, sz-1);
			break;
		case CIRCLE: 
			gc.drawArc(x - sz/2, y-sz/2, sz-1, sz-1, 0, 360);
			break;
		case BOX: 
			// Fills cover exactly width pixels, so the full sz is used.
			gc.fillRectangle(x - sz/2, y-sz/2 , sz, sz);
			break;
		case DOT: 
			gc.fillOval(x - sz/2, y-sz/2, sz, sz);
			break;
		default:
			break;
		}		
	}
	/** Draw the symbol with the different properties given, defined by the parameters
	 * @param x X coordinate to draw symbol
	 * @param y Y coordinate to draw symbol
	 * @param sz Size of the symbol
	 */
	public void draw(Graphics gc, int x, int y, int sz) {
		draw(gc, x, y, sz, null);
	}

}
