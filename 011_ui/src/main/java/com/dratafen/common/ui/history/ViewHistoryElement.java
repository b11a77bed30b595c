/*
 * Holds a view, a saved view state and a description, all fixed at construction; HistorySource
 * stores these and reads the description for back and forward labels.
 */
package com.dratafen.common.ui.history;

import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;

public class ViewHistoryElement {
	private IView view;
	private IViewState state;
	private String description;

	public ViewHistoryElement(IView view, IViewState state, String description) {
		this.view = view;
		this.state = state;
		this.description = description;
	}
	
	public IView getView() {
		return view;
	}
	
	public IViewState getViewState() {
		return state;
	}
	
	public String getDescription() {
		return description;
	}
}
