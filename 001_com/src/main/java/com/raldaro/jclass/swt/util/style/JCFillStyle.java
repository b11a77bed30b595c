package com.raldaro.jclass.swt.util.style;

import com.raldaro.jclass.swt.util.style.resources.LocaleBundle;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * <p>The JCFillStyle class represents a style that defines how a region is
 * filled.  The different possible fill styles are: Solid, Transparent, and
 * an image.  When the fill style is transparent or has color filling
 * patterns, an optional background color can be specified. </P>
 */
public class JCFillStyle extends JCStyle {
	/**
	 * Only NONE, SOLID, IMAGE and STACKED_IMAGE pass checkPattern, so setPattern throws for every
	 * other constant below.
	 */
	public static final int NONE            = 0;
	public static final int SOLID           = 1;
	public static final int PER_25          = 2;
	public static final int PER_50          = 3;
	public static final int PER_75          = 4;
	public static final int HORIZ_STRIPE    = 5;
	public static final int VERT_STRIPE     = 6;
	public static final int STRIPE_45       = 7;
	public static final int STRIPE_135      = 8;
	public static final int DIAG_HATCHED    = 9;
	public static final int CROSS_HATCHED   = 10;
	public static final int IMAGE           = 11;
	public static final int STACKED_IMAGE   = 12;
	public static final int CUSTOM_PAINT    = 13;
	public static final int GRADIENT_PAINT  = 14;

	/**
	 * These aliases have the same values as IMAGE and STACKED_IMAGE, so pattern tests may use
	 * either name.
	 */
	public static final int CUSTOM_FILL      = IMAGE;
	public static final int CUSTOM_STACKED   = STACKED_IMAGE;

	/**
	 * Orientation codes accepted by checkFillOrientation. NONE (0) means the default orientation
	 * and is what resetFillOrientation restores.
	 */
	public static final int TOP          = 1;
	public static final int BOTTOM       = 2;
	public static final int LEFT         = 3;
	public static final int RIGHT        = 4;
	public static final int CENTER       = 5;
	public static final int BOTTOM_LEFT  = 6;
	public static final int TOP_LEFT     = 7;
	public static final int BOTTOM_RIGHT = 8;
	public static final int TOP_RIGHT    = 9;

	/**
	 * Parent for this object
	 */
	public Object parent = null;
	/**
	 * The fill pattern for this fill style
	 */
	protected int pattern = SOLID;
	/**
	 * The foreground color associated with this fill style
	 */
	protected Color color = null;
	/**
	 * The background color for this fill style
	 */
	protected Color backgroundColor = null;
	/**
	 * The color index
	 */
	protected int colorIndex;
	/**
	 * Fill correction added to the size of filled arcs and circles
	 */
	protected int fillCorrection = 0;
	/**
	 * Anchor rectangle for Fill orientation
	 */
	protected Rectangle anchorRect = null;
	/**
	 * Fill orientation
	 */
	protected int orientation = NONE;
	/**
	 * Transient image for when the image is used as the fill
	 */
	protected transient Image image = null;
	/**
	 * Get the color for this fill style
	 */
	public Color getColor()		{ return color; }
	public void setColor(Color clr) {
		color = clr;
		// This notifies on every call, even when the color is unchanged, unlike setPattern.
		setChanged(true, 17);
	}

	/**
	 * Get the background color for this fill style
	 */
	public Color getBackground()			{ return backgroundColor; }
	public void setBackground(Color clr) {
		backgroundColor = clr;
		setChanged(true, 17);
	}

	/**
	 * Get the current pattern for this fill style
	 * @return The current fill pattern
	 */
	public int getPattern() { return pattern; }
	/**
	 * Set the current pattern for this fill style
	 */
	public void setPattern(int pat) {
		// The early return comes before validation, so setting the current value never throws. On
		// an invalid value the exception leaves the old pattern in place.
		if (pat == pattern) return;
		pattern = checkPattern(pat);
		// Every accepted pattern reports the same change kind.
		switch (pat) {
		default:
			setChanged(true, 33);
			break;
		}
	}

