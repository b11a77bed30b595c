package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;

/**
 * The line that connects a chart label to the point it is attached to. Its end points are
 * relative to its bounds.
 */
public class JCChartLabelLine extends Figure {
	protected JCLineStyle lineStyle = null;
	protected Point startPoint = new Point(0, 0);
	protected Point endPoint = new Point(0, 0);

	public JCChartLabelLine() {
	}

	public JCLineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(JCLineStyle lineStyle) {
		this.lineStyle = lineStyle;
		repaint();
	}

	public void setStartPoint(Point p) {
		startPoint = p;
	}

	public void setEndPoint(Point p) {
		endPoint = p;
	}

	protected void paintFigure(Graphics gc) {
		int x = getBounds().x, y = getBounds().y;
		if (lineStyle != null)
			lineStyle.drawLine(gc, x + startPoint.x, y + startPoint.y, x + endPoint.x, y + endPoint.y);
		else
			gc.drawLine(x + startPoint.x, y + startPoint.y, x + endPoint.x, y + endPoint.y);
	}
}
