/*
 * Keeps a change state for a draw2d figure that serves as a chart region: a changed flag plus a
 * bitmask of change kinds. Setting a change can notify the parent chart, which is relaid out or
 * just repainted depending on the bits. Painting fills the opaque background over the full bounds,
 * then lets an optional fill style paint the area inside the insets. The preferred size is a
 * stored value that ignores the size hints.
 */
package com.raldaro.jclass.swt.chart;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * The class for all JCChart regions.
 */
public class ChartRegion extends Figure implements com.klg.jclass.util.Changeable, Serializable {

	protected boolean updateParent = true;
	protected boolean changed = true;
	/**
	 * Bitmask of change kinds; in updateParent, bits 2 and 8 cause a full relayout and bit 1 only
	 * a repaint.
	 */
	protected int changedFlag = 0;
	protected Dimension preferredSize = null;

	public boolean getChanged() {
		return changed;
	}

	public boolean getChanged( int mask ) {
		if ( ( changedFlag & mask ) == mask )
			return true;
		else
			return false;
	}

	public final boolean isChanged() {
		return getChanged();
	}

	public final boolean isChanged( int mask ) {
		return getChanged( mask );
	}

	public void setChanged( boolean newChanged, int flags ) {
		// Stored state changes only if the flag flips or not every bit in flags is already set.
		// True ORs the bits in, while false replaces the mask, so setChanged(false, 0) leaves it
		// at 0.
		if ( newChanged != getChanged() || getChanged( flags ) == false ) {
			changed = newChanged;
			if ( newChanged )
				changedFlag |= flags;
			else
				changedFlag = flags;
		}
		if ( newChanged != false && getParent() != null && updateParent == true ) {
			updateParent( flags );
		}
	}

	public void setChanged( boolean newChanged, int flags, boolean updateParent ) {
		if ( updateParent )
			setChanged( newChanged, flags );
		else {
			changed = newChanged;
			if ( newChanged )
				changedFlag |= flags;
			else
				changedFlag = flags;
		}
	}

	/**
	 * Updates the JCChart to which this component belongs.
	 */
	public void updateParent( int changedTypeFlag ) {
		// The parent must be a JCChart or null, or this cast throws.
		JCChart chart = (JCChart) getParent();
        if (chart == null)
        	return; 
		// Example: flags 3 contains bit 2, so it takes the relayout branch; flags 1 only repaints;
		// flags 4 does nothing.
		if ( (changedTypeFlag & 2) > 0 
			|| (changedTypeFlag & 8 ) > 0 ) {
			chart.invalidate();
			// A batched chart is only invalidated here.
			if ( !chart.isBatched() ) {
				chart.validate();
				chart.repaint();
			}
		} else if ( (changedTypeFlag & 1) > 0 ) {
			if ( !chart.isBatched() )
				chart.repaint();
		}
	}

	public boolean isBatched() {
        	return false ;
	}	

	private void writeObject( ObjectOutputStream out ) throws IOException {
		boolean oldChanged = changed;
		int oldChangedFlag = changedFlag;
		// The stream always holds changed = true and flag 2, so a read-back region is marked for
		// relayout; the live values are restored afterwards.
		changed = true;
		changedFlag = 2;
		out.defaultWriteObject();
		changed = oldChanged;
		changedFlag = oldChangedFlag;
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
		Insets insets = getInsets();
		Rectangle bounds = getBounds();
		// Relative to the figure's own origin, not bounds.x/y; sizes are clamped, so width 50 with
		// insets 10 and 45 gives 0.
		rect.x = insets.left;
		rect.y = insets.top;
		rect.width = Math.max(0, bounds.width - (insets.left + insets.right));
		rect.height = Math.max(0, bounds.height - (insets.top + insets.bottom));
	}

	public JCFillStyle getFillStyle () {
		return null;
	}
	
	public void paint( Graphics gc ) {
		if (gc == null)
			return;
		if (isOpaque()) {
			Rectangle bounds = getBounds();
			Color bg = getBackgroundColor();
			if (bg != null) {
				if (!gc.getBackgroundColor().equals(bg)) {
					gc.setBackgroundColor(bg);
				}
				gc.fillRectangle(0, 0, bounds.width, bounds.height);
			}
			JCFillStyle fs = getFillStyle();
			if (fs != null) {
				Insets insets = getInsets();
				int adjWidth = Math.max(0, bounds.width - insets.left - insets.right);
				int adjHeight = Math.max(0, bounds.height - insets.top - insets.bottom);
				Rectangle adjusted = new Rectangle(insets.left, insets.top, adjWidth, adjHeight);
				// The fill style is anchored to the inner rectangle only while it fills, then the
				// anchor is cleared.
				fs.updateAnchorRect(adjusted);				
				fs.fillRect(gc, insets.left, insets.top, adjWidth, adjHeight);
				fs.updateAnchorRect(null);
			}
		}
	}	

	public Dimension getPreferredSize(int wHint, int hHint) {
		// The hints are ignored; this is null until setPreferredSize is called.
		return preferredSize;
	}

	public void setPreferredSize(Dimension dim) {
		this.preferredSize = dim;
	}
}