	/**
	 * Check for correct fill pattern enums
	 */
	public int checkPattern(int p) {
		// Only NONE, SOLID, IMAGE and STACKED_IMAGE are accepted. Every other pattern constant
		// throws.
		switch (p) {
		case NONE:
		case SOLID:
		case IMAGE:
		case STACKED_IMAGE:
			return p;
		default:
			String s = LocaleBundle.string("Not fillstyle enum");
			throw new IllegalArgumentException(s);
		}
	}

	/**
	 * Set the fill correction for this fill style
	 */
	public void setFillCorrection(int nPixels)	{ fillCorrection = nPixels; }
	/**
	 * Get the fill correction for this fill style
	 * @return The current fill correction
	 */
	public int getFillCorrection()				{ return fillCorrection; }

	/**
	 * Updates the graphics context in order to paint with this fill style
	 */
	public boolean updateGraphics(Graphics gc) {
		// NONE paints nothing. Callers skip the fill when this returns false.
		if (pattern == NONE) return false;
		gc.setBackgroundColor(color);
		return true;
	}

	/**
	 * Updates the graphics context to paint a shadow with this fill style
	 */
	public boolean updateGraphicsToShadow(Graphics gc) {
		if (pattern == NONE) return false;
		Color shadowColor = FigureUtilities.darker(color);
		gc.setBackgroundColor(shadowColor);
		return true;
	}

	/**
	 * Updates the graphics context to paint with the highlight of this fill style
	 */
	public boolean updateGraphicsToHighlight(Graphics gc) {
		if (pattern == NONE) return false;
		Color highlightColor = FigureUtilities.lighter(color);
		gc.setBackgroundColor(highlightColor);
		return true;
	}

	/**
	 * Resets the graphics context
	 */
	public void resetGraphics(Graphics gc) {
		// The background is restored only when one is set. Otherwise the context is left as it is.
		if (backgroundColor != null) gc.setBackgroundColor(backgroundColor);
	}

	
	/**
	 * Update and calculate the anchor rectangle for Fill orientation
	 * @param anchorRect Anchor rectangle to be used as orientation
	 */
	public void updateAnchorRect(Rectangle anchorRect)	{
		// The anchor is stored as given, without validation, and the orientation is left
		// unchanged.
		this.anchorRect = anchorRect;
	}
	
	/**
	 * Check validity of the fill orientation
	 * @param fillOrientation the orientation to be tested
	 */
	public int checkFillOrientation(int fillOrientation) {
		// NONE plus the nine positions are the only legal values. Anything else throws.
		switch (fillOrientation) {
		case NONE:
		case LEFT:
		case RIGHT:
		case CENTER:
		case TOP:
		case BOTTOM:
		case BOTTOM_LEFT:
		case TOP_LEFT:
		case BOTTOM_RIGHT:
		case TOP_RIGHT:
			return fillOrientation;
		default:
			String msg = LocaleBundle.string("Illegal Fill Orientation Value");
			throw new IllegalArgumentException(msg);
		}
	}
	
	/**
	 * Update the anchor rectangle for Fill orientation
	 * @param newAnchorRect  the new anchor rectangle
	 * @param newOrient the new orientation
	 */
	public void updateFillOrientation(Rectangle newAnchorRect, int newOrient) {
		this.anchorRect = newAnchorRect;
		// The anchor is assigned before the check, so an invalid orientation keeps the new anchor
		// but the old orientation.
		this.orientation = checkFillOrientation(newOrient);
	}

	/**
	 * Reset the orientation to use the default orientation
	 */
	public void resetFillOrientation() {
		anchorRect = null;
		orientation = NONE;
	}
	
	/**
	 * Fill an Arc with the current pattern
	 * @param x X coordinate for the upper left corner of the arc's bounding box
	 * @param y Y coordinate for the upper left corner of the arc's bounding box
	 * @param width Width of the arc's bounding box
	 * @param height Height of the arc's bounding box
	 * @param startAngle Start angle (degrees)
	 * @param arcAngle Angle to sweep, starting from the start angle (degrees)
	 */
	public void fillArc(Graphics gc, int x, int y, int width, int height, int startAngle, int arcAngle ) {
		// The push/pop pair keeps the color change from leaking into the caller's graphics state.
		gc.pushState();
		if (updateGraphics(gc)) {
			// The correction grows only the width and height. Correction 1 on a 20x10 box fills
			// 21x11 from the same corner.
			gc.fillArc(x, y, width + fillCorrection, height + fillCorrection,startAngle, arcAngle);
		}
		gc.popState();
	}
	
