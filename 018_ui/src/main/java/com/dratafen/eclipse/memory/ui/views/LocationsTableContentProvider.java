package com.dratafen.eclipse.memory.ui.views;

import com.dratafen.datasource.session.view.DataObject;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The viewer input is the rows of the allocation call structure (one per method). getElements
 * returns that array itself, whatever its argument.
 */
public class LocationsTableContentProvider implements IStructuredContentProvider {

	private DataObject[] rows = new DataObject[0];

	public Object[] getElements(Object inputElement) {
		return rows;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput == null) {
			rows = new DataObject[0];
		} else {
			rows = (DataObject[]) newInput;
		}
	}

}
