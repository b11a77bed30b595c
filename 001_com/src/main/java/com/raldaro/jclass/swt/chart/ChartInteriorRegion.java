package com.raldaro.jclass.swt.chart;

import java.io.Serializable;
import java.util.Locale;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * The <code>ChartInteriorRegion</code> class is the base class for
 * all regions of a chart upon which things are drawn, where things means
 * to include graphic representations of data, labels, annotations, etc.
 * It is mostly useful via one of its subclasses.
 */
public class ChartInteriorRegion extends TrackChange
    implements Serializable
{
	/**
	 * Padding inside the region's bounds. setSize adds it to the requested size, and
	 * getDrawingArea subtracts it again.
	 */
	protected Insets	insets = new Insets (0,0,0,0);

// We cannot use rectangle since these are "Derived" values.  
// We need to monitor when they are set and set the "isDefault" flag
// as appropriate so that we can auto-position them in the Chart.
    protected DerivedInt left = new DerivedInt(0,true);
    /**
     * Each coordinate starts at 0 and marked as default, so setBounds may overwrite it until a
     * setter fixes it.
     */
    protected DerivedInt top = new DerivedInt(0,true);
    protected DerivedInt width = new DerivedInt(0,true);
    protected DerivedInt height = new DerivedInt(0,true);

    protected Font	font		= null;
    protected String	name		= null;
    protected Color	foreground	= null;
    protected Color	background	= null;
    protected JCChart parentChart	= null;
    protected ChartRegion parentRegion	= null;
    protected boolean	visible	= true;
    protected boolean	updateParent = true;
    protected boolean	dimIsDefaultChangedToTrue = false;
    protected boolean   inUpdate = false ;
    protected boolean	needsRepaint = true;
    protected boolean	transparent = true;


    /**
     * Creates a ChartInteriorRegion instance with default values.
     */
    public ChartInteriorRegion () {
    }

    /**
     * Constructor which takes the chart that will contain this component.
     * @param c the containing chart.
     */
    public ChartInteriorRegion (JCChart c) {
	setParentChart (c);
    }

    /**
     * Constructor which takes the region that will contain this component.
     * @param r the containing region.
     */
    public ChartInteriorRegion (ChartRegion r) {
	setParentRegion (r);
	if (r != null)
	    setParentChart ((JCChart) r.getParent());
    }

    /**
     * Only stores the reference. Getters that fall back to the chart's font and colors read it on
     * each call.
     */
    public void setParentChart (JCChart c) {
	parentChart = c;
    }

    public JCChart getParentChart () {
	return parentChart;
    }

    public void setParentRegion (ChartRegion r) {
	parentRegion = r;
    }

    public ChartRegion getParentRegion () {
	return parentRegion;
    }

    /**
     * Sets the font used to draw this item.
     * @param newFont The new font.
     */
    public void setFont (Font newFont) {
	// Compared by reference, so passing the current Font object marks nothing changed.
	if (newFont == this.font)
	    return;
	this.font = newFont;
	// A region that has not been sized yet is not marked changed by a font change.
	if (getWidth() > 0)
	    setChanged (true, 2);
    }

    /**
     * Returns the font used to draw this item
     * @return The current font.
     */
    public Font getFont() {
        // An own font always wins. With neither an own font nor a parent chart the result is null.
        Font parentFont = parentChart == null ? null : parentChart.getFont();
        return (font == null ? parentFont : font);
    }

    /**
     * Sets the name associated with this item
     * @param newName The new name.
     */
    public void setName(String newName) {
        name = newName;
    }

    /**
     * Returns the name associated with this item
     * @return The name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the color used to draw this item.
     * @param newForeground The new color.
     */
    public void setForeground(Color newForeground) {
        if (newForeground == this.foreground)
            return;
        this.foreground = newForeground;
        // Flag 2 asks the chart to invalidate and revalidate, not only repaint; see updateParent.
        setChanged(true,2);
    }
    
    /**
     * Returns the color used to draw this ChartInteriorRegion.
     * @return The Color object associated with this in instance.
     */
    public Color getForeground() {
        Color parentFG = parentChart == null ? null : parentChart.getForegroundColor();
        return (foreground == null ? parentFG :foreground);
    }
    
    /**
     * Sets the background color of this item.
     * @param newBackground The new background color.
     */
    public void setBackground(Color newBackground) {
        if (newBackground == background)
            return;
        background = newBackground;
        setChanged(true,2);
    }

    /**
     * Returns the background color of this item
     * @return The Color object associated with the background of this item.
     */
    public Color getBackground() {
        Color parentBG = parentChart == null ? null : parentChart.getBackgroundColor();
        return (background == null ? parentBG : background);
    }

    /**
     * Returns whether this region is visible
     * @return true if this region is visible; false otherwise
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets this ChartInteriorRegion component's visibility. true if should be visible; false otherwise
     * @param newVisible true if this region should be visible; false otherwise
     */
    public void setVisible(boolean newVisible) {

        if (visible == newVisible)
            return;
        visible = newVisible;
        setChanged(true,2);
    }

    /**
     * Recalculates this object's position and size based on its internal settings.
     * For example, if a region is auto-scaled, recalc() will determine its proper
     * size and dimensions.
     */
    public void recalc () {
	// nothing
    }
    
	/**
	 * Sets the bounds of this ChartInteriorRegion
	 */
	public void setBounds(int newx, int newy, int neww, int newh) {

		// Only values still marked as default are replaced.
		if (left.isDefault)
			left.value = newx;
		if (top.isDefault)
			top.value = newy;
		if (width.isDefault)
			width.value = neww;
		if (height.isDefault)
			height.value = newh;
	}

	/**
	 * Sets the position of this object's upper-left corner
	 */
	public void setLocation(int newx, int newy) {

	    // Passes the current width and height, so only the position can change.
	    setBounds (newx, newy, width.value, height.value);
	}
	
	/**
	 * Sets the total size of this object on the chart.  When you setSize() in this manner,
	 * the insets are accomodated for automatically.
	 * If you use setWidth() or setHeight(), you must do it yourself.
	 */
	public void setSize(int neww, int newh) {

	    // Insets are added here. For example, 100 x 40 with insets of 5 on every side stores 110 x
	    // 50.
	    setBounds (left.value, top.value, neww + insets.left + insets.right,  newh + insets.top + insets.bottom);
	}
	
	/**
	 * Returns the total size of this object on the chart.  (Override this in case
	 * you don't want to base "size()" on the .height and .width ).
	 */
	public Dimension getSize() {
	    return new Dimension (width.value, height.value);
	}
	
    /**
     * Sets the y-position of this object's upper-left corner.
	 */
	public void setTop(int newTop) {
	    if (top.value == newTop)
	    	return;
	    top.value = newTop;
	    // From now on setBounds no longer moves this edge.
	    top.isDefault = false;
	    // 10 is flags 8 and 2 together, so a position change forces a relayout of the chart.
	    setChanged(true,10);
	}

	public int getTop() {
	    return top.value;
	}
	
	/**
	 * Sets the "isDefault" flag for the "top" variable.
	 * This is just like any other "setFoo()" function.  It updates "top.isDefault".
	 * If it is true and "setChanged", it does a reposition() of the Object.
	 */
	public void setTopIsDefault(boolean isDefault) {
	    if (top.isDefault == isDefault)
	    	return;
	    top.isDefault = isDefault;
	    // Remembered so that the next sizeChanged() reports a change once.
	    dimIsDefaultChangedToTrue |= isDefault;
	    // Called even when turning the flag off, so the chart lays out again either way.
	    setChanged(true, 10);
	}
	
	public boolean getTopIsDefault() {
	    return top.isDefault;
	}
	
    /**
     * Sets the x-position of this object's upper-left corner.
	 */
	public void setLeft(int newLeft) { 
	    if (left.value == newLeft)
	    	return;
	    left.value = newLeft;
	    left.isDefault = false;
	    setChanged(true,10);
	}

	public int getLeft() {
	    return left.value;
	}
	
	
	/**
	 * Sets the "isDefault" flag for the "left" variable.
	 * This is just like any other "setFoo()" function.  It updates "left.isDefault".
	 * If it is true and "setChanged", it does a reposition() of the Object.
	 */
	public void setLeftIsDefault(boolean isDefault) {
	    if (left.isDefault == isDefault)
	    	return;

	    left.isDefault = isDefault;
	    dimIsDefaultChangedToTrue |= isDefault;
	    setChanged(true, 10);
	}
	
	public boolean getLeftIsDefault() {
	    return left.isDefault;
	}
	

    /**
     * Sets the horizontal size of this object
     */
    public void setWidth(int newWidth) {
	    if (width.value == newWidth)
	    	return;
	    width.value = newWidth;
	    // The width no longer follows the chart's layout once set here. It is stored as given,
	    // without adding insets.
	    width.isDefault = false;
        setChanged(true,2);
     }
    
	public int getWidth() {
	    return width.value;
	}
	

	/**
	 * Sets the "isDefault" flag for the "width" variable.
	 * This is just like any other "setFoo()" function.  It updates "width.isDefault".
	 * If it is true and "setChanged", it does a reposition() of the Object.
	 */
	public void setWidthIsDefault(boolean isDefault) {
	    if (width.isDefault == isDefault)
	    	return;

	    width.isDefault = isDefault;

	    dimIsDefaultChangedToTrue |= isDefault;
	    setChanged(true, 2);
	}
	
	public boolean getWidthIsDefault() {
	    return width.isDefault;
	}
	
    /**
     * Sets the vertical size of this object
     */
	public void setHeight(int newHeight) {
	    if (height.value == newHeight)
	    	return;
	    height.value = newHeight;
	    height.isDefault = false;
	    setChanged(true,2);
	}
    
	public int getHeight() {
	    return height.value;
	}
	
	/**
	 * Sets the "isDefault" flag for the "height" variable.
	 * This is just like any other "setFoo()" function.  It updates "height.isDefault".
	 * If it is true and "setChanged", it does a reposition() of the Object.
	 */
	public void setHeightIsDefault(boolean isDefault) {
	    if (height.isDefault == isDefault)
	    	return;

	    height.isDefault = isDefault;

	    dimIsDefaultChangedToTrue |= isDefault;
	    setChanged(true, 2);
	}
	

	public boolean getHeightIsDefault() {
	    return height.isDefault;
	}
	
    /**
     * Transient, so after deserialization it is null and rebuilt on first use by
     * getNumberFormatter.
     */
    private transient JCChartNumberFormat numberFormatter = null;

    /**
	 * Returns the number formatter of this object, creating it on first use.
	 */
	public JCChartNumberFormat getNumberFormatter () {	
		if (numberFormatter == null) {
			numberFormatter = new JCChartNumberFormat(this);
		}
		return numberFormatter;
	}

	/**
	 * Should number formatting based on the Locale of this machine be applied.
	 */
    public void setNumberLocalization(boolean numberLocalization) {
    	if (this.numberLocalization == numberLocalization)
        	return;
    	this.numberLocalization = numberLocalization;
    }

    /**
     * Returns true if number formatting based on Locale setting is enable, otherwise returns false.
	 * @see #setNumberLocalization
     */
    public boolean getNumberLocalization() {
    	return this.numberLocalization;
    }

    protected boolean numberLocalization = true;

    /**
     * Returns the current setting for grouping separators in numbers. True if turned on;
	 * false if not.
     */
	public boolean getGroupingUsed() {
		return groupingUsed;
	}

	/**
	 * Sets the grouping used for numbers. True to use grouping separators in numbers; false otherwise.  The default is false.
	 */
	public void setGroupingUsed(boolean groupingUsed) {
		if (this.groupingUsed == groupingUsed)
			return;
		 this.groupingUsed = groupingUsed;
		 setChanged(true,2);
	}

    protected boolean groupingUsed = false;

	public void setNumberFormatterLocale (Locale locale) {
		// Creates the formatter if needed before setting its locale.
		getNumberFormatter().setNumberFormatterLocale (locale);
		setChanged (true,2);
	}
	
	
	/**
	 * Fills only the region's bounds, and only when not transparent. Subclasses draw their content
	 * after calling this.
	 */
	public void draw(Graphics gc) {

		if (!visible)
			return;
		
		if (gc == null)
			return;
		
		if (parentChart == null)
			return;

		if (!transparent) {
			// The colors below are set inside a pushed state so the caller's Graphics is restored
			// by popState.
			gc.pushState();
			if (getBackground() == null) {
			
				// With no own or chart background nothing is filled, even though the region is
				// opaque.
				if (parentChart != null && parentChart.getBackgroundColor() != null) {
					gc.setBackgroundColor(parentChart.getBackgroundColor());
					gc.setForegroundColor(parentChart.getForegroundColor());
					gc.fillRectangle(left.value, top.value, width.value, height.value);
				}
			
			} else {
				
				gc.setBackgroundColor(getBackground());
				gc.setForegroundColor(getForeground());
				gc.fillRectangle(left.value, top.value, width.value, height.value);
			}
			gc.popState();
		}
	}

    /**
     * Set whether this object has been changed.
     * <p>
	 * This method is called internally by the chart.  You should normally
     * not call this method yourself.
     * <p>
     * @param newChanged Flag indicating whether this object has been changed.
     */
	public void setChanged(boolean newChanged, int flags) {
	      // The state is recorded when the changed value differs or when any bit of flags is not
	      // yet set. A repeat with already-set bits is skipped.
	      if (newChanged != getChanged() || getChanged(flags) == false) {
	    	  if (parentRegion != null)
	    		  parentRegion.setChanged(newChanged, flags, false);   
	    	  super.setChanged(newChanged, flags);
	      }	    	  

	      // Runs whenever newChanged is true, even if the recorded state did not change.
	      if (newChanged != false && parentChart != null && updateParent == true) {
	        	updateParent (flags);
	        }
	}
    
    /**
     * Set whether this object has been changed.  If updateParent is true, update the
	 * parent of this component.
     * <p>
	 * This method is called internally by the chart.  You should normally
     * not call this method yourself.
     * <p>
     * @param newChanged Flag indicating whether this object has been changed.
	 * @param updateParent If true, update the parent of this component.
     */
	public void setChanged(boolean newChanged, int flags, boolean updateParent) {
	    
		if (parentRegion != null)
			parentRegion.setChanged(newChanged, flags, false);    

		super.setChanged(newChanged, flags, updateParent);
        }


    /**
	 * Updates the JCChart to which this component belongs.
	 * On a recalc, the chart area is invalidated as well.
	 */
	public void updateParent (int changedTypeFlag) {
		JCChart chart = getParentChart();
		if (chart == null)
			return;

		// Flags 2 and 8 (layout) invalidate both the chart and its chart area. Flag 1 alone only
		// repaints. While the chart is batched, nothing is validated or repainted here.
		if ((changedTypeFlag & 2) > 0 ||
		    (changedTypeFlag & 8) > 0) {

             chart.invalidate();
             chart.getChartArea().invalidate();
		     if (!chart.isBatched()) { 
			chart.validate();
			chart.repaint();
		     }

		} else if ((changedTypeFlag & 1) > 0) {
		        if (!chart.isBatched())
			    chart.repaint();
		}
	}

    
    public Graphics getGraphics() {
        if (parentChart == null)
        	return null;

        return parentChart.getGraphics();
    }

    /**
     * Re-draws this object.
     */
    public void repaint() {
        // Inside a region the whole region is repainted instead of just this object.
        if (parentRegion != null) {
        	parentRegion.repaint(); 
        	return;
        } else if (parentChart == null) {
        	return;
        }
        
        Graphics gc = parentChart.getGraphics();
        // Without a Graphics from the chart, the whole chart is repainted instead.
        if (gc == null) {
        	parentChart.repaint();
        	return ;
        }
        
        Rectangle area = new Rectangle(left.value, top.value, width.value, height.value);
        // The clip keeps draw from painting outside this object's bounds. The Graphics obtained
        // here is disposed after use.
        gc.clipRect(area);
        draw( gc );
        gc.dispose();     // Dispose of the painter
    }
    
    /**
	 * Returns the preferred size: explicit width and height, or the insets where defaulted.
	 */
    public Dimension preferredSize() {
        Dimension result = new Dimension(0, 0);
        
    	// An explicit width or height is used as stored. A defaulted one contributes only the
    	// insets.
    	if (!width.isDefault)
    	    result.width += width.value;
    	else 
    		result.width = insets.left + insets.right;
    	
    	if (!height.isDefault)
    	    result.height += height.value;
    	else 
    	    result.height += insets.top + insets.bottom;
    	    
    	return result;
    }
 
    
    /**
     * Returns the location of this object's upper-left corner.
     * @see java.awt.Component#location
     */
    public Point location() {
	return new Point (left.value, top.value);
    }

    public Dimension size() {
	return new Dimension (width.value, height.value);
    }
    

    public Rectangle getDrawingArea () {
		Rectangle rect = new Rectangle (0, 0, 0, 0);
		getDrawingArea (rect);
		return rect;
	}

	/**
	 * Returns the drawing area of this object.
	 */
	public void getDrawingArea (Rectangle rect) {
		// In the chart's coordinates: the region's corner moved in by the insets.
		rect.x = insets.left + left.value;
		rect.y = insets.top + top.value;
	
		// Clamped at 0 when the insets exceed the size. For example, width 8 with insets 5 + 5
		// gives 0, not -2.
		rect.width = Math.max(0, size().width - (insets.left + insets.right));
		rect.height = Math.max(0, size().height - (insets.top + insets.bottom));
	}

	public boolean inside(int x, int y) {
    	Rectangle rect = getDrawingArea();
        	return(rect.contains(x, y));
    }
	
    /**
     * Displays this object.
     */
    public void show() {
		// Always repaints the chart, even if already visible; hide returns early instead.
		setVisible(true);
	if (parentChart != null)
		parentChart.repaint();
    }

    /**
     * Hides this object
     */
    public void hide() {
	if (visible == false)
	    return;

		setVisible(false);
	if (parentChart != null)
		parentChart.repaint();
    }

	/**
	 * Sets the inset spacing of this object.
	 *
	 * The <CODE>setInsets</CODE> method is used to change the internal
	 * padding used by this ChartInteriorRegion.
	 *
     * @param insets An <CODE>insets</CODE> object.
	 */
	public void setInsets(Insets insets) {
		this.insets = insets;
	// The given object is stored without copying.
	setChanged(true,2);
	}


	/**
	 * Returns the inset spacing of this object.
	 *
	 * The <CODE>insets</CODE> method is used to query the inset spacing used
	 * by this ChartInteriorRegion.
	 *
     * @return An <CODE>insets</CODE> object containing the
     *          insets of this container.
	 * @see ChartInteriorRegion#setInsets
	 */
	public Insets insets() {        
		return insets;
	}

	public Insets getInsets() {
		return insets;
	}

	/**
	 * Reports true exactly once after any of the four isDefault flags was last switched to true,
	 * then resets the flag.
	 */
	public boolean sizeChanged() {
		if (dimIsDefaultChangedToTrue) {
			dimIsDefaultChangedToTrue=false;
			return true;
		}
		
		// The accessors compared here read the same stored values.
		if (getLeft() == location().x && getTop() == location().y &&
			getWidth() == size().width && getHeight() == size().height)
		    return false;


		return true;
	}
}