	/**
	 * Fill an Arc with a Shadow of the current pattern
	 * @param x X coordinate for the upper left corner of the arc's bounding box
	 * @param y Y coordinate for the upper left corner of the arc's bounding box
	 * @param width Width of the arc's bounding box
	 * @param height Height of the arc's bounding box
	 * @param startAngle Start angle (degrees)
	 * @param arcAngle Angle to sweep, starting from the start angle (degrees)
	 */
	public void fillArcShadow(Graphics gc, int x, int y, int width, int height, int startAngle, int arcAngle ) {
		gc.pushState();
		if (updateGraphicsToShadow(gc)) {
			gc.fillArc(x, y, width + fillCorrection, height + fillCorrection,startAngle, arcAngle);
		}
		gc.popState();
	}
	
	/**
	 * Fill a circle with the current pattern
	 * @param xCenter X coordinate for the center of the circle
	 * @param yCenter Y coordinate for the center of the circle
	 * @param radius Radius of the circle
	 */
	public void fillCircle(Graphics gc, int xCenter, int yCenter, int radius) {
		gc.pushState();
		// Image fills first paint a full circle in the background color, and the pattern fill is
		// then laid on top of it.
		if (pattern == CUSTOM_FILL) {
			if (backgroundColor != null) {
				if (!gc.getBackgroundColor().equals(backgroundColor))
					gc.setBackgroundColor(backgroundColor);
				// Radius 5 with correction 1 gives an 11-pixel box at (xCenter-5, yCenter-5). The
				// extra pixel lies only to the right and below.
				int diameter = radius*2 + fillCorrection;
				gc.fillArc(xCenter - radius, yCenter - radius, diameter,
						diameter, 0, 360);
			}
		}
		if (updateGraphics(gc)) {
			int diameter = radius*2 + fillCorrection;
			gc.fillArc(xCenter - radius, yCenter - radius, diameter,
					diameter, 0, 360);
		}
		gc.popState();
	}
	
	/**
	 * Draw an outline for a polygon with the given color
	 * @param poly The vertices of the polygon to draw
	 * @param localColor  The color to outline the polygon with. If this
	 * parameter is <code>null</code>, the calculated outline color is used.
	 */
	public void drawOutlinePolygon(Graphics gc, Polygon poly,
	        Color localColor) {
		if (localColor == null)
			localColor = calcOutlineColor();
		// The fallback outline is a 1-pixel solid line.
		drawOutlinePolygon(gc, poly,
		        new JCLineStyle(1, localColor,
		                JCLineStyle.SOLID));
	}

	/**
	 * Draw an outline for a polygon with the line style provided
	 * @param poly The vertices of the polygon to draw
	 * @param lstyle  The line style properties to draw the polygon
	 */
	public void drawOutlinePolygon(Graphics gc, Polygon poly,
	        JCLineStyle lstyle) {
		// start 0 and end 0 take the wrap-around branch, which draws every edge, including the
		// closing one.
		drawOutlineLine(gc, poly, 0, 0, lstyle);
	}
	
