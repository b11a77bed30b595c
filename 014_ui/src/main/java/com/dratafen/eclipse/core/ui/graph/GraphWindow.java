/*
 * Binds a Graph into the inherited scrolled window: the graph becomes the viewport that layout()
 * measures, places and scrolls, and each change notice from the graph's layout re-runs layout().
 * After the base class sets scrollbar ranges, the step increments are rescaled to this window's
 * size.
 */
package com.dratafen.eclipse.core.ui.graph;

import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import org.eclipse.draw2d.ScrollBar;
import org.eclipse.draw2d.geometry.Dimension;

public class GraphWindow extends GraphScrolledWindow implements GraphLayout.Listener {

	Graph graph;
	
	public void layoutChanged(GraphLayout l) {
		layout();
	}
	
	public void visibilityChanged(GraphLayout l) {
		// do nothing
	}
	
	public GraphWindow(String name, Graph graph) {
		graph.getGraphLayout().addListener(this);
		setName(name);
		setGraph(graph);
	}
	
	public void setGraph(Graph _graph) {
		this.graph=_graph;
		graph.setDoubleBufferedViewport(true);
		graph.setGraphWindow(this);
		// The inherited layout() and scroll methods read viewport, so it is set before validate().
		viewport = graph;
		add(graph);
		validate();
	}		
	
	public Graph getGraph() {
		return graph;		
	}
	
	protected void setHorizScrollbarValues(int value,int visible,int min,int max)
	{
		super.setHorizScrollbarValues(value, visible, min, max);
		updateHorizontalScrollBarIncrement();
	}
	
	protected void setVertScrollbarValues(int value,int visible,int min,int max)
	{
		super.setVertScrollbarValues(value, visible, min, max);
		updateVerticalScrollBarIncrement();
	}
	
	protected void updateHorizontalScrollBarIncrement() {
		ScrollBar horizontalScrollBar = getHorizontalScrollBar();
		// isVisible() still reflects the previous layout pass, because the base layout() sets
		// visibility only after the scrollbar values.
		if(horizontalScrollBar.isVisible())
		{
			Dimension graphSize = getSize();
			// A twentieth of the window width, at least 10: 600 gives 30, 150 gives 10.
			int horizontalUnitIncrement = Math.max(10, graphSize.width/20);
			horizontalScrollBar.setStepIncrement(horizontalUnitIncrement);
		}
	}
	
	protected void updateVerticalScrollBarIncrement() {
		ScrollBar verticalScrollBar = getVerticalScrollBar();
		if(verticalScrollBar.isVisible())
		{
			Dimension graphSize = getSize();
			int verticalUnitIncrement = Math.max(10, graphSize.height/20);
			verticalScrollBar.setStepIncrement(verticalUnitIncrement);
		}
	}
}
