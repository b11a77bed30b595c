/*
 * Draws a draw2d figure of coloured stripes, one per item from the subclass, placed vertically in
 * proportion to their source line numbers. Each paint rebuilds a map from each stripe's top pixel
 * to its item. The mouse listeners use that map to turn a click into a selectLine call and a hover
 * into a tooltip. Hit-testing therefore reflects the most recent paint, and setSelectedLine only
 * shows its highlight on the next paint.
 */
package com.dratafen.eclipse.core.ui.components;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public abstract class SourceCodeStripe extends Figure 
{
	public final static int NO_LINE = -1;
	
	private final static int STRIPE_HEIGHT  = 3;
	private final static int STRIPE_INSET = 1;

	private Map<Integer, StripeItem> mStripeMap;
	private int mSelectedLine = NO_LINE;
	
	public SourceCodeStripe()
	{
		this(10);
	}
	
	public SourceCodeStripe(int width) 
	{
		mStripeMap = new HashMap<Integer, StripeItem>();
		
		addMouseListener(
				new MouseListener()
				{
					public void mouseDoubleClicked(MouseEvent event) {}
					
					public void mousePressed(MouseEvent event) 
					{
						// A click that misses every stripe changes nothing.
						StripeItem item = getStripeItemAtPosition(event.y);

						if(item != null)
						{
							selectLine(item.getLineNumber());
						}
					}
					
					public void mouseReleased(MouseEvent event) {}
				}
		);
		
		addMouseMotionListener(
				new MouseMotionListener()
				{
					public void mouseDragged(MouseEvent event) {}

					public void mouseEntered(MouseEvent event) {}

					public void mouseExited(MouseEvent event) {}

					public void mouseHover(MouseEvent event) {}

					public void mouseMoved(MouseEvent event) 
					{
						StripeItem item = getStripeItemAtPosition(event.y);

						if(item == null)
						{
							setToolTip(null);
						}
						else
						{
							setToolTip(new Label(item.getToolTipText()));
						}
					}
				}
		);
	}

	public void setSelectedLine(int lineNumber)
	{
		mSelectedLine = lineNumber;
	}

	private StripeItem getStripeItemAtPosition(int pos)
	{
		StripeItem item = null;

		// a stripe is registered at its top pixel, so look upwards over its height
		for(int i = 0; i <= STRIPE_HEIGHT; i++)
		{
			// With STRIPE_HEIGHT 3, a click at y = 23 checks 23, 22, 21 and 20, so a stripe
			// registered at 20 is found.
			if( (item = mStripeMap.get(pos - i)) != null )
				break;
		}

		return item;
	}

	protected abstract List<StripeItem> getStripeList();
	protected abstract int getNumberOfLines();
	protected abstract void selectLine(int lineNumber);

	private void paintStripes(Graphics g, int stripeWidth, int top, int bottom, int left)
	{
		final int numLines = getNumberOfLines();

		// Returning here also avoids dividing by zero below, and it leaves the map as it was after
		// the previous paint.
		if(numLines == 0)
			return;

		mStripeMap.clear();

		int selectedPos = -1;

		List<StripeItem> stripeList = getStripeList();

		// Lowest top edge for a stripe so it stays inside the area; when the area is shorter than
		// a stripe, top is used instead.
		final int bottomPos = 
			Math.max(bottom - STRIPE_HEIGHT, top);

		// Example: bottom - top = 200 with 100 lines gives 2.0 pixels per line.
		float vertPixelsPerLine = 
			(float)(bottom - top) / getNumberOfLines();

		for(Iterator<StripeItem> iter = stripeList.iterator(); iter.hasNext(); )
		{
			StripeItem item = iter.next();

			int lineNumber = item.getLineNumber();

			float pos = 
				(float)(lineNumber - 0.5) * vertPixelsPerLine;

			int paintPos = 
				Math.round(pos + top);

			if(lineNumber == mSelectedLine)
				selectedPos = paintPos;

			// Positions past either end, such as a line number beyond getNumberOfLines, are drawn
			// at bottomPos instead.
			if( paintPos < 0 || paintPos > bottomPos )
				paintPos = bottomPos;

			g.setBackgroundColor(item.getColor());
			g.fillRectangle( left, paintPos, stripeWidth, STRIPE_HEIGHT);

			// Keyed by top pixel, so when two items round to the same pixel only the later one is
			// found by clicks and tooltips.
			mStripeMap.put(paintPos, item);
		}

		if(selectedPos != -1)
		{
			highlightStripe(g, left, selectedPos, stripeWidth);
		}
	}

	/**
	 * Draws a one-pixel blue frame just outside the stripe. The side bars span the stripe height
	 * plus one inset above and below, and the top and bottom bars span the stripe width.
	 */
	private void highlightStripe(Graphics g, int left, int pos, int stripeWidth)
	{
		g.setBackgroundColor(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));

		g.fillRectangle( left - STRIPE_INSET, pos - STRIPE_INSET, STRIPE_INSET, STRIPE_HEIGHT + (2 * STRIPE_INSET));
		g.fillRectangle( left + stripeWidth, pos - STRIPE_INSET, STRIPE_INSET, STRIPE_HEIGHT + (2 * STRIPE_INSET));

		g.fillRectangle( left, pos - STRIPE_INSET, stripeWidth, STRIPE_INSET);
		g.fillRectangle( left, pos + STRIPE_HEIGHT    , stripeWidth, STRIPE_INSET);
	}

	@Override
	public void paint(Graphics gc) 
	{
		super.paint(gc);
		
		Insets insets = getInsets();

		Dimension dim = getSize();
		// The width leaves one inset on each side, which highlightStripe uses for its frame.
		int stripeWidth = dim.width - insets.left - insets.right - 2 * STRIPE_INSET;
		
		int top    = 0 + insets.top   + STRIPE_INSET;
		// Reduced by STRIPE_HEIGHT so that a stripe starting at bottom still ends above the bottom
		// inset.
		int bottom = dim.height - insets.bottom - STRIPE_INSET - STRIPE_HEIGHT;
		int left   = 0 + insets.left  + STRIPE_INSET;
		
		// paint the data stripes.
		this.paintStripes(gc, stripeWidth, top, bottom, left);
	}
}
