package com.dratafen.common.memory.ui.graph;

import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.session.view.DataNode;
import com.dratafen.util.GeneralUtils;

/**
 * Node of the heap model.
 *
 */
public class MemoryNode extends AbstractNode{
	
	/**
	 * Constructor.
	 * @param data - node data.
	 */
	public MemoryNode(DataNode data) {
		super(data);
	}
	
	/**
	 * @return if this node is in the use case graph.
	 */
	public boolean inUseCase(){
		return ((Node) data).inUseCase();
	}
	
	/**
	 * 
	 * @return if the node has parents.
	 */
	public boolean hasParents(){
		// A node with no loaded referrers still reports parents while hasMoreRfrs is true.
		if(((Node) data).getRfrCount() > 0 || ((Node) data).hasMoreRfrs() ){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * @return if the node has children.
	 */
	public boolean hasChildren(){
		// Same rule as hasParents, using references and hasMoreRefs.
		if(((Node) data).getRefCount() > 0 || ((Node) data).hasMoreRefs() ){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * @return the node's fully qualified name.
	 */
	public String getTooltipText(){
		return ((Node) data).getName();
	}
	
	/**
	 * @return the node name without package information.
	 */
	public String toString(){
		// The tooltip keeps the full name; this label drops the package.
		return GeneralUtils.stripPackageName(((Node) data).getName());
	}
}
