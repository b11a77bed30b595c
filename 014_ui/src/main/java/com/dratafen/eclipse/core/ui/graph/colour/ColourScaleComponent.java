/*
 * Draw2d figure that draws a metric's colour scale as a row of swatch children, one per colour,
 * and highlights the swatch matching the node under the mouse. colorMetricUpdated rebuilds the
 * children, takes the highlight colour from the graph's scheme and passes the metric on to the
 * graph; layout asks each swatch to recompute its bounds. The hilite index is shared state:
 * swatches read it while painting, and setHilite repaints every child when it changes, with -1
 * meaning none.
 */
package com.dratafen.eclipse.core.ui.graph.colour;

import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.GraphMouseEvent;
import com.dratafen.eclipse.core.ui.graph.IGraphMouseListener;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import java.util.Iterator;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.graphics.Color;

public class ColourScaleComponent extends Figure implements IGraphMouseListener {

	private AbstractMetric colorMetric;

	private int ncolors;

	private int hilite = -1;

	private Color hiliteColor;

	private Graph graph;

	public ColourScaleComponent(Graph graph, AbstractMetric colorMetric) {
		super();
		this.graph = graph;
		colorMetricUpdated(colorMetric);
	}

	public void setColourMetric(AbstractMetric colorMetric) {
		this.colorMetric = colorMetric;
		colorMetricUpdated(colorMetric);
	}

	public AbstractMetric getColourMetric() {
		return colorMetric;
	}

	protected void colorMetricUpdated(AbstractMetric colorMetric) {
		if (colorMetric == null) {
			this.ncolors = 1;
		} else {
			this.ncolors = colorMetric.getNumColors();
		}
		this.colorMetric = colorMetric;
		setHiliteColor(graph.getColourScheme().getHighlightColour());
		graph.setColourMetric(this.colorMetric);
		removeAll();
		for (int i = 0; i < ncolors; i++) {
			Figure item = new ColourScaleSwatch(this, i, this.colorMetric);
			add(item);
		}
		revalidate();
	}

	protected void setHiliteColor(Color hiliteColor) {
		this.hiliteColor = hiliteColor;
	}

	protected Color getHiliteColor() {
		return hiliteColor;
	}

	public int getHilite() {
		return hilite;
	}

	public void setHilite(int index) {
		// Returning early on an unchanged index avoids repainting all swatches on every hover
		// event.
		if (index == hilite) {
			return;
		}
		hilite = index;
		Iterator iterator = getChildren().iterator();
		while (iterator.hasNext()) {
			Figure child = (Figure) iterator.next();
			child.repaint();
		}
	}

	public void clearHilite() {
		setHilite(-1);
	}

	public void colorScaleChanged() {
		repaint();
	}

	public void graphObjectEntered(GraphMouseEvent event) {

		Object obj = event.getObject();
		if (obj == null) {
			return;
		}

		if (obj instanceof GraphLayout.Node) {
			AbstractNode node = ((GraphLayout.Node) obj).getModelNode();
			// getScaleIndex gives the node's colour index, so hovering a node lights the swatch of
			// its bucket; objects other than layout nodes leave the highlight as it was.
			setHilite(colorMetric.getScaleIndex(node));
		}
	}

	public void graphObjectExited(GraphMouseEvent event) {
		clearHilite();
	}

	public void layout() {
		super.layout();
		Iterator iterator = getChildren().iterator();
		while (iterator.hasNext()) {
			ColourScaleSwatch child = (ColourScaleSwatch) iterator.next();
			child.updateBounds();
		}
	}
}
