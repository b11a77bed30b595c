package com.dratafen.common.memory.ui.views;

import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.graph.Node;

/**
 * State of the instance graph model.
 *
 */
public interface IMemoryGraphViewState extends IMemoryViewState{
	/**
	 * @param node - node to expand.
	 * @return a new view state, that is a copy of the
	 * previous state plus the edges and nodes that expand the
	 * input node's references.
	 */
	public IViewState getExpandRefsState(Node node);
	
	/**
	 * @param node - node to expand.
	 * @return a new view state, that is a copy of the
	 * previous state plus the edges and nodes that expand the
	 * input node's referrers.
	 */
	public IViewState getExpandRfrsState(Node node);
	
	/**
	 * @param node - node to mark.
	 * @param mark - flag.
	 * @param color - color of the mark.
	 * @return new view state with a marked node addition.
	 */
	public IViewState getMarkState(Node node, boolean mark, Node.Mark color);
	
	/**
	 * @param nodeOfInterest - the node of interest.
	 */
	public void setNodeOfInterest(Object nodeOfInterest);
	
	/**
	 * @return node of interest.
	 */
	public Object getNodeOfInterest();
}
