package com.dratafen.eclipse.memory.ui.views;

import com.dratafen.datasource.session.md.trace.TraceElement;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The viewer input is an allocation trace, one row per frame, or null for no rows.
 */
public class StackTraceContentProvider implements IStructuredContentProvider {

	private TraceElement[] rows = new TraceElement[0];

	public Object[] getElements(Object inputElement) {
		return rows;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput == null) {
			rows = new TraceElement[0];
		} else {
			rows = (TraceElement[]) newInput;
		}
	}

}
