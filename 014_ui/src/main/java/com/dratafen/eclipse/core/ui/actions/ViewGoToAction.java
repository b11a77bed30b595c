package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.ui.history.ViewHistoryElement;
import com.dratafen.common.ui.views.IView;

import org.eclipse.jface.action.Action;

/**
 * Action responsible to set view to a given element of its history. Describes
 * what should appear in menu of tool element in toolbar.
 * 
 */
public class ViewGoToAction extends Action {

	private ViewHistoryElement element;
	private IView parentView;

	public ViewGoToAction(ViewHistoryElement element, IView parentView) {
		this.parentView = parentView;
		this.element = element;
		// The menu entry shows the element's description.
		setText(element.getDescription());
	}

	/**
	 * Jumps to <code>element'th</code> position in <code>ViewHistory</code>
	 */
	public void run() {
		// The history position is moved first, then the element's state is applied with the same
		// false flag used by back and forward.
		parentView.getHistory().jumpTo(element);
		parentView.setState(element.getViewState(), false);
	}
}
