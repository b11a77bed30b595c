/*
 * Base node for the instance references and referrers trees. Each node holds the graph edge it
 * stands for, its parent and a child list that is filled lazily. Subclasses build children from
 * the edge and call setIcon, which uses isCircularReference to walk up the parent chain and flag
 * an object already seen on the path. The shared icons are created once, when the class loads.
 */
package com.dratafen.eclipse.memory.ui.views.instancedetail;

import com.dratafen.datasource.session.md.graph.Edge;
import com.dratafen.datasource.session.md.graph.EdgeType;
import com.dratafen.eclipse.memory.ui.MemoryUI;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 *  Representation of a tree node in the jclProbe Instance References Tree.
 *
 */
public abstract class RefTreeNode {
	public static final Image CIRCULAR_REFERENCE_ICON = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/circularReference.gif").createImage();
	public static final Image OBJ_IN_USE_CASE_ICON = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/instanceWithinUseCaseNode.gif").createImage();
	public static final Image OBJ_OUTSIDE_USE_CASE_ICON = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/instanceOutsideUseCaseNode.gif").createImage();
	public static final Image ROOT_ICON = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/rootfld.gif").createImage();
	public static final Image STATIC_ROOT_ICON = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/strootfld.gif").createImage();
	/**
	 * Set by subclasses' expandNode so that a node's children are filled at most once.
	 */
	public boolean nodeExpanded = false;
	
	public Image icon;
	public Edge edge;
	public List<RefTreeNode> children;
	public RefTreeNode parent;
	/**
	 * Set by setIcon. expandNode skips children marked circular, which keeps expansion from
	 * cycling.
	 */
	public boolean circularReference; 

	public RefTreeNode(RefTreeNode parent, Edge edge) {
		this.edge = edge;
		this.children = new ArrayList<RefTreeNode>();
		this.parent = parent;
	}
	
	public abstract boolean isLeaf();
	
	public abstract void expandNode();
	
	public abstract String getName();
	
	public abstract String getType();
	
	public abstract String getDescription();
	
	public boolean isRoot() {
		return false;
	}
	
	public Image getIcon() {
		return icon;
	}

	/**
	 * Checks run in priority order, so a circular node gets the circular icon even when its edge
	 * is a static field or root. The edge must be non-null and have at least one detail before
	 * this is called.
	 */
	protected void setIcon(boolean referrer) {
		if (isCircularReference(referrer)) {
			circularReference = true;
			icon = CIRCULAR_REFERENCE_ICON;
			
		} else if (edge.getDetails()[0].getType() == EdgeType.STATIC_FIELD) {
			icon = STATIC_ROOT_ICON;
			
		} else if (edge.getDetails()[0].getType() == EdgeType.ROOT) {
			icon = ROOT_ICON;
			
		} else if (edge.from().inUseCase()) {
			icon = OBJ_IN_USE_CASE_ICON;
		
		} else {
			icon = OBJ_OUTSIDE_USE_CASE_ICON;
		}
	}
	
	protected boolean isCircularReference(boolean referrer) {
		/*
		 * Check if the current ref tree node has the same referrer/reference as any of its parent tree nodes
		 */
		RefTreeNode nextParent = parent;
		// Collects every ancestor up to the top of the tree. Ancestors with a null edge are
		// skipped by the checks below.
		List<RefTreeNode> path = new ArrayList<RefTreeNode>();
		while (nextParent != null) {
			path.add(nextParent);
			nextParent = nextParent.parent;
		}
		
		for (int i=0; i < path.size(); i++) {
			RefTreeNode node = path.get(i);
			// Referrer trees compare the source object of each edge, and reference trees compare
			// the target. For example, a node whose edge comes from object X is circular if any
			// ancestor's edge also comes from X.
			if (referrer) {
				if (node.edge != null && node.edge.from() != null && edge != null && edge.from() != null) {
					if (((Object) node.edge.from()).equals(edge.from())) return true;
				}
			} else {
				if (node.edge != null && node.edge.to() != null && edge != null && edge.to() != null) {
					if (((Object) node.edge.to()).equals(edge.to())) return true;
				}
			}
		}
		
		return false;
	}
}
