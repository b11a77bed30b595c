package com.dratafen.common.memory.ui.views;

import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallStructBuilder;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.datasource.session.view.callstruct.CallTreeNode;
import com.dratafen.datasource.util.Categories;

/**
 * State of the allocation points table view.
 *
 */
public class AllocationPointsViewState implements IMemoryViewState{
	//snapshot.
	private MDSnapshotSession session;
	//view builder.
	private ViewBuilder builder;
	//current instances.
	private DataObject[] instances;
	//view config.
	protected CallStructConfig config;
	//current categories.
	protected Categories categories;
		
	//ui state
	protected int criteria;
	protected CallTreeNode treeNodeOfInterest;
	protected CallGraphNode graphNodeOfInterest;
	protected boolean graphOperation;
	
	/**
	 * Every state made by this constructor starts with graphOperation false and no node of
	 * interest.
	 */
	public AllocationPointsViewState(MDSnapshotSession session, DataObject[] objects, Categories cats,
										CallStructConfig.Direction direction,int crit) {
		this.graphOperation = false;
		this.session = session;
		this.instances = objects;
		this.categories = cats;
		this.criteria = crit;
		// criteria must be assigned first, because this call reads the field and not the
		// parameter.
		this.config = session.getCallStructConfig(objects, direction,cats, criteria);

		// The initial builder depends on the config built just above.
		builder = session.initialCallStruct(config);
	}

	
	/**
	 * Used only by the factories below. They fill session, categories, config, criteria and
	 * builder, and leave instances null.
	 */
	private AllocationPointsViewState(){}
	
	/*
	 * @see com.dratafen.common.memory.ui.views.IMemoryViewState#getSnapshotSession()
	 */
	public MDSnapshotSession getSnapshotSession(){
		return session;
	}
	
	/*
	 * No states for this view.
	 * @see com.dratafen.common.ui.views.IViewState#copy(int)
	 */
	public IViewState copy(int criteria) {
		return null;
	}
	
	/*
	 * @see com.dratafen.common.ui.views.IViewState#disposeData()
	 */
	public void disposeData(){
		// Disposes only the builder this state holds; each derived state holds the builder
		// returned by its own session call.
		builder.dispose();
	}
	
	/**
	 * @return the sort criteria.
	 */
	public int getCriteria(){
		return criteria;
	}
	
	/*
	 * @see com.dratafen.common.ui.views.IViewState#getViewBuilder()
	 */
	public ViewBuilder getViewBuilder() {
		return builder;
	}
		
	/**
	 * @param treeNodeOfInterest - pruned node.
	 * @return a new view state where the content
	 * has been pruned to the fanin/fanout of a node.
	 */
	public AllocationPointsViewState getPruneState(CallTreeNode treeNodeOfInterest){
		// Shares session, categories and config with this state. Only the builder and the node of
		// interest are new.
		AllocationPointsViewState state = new AllocationPointsViewState();
		state.session = session;
		state.categories = categories;
		state.config = config;
		state.treeNodeOfInterest = treeNodeOfInterest;
		state.criteria = criteria;
		// builder must be a CallStructBuilder, or this throws ClassCastException.
		state.builder = session.prune((CallStructBuilder)builder,treeNodeOfInterest);
		graphOperation = false;
		return state;
	}
	
	/**
	 * @param treeNodeOfInterest - isolated node.
	 * @return a new view state, keeping only the fanIn/fanOut, but keeping the current root node.
	 */
	public AllocationPointsViewState getIsolateState(CallTreeNode treeNodeOfInterest){
		// Same fields as getPruneState; only the session call differs.
		AllocationPointsViewState state = new AllocationPointsViewState();
		state.session = session;
		state.categories = categories;
		state.config = config;
		state.treeNodeOfInterest = treeNodeOfInterest;
		state.criteria = criteria;
		state.builder = session.isolate((CallStructBuilder)builder,treeNodeOfInterest);
		graphOperation = false;
		return state;
	}
	
	/**
	 * @param treeNodeOfInterest - node to use as the new tree root.
	 * @return a new view state, where the content has been pruned
	 * to show only the children/successors of the given
	 * node, with the given node now the new root node.
	 */
	public AllocationPointsViewState getExplodeState(CallTreeNode treeNodeOfInterest){
		// Same fields as getPruneState; the session call makes the given node the new root.
		AllocationPointsViewState state = new AllocationPointsViewState();
		state.session = session;
		state.categories = categories;
		state.config = config;
		state.treeNodeOfInterest = treeNodeOfInterest;
		state.criteria = criteria;
		state.builder = session.explode((CallStructBuilder)builder,treeNodeOfInterest);
		graphOperation = false;
		return state;
	}		

	
	
	
	
	/**
	 * @param graphNodeOfInterest - pruned node.
	 * @return a new view state where the content
	 * has been pruned to the fanin/fanout of a node.
	 */
	public AllocationPointsViewState getPruneState(CallGraphNode graphNodeOfInterest){
		// Graph variant: it records graphNodeOfInterest and leaves treeNodeOfInterest null.
		AllocationPointsViewState state = new AllocationPointsViewState();
		state.session = session;
		state.categories = categories;
		state.config = config;
		state.graphNodeOfInterest = graphNodeOfInterest;
		state.criteria = criteria;
		state.builder = session.prune((CallStructBuilder)builder,graphNodeOfInterest);
		graphOperation = true;
		return state;
	}
	
	/**
	 * @param graphNodeOfInterest - isolated node.
	 * @return a new view state, keeping only the fanIn/fanOut, but keeping the current root node.
	 */
	public AllocationPointsViewState getIsolateState(CallGraphNode graphNodeOfInterest){
		// Graph variant of getIsolateState; treeNodeOfInterest stays null.
		AllocationPointsViewState state = new AllocationPointsViewState();
		state.session = session;
		state.categories = categories;
		state.config = config;
		state.graphNodeOfInterest = graphNodeOfInterest;
		state.criteria = criteria;
		state.builder = session.isolate((CallStructBuilder)builder,graphNodeOfInterest);
		graphOperation = true;
		return state;		
	}
	
	/**
	 * @param graphNodeOfInterest - node to use as the new tree root.
	 * @return a new view state, where the content has been pruned
	 * to show only the children/successors of the given
	 * node, with the given node now the new root node.
	 */
	public AllocationPointsViewState getExplodeState(CallGraphNode graphNodeOfInterest){
		// Graph variant of getExplodeState; treeNodeOfInterest stays null.
		AllocationPointsViewState state = new AllocationPointsViewState();
		state.session = session;
		state.categories = categories;
		state.config = config;
		state.graphNodeOfInterest = graphNodeOfInterest;
		state.criteria = criteria;
		state.builder = session.explode((CallStructBuilder)builder,graphNodeOfInterest);
		graphOperation = true;
		return state;		
	}	
}
