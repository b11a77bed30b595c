package com.dratafen.common.ui.graph.model;

import com.dratafen.datasource.session.view.DataNode;

import java.util.Comparator;

/**
 * A node in the graph. This is basically just
 * a decoration for the datasource node.
 */
public abstract class AbstractNode implements Comparable<AbstractNode>, Comparator<AbstractNode> 
{
	/**
	 * The datasource node that this object decorates. It is null when the no-argument constructor
	 * is used.
	 */
	protected DataNode data;
	
	/**
	 * Construct an uninitialized AbstractNode
	 */
	public AbstractNode() 
  {
	}

	/**
	 * Construct an AbstractNode and initialize attributes
	 */
	public AbstractNode(DataNode data)
  {
		this.data = data;
	}

	public int compareTo(AbstractNode p) 
	{
		return this.hashCode() -  p.hashCode();
    }
	
	/**
	 * Ignores this instance and compares the two arguments by hashCode, returning -1, 0 or 1.
	 */
	public int compare(AbstractNode first, AbstractNode second) 
	{
        int diff = first.hashCode()-second.hashCode();
		return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
	}

	public DataNode getData() {
		return data;
	}
		
	public abstract String getTooltipText ();

	public abstract boolean hasChildren ();
	
	public abstract boolean hasParents ();

	// True if this node is such that widgets should be constructed for it.
	public boolean isVisible(){
		// Subclasses may hide a node from widget construction.
		return true;
	}	
	
	/**
	 * Traversal marker. clearVisitedTag resets it on every node.
	 */
	protected boolean visited = false;
	
	public void setVisited(boolean v){
		visited = v;
	}
	
	public boolean isVisited(){
		return visited;
	}
}