	/**
	 * Draw an outline for a partial polygon with the given color
	 * @param poly The vertices of the polygon to draw
	 * @param start Starting point for partial outline drawing
	 * @param end The end point for partial outline drawing
	 * @param localColor  The color to outline the polygon with. If this
	 * parameter is <code>null</code>, the calculated outline color is used.
	 */
	public void drawOutlineLine(Graphics gc, Polygon poly,
	        int start, int end, Color localColor) {
		if (localColor == null)
			localColor = calcOutlineColor();
		drawOutlineLine(gc, poly, start, end,
		        new JCLineStyle(1, localColor,
		                JCLineStyle.SOLID));
	}
	/**
	 * Draw an outline for a partial polygon with the line style provided
	 * @param poly The vertices of the polygon to draw
	 * @param start Starting point for partial outline drawing
	 * @param end The end point for partial outline drawing
	 * @param lstyle  The line style properties to draw the polygon
	 */
	public void drawOutlineLine(Graphics gc, Polygon poly,
	        int start, int end, JCLineStyle lstyle) {
		// A null style draws nothing.
		if (lstyle == null) return;
		PointList pointList = poly.getPoints();
		int npoints = pointList.size();
		Point pnt1 = null;
		Point pnt2 = null;
		// When end <= start the outline wraps. It runs from start to the last point, then draws
		// the closing edge, then continues from the first point up to end. With 5 points, start 3
		// and end 1, it draws edges 3-4, 4-0 and 0-1.
		if (end <= start) {
			for (int i = start; i < npoints-1; i++) {
			    pnt1 = pointList.getPoint(i);
			    pnt2 = pointList.getPoint(i + 1);
			    lstyle.drawLine(gc, pnt1.x, pnt1.y,
			            pnt2.x, pnt2.y);
			}
			pnt1 = pointList.getPoint(npoints - 1);
			pnt2 = pointList.getPoint(0);
			lstyle.drawLine(gc, pnt1.x, pnt1.y, pnt2.x,
					pnt2.y);
			for (int i = 0; i < end; i++) {
			    pnt1 = pointList.getPoint(i);
			    pnt2 = pointList.getPoint(i + 1);
			    lstyle.drawLine(gc, pnt1.x, pnt1.y,
			            pnt2.x, pnt2.y);
			}
		} else {
			// Forward ranges never draw the closing edge, and an end beyond the last point is
			// clamped. start 1 and end 3 draw edges 1-2 and 2-3.
			for (int i = start; (i < end && i < npoints-1); i++) {
			    pnt1 = pointList.getPoint(i);
			    pnt2 = pointList.getPoint(i + 1);
			    lstyle.drawLine(gc, pnt1.x, pnt1.y,
			            pnt2.x, pnt2.y);
			}
		}
	}

	/**
	* Fill with the current pattern a polygon defined with by a array of points
	* @param pointArray The coordinates of the polygon to be filled
	*/
	public void fillPolygon(Graphics gc, int[] pointArray) {
		gc.pushState();
		if (updateGraphics(gc))
			gc.fillPolygon(pointArray);
		gc.popState();
	}
	
	/**
	* Fill with the current pattern a polygon defined with a Polygon object
	* @param polygon The polygon to be filled
	*/
	public void fillPolygon(Graphics gc, Polygon polygon) {
		gc.pushState();
		if (updateGraphics(gc)) {
		    // The points are flattened to x,y pairs for fillPolygon.
		    int[] coords =  polygon.getPoints().toIntArray();
			gc.fillPolygon(coords);
		}
		gc.popState();
	}

	/**
	* Fill with the current pattern a polygon defined with a Shadow and by an array of points
	* @param pointArray The coordinates representing the polygon to be filled
	*/
	public void fillPolygonShadow(Graphics gc, int[] pointArray) {
		gc.pushState();
		if (updateGraphicsToShadow(gc))
			gc.fillPolygon(pointArray);
		gc.popState();
	}

	/**
	 * Fill with the highlight of the current pattern a polygon defined with 
	 * by a array of points
	 * @param pointArray The coordinates of the polygon to be filled
	 */
	public void fillPolygonHighlight(Graphics gc, int[] pointArray) {
		gc.pushState();
		// Image fills first paint the polygon in the background color, and the highlight is then
		// drawn over it.
		if (pattern == CUSTOM_FILL) {
			if (backgroundColor != null) {
				if(!gc.getBackgroundColor().equals(backgroundColor))
					gc.setBackgroundColor(backgroundColor);
				gc.fillPolygon(pointArray);
			}
		}
		if (updateGraphicsToHighlight(gc))
			gc.fillPolygon(pointArray);
		gc.popState();
	}
	
	/**
	 * Fill and draw an outline for a polygon with the color of this fill style
	 * @param polygon The vertices of the polygon to draw
	 */
	public void fillOutlinePolygon(Graphics gc, Polygon polygon) {
		fillPolygon(gc, polygon);
		// The outline uses the fill color itself. Only a null color falls back to
		// calcOutlineColor.
		drawOutlinePolygon(gc, polygon, color);
	}
	
