/*
 * Feeds a tree viewer from a coverage model. The top level is the children of the model root, so
 * the root itself never appears as a row. Deeper levels are read on demand from each node's child
 * list, and hasChildren follows isLeaf. The top-level rows can be set through inputChanged, which
 * expects a Model, or through setData, which takes a root CoverageNode directly.
 */
package com.dratafen.eclipse.coverage.ui.views.snapshotbrowser;

import com.dratafen.datasource.model.coverage.CoverageNode;
import com.dratafen.datasource.model.coverage.Model;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SnapshotBrowserContentProvider implements ITreeContentProvider {

	// cached data
	private CoverageNode[] rows;

	/*************************************************************************/

	public SnapshotBrowserContentProvider() {
	}

	/*************************************************************************/

	@Override
    public Object[] getChildren(Object parentElement) {
		// Builds a new array from the child list on every call, so an expanded node shows the list
		// as it is at that moment.
		return ((CoverageNode) parentElement).getChildren().toArray();
	}

	/*************************************************************************/

	@Override
    public Object getParent(Object element) {
		return ((CoverageNode) element).getParent();
	}

	/*************************************************************************/

	@Override
    public boolean hasChildren(Object element) {
		return (!(((CoverageNode) element).isLeaf()));
	}

	/*************************************************************************/

	@Override
    public Object[] getElements(Object inputElement) {
	    return rows;
    }

	/*************************************************************************/

	@Override
    public void dispose() {
	    // nothing to do
    }

	/*************************************************************************/

	public void setData(CoverageNode root) {
		rows = root.getChildren().toArray(new CoverageNode[0]);
	}

	/*************************************************************************/

	@Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// A null input replaces the previous top-level rows with an empty array.
		if (newInput == null) {
			rows = new CoverageNode[0];
			return;
		}

		// else, get the data to display
		Model model = (Model) newInput;
		rows = model.getRoot().getChildren().toArray(new CoverageNode[0]);
    }

	/*************************************************************************/

}
