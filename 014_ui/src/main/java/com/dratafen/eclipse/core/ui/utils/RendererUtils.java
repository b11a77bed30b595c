package com.dratafen.eclipse.core.ui.utils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class RendererUtils {

	private static final int HORIZONTAL_MARGIN = 10;
	
	
	public static void drawTreePercentageBar(Event event, Tree tree, double value, Color color) {
		FontMetrics fontMetrics = event.gc.getFontMetrics();
		// Reserves room for seven average-width characters beside the bar; 6px characters give
		// 42px.
		int staticWidth = fontMetrics.getAverageCharWidth() * "0000000".length();
		int h = fontMetrics.getAscent();
		int x = event.x + HORIZONTAL_MARGIN;			
		// Centers the bar, one ascent high, vertically in the cell.
		int y = event.y + (event.height - h) / 2;
		
		//  calculate total width of column
		TreeColumn column = tree.getColumn(event.index);
		// A 200px column with 42px reserved leaves 200 - 42 - 10 = 148px for the bar.
		int colWidth = (column.getWidth() - staticWidth) - HORIZONTAL_MARGIN;										
		
		//  draw frame for full size
		event.gc.drawRectangle(x, y, colWidth + 1, h);
		// value is a percentage: 50 on a 148px bar fills 74px, and 100 fills the whole frame.
		int dxi = (int) (value / 100.0d * colWidth);
		
		//  draw filled rectangle with the width corresponding to rate
		event.gc.setBackground(color);
		// Offset by one pixel so the fill sits inside the frame outline.
		event.gc.fillRectangle(x + 1, y + 1, dxi, h - 1);
	}

	public static void drawTablePercentageBar(Event event, Table table, double value, Color color) {
		FontMetrics fontMetrics = event.gc.getFontMetrics();        
		// Eight characters are reserved here, one more than in the tree variant.
		int staticWidth = fontMetrics.getAverageCharWidth() * "00000000".length();
		int h = fontMetrics.getAscent();
		int x = event.x + HORIZONTAL_MARGIN;			
		int y = event.y + (event.height - h) / 2;
		
		// calculate total width of column
		TableColumn column = table.getColumn(event.index);
		int colWidth = (column.getWidth() - staticWidth) - HORIZONTAL_MARGIN;										
		
		//  draw frame for full size
		event.gc.drawRectangle(x, y, colWidth + 1, h);
		int dxi = (int) (value / 100.0d * colWidth);
		
		//  draw filled rectangle with the width corresponding to rate
		event.gc.setBackground(color);
		event.gc.fillRectangle(x + 1, y + 1, dxi, h - 1);
	}

}
