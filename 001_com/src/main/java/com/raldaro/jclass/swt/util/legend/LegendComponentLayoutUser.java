package com.raldaro.jclass.swt.util.legend;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A figure that utilizes a {@link LegendComponentLayout} as its Layout
 * must implement LegendComponentLayoutUser.
 *
 */
public interface LegendComponentLayoutUser {

	/**
	 * The width and height define the layout window, not the figure's bounds.
	 */
	int getDrawingAreaHeight();

	int getDrawingAreaWidth();

	Figure getHeader();
	Figure getFooter(); 
	Figure getComponentArea(); 
	JCLegend getLegend();
	/**
	 * A field equal to Integer.MAX_VALUE leaves that value to the layout. It must not return null,
	 * even for a null header or footer.
	 */
	Rectangle getLayoutHints(Figure figure);
	Dimension getPreferredSize();
	Insets getInsets();
}
