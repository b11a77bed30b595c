package com.dratafen.datasource.session.md.graph;

import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewData;

/**
 * The leak doctor's view: the tree of referrer paths of one object.
 */
public class LeakDoctorData implements ViewData {

	private final ReferrerNode instance;
	private final Object[] focusPath;
	private final boolean pinned;
	private final boolean roots;
	private final ReferrerNode[] removed;

	LeakDoctorData(ReferrerNode instance, Object[] focusPath, boolean pinned, boolean roots, ReferrerNode[] removed) {
		this.instance = instance;
		this.focusPath = focusPath;
		this.pinned = pinned;
		this.roots = roots;
		this.removed = removed;
	}

	/**
	 * @return the top node, the object itself
	 */
	public ReferrerNode getInstance() {
		return instance;
	}

	/**
	 * @return the tree nodes from a child of the top node down to the node to select, or null
	 */
	public Object[] getSuggestedFocusPath() {
		return focusPath;
	}

	/**
	 * @return true if a path of referrers, none of them removed, leads from a GC root to the object
	 */
	public boolean isPinned() {
		return pinned;
	}

	/**
	 * @return true if the object has referrers at all
	 */
	public boolean hasRoots() {
		return roots;
	}

	public ReferrerNode[] getRemovedEdges() {
		return removed.clone();
	}

	public DataObject[] getRows() {
		return new DataObject[] { instance };
	}

	public String getShortDescription() {
		return instance.getName();
	}
}
