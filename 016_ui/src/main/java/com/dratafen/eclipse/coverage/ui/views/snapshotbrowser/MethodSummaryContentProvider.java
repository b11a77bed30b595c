/*
 * Flattens a coverage tree into a single list of method rows for a table. inputChanged, or a
 * direct setRootNode call, walks the tree once, collects every MethodNode and caches the result.
 * getElements then returns that cache whatever its argument is. A null input sets the cache to an
 * empty array.
 */
package com.dratafen.eclipse.coverage.ui.views.snapshotbrowser;

import com.dratafen.datasource.model.coverage.CoverageNode;
import com.dratafen.datasource.model.coverage.MethodNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class MethodSummaryContentProvider implements IStructuredContentProvider {

	// cached data
	private CoverageNode[] rows;

	/*************************************************************************/

	public MethodSummaryContentProvider() {
	}

	/*************************************************************************/

	@Override
	public Object[] getElements(Object inputElement) {
	    return rows;
    }

	@Override
    public void dispose() {
	    // nothing to do
    }

	/*************************************************************************/

	@Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput == null) {
			rows = new CoverageNode[0];
			return;
		}

		// else, get the data to display
		setRootNode((CoverageNode) newInput);
    }

	/*************************************************************************/

	public void setRootNode(CoverageNode root) {
		List<CoverageNode> methods = new ArrayList<>();
		addMethodNodesToTable(root, methods);
		rows = methods.toArray(new CoverageNode[0]);
	}

	/*************************************************************************/

	private void addMethodNodesToTable(CoverageNode node, List<CoverageNode> methods) {
		// Walks depth-first with children in list order, so a root holding class A (methods m1,
		// m2) and class B (m3) yields [m1, m2, m3]. The children of a MethodNode are never
		// visited, and a non-method node without children adds nothing.
		if (!(node instanceof MethodNode)) {
			List<CoverageNode> kids = node.getChildren();
			for (int i = 0; i < kids.size(); i++) {
				addMethodNodesToTable(kids.get(i), methods);
			}
		} else {
			methods.add(node);
		}
	}

	/*************************************************************************/

}
