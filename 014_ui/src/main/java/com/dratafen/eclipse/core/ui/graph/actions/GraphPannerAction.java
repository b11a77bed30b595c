/*
 * Abstract base for actions that show a graph panner in a dialog. Subclasses call createPanner and
 * then showPanner, which registers the panner with the graph and displays it; hidePanner only
 * hides the dialog and keeps both objects.
 */
package com.dratafen.eclipse.core.ui.graph.actions;

import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.panner.GraphPanner;
import com.dratafen.eclipse.core.ui.graph.panner.GraphPannerDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.part.ViewPart;

public abstract class GraphPannerAction extends Action {

	protected GraphPanner panner;
	
	protected Graph graph;
	
	protected GraphPannerDialog pannerDialog;
	
	protected ViewPart viewPart;
	
	public GraphPannerAction(String text, ViewPart viewPart, Graph graph) {
		super(text);
		this.graph = graph;
		this.viewPart = viewPart;
	}
	
	/**
	 * Each object is built only while its field is null, so repeated runs reuse one panner and one
	 * dialog; the dialog is parented on the graph's shell and titled with its name.
	 */
	protected void createPanner() {
		if (panner == null) {
			panner = new GraphPanner(graph.getGraphWindow(), graph);
			panner.setPreferredSize(300, 300);
		}
		if (pannerDialog == null) {
			pannerDialog = new GraphPannerDialog(viewPart, graph.getCompositeParent().getShell(), graph.getName());
		}
	}

	protected void showPanner() {
		// Does nothing until a dialog exists, from createPanner or setPannerDialog.
		if (pannerDialog != null) {
			graph.setGraphPanner(panner);
			pannerDialog.show(panner);
		}
	}
	

	public void hidePanner() {
		if (pannerDialog != null) {
			pannerDialog.setVisible(false);
		}
	}

	public GraphPannerDialog getPannerDialog() {
		return pannerDialog;
	}

	public void setPannerDialog(GraphPannerDialog pannerDialog) {
		this.pannerDialog = pannerDialog;
	}
}
