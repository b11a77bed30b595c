/*
 * Holds one stripe's source line number, fill colour and tooltip text, set once in the
 * constructor. SourceCodeStripe reads them when painting, hit-testing and showing tooltips.
 */
package com.dratafen.eclipse.core.ui.components;

import org.eclipse.swt.graphics.Color;

public class StripeItem
{
	private int mLineNumber;
	private Color mColour;
	private String mTipText;
	
	public StripeItem(int lineNumber, Color colour, String tooltipText)
	{
		mLineNumber = lineNumber;
		mColour     = colour;
		mTipText    = tooltipText;
	}

	public int getLineNumber()
	{
		return mLineNumber;
	}
	
	public Color getColor()
	{
		return mColour;
	}

	public String getToolTipText()
	{
		return mTipText;
	}
}