	/**
	 * Fill and draw an outline for a partial polygon with the line style provided
	 * @param poly The vertices of the polygon to draw
	 * @param lStyle Line Style for this polygon
	 */
	public void fillOutlinePartialPolygon(Graphics gc, Polygon poly, JCLineStyle lStyle) {
		fillPolygon(gc, poly);
        PointList points = poly.getPoints();
		// This draws an open outline with no closing edge. lStyle must be non-null here, since
		// there is no null check as in drawOutlineLine.
		for (int i = 0; i < (points.size() -1); i++) {
			Point pt1 = points.getPoint(i);
			Point pt2 = points.getPoint(i+1);
			lStyle.drawLine(gc, pt1.x,pt1.y, pt2.x, pt2.y);
		}						
	}	

	/**
	 * Fill with the current pattern and draw an outline of a rectangle given the coordinates,
	 * width and height
	 * @param x The x position of the upper left corner of the rectangle
	 * @param y The y position of the upper left corner of the rectangle
	 * @param width The width of the rectangle
	 * @param height The height of the rectangle
	 * @param localColor  The color to outline the rectangle with. If this 
	 * parameter is <code>null</code>, the calculated outline color is used.
	 */
	public void fillOutlineRect(Graphics gc, int x, int y,
	        int width, int height, Color localColor) {
		if (localColor == null)
			localColor = calcOutlineColor();
		fillOutlineRect(gc, x, y, width, height,
		        new JCLineStyle(1, localColor,
		                JCLineStyle.SOLID));
	}

	/**
	 * Fill with the current pattern and draw an outline of a rectangle given 
	 * the coordinates, width and height
	 * @param x The x position of the upper left corner of the rectangle
	 * @param y The y position of the upper left corner of the rectangle
	 * @param width The width of the rectangle
	 * @param height The height of the rectangle
	 * @param lstyle  The line style properties to draw the rectangle outline
	 */
	public void fillOutlineRect(Graphics gc, int x, int y,
	        int width, int height, JCLineStyle lstyle) {
		// The fill is drawn first so the outline lies over the fill's edges.
		fillRect(gc, x, y, width, height);
		drawOutlineRect(gc, x, y, width, height, lstyle);		
	}

	/**
	 * Calculates an outline color by darkening the color.  If darkening
	 * does not change the color, it is lightened instead
	 * @return The calculated outline color
	 */
	protected Color calcOutlineColor() {
		// When darkening leaves the color unchanged the outline would not stand out from the fill,
		// so it is lightened instead. color must be set before this is called.
		Color localColor = FigureUtilities.darker(color);
		if ( localColor.equals(color) )
			localColor = FigureUtilities.lighter(color);
		return localColor;
	}
	/**
	 * Fill with the current pattern a rectangle given the coordinates of 
	 * the upper left corner, width and height
	 * @param x The x position of the upper left corner of the rectangle
	 * @param y The y position of the upper left corner of the rectangle
	 * @param width The width of the rectangle
	 * @param height The height of the rectangle
	 */
	public void fillRect(Graphics gc, int x, int y, int width, int height) {
		gc.pushState();
		if (updateGraphics(gc))
			gc.fillRectangle(x, y, width, height);
		gc.popState();
	}

	/**
	 * Draw an outline of a rectangle given the coordinates, width and height
	 * @param x The x position of the upper left corner of the rectangle
	 * @param y The y position of the upper left corner of the rectangle
	 * @param width The width of the rectangle
	 * @param height The height of the rectangle
	 * @param lstyle  The line style properties to draw the rectangle outline
	 */
	public void drawOutlineRect(Graphics gc, int x, int y,
	        int width, int height, JCLineStyle lstyle) {
		if (lstyle != null)
			lstyle.drawRect(gc, x, y, width, height);
	}

	/**
	 * Check to see if the current fill style can be stacked with other custom
	 * fills.
	 * 
	 * @return <code>true</code> if it is currently a stacked image fill and has
	 *         a valid image. In other words if it is not currently a stacked
	 *         image fill, or if the image is <code>null</code>, then it will
	 *         return <code>false</code>.
	 */
	public boolean isCustomStackable() {
		// Both a stacked-image pattern and a loaded image are required.
		if (pattern == STACKED_IMAGE && image != null)
			return true;
		return false;
	}
}
