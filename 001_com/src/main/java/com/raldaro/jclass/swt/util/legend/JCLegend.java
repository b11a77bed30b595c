package com.raldaro.jclass.swt.util.legend;

import com.klg.jclass.util.Changeable;
import com.klg.jclass.util.ImageMapInfo;
import com.raldaro.jclass.swt.util.JCGraphicsUtil;
import com.raldaro.jclass.swt.util.style.JCFillStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;

/**
 *  This is the abstract base class for all Legends.
 */
public abstract class JCLegend extends org.eclipse.draw2d.Figure
		implements com.klg.jclass.util.Changeable {
	
	/**
	 * When false, setChanged still records changes but never calls updateParent.
	 */
	protected boolean updateParent = true;
	  /**
	   * A flag to denote if something has changed. This is used by the
	   * setChanged and isChanged methods. The isChanged methods of
	   * some of the base classes may be overridden to check other changed
	   * variables (like the data model). By using this approach the
	   * complete model can be changed before it is set again.
	   * @see #setChanged
	   * @see #getChanged()
	   */
	  protected boolean changed = true;

	  /**
	   *  This is for updating distinct parts of the legend.  The changedFlag
	   *  allows you to update the proper part of the legend.
	   */
	  protected int changedFlag = 0;

/**
 *  The NORTH anchor value.  Used with the <code>setAnchor</code> and
 *  <code>setLegendAnchor</code> methods in
 *  <CODE>JCGraphArea</CODE>.
 *  @see #setAnchor
 */
	public static final int NORTH = 0x0010;
 /**
 *  The SOUTH anchor value.  Used with the <code>setAnchor</code> and
 *  <code>setLegendAnchor</code> methods in
 *  <CODE>JCGraphArea</CODE>.
 *  @see #setAnchor
 */
	public static final int SOUTH = 0x0020;
  /**
 *  The EAST anchor value.  Used with the <code>setAnchor</code> and
 *  <code>setLegendAnchor</code> methods in
 *  <CODE>JCGraphArea</CODE>.
 *  @see #setAnchor
 */
	public static final int EAST = 0x0001;
  /**
 *  The WEST anchor value.  Used with the <code>setAnchor</code> and
 *  <code>setLegendAnchor</code> methods in
 *  <CODE>JCGraphArea</CODE>.
 *  @see #setAnchor
 */
	public static final int WEST = 0x0002;
  /**
 *  The NORTH + EAST anchor value.  Used with the <code>setAnchor</code> and
 *  <code>setLegendAnchor</code> methods in
 *  <CODE>JCGraphArea</CODE>.
 *  @see #setAnchor
 */
	public static final int NORTHEAST = NORTH | EAST;
  /**
 *  The NORTH + WEST anchor value.  Used with the <code>setAnchor</code> and
 *  <code>setLegendAnchor</code> methods in
 *  <CODE>JCGraphArea</CODE>.
 *  @see #setAnchor
 */
	public static final int NORTHWEST = NORTH | WEST;
  /**
 *  The SOUTH + EAST anchor value.  Used with the <code>setAnchor</code> and
 *  <code>setLegendAnchor</code> methods in
 *  <CODE>JCGraphArea</CODE>.
 *  @see #setAnchor
 */
	public static final int SOUTHEAST = SOUTH | EAST;
  /**
 *  The SOUTH + WEST anchor value.  Used with the <code>setAnchor</code> and
 *  <code>setLegendAnchor</code> methods in
 *  <CODE>JCGraphArea</CODE>.
 *  @see #setAnchor
 */
	public static final int SOUTHWEST = SOUTH | WEST;
	/**
	 *  @private
	 *  @hide
	 */
	public static final int NORTHSOUTH_MASK = 0xf0;
	/**
	 *  @private
	 *  @hide
	 */
	public static final int EASTWEST_MASK = 0x0f;

	/**
	 * Arrange items horizontally.
	 *  @see #setOrientation
	 */
	public static final int HORIZONTAL = 0;
	  /**
	   * Arrange items vertically. This is the initial orientation.
	   *  @see #setOrientation
	   */
	  public static final int VERTICAL = 1;

	  /**
	   * Do not display a symbol.
	   * @see #setSymbolRenderMode
	   */
	  public static final int NONE = 0;

	  /**
	   * Use a filled box to draw the symbol.
	   * @see #setSymbolRenderMode
	   */
	  public static final int BOX = 1;

	  /**
	   * Use an image from JCLegendInfo.
	   * @see #setSymbolRenderMode
	   */
	  public static final int IMAGE = 2;

	  /**
	   * Use an outlined image from JCLegendInfo.
	   * @see #setSymbolRenderMode
	   */
	  public static final int IMAGE_OUTLINED = 3;

	  /**
	   * Use a custom drawn symbol.
	   * This is regulated by a JCLegendRenderer.
	   * @see #setSymbolRenderMode
	   */
	  public static final int CUSTOM_SYMBOL = 4;

	  /**
	   * Use a custom drawn symbol and text.
	   * This is regulated by a JCLegendRenderer.
	   * @see #setSymbolRenderMode
	   */
	  public static final int CUSTOM_ALL = 5;

	  /**
	   * Use an unfilled box to draw the symbol.
	   * @see #setSymbolRenderMode
	   */
	  public static final int BOX_PLAIN = 6;

	  /**
	   * Use a line to draw the symbol.
	   * @see #setSymbolRenderMode
	   */
	  public static final int LINE = 7;

		/**
	   * Truncate the legend text when the data view is shrunk.
	   * The left side of the legend text will be truncated at the
	   * the calculated point.
	   * @see #setTruncateMode
	   */
	  public static final int TRUNCATE_LEFT = 0;
	  
		/**
	   * Truncate the legend text when the data view is shrunk.
	   * The right side of the legend text will be truncated at the
	   * the calculated point.
	   * @see #setTruncateMode
	   */
	  public static final int TRUNCATE_RIGHT = 1;
	  /**
	   * Truncate the middle of the legend text when the data view is shrunk,
	   * keeping characters from both ends of the text.
	   * @see #setTruncateMode
	   */
	  public static final int TRUNCATE_MIDDLE = 2;
	  /**
	   * Truncate both ends of the legend text when the data view is shrunk,
	   * keeping the middle of the text.
	   * @see #setTruncateMode
	   */
	  public static final int TRUNCATE_END = 3;
	  /**
	   * Truncate the leading end of the legend text when the data view is shrunk.
	   * This is the left side for left to right text.
	   * @see #setTruncateMode
	   */
	  public static final int TRUNCATE_LEADING = 4;
	  /**
	   * Truncate the trailing end of the legend text when the data view is shrunk.
	   * This is the right side for left to right text.
	   * @see #setTruncateMode
	   */
	  public static final int TRUNCATE_TRAILING = 5;

	  /**
	   * Use preferred size to determine legend size and position.
	   */
	  public static final int FIXED = 0;
	  /**
	   * Use actual size to determine legend size and position.
	   */
	  public static final int ACTUAL = 1;

	  /**
	   * @private
	   * @hide
	   */
	  public static final String THREE_DOTS = "...";

	  /**
	   * @private
	   * @hide
	   */
	  public static final String TWO_DOTS = "..";

	  /**
	   * @private
	   * @hide
	   */
	  public static final String ONE_DOT = ".";

	  /**
	   * Flag used to determine if ellipses (...) are drawn when text is truncated.
	   */
	  protected boolean useEllipsisWhenTruncating = true;

	/**
	* The fill style for the legend.
	*/
	  protected JCFillStyle fillStyle = null;
  
	/**
	 *  The anchor value.
	 *  @private
	 */
	 protected int anchor = EAST;
	/**
	 * A constant with an initial value of the orientation. Possible
	 * values include <CODE>HORIZONTAL</CODE> and <CODE>VERTICAL</CODE>.
	 *  @see #setOrientation
	 */
	 protected int orientation = VERTICAL; // by default, vertical
	/**
	 * A value representing the orientation of the text.
	 * Values currently include <code>SWT.LEFT_TO_RIGHT</code>
	 * and <code>SWT.RIGHT_TO_LEFT</code>.
	 */
	  protected int textOrientation = SWT.LEFT_TO_RIGHT;
	/**
	 *  @private
	 */
	 protected ArrayList legendColumns = new ArrayList();

	/**
	 *  @private
	 */
	 protected LegendColumn defaultLegendColumn = new LegendColumn();

	/**
	 *  Populates this legend if present.
	 */
	 protected JCLegendPopulator legendPopulator = null;

	/**
	 *  Renders this legend if present.
	 */
	 protected JCLegendRenderer legendRenderer = null;

	/**
	 *  @private
	 */
	 protected Dimension preferredSize = null;
	/**
	 * Preferred size computed by recalc: insets plus the result of layoutLegend.
	 */
	protected Dimension ps = new Dimension(0, 0);

	/**
	 *  The render mode for the symbol in the legend.  Currently can be
	 *  {@link #NONE NONE},
	 *  {@link #IMAGE IMAGE},
	 *  {@link #IMAGE_OUTLINED IMAGE_OUTLINED},
	 *  {@link #BOX BOX},
	 *  {@link #BOX_PLAIN BOX_PLAIN},
	 *  {@link #CUSTOM_SYMBOL CUSTOM_SYMBOL},
	 *  {@link #CUSTOM_ALL CUSTOM_ALL}, or
	 *  {@link #LINE LINE}.
	 *  The initial value is {@link #NONE NONE}.
	 *  <P>By default, all the legend items in
	 *  the legend will use this setting. If this is changed by
	 *  calling <code>setSymbolRenderMode</code>, all items will use that
	 *  new value.</p>
	 *  <P>If a specific item in a legend needs a different symbol
	 *  render mode, you will need to specify the symbol render mode to
	 *  be used for that item. This is done in the individual legend items themselves.
	 *  @see #getSymbolRenderMode
	 *  @see #setSymbolRenderMode
	 *  @see JCLegendItem#setSymbolRenderMode
	 */
	 protected int symbolRenderMode = NONE;

	/**
	 *  The size of the symbol.  The symbol is a square, so this
	 *  holds both the length and height.  It is set to the ascent
	 *  of the legend font when the legend is laid out.
	 *  @see #getSymbolSize
	 */
	 protected int symbolSize = 8; // initial value

	/**
	 *  Controls whether the legend can be adjusted when it is squished.
	 */
	  protected boolean adjustable = true;

	/**
	 *  This List contains a prioritized vector of Lists.  Each vector contains Lists
	 *  which in turn contain JCLegendItem objects.  Each List that is contained
	 *  within the larger vector represents those legend items which fit within
	 *  the available legend area for that particular priority.  If all the legend
	 *  items can fit in the legend area the larger Vector will only contain a
	 *  single element.
	 *  @private
	 */
	 protected java.util.List legendItems = null;

	/**
	 *  Cached by the JCLegend class for faster access in the recalc() method.
	 *  @private
	 */
	 protected int ascent = 0;

	/**
	 *  Cached by the JCLegend class for faster access in the recalc() method.
	 *  @private
	 */
	 protected int descent = 0;

	/**
	 *  Image map info associated with this object.
	 *  It is set by <code>JCGraphArea</code> and <code>JCGraphFigure</code>.
	 */
	 protected ImageMapInfo imageMapInfo = null;

	/**
	 *  Cached indicator of the current orientation.
	 *  @private
	 */
	 protected boolean cachedVertical = false;

	/**
	 *  Cached indicator of the default JCLegend font.
	 *  @private
	 */
	 protected transient Font cachedFont;

	/**
	 *  Font used when the figure has no font of its own; created once and reused.
	 */
	 private transient Font fallbackFont;

	/**
	 * Constructor for JCLegend.
	 */
	public JCLegend(IFigure parent) {
		// The parent is recorded so change notifications and paint can reach it. paint draws
		// nothing while the parent is null.
		this.setParent(parent);
	}

	/**
	 *  Allows external classes to determine if a particular <code>JCLegendItem</code>
	 *  represents a title entry within the legend.
	 *  @returns Whether this entry is a title.
	 */

	public boolean isTitleItem(JCLegendItem item) {
		// Without a populator no item counts as a title.
		if (legendPopulator != null) {
			return legendPopulator.isTitleItem(item);
		} else {
			return false;
		}
	}

	/**
	 *  Get preferred size. If there is a preferred size set
	 *  by setPreferredSize(), then return that. If not, then return
	 *  the calculated preferred size.
	 */
	 
	  public Dimension getPreferredSize(int wHint, int hHint){
		// A size set with setPreferredSize is returned as the same object and the hints are
		// ignored. A computed size is given back as a new Dimension, so callers cannot alter ps.
		Dimension prefSize = this.preferredSize;
		if (prefSize != null) {
			return prefSize;
		}
		else {
			this.recalc();
			return new Dimension(this.ps.width, this.ps.height);
		}
	  }
	
	/**
	 *  Sets the preferred size returned by <code>getPreferredSize</code>.
	 *  @private
	 */
	 public void setPreferredSize(Dimension dim) {
		this.preferredSize = dim;
	}

	/**
	 *  Gets the anchor for the legend.
	 *  @returns The anchor value.
	 */
	 
	  public int getAnchor() {
		return this.anchor;
	}

	/**
	 *  Sets the anchor for the legend.
	 *  Default is <b>EAST</b>.
	 *  @param anchorValue
	 */
	 public void setAnchor(int anchorValue) {
		if (anchorValue == anchor) {
			return;
		}
		checkAnchor(anchorValue);
		// 9 is bits 8 and 1, so the parent re-lays out and repaints. Bit 2 is not set, so a valid
		// legend skips its own recalc for an anchor change.
		this.setChanged(true, 9);
	}

	/**
	 *  Sanity checks the anchorValue to ensure it is a valid user value.
	 */
	 
	  protected void checkAnchor(int anchorValue) {
		// Only single sides and the four corner combinations pass. Values such as NORTH | SOUTH
		// throw, and when they do the anchor keeps its old value.
		switch (anchorValue) {
			case NORTH :
			case SOUTH :
			case EAST :
			case WEST :
			case NORTHEAST :
			case NORTHWEST :
			case SOUTHEAST :
			case SOUTHWEST :
				// The assignment lives in the check, so setAnchor relies on checkAnchor to store
				// the value.
				anchor = anchorValue;
				break;
			default :
				String err = JCLegendBundle.string("invalid_anchor");
				throw new IllegalArgumentException(err);
		}
	}

	/**
	 *  Returns the orientation. One of the static final ints in <code>JCLegend</code>.
	 *  @return The orientation.
	 */
	 public int getOrientation() {
		return (orientation);
	}

	/**
	 *  Sets the orientation of the legend.
	 *  Default is <b>VERTICAL</b>.
	 *  @param orient
	 */
	 public void setOrientation(int orient) {
		if (orient == orientation) {
			return;
		}
		switch (orient) {
			case HORIZONTAL :
			case VERTICAL :
				orientation = orient;
				this.setChanged(true, 2);
				break;
			default :
				String err = JCLegendBundle.string("invalid_orientation");
				throw new IllegalArgumentException(err);
		}
	}

	/**
	 *  Getter for the ImageMapInfo.
	 *  @return The ImageMapInfo object or null.
	 */
	 public ImageMapInfo getImageMapInfo() {
		return imageMapInfo;
	}

	/**
	 *  Setter for the ImageMapInfo.
	 *  Users should not need to call this directly.
	 *  It is set by <code>JCGraphArea</code> and <code>JCGraphFigure</code>.
	 *  @param imageMapInfo The ImageMapInfo object.
	 */
	 public void setImageMapInfo(ImageMapInfo imageMapInfo) {
		this.imageMapInfo = imageMapInfo;
	}

	/**
	 *  <P>Layout or finish layout of the view.
	 *  Allocates space for the label and performs necessary layout tasks.</p>
	 *  <P>The recalc method, if overridden, should always call
	 *  it's super class's recalc method.
	 */
	 public void recalc() {

		// Layout reruns only when bit 2 is set or the figure is invalid. Changes flagged with
		// other bits alone leave a valid layout untouched.
		if (!isChanged(2) && isValid()) {

			return;
		}

		/* set up size to have some size and starting point */

		Insets insets = this.getInsets();
		// Size is reset to the insets first, so a hidden legend still reports its border size.
		this.ps = new Dimension(insets.left + insets.right, insets.top + insets.bottom);

		/* check for visibility */

		if (!isVisible()) {
			setChanged(false, 0);
			return;
		}

		// Must run before layoutLegend, which reads the cached orientation, font and items that
		// this fills in.
		this.setUpLegendVariables();

		/* do our calculations */

		Dimension legendDim = this.layoutLegend(this.legendItems, this.cachedVertical, this.cachedFont);
		// Final preferred size is the insets plus the laid-out legend contents.
		this.ps.width += legendDim.width;
		this.ps.height += legendDim.height;
		setChanged(false, 0);
	}

	/**
	 *  Checks if anything within this view has changed.
	 *  @return Whether or not something has changed.
	 */
	 
	  public boolean getChanged() {
		return changed;
	}

	/**
	 *  Checks if any part of the view has changed.
	 *  @param mask The mask to check against <code>changedFlag</code>.
	 *  @return <code>true</code> if some part of the view has changed.
	 */
	 
	  public boolean getChanged(int mask) {
		// Every bit of mask must be set, not just one. A mask of 0 therefore always reports true.
		if ((changedFlag & mask) == mask) {
			return true;
		}
		return false;
	}

	/**
	 *  Checks if anything within this view has changed.
	 *
	 *	@return whether something has changed.
	 */
	  public final boolean isChanged() {
		return getChanged();
	}

	/**
	 *   Checks if any part of the view has changed.
	 *   @param mask The mask to check against <code>changedFlag</code>.
	 *   @return <code>true</code> if some part of the view has changed.
	 */
	 
	  public final boolean isChanged(int mask) {
		return getChanged(mask);
	}

	/**
	 *  Sets the change flag and notifies the parent of changes.
	 *  @param c Whether the legend has changed.
	 *  @param cf The change flags; or'ed into <code>changedFlag</code> when
	 *            <code>c</code> is true, otherwise they replace it.
	 */
	 public void setChanged(boolean c, int cf) {
		// Updates only when the changed state flips or some bit of cf is not yet set. Setting true
		// ORs the bits in; setting false replaces the whole flag word with cf.
		if (c != getChanged() || !getChanged(cf)) {
			changed = c;
			if (c) {
				changedFlag |= cf;
			} else {
				changedFlag = cf;
			}
		}
		// Only a change to true is sent to the parent. Clearing the flag never triggers parent
		// layout or repaint.
		if (c && getParent() != null && updateParent) {
			updateParent(cf);
		}
	}

	/**
	 *  Sets the change flag and optionally notifies the parent of changes.
	 *  @param n Whether the legend has changed.
	 *  @param cf The change flags; or'ed into <code>changedFlag</code> when
	 *            <code>n</code> is true, otherwise they replace it.
	 * 	@param updateParent Whether to notify the parent.
	 */
	 public void setChanged(boolean n, int cf, boolean updateParent) {
		if (updateParent) {
			setChanged(n, cf);
		} else {
			// Same flag update as the two-argument form, but without the early-out test and
			// without notifying the parent.
			changed = n;
			if (n) {
				changedFlag |= cf;
			} else {
				changedFlag = cf;
			}
		}
	}

		/**
	 *  Does the actual work of updating the Parent. This is a separate method
	 *  so subclasses can override it without affecting the basic class logic.
	 */
	 public void updateParent(int cf) {
		IFigure p = this.getParent();
		if (p != null) {
			Changeable ch = null;
			if (p instanceof Changeable) {
				ch = (Changeable) p;
			}
			// Bits 2 and 8 mean the layout changed, so the parent is invalidated. It is validated
			// and repainted at once unless it is a Changeable that is batching. Bit 1 alone asks
			// only for a repaint, also skipped while batching.
			if ((cf & (2 | 8)) > 0) {
				p.invalidate();
				if ((ch != null && !ch.isBatched()) || ch == null) {
					p.validate();
					p.repaint();
				}
			} else if ((cf & 1) > 0 && ((ch != null && !ch.isBatched()) || ch == null)) {
				p.repaint();
			}
		}
	}

	/**
	 *   Used to determine whether a Changeable is batching node
	 *   adds and removes, for use in calculating revalidation
	 *   repainting.
	 */
	  public boolean isBatched() {
		return false;
	}

	/**
	 *  Checks whether the legend can be adjusted when it is squished.
	 *  @returns Whether the legend is adjustable.
	 */
	 public boolean isAdjustable() {
		return adjustable;
	}

	/**
	 *  @private
	 */
	 protected void checkLegendColumnsArraySize(int column) {
		// Integer.MAX_VALUE is rejected because column + 1 below would overflow.
		if (column < 0 || column == Integer.MAX_VALUE) {
			String err = JCLegendBundle.string("invalid_column_index");
			throw new IllegalArgumentException(err + column);
		}
		final int curSize = legendColumns.size();

		if (curSize <= column) {
			/* ensure there is enough room */
			legendColumns.ensureCapacity(column + 1);

			/* add default elements for the rest of the ArrayList */
			for (int i = 0; i < column - curSize + 1; i++) {
				// Pads with copies of the default column up to and including the requested index.
				// For example, size 2 and column 4 adds three copies. Getters call this too, so
				// merely reading a column can grow the list.
				legendColumns.add(defaultLegendColumn.clone());
			}
		}
	}

	/**
	 *  Returns the maximum amount of room the legend may use for
	 *  column text.  The units for this value are pixels.
	 *  <P>For each column, you can specify a specific maxItemTextWidth.
	 *  </p>If all the columns have the same maxItemTextWidth, it is more
	 *  efficient to change that with {@link #setMaxItemTextWidth(int) setMaxItemTextWidth(maxItemTextWidth)}.</p>
	 *  @param column the column to get the setting for
	 *  @returns The maximum amount of room the legend may use for
	 *  column text in pixels.
	 *  @see #setMaxItemTextWidth
	 *  @see #setMaxItemTextWidth(int, int)
	 */
	 public int getMaxItemTextWidth(int column) {
		checkLegendColumnsArraySize(column);
		LegendColumn legendColumn = (LegendColumn) legendColumns.get(column);
		return legendColumn.getMaxItemTextWidth();
	}

	/**
	 *  Sets the maximum amount of room the legend may use for
	 *  column text in all columns.  It is unnecessary to
	 *  set this value specifically unless you want to force the legend to
	 *  always use more or less room for its column text.
	 *  <p>The units for this value are pixels.
	 *  @param maxItemTextWidth the maximum amount of room the legend may use for
	 *                column text.
	 *  @see #getMaxItemTextWidth
	 *  @see #getMaxItemTextWidth(int)
	 */
	 public void setMaxItemTextWidth(int maxItemTextWidth) {
		Iterator iterator = legendColumns.iterator();
		while (iterator.hasNext()) {
			LegendColumn legendColumn = (LegendColumn) iterator.next();
			legendColumn.setMaxItemTextWidth(maxItemTextWidth);
		}

		/*
		 * set the default column so it is used if other columns
		 * are added later
		 */
		defaultLegendColumn.setMaxItemTextWidth(maxItemTextWidth);
		// 10 is bits 8 and 2: the legend's own layout is redone and the parent is invalidated.
		this.setChanged(true, 10);
	}

	/**
	 *  Sets the maximum amount of room the legend may use for
	 *  column text.  It is unnecessary to
	 *  set this value specifically unless you want to force the legend to
	 *  always use more or less room for its column text.
	 *  <p>The units for this value are pixels.
	 *  @param maxItemTextWidth the maximum amount of room the legend may use for
	 *                column text in pixels.
	 *  @param column the legend column to set the value for.
	 *  @see #getMaxItemTextWidth
	 *  @see #getMaxItemTextWidth(int)
	 */
	 public void setMaxItemTextWidth(int maxItemTextWidth, int column) {
		checkLegendColumnsArraySize(column);
		LegendColumn legendColumn = (LegendColumn) legendColumns.get(column);

		/* only do work if we need to */
		if (maxItemTextWidth == legendColumn.getMaxItemTextWidth()) {
			return;
		}

		legendColumn.setMaxItemTextWidth(maxItemTextWidth);
		this.setChanged(true, 10);
	}

	/**
	 *  Returns the symbol render mode for the legend symbol.
	 *  The default is {@link #NONE NONE}.
	 *  @return The symbol render mode for the legend symbol.
	 *  @see #setSymbolRenderMode
	 */
	 public int getSymbolRenderMode() {
		return (symbolRenderMode);
	}

	/**
	 *  Sets the symbol render mode for the legend symbol.
	 *  Default is <b>NONE</b>.
	 *  <P>By default, all the legend items in
	 *  the legend will use this setting. If this is changed by
	 *  calling <code>setSymbolRenderMode</code>, all items will use that
	 *  new value.</p>
	 *  <P>If a specific item in a legend needs a different symbol
	 *  render mode, you will need to specify the symbol render mode to
	 *  be used for that item. This is done in the individual legend items themselves.
	 *  @param mode One of {@link #NONE NONE},
	 *  {@link #IMAGE IMAGE},
	 *  {@link #IMAGE_OUTLINED IMAGE_OUTLINED},
	 *  {@link #BOX BOX},
	 *  {@link #BOX_PLAIN BOX_PLAIN},
	 *  {@link #CUSTOM_SYMBOL CUSTOM_SYMBOL},
	 *  {@link #CUSTOM_ALL CUSTOM_ALL},
	 *  {@link #LINE LINE}.
	 *  @see #getSymbolRenderMode
	 *  @see JCLegendItem#setSymbolRenderMode
	 */
	 public void setSymbolRenderMode(int mode) {
		symbolRenderMode = mode;
		this.setChanged(true, 2);
	}

	/**
	 *  @return the size of the symbol.  The symbol is a square, so this
	 *  holds both the length and height.  It is the ascent of the
	 *  legend font once the legend has been laid out.
	 */
	 public int getSymbolSize() {
		return symbolSize;
	}

	/**
	 *  Used to set up cached variables to prepare for processing
	 *  the legend data.
	 */
	 protected void setUpLegendVariables() {
		// Orientation and font are cached so layoutLegend and paint use the values taken at the
		// last recalc.
		cachedVertical = (orientation == VERTICAL);
		cachedFont = getFont();
		// Without a figure font a fallback font is made, so layout and drawing always have a font.
		if (cachedFont == null) {
			if (fallbackFont == null) {
				fallbackFont = new Font(null, "dialog", 12, SWT.NORMAL);
			}
			cachedFont = fallbackFont;
		}
		
		FontMetrics fm = FigureUtilities.getFontMetrics(cachedFont);
		// With no metrics, ascent, descent, symbolSize and legendItems keep their values from the
		// previous layout.
		if (fm == null) {
			return;
		}
		descent = fm.getDescent();
		ascent = fm.getAscent();
		// Symbols are square and as tall as the font ascent, so they line up with the text.
		symbolSize = ascent;

		if (legendPopulator != null) {
			legendItems = legendPopulator.getLegendItems(cachedFont, fm);
		}
	}

	/**
	 *  @return the ascent value as calculated from the default font metrics.
	 */
	 
	  public int getAscent() {
		return ascent;
	}

	/**
	 *  @return the descent value as calculated from the default font metrics.
	 */
	 
	  public int getDescent() {
		return descent;
	}

	/**
	 *  Used to assign individual JCLegendItem values the proper position
	 *  within the legend area for drawing.  It also is used to ensure that the
	 *  legend is laid out in a somewhat-pleasing way and that items do not overlap.
	 *  @returns The preferred size of the calculated layout.
	 *  @param legendItems the java.util.List of Lists.  Each java.util.List object represents
	 *         all the legend items that must be displayed in order to display the
	 *         complete legend at a certain priority.  This method should adjust
	 *         this java.util.List according to the amount of room in the legend area.
	 *  @param vertical <code>true</code> if the legend will be displayed in a vertical manner.
	 *  @param legendFont The font that will be used to draw the legend.  This should
	 *  Just be
	 *         the font currently set in this object.  This is here so that
	 *         this method may be called from a static intialization block
	 *         in a sub-class and still have a font to work with.
	 */
	 public abstract Dimension layoutLegend(java.util.List legendItems, boolean vertical, Font legendFont);

	/**
	 *  Sets the legend populator that will populate this legend object.
	 *  <p>In order for the data view to draw a legend, both a legend renderer and
	 *  a legend populator must be specified.  If one or the other is missing, the
	 *  data view will not put out a legend at all.</p>
	 *  @param legPop The populator from which all legend items are obtained
	 *                when the legend is recalculated.
	 *  @see #setLegendRenderer
	 *  @see #getLegendPopulator
	 *  @see #getLegendRenderer
	 */
	 public void setLegendPopulator(JCLegendPopulator legPop) {
		legendPopulator = legPop;
	}

	/**
	 *  Gets the legend populator that will populate this legend object.
	 *  @return The LegendPopulator currently used.
	 *  @see #setLegendPopulator
	 *  @see #getLegendRenderer
	 */
	 public JCLegendPopulator getLegendPopulator() {
		return (legendPopulator);
	}

	/**
	 *  Sets the legend renderer that will render this legend object.  This
	 *  should do everything that would be needed to draw the legend data
	 *  accurately in a given legend area.
	 *  <p>In order for the data view to draw a legend, both a legend renderer and
	 *  a legend populator must be specified.  If one or the other is missing, the
	 *  data view will not put out a legend at all.</p>
	 *  @param legRend The renderer to use.
	 *  @see #setLegendPopulator
	 *  @see #getLegendPopulator
	 *  @see #getLegendRenderer
	 */
	 public void setLegendRenderer(JCLegendRenderer legRend) {
		legendRenderer = legRend;
	}

	/**
	 *  Gets the legend renderer that will render this legend object.
	 *  @see #setLegendPopulator
	 *  @see #getLegendPopulator
	 *  @see #setLegendRenderer
	 *  @return The JCLegendRenderer set.
	 */
	 public JCLegendRenderer getLegendRenderer() {
		return (legendRenderer);
	}

	/**
	 *  Returns the fill style used to paint the background. Default is <code>null</code>.
	 */
	 public JCFillStyle getFillStyle() {
		return fillStyle;
	}
  
	/**
	 *  Sets the fill style used to paint the background. Default is <code>null</code> (no background).
	 */
	 public void setFillStyle(JCFillStyle fillStyle) {
		// The old style is detached before the new one is attached, so a style never keeps this
		// legend as parent after being replaced. Bit 1 asks only for a repaint.
		if (this.fillStyle != null) this.fillStyle.parent = null;
		this.fillStyle = fillStyle;
		if (this.fillStyle != null) this.fillStyle.parent = this;
		this.setChanged(true, 1);
	}

	/**
	 *  Paints the legend using the specified <code>Graphics</code> object.
	 *  @param gc The <code>Graphics</code> object to use for painting.
	 */
	 public void paint(Graphics gc) {
		/* do not do anything if not visible */
		if (!isVisible()) {
			return;
		}
		
		/* do nothing if not attached to a parent */

		IFigure parent =  this.getParent();
		if (parent == null) {
			return;
		}

		Rectangle r = getBounds();
		Color bg = getBackgroundColor();
		if (bg != null) {
			if (!gc.getBackgroundColor().equals(bg)) {
				gc.setBackgroundColor(bg);
			}
			gc.fillRectangle(r.x, r.y, r.width, r.height);
		}
		JCFillStyle fs = getFillStyle();
		if (fs != null) {
			Insets insets = getInsets();
			// The fill area is the bounds less the insets, clamped at zero so narrow figures never
			// get a negative size.
			int adjWidth = Math.max(0, r.width - insets.left - insets.right);
			int adjHeight = Math.max(0, r.height - insets.top - insets.bottom);
			fs.fillRect(gc, r.x + insets.left, r.y + insets.top, adjWidth, adjHeight);
		}

		
		/* get the area to draw in */

		Rectangle rect = this.getClientArea();
		
		// After the translation, item positions are relative to the client-area origin. The clip
		// reaches one pixel past the client area on the right and bottom.
		gc.translate(rect.x, rect.y);
		gc.setClip(new Rectangle(0, 0, rect.width + 1, rect.height + 1));
		
		if (legendRenderer != null && legendItems != null) {

			/* go through the legend items and draw the legendItem */

			for (int i = 0; i < legendItems.size(); i++) {
				java.util.List viewItems = (java.util.List) legendItems.get(i);
				for (int j = 0; j < viewItems.size(); j++) {
					JCLegendItem thisItem = (JCLegendItem) viewItems.get(j);
					// CUSTOM_ALL items are drawn entirely by the renderer; every other type goes
					// through drawLegendItem.
					if (thisItem.drawType == CUSTOM_ALL) {
						legendRenderer.drawLegendItem(gc, cachedFont, thisItem);
					} else {
						drawLegendItem(gc, cachedFont, thisItem);
					}
				}
			}
		}
		// A completed paint clears the change flags and does not notify the parent.
		setChanged(false, 0);
	}
	
		/**
	 *  Used internally to calculate which truncate mode to actually use when truncating
	 *  a string.  <code>truncateMode</code> is returned unaltered unless it is
	 *  <code>TRUNCATE_LEADING</code> or <code>TRUNCATE_TRAILING</code>.
	 *  <p>For left to right text these become <code>TRUNCATE_LEFT</code> and
	 *  <code>TRUNCATE_RIGHT</code> respectively; otherwise <code>TRUNCATE_RIGHT</code>
	 *  and <code>TRUNCATE_LEFT</code>.</p>
	 */
	 protected int calcTruncateMode(int truncateMode) {
		boolean orientationIsLeftToRight = (textOrientation == SWT.LEFT_TO_RIGHT);
		switch (truncateMode) {
			// Maps the direction-relative modes to physical sides. For example, TRUNCATE_LEADING
			// becomes TRUNCATE_LEFT for left-to-right text and TRUNCATE_RIGHT otherwise. All other
			// modes are returned as they came in.
			case TRUNCATE_LEADING :
				truncateMode = orientationIsLeftToRight ? TRUNCATE_LEFT : TRUNCATE_RIGHT;
				break;
			case TRUNCATE_TRAILING :
				truncateMode = orientationIsLeftToRight ? TRUNCATE_RIGHT : TRUNCATE_LEFT;
				break;
		}
		return truncateMode;
	}

  
	/**
	 *  Renders the passed legend item in the passed legend area using the passed
	 *  Graphics object.  We assume that any clipping has been done by the caller
	 *  already; this method can only truncate text.
	 *
	 *  @param gc the Graphics object to render with.
	 *  @param useFont the font to render with.
	 *  @param thisItem the item to render.
	 */
	 public void drawLegendItem(
		Graphics gc,
		Font useFont,
		JCLegendItem thisItem) {
		if (gc == null || thisItem == null) {
			return;
		}
		
		Color outlineColor = null;

		
		if (gc.getForegroundColor() != this.getForegroundColor()) {
			gc.setForegroundColor(this.getForegroundColor());		
		}
		
		if (gc.getFont() != useFont) {
			gc.setFont(useFont);
		}

		// The outline colour comes from the renderer when it supplies one, otherwise from the
		// legend's foreground.
		if (outlineColor == null && legendRenderer != null) {
			outlineColor = legendRenderer.getOutlineColor(thisItem);
		}

		if (outlineColor == null) {
			outlineColor = this.getForegroundColor();
		}

		int itemColumn =  thisItem.column;
		int contentsWidth = thisItem.maxContentsWidth;
		int itemTextAlignment = calcItemTextAlignment(
			getItemTextAlignment(itemColumn));
		int truncateMode = getTruncateMode(itemColumn);
		// Title items draw only their text, with no symbol, and are the only items that apply
		// column alignment.
		if (isTitleItem(thisItem) ) {
			if (thisItem.contents instanceof String && contentsWidth > 0) {
				// draw title text instead of symbol
				// only draw when amount of room given for contents
				final String contents = (String) thisItem.contents;
				final String truncated = truncateString(
					gc,
					contents,
					contentsWidth,
					truncateMode);
				thisItem.itemTextTruncated = (!contents.equals(truncated));

				if (truncated.length() > 0) {
					int xOffset = 0;
					// Integer.MAX_VALUE width means unlimited room, so there is nothing to align
					// within. For example, a width of 100 and text of 40 gives an offset of 60 for
					// RIGHT and 30 for CENTER.
					if (contentsWidth < Integer.MAX_VALUE) {
						/*
						 * set xOffset for alignment
						 */
						final int tWidth =
                                FigureUtilities.getTextExtents(truncated, useFont).width;
						if (itemTextAlignment == SWT.RIGHT) {
							xOffset = contentsWidth - tWidth;
						}
						else if (itemTextAlignment == SWT.CENTER) {
							xOffset = (contentsWidth - tWidth) / 2;
						}
					}
					final int tx =
						thisItem.pos.x
							+ thisItem.textPos.x
							+ xOffset;
					final int ty =
						thisItem.pos.y + thisItem.textPos.y - this.descent;

			       gc.drawString(truncated, tx, ty);
				}
			}
		}
		else {
			final int symX = thisItem.pos.x + thisItem.symbolPos.x;
			final int symY = thisItem.pos.y + thisItem.symbolPos.y;
			if (thisItem.drawType == BOX || thisItem.drawType == BOX_PLAIN) {
				if (gc.getBackgroundColor() != this.getBackgroundColor()) {
					gc.setBackgroundColor(this.getBackgroundColor());	
				}
				if (legendRenderer!= null) {
					legendRenderer.setFillGraphics(gc, thisItem);
				}
				// The symbol is filled and outlined one pixel short of symbolDim, so the outline
				// stays within symbolDim.
				gc.fillRectangle(symX, symY, thisItem.symbolDim.width - 1, thisItem.symbolDim.height - 1);
				// Only BOX switches to the outline colour. BOX_PLAIN outlines with whatever
				// foreground the fill setup left on the gc.
				if (thisItem.drawType == BOX) {
					gc.setForegroundColor(outlineColor);
				}
				gc.drawRectangle(symX, symY, thisItem.symbolDim.width - 1,thisItem.symbolDim.height - 1);
			}

			else if (thisItem.drawType == LINE) {
				if (legendRenderer != null) {
					legendRenderer.setFillGraphics(gc, thisItem);
				}
				// The line is drawn across the vertical middle of the symbol cell.
				gc.drawLine(symX, symY + (thisItem.symbolDim.height - 1) / 2,
                            symX + thisItem.symbolDim.width - 1, symY + (thisItem.symbolDim.height - 1) / 2);
			}

			else if (
				thisItem.drawType == CUSTOM_SYMBOL
					&& legendRenderer != null) {
					legendRenderer.drawLegendItemSymbol(gc, useFont, thisItem);
			}
			// The symbol step may have changed the gc foreground or font, so both are restored
			// before the text is drawn.
			if (gc.getForegroundColor() != this.getForegroundColor()) {
				gc.setForegroundColor(this.getForegroundColor());	
			}
			
			if (gc.getFont() != useFont) {
				gc.setFont(useFont);
			}
			

			/* truncate the legend item text if necessary */

			if (thisItem.contents instanceof String && contentsWidth > 0) {
							/*
							 * only draw when amount of room given for contents
							 */
							final String contents = (String) thisItem.contents;
							final String truncated = truncateString(
								gc,
								contents,
								contentsWidth,
								truncateMode);
							thisItem.itemTextTruncated = (!contents.equals(truncated));
			
							if (truncated.length() > 0) {
								// Non-title items are not aligned; their text always starts at
								// textPos.
								int xOffset = 0;
								final int tx =
									thisItem.pos.x
										+ thisItem.textPos.x
										+ xOffset;
								final int ty =
									thisItem.pos.y + thisItem.textPos.y - this.descent;
				
								
								gc.drawString(truncated, tx, ty);
							} 
						} else {
				// Non-String contents, or a zero or negative content width, hand the text to the
				// renderer if one is set.
				if (legendRenderer != null) {
				legendRenderer.drawLegendItemText(gc, useFont, thisItem); 
				}
			}
			
		}
	}

	/**
	 * This checks to see if <CODE>baseString</CODE> can have ellipses (...) added
	 * without going over the specified <CODE>width</CODE>.
	 *
	 * @param gc	GC to operate on (if null, baseString is returned)
	 * @param baseString	String to check against for ellipsis (if null, null is returned)
	 * @param width		Width that the returned string should fit in. (if &lt;= zero, baseString is returned)
	 * @return String with appended ellipsis or baseString
	 */

	 protected String ellipsisCheck(Graphics gc, String baseString, int width) {
		if (baseString == null || width <= 0 || gc == null) {
			return baseString;
		}
		
		// Tries three, then two, then one trailing dot, and returns the longest form that fits. If
		// none fits, baseString is returned without dots.
		String ellipsisString = baseString + THREE_DOTS;
		int ellipsisWidth = FigureUtilities.getTextExtents(ellipsisString, gc.getFont()).width;

		if(ellipsisWidth <= width) {
			return ellipsisString;
		}
		else {
			ellipsisString = baseString + TWO_DOTS;
			ellipsisWidth = FigureUtilities.getTextExtents(ellipsisString, gc.getFont()).width;
			if(ellipsisWidth <= width) {
				return ellipsisString;
			}
			else {
				ellipsisString = baseString + ONE_DOT;
				ellipsisWidth = FigureUtilities.getTextExtents(ellipsisString, gc.getFont()).width;
				if(ellipsisWidth <= width) {
					return ellipsisString;
				}
			}
		}
		return baseString;
	}



	/**
	 *  Truncates the passed string based on the amount of room available
	 *  to draw it.
	 *  @param gc The Graphics object to use.
	 *  @param s The string to truncate.
	 *  @param width The amount of room available for the legend item text.
	 *  @param truncateMode The truncation mode to use to alter the string.
	 *  @returns the truncated string.  If the string fits within the
	 *           specified width it is returned unchanged.  If
	 *           the string does have to be truncated, <code>s</code> will
	 *           appear in one of the following formats.
	 *  <ul>
	 *  <li>TRUNCATE_LEFT: "...string"
	 *  <li>TRUNCATE_RIGHT: "strin..."
	 *  <li>TRUNCATE_MIDDLE: "st...ng"
	 *  <li>TRUNCATE_END: "...rin..."
	 *  <li>TRUNCATE_LEADING: "...string" when textOrientation is left to right</br>
	 *                        "strin..." otherwise
	 *  <li>TRUNCATE_TRAILING: "strin..." when textOrientation is left to right</br>
	 *                         "...string" otherwise
	 *  </ul>
	 *  <p>Note also that if the total amount of room available to display
	 *  the legend is less than the space required to display '...' only
	 *  a portion of '...' will be returned. This is done to ensure
	 *  that the drawing of a string never extends beyond the available width.
	 *  </p>
	 */
	 public String truncateString(
		Graphics gc,
		String s,
		int width,
		int truncateMode) {
		// A non-adjustable legend draws text at full length. This return comes before the null
		// checks, so null arguments pass through here without an exception.
		if (!isAdjustable()) {
			return s;
		}
		
		if (gc == null) {
			String err = JCLegendBundle.string("null_graphics");
			throw new IllegalArgumentException(err);
		}
		if (s == null) {
			String err = JCLegendBundle.string("truncate_null_string");
			throw new IllegalArgumentException(err);
		}

		final int sLength = s.length();
		if (sLength == 0) {
			return s;
		}

		int sWidth = FigureUtilities.getTextExtents(s, gc.getFont()).width;

		// A string that already fits comes back unchanged whatever the mode.
		if (sWidth <= width) {
			return s;
		} else if (width == 0) {
			return "";
		}

		boolean leftToRight = (textOrientation == SWT.LEFT_TO_RIGHT);
		// LEADING and TRAILING are turned into LEFT or RIGHT here, so the switch below only needs
		// the four physical modes. Any other value reaches the default branch and throws.
		truncateMode = calcTruncateMode(truncateMode);
		int totalWidth = 0;
		String ellipsis = "";
		if (useEllipsisWhenTruncating()) {
			ellipsis = THREE_DOTS;
			// Asks for the longest run of one to three dots that fits in width. When fewer than
			// three fit, those dots alone are the whole result, so the drawn text never exceeds
			// width.
			String ellipsisString = ellipsisCheck(gc, "", width);
			// When fewer than three dots fit, the partial dots are returned directly and no
			// characters are kept.
			if(ellipsisString.length() < THREE_DOTS.length() ) {
				return ellipsisString;
			}

			if(truncateMode == TRUNCATE_END) {
				// TRUNCATE_END draws an ellipsis at both ends and so needs six dots of room. When
				// fewer fit, only the dots that fit are returned.
				ellipsisString = ellipsisCheck(gc, ellipsis, width);
				if(ellipsisString.length() < (2 * THREE_DOTS.length()) ) {
					return ellipsisString;
				}
			}

			// The width budget starts out charged with the ellipsis, either three or six dots.
			// With ellipses off, totalWidth stays 0 and nothing is added.
			totalWidth = FigureUtilities.getTextExtents(ellipsisString, gc.getFont()).width;

		}

		/*
		 * the width used so far starts with the amount required to
		 * draw the ellipsis
		 */
		int charPos;
		switch (truncateMode) {
			case TRUNCATE_LEFT :
				/*
				 * keep characters from the end of the string
				 * while they fit
				 */
				for (charPos = sLength - 1; charPos >= 0; charPos--) {
					totalWidth += JCGraphicsUtil.getCharWidth(s.charAt(charPos), gc.getFont());
					if (totalWidth > width) {
						break;
					}
				}
				// charPos is the index of the first character that did not fit, so the kept tail
				// starts one past it. If every character fit, charPos is -1 and the whole string
				// is kept.
				s = ellipsis + s.substring(charPos + 1, sLength);
				break;
			case TRUNCATE_RIGHT :
				/*
				 * keep characters from the start of the string
				 * while they fit
				 */
				for (charPos = 0; charPos <  sLength; charPos++) {
					totalWidth += JCGraphicsUtil.getCharWidth(s.charAt(charPos), gc.getFont());
					if (totalWidth > width) {
						break;
					}
				}
				// On break charPos is the first character that overflowed, so it is excluded. If
				// the loop runs out, charPos equals sLength.
				s = s.substring(0, charPos) + ellipsis;
				break;
			case TRUNCATE_MIDDLE :
				int charStart = 0;
				int charEnd = sLength - 1;

				/*
				 * keep chars going from left and right of the string
				 * until we can't fit the string in anymore
				 */
				while (charStart <= charEnd) {
					// Characters are taken alternately from each end, starting on the leading
					// side. With "abcdef" and room for three characters after the ellipsis, a, f
					// and b are kept, giving "ab...f".
					totalWidth += JCGraphicsUtil.getCharWidth(s.charAt(leftToRight ? charStart : charEnd), gc.getFont());
					if (totalWidth > width) {
						break;
					}
					if (leftToRight) {
						charStart++;
					} else {
						charEnd--;
					}
					if (charStart > charEnd)
						break;

					totalWidth += JCGraphicsUtil.getCharWidth(s.charAt(
							leftToRight ? charEnd : charStart), gc.getFont());
					if (totalWidth >  width) {
						break;
					}
					if (leftToRight) {
						charEnd--;
					} else {
						charStart++;
					}
				}
				// On exit charStart counts the characters kept from the front, and charEnd + 1 is
				// where the kept tail begins.
				s = s.substring(0, charStart) + ellipsis + s.substring(charEnd + 1, sLength);
				break;
			case TRUNCATE_END :
				/*
				 * keep characters from the middle of the string outward
				 * while they fit; the ellipsis is drawn on both ends
				 */
				charStart = (sLength - 1) / 2;
				// Kept text is the open range between charStart and charEnd, grown outward from
				// the middle. For length 5 both start at index 2; for length 6 they start at 2 and
				// 3.
				charEnd = sLength / 2;
				boolean firstCharOnly = false;
				while (charStart >= 0 && charEnd < sLength) {
					totalWidth += JCGraphicsUtil.getCharWidth(s.charAt(
							leftToRight ? charStart : charEnd), gc.getFont());
					if (totalWidth >  width) {
						break;
					}
					firstCharOnly = true;
					// For odd lengths the middle character is counted once before the pair walk
					// starts. The continue skips the second add for that round.
					if (charStart == charEnd) {
						/*
						 * add only 1 character
						 * this happens when the string length is odd
						 */
						charStart--;
						charEnd++;
						firstCharOnly = false;
						continue;
					}
					
					totalWidth += JCGraphicsUtil.getCharWidth(s.charAt(
							leftToRight ? charEnd : charStart), gc.getFont());
					if (totalWidth >  width) {
						break;
					}
					charStart--;
					charEnd++;
					firstCharOnly = false;
				}
				// Only the first character of the last pair fit. Moving that side's index outward
				// by one keeps that character inside the kept range.
				if(firstCharOnly) {
					// back up one char because it doesn't fit
					if(leftToRight) {
						charStart--;
					} else {
						charEnd++;
					}
				}
				// Equal indexes mean the single middle character of an odd-length string did not
				// fit. Stepping charStart back keeps substring from getting a start greater than
				// its end. For length 5 this gives substring(2, 2), so the result is the two
				// ellipses alone.
				if(charStart == charEnd) {
					// don't draw the same char twice
					charStart--;
				}
				s = ellipsis + s.substring(charStart + 1, charEnd) + ellipsis;
				break;
			default :
				String err = JCLegendBundle.string("invalid_truncate");
				throw new IllegalArgumentException(err);
		}
		return s;
	}

	/**
	 * Method that returns whether ellipses (...) will be used when
	 * actual text is truncated.
	 * @return <CODE>true</CODE> if ellipses are to be appended to truncated text
	 */

	public boolean useEllipsisWhenTruncating() {
		return (useEllipsisWhenTruncating);
	}
	/**
	 * Method used to set whether ellipses (...) will be used when
	 * actual text is truncated.
	 * <p>If ellipses are not drawn, then they will not be allocated
	 * space either.</p>
	 * Default value is <code>true</code>.
	 * @param useEllipsisWhenTruncating <CODE>true</CODE> if
	 * ellipses are to be appended to truncated text
	 */
	public void setUseEllipsisWhenTruncating(boolean useEllipsisWhenTruncating) {
		if (useEllipsisWhenTruncating == this.useEllipsisWhenTruncating)
			return;
		this.useEllipsisWhenTruncating = useEllipsisWhenTruncating;
		// Bit 2 forces a new layout, because turning ellipses on or off changes the room left for
		// text.
		this.setChanged(true, 2);
	}

	/**
	 *  Returns the method by which align the text of the legend
	 *  item within the "space available" for that text.  The space
	 *  available may be the actual text width or greater.
	 *  @returns The alignment within the "space available" where
	 *           the legend item "contents" will be placed.  It can be either
	 *           <code>SWT.CENTER</code>,
	 *           <code>SWT.LEFT</code> or
	 *           <code>SWT.RIGHT</code>.
	 *  @see #setItemTextAlignment(int)
	 *  @see #setItemTextAlignment(int, int)
	 */
	 public int getItemTextAlignment(int column) {
		checkLegendColumnsArraySize(column);
		LegendColumn legendColumn = (LegendColumn) legendColumns.get(column);
		return legendColumn.getItemTextAlignment();
	}

	/**
	 *  Sets the method by which align the text of the legend
	 *  item within the "space available" for that text, for all columns.
	 *  @param itemTextAlignment One of <code>SWT.CENTER</code>,
	 *                   <code>SWT.LEFT</code> or
	 *                   <code>SWT.RIGHT</code>.
	 *  @see #getItemTextAlignment
	 *  @see #getItemTextAlignment(int)
	 *  @see #setItemTextAlignment(int, int)
	 */
	 public void setItemTextAlignment(int itemTextAlignment) {
		Iterator iterator = legendColumns.iterator();
		while (iterator.hasNext()) {
			LegendColumn legendColumn = (LegendColumn) iterator.next();
			legendColumn.setItemTextAlignment(itemTextAlignment);
		}

		/*
		 * set legendColumn
		 * so it will be used when new columns are added
		 */
		defaultLegendColumn.setItemTextAlignment(itemTextAlignment);
		this.setChanged(true, 2);
	}

	/**
	 *  Sets the method by which align the text of the legend
	 *  item within the "space available" for that text.
	 *  @param itemTextAlignment One of <code>SWT.CENTER</code>,
	 *                   <code>SWT.LEFT</code> or
	 *                   <code>SWT.RIGHT</code>.
	 *  @param column the legend column to set the value for.
	 *  @see #getItemTextAlignment
	 *  @see #getItemTextAlignment(int)
	 *  @see #setItemTextAlignment(int)
	 */
	 public void setItemTextAlignment(int itemTextAlignment, int column) {
		checkLegendColumnsArraySize(column);
		LegendColumn legendColumn = (LegendColumn) legendColumns.get(column);

		/* only do work if we need to */
		if (itemTextAlignment == legendColumn.getItemTextAlignment()) {
			return;
		}

		legendColumn.setItemTextAlignment(itemTextAlignment);
		this.setChanged(true, 2);
	}

	/**
	 *  Used internally to calculate which alignment to actually use when drawing
	 *  a string.  Text is currently always treated as left to right here, so
	 *  <code>alignment</code> is returned unaltered.
	 */
	 protected int calcItemTextAlignment(int alignment) {
		// Alignment is always taken as left to right here, so LEFT and RIGHT come back unchanged
		// whatever textOrientation is.
		boolean orientationIsLeftToRight = true;
		switch (alignment) {
			case SWT.LEFT :
				alignment = orientationIsLeftToRight ? SWT.LEFT : SWT.RIGHT;
				break;
			case SWT.RIGHT :
				alignment = orientationIsLeftToRight ? SWT.RIGHT : SWT.LEFT;
				break;
		}
		return alignment;
	}

	/**
	 *  Gets the method by which text is truncated when the data view is shrunk.
	 *  @see #setTruncateMode
	 *  @see #calcTruncateMode(int)
	 *  @returns An integer representing the method by which this legend's text is
	 *          truncated.  It
	 *          can be any one of {@link #TRUNCATE_LEFT TRUNCATE_LEFT},
	 *                  {@link #TRUNCATE_RIGHT TRUNCATE_RIGHT},
	 *                  {@link #TRUNCATE_MIDDLE TRUNCATE_MIDDLE},
	 *                  {@link #TRUNCATE_END TRUNCATE_END}, or
	 *                  {@link #TRUNCATE_LEADING TRUNCATE_LEADING}, or
	 *                  {@link #TRUNCATE_TRAILING TRUNCATE_TRAILING}.
	 */
	 public int getTruncateMode(int column) {
		checkLegendColumnsArraySize(column);
		LegendColumn legendColumn = (LegendColumn) legendColumns.get(column);
		return legendColumn.getTruncateMode();
	}

	/**
	 *  Sets the method by which text is truncated when the data view is shrunk.
	 *  @see #getTruncateMode
	 *  @see #getTruncateMode(int)
	 *  @param truncateMode This may be any one of {@link #TRUNCATE_LEFT TRUNCATE_LEFT},
	 *                  {@link #TRUNCATE_RIGHT TRUNCATE_RIGHT},
	 *                  {@link #TRUNCATE_MIDDLE TRUNCATE_MIDDLE},
	 *                  {@link #TRUNCATE_END TRUNCATE_END}.
	 *                  {@link #TRUNCATE_LEADING TRUNCATE_LEADING}, or
	 *                  {@link #TRUNCATE_TRAILING TRUNCATE_TRAILING}.
	 */
	 public void setTruncateMode(int truncateMode) {
		Iterator iterator = legendColumns.iterator();
		while (iterator.hasNext()) {
			LegendColumn legendColumn = (LegendColumn) iterator.next();
			legendColumn.setTruncateMode(truncateMode);
		}

		/*
		 * set legendColumn
		 * so it will be used when new columns are added
		 */
		defaultLegendColumn.setTruncateMode(truncateMode);
		this.setChanged(true, 2);
	}

	/**
	 *  Sets the method by which text is truncated when the data view is shrunk.
	 *  @param truncateMode This may be any one of {@link #TRUNCATE_LEFT TRUNCATE_LEFT},
	 *                  {@link #TRUNCATE_RIGHT TRUNCATE_RIGHT},
	 *                  {@link #TRUNCATE_MIDDLE TRUNCATE_MIDDLE},
	 *                  {@link #TRUNCATE_END TRUNCATE_END},
	 *                  {@link #TRUNCATE_LEADING TRUNCATE_LEADING}, or
	 *                  {@link #TRUNCATE_TRAILING TRUNCATE_TRAILING}.
	 *  @param column the legend column to set the value for.
	 *  @see #getTruncateMode
	 *  @see #getTruncateMode(int)
	 */
	 public void setTruncateMode(int truncateMode, int column) {
		checkLegendColumnsArraySize(column);
		LegendColumn legendColumn = (LegendColumn) legendColumns.get(column);

		/* only do work if we need to */
		if (truncateMode == legendColumn.getTruncateMode()) {
			return;
		}

		legendColumn.setTruncateMode(truncateMode);
		this.setChanged(true, 2);
	}

	/**
	 * Picks the JCLegendItem that <CODE>p</CODE> is over.
	 * @param p	  Point to pick items
	 * @return JCLegendItem that <CODE>p</CODE> is over
	 */

	public JCLegendItem pick(Point p) {
		JCLegendItem pickItem = null;
		if (this.legendItems == null) {
			return pickItem;
		}
		// The break leaves only the inner list. A matching item in a later list replaces one found
		// in an earlier list.
		for(int i=0; i < this.legendItems.size(); i++) {
			java.util.List viewItems = (java.util.List) legendItems.get(i);
			for(int j=0; j < viewItems.size(); j++) {
				JCLegendItem thisItem = (JCLegendItem) viewItems.get(j);
				Rectangle pickRect = thisItem.pickRectangle;
				// Items without an explicit pick rectangle use their position and size. Items
				// lacking both are never picked.
				if(pickRect == null && thisItem.pos != null && thisItem.dim != null) {
					pickRect = new Rectangle(thisItem.pos.x, thisItem.pos.y, thisItem.dim.width, thisItem.dim.height);
				}
				if(pickRect != null) {
					if(pickRect.contains(p.x, p.y)) {
						pickItem = thisItem;
						break;
					}
				}
			}
		}
		return pickItem;
	}
	
	
	public Rectangle getDrawingArea() {
	      Rectangle rect = new Rectangle(0,0,0,0);
	      getDrawingArea(rect);
	      return rect;
	   }

	   public void getDrawingArea(Rectangle rect) {
	      Insets insets = getInsets();
	      Dimension sz = getSize();
	      rect.x = insets.left;
	      rect.y = insets.top;
	      // The drawing area is the figure size less the insets, clamped at zero, with its origin
	      // at the top-left inset.
	      rect.width = Math.max(0, sz.width - (insets.left + insets.right));
	      rect.height = Math.max(0, sz.height - (insets.top + insets.bottom));
	   }

	/**
	 * Sets the orientation that the text will draw.  The default
	 * value is <code>SWT.LEFT_TO_RIGHT</code>.
	 * @see org.eclipse.swt.SWT#LEFT_TO_RIGHT
	 * @see org.eclipse.swt.SWT#RIGHT_TO_LEFT
	 */
	public void setTextOrientation(int textOrientation) {
		this.textOrientation = textOrientation;
	}
	public int getTextOrientation() {
		return textOrientation;
	}
	
}
