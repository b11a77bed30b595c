package com.raldaro.jclass.swt.chart;

import com.raldaro.jclass.swt.util.TextRenderer;

import java.io.Serializable;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;

/**
 * The <code>ChartText</code> class represents all text that appears in a chart
 * and is not part of an axis.  It includes the chart title, regional titles, 
 * annotations, and legends.
 */ 
public class ChartText extends ChartInteriorRegion
implements Serializable
{
	protected int	adjust = CENTER;
	protected int	rotation = DEG_0;
	protected String text = null;
	protected JCAxis	parentAxis = null;
	protected boolean	isHTML = false;


    protected TextRenderer rendComp = null;


    public static final int	LEFT = 0;
    public static final int	CENTER = 1;
    public static final int	RIGHT  = 2;
    public static final int DEG_0 = 0;
    public static final int DEG_90 = 1;
    public static final int DEG_180 = 2;
    public static final int DEG_270 = 3;
    public static final int DEG_OTHER = 4;

    /**
     * Basic constructor with no arguments, just defines the new <code>ChartText</code>
     * parent to all text
     */
    public ChartText () {
	super ();
    }
    
    

    /**
     * Non-default constructor for this class, takes pointer
     * to parent chart <code>c</code>, the text <code>s</code> as a string and
     * the parent axis <code>a</code>.
     * @param c The parent chart.
     * @param s The string value of this text.
     * @param a The parent axis (or null).
     */
    public ChartText (JCChart c, String s, JCAxis a) {
	super ();
	
	// The text is set before the parent chart, because setParentChart measures the text right
	// away.
	setParentAxis (a);

	setText (s);

	setParentChart (c);
    }
    
    /**
     * Non-default constructor for this class, takes pointer
     * to parent chart <code>c</code>, the text <code>s</code> as a string and
     * the parent region <code>r</code>.
     * @param c The parent chart.
     * @param s The string value of this text.
     * @param r The parent region (or null).
     */
    public ChartText (JCChart c, String s, ChartRegion r) {
	super ();
	setParentRegion (r);

	setText (s);
	setParentChart (c);
    }


	void setParentAxis (JCAxis a) {
		parentAxis = a;
	}

	public FontMetrics getFontMetrics(Font font) {
		FontMetrics pFont = null;
		// Any failure, including a missing parent chart, yields null. Callers then treat the size
		// as 0 x 0.
		try {
		Graphics chartQueryGC = parentChart.getQueryGraphics();
		if (chartQueryGC != null) {
			chartQueryGC.setFont(font);
			pFont = chartQueryGC.getFontMetrics();
		}
		} catch (Exception e) {}
		return pFont;
	}


    public void draw(Graphics gc) {
	if (!visible || parentChart == null) return;


	if (gc != null) {
		gc.pushState();

		// A set background makes the text opaque just for super.draw, so the background is filled.
		// The transparent flag is restored afterwards.
		boolean wasTransparent = transparent;
		if (transparent && background != null)
			transparent = false;
		
		super.draw(gc);
		
		transparent = wasTransparent;
		gc.setForegroundColor(getForeground());
		gc.setFont(getFont());
	}

	if (text != null) {

	    FontMetrics pFont = gc.getFontMetrics();

	    Rectangle    rect		= getDrawingArea ();
	    
	    boolean rotate = true;
	    
	    int x = rect.x + 1;
	    // Lowering by the descent shifts the baseline. x and y are measured in the rotated frame
	    // when a rotation applies.
	    int y = rect.y + 1 - pFont.getDescent();


		int tx = 0;
		int ty = 0;
		double theta = 0.0;

		if (rotation == DEG_90) {
			// Translate so that the rotated text lands inside the drawing area.
			tx = rect.x ;
			tx += rect.y + rect.width + pFont.getDescent();

			ty = rect.y - rect.x;

			theta = 90.0;
			
		} else if (rotation == DEG_180) {
			// After translate and a 180-degree turn, a point (x, y) lands at (tx - x, ty - y), so
			// the text starts near the bottom-right corner of the drawing area.
			x = -rect.x + 1 ;
			tx = rect.width;

			ty = 2 * rect.y + rect.height;
			theta = 180.0;
			
		} else if (rotation == DEG_270) {
		// Vertical (rotate by 270 degrees (i.e., by -90 degrees)
			tx = -rect.y + rect.x - pFont.getDescent();

			ty = rect.x + rect.y + rect.height;

			theta = 270.0;

		} else {
			rotate = false;
		}

		if (gc == null) {
			return;
		}

		if (rotate) {
		
			gc.translate(tx, ty);
			gc.rotate((float) theta);
		}

		// HTML text is not drawn here.
	if (!isHTML && text.length() > 0 && pFont != null)
		gc.drawString(text, x, y);

	} // if text

	if (gc != null) {
		gc.popState();
	}
	
	// Drawing clears every change bit, since a false change replaces the flags.
	setChanged(false, 0);

    }

    /**
     * Sets the rotation of the text end-to-end measured in degrees. If set to DEG_90 rotate text ninety degrees.
     * @param newRotation The new rotation value assigned to this text.
     */
    public void setRotation(int newRotation) {
	if (newRotation == rotation)
		return;
	rotation = newRotation;
	setChanged(true, 2);
    }

    /**
     * Returns the rotation of this text.
     * @return The rotation of this text.
     */
    public int getRotation () {
	return rotation;
    }

	/**
	 * Returns the adjustment defined for this text.
	 */
	public int getAdjust() {

		return adjust;
	}

	/**
	 * Sets the adjustment for this text object.
	 *
	 * @param justify Must be LEFT, CENTER, or RIGHT.
	 */
	public void setAdjust(int justify) {

		if (justify == adjust)
			return;

		switch (justify) {
			case LEFT: 
			case CENTER: 
			case RIGHT: 
				adjust = justify;
				break;
	
			default:
				throw new IllegalArgumentException("Invalid Adjust in ChartText.  Must be one of LEFT, CENTER or RIGHT");
		}

		// Alignment only needs a repaint (flag 1), not a relayout.
		setChanged(true,1);
	}


    public String getText () {
	return text;
    }


    /**
     * Sets the text string of this text item.  This also makes this text item
     * visible.
     * @param text The new text string to use.
     * @see #setText ( java.lang.String, boolean )
     */
    public void setText (String text) {
	setText (text, true);
    }

    /**
     * Sets the text string of this text item, with the option to make it 
     * visible immediately.
     * @param txt The new text string to use
     * @param show If true, then set the text visible immediately.  If false,
     *	the visibility is left unchanged.
     */
    public void setText (String txt, boolean show) {
		text = txt;
	    // setVisible marks the text changed even when no parent chart is set yet.
	    if (show) {
	    	setVisible(true);
		}

		if (parentChart == null)
			return;

		setChanged(true, 2);
    }
    

    protected void recalc( boolean forceRecalc ) {

		boolean localChanged = false;

		// Resizes only when a layout change (bit 2) is pending or forceRecalc is set. The flags
		// are cleared only if this call found the change.
		if( isChanged( 2 ) ) {
			localChanged = true;
		} else {
			if( !forceRecalc )
				return;
		}

		Dimension textSize = calcSize ();
		if (textSize.width == 0 || textSize.height == 0) {
		    // Empty text has height but no width, so it collapses to 0 x 0 here.
		    setSize (0, 0);
		} else {
			// Vertical text swaps the measured sides, for example 80 x 12 becomes 12 x 80. setSize
			// then adds the insets.
			if (rotation == DEG_90 || rotation == DEG_270) {
		    setSize (textSize.height, textSize.width);
			} else {
			    setSize (textSize.width, textSize.height);
			}
		}
		        
	if( localChanged )
		setChanged( false, 0 );

	}
    
	public void recalc() {
		recalc( false );
	}
	
	public void setParentChart (JCChart c) {
		super.setParentChart(c);

		// Marks a layout change without notifying the chart, so the recalc that follows always
		// measures the text with the new chart's font.
		setChanged (true, 2, false);
		recalc(); // need to do a recalc immediately now that we have ref to Chart
	}
	
	protected Dimension calcSize() {
		Font thisFont = getFont();

		if (thisFont == null)
			return new Dimension(0,0);
		
		FontMetrics pFont = getFontMetrics(thisFont);
		
		if (pFont == null)
			return new Dimension(0,0);
		
		if( ( text == null ) || ( text.length() == 0 ) )
			return new Dimension( 0, pFont.getHeight() );

		Dimension dim = new Dimension(JCChartUtil.getStringWidth(text, thisFont), pFont.getHeight());

		JCChartUtil.fudgeItalicLabel(thisFont, dim);
		
		return dim;
	}
	
	
	/**
     * Returns the size of a single line of text in the current font
     * @return Size of single line of text as a <code>Dimension</code>.
     */
    public Dimension calcLineSize() {
		if( isHTML ) {
			// The line count is one more than the tag counts. For example, tag counts totaling 2
			// give 3 lines, so a height of 36 yields 12.
			int paraCount = 1;
			paraCount += JCChartUtil.countInString( "<p>", text );
			paraCount += JCChartUtil.countInString( "<br>", text );
			paraCount += JCChartUtil.countInString( "<P>", text );
			paraCount += JCChartUtil.countInString( "<BR>", text );
			return new Dimension( getWidth(), getHeight()/paraCount );
		} else {
			Font textFont = getFont();
			if (textFont == null)
				return new Dimension(0,0);
		       
			FontMetrics pFont = getFontMetrics(textFont);
			if (pFont == null)
				return new Dimension(0,0);
			
			// The line height here is the ascent, not the full font height used by calcSize.
			return new Dimension( getWidth(), pFont.getAscent() );
		}
	}


    /**
     * Returns the color used to draw this ChartText. If we don't have one,
     *   get the one from the parent region, then the axis if we have one,
     *   else the chart.
     * @return The Color object associated with this object.
     */
    public Color getForeground() {
		Color fg = foreground;
		
		// Fallback order: own color, then the parent region, then the parent axis, then the chart.
		if (fg == null && parentRegion != null)
			fg = parentRegion.getForegroundColor();
		if (fg == null && parentAxis != null)
			fg = parentAxis.getForeground();        			
		if (fg == null && parentChart != null)
			fg = parentChart.getForegroundColor();
			
		return fg;
    }

    /**
     * Returns the background of this ChartText. 
     * Note: If we have a background set explicitly, use that, otherwise
     *   the background of the parent axis if there is one, else if the parent
     *   chart is opaque, return its background, else return null.
     * @return The Color object associated with the background of this text.
     */
	public Color getBackground() {
	
		Color bg = background;
		
		if (bg == null && parentAxis != null)
			bg = parentAxis.getBackground();        			
		// No parent region step here. The chart background is used only when the chart is opaque,
		// otherwise the result is null.
		if (bg == null && parentChart != null)
			bg = parentChart.isOpaque() ? parentChart.getBackgroundColor() : null;
			
		return bg;
    	}

	public Font getFont() {
		Font result = font;
		if (result == null && parentAxis != null)
			result = parentAxis.getFont();
		if (result == null && parentChart != null)
			result = parentChart.getFont();
		return result;
    }

    /**
     * Recalculates this text and returns its size.
     * @return Size of this text as a <code>Dimension</code> 
     */
    public Dimension preferredSize () {
		// Not forced, so the size is remeasured only when a layout change is pending.
		recalc ();
		Dimension result = size ();
		return result;
    }

    /**
     * This method is used to get a string representation of the
     *  <code>ChartText</code>.
     */
    public String toString() {
	if (text == null)
		return super.toString();
    	return text;
    }
}
