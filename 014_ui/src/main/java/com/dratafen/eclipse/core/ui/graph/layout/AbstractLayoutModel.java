package com.dratafen.eclipse.core.ui.graph.layout;

import com.dratafen.common.ui.graph.GraphEvent;
import com.dratafen.common.ui.graph.IGraphListener;
import com.dratafen.common.ui.graph.model.AbstractEdge;
import com.dratafen.common.ui.graph.model.AbstractGraphModel;
import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.session.view.DataEdge;
import com.dratafen.datasource.session.view.DataNode;
import com.dratafen.datasource.session.view.ViewData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class acts as an 'adapter' between the real model and the layout structure. 
 * It adds functionality to the layout structure.
 */

public abstract class AbstractLayoutModel implements AbstractGraphModel.Listener
{
	/**
	 Selection Policy Constants.
	 */
	public static final int SELECT_NONE     = 0; //none
	public static final int SELECT_SINGLE   = 1; //single
	public static final int SELECT_MULTIPLE = 2; //multiple

	/**
	 Node Children/Parent State.
	 The use of this state information is handled by subclasses.
	 */
	public static final int NODE_FIRST_STATE   	      = 100;
	/**
	 * NODE_INVALID shares its value with NODE_FIRST_STATE. It is returned for null nodes and for
	 * nodes without a layout node.
	 */
	public static final int NODE_INVALID  		      = 100;
	public static final int NODE_EXPANDED       	  = 101;
	public static final int NODE_PARTIALLY_COLLAPSED  = 102;
	public static final int NODE_FULLY_COLLAPSED   	  = 103;

	/**
	 Graph Navigation Constants.
	 */
	static public final int BEGIN = 0;
	/**
	 * Stage values for postGraphEvent; only END reaches the listeners.
	 */
	static public final int END   = 1;

	//The layout data structure that layout algorithms can use.
	protected boolean batch             = false;
	/**
	 * While this is true, addNode skips the per-node reselection, and ending the batch does that
	 * work once.
	 */
	protected GraphLayout layout        = null;

	/**
	 * Order matters: the last element is treated as the most recent selection.
	 */
	protected Vector<DataNode> selectedNodes;
	protected int selectionPolicy       = SELECT_SINGLE;

	//The set of application listeners for graph events
	protected Vector<IGraphListener> graphListeners;

	//The focus node in the model. only null or single value.
	protected DataNode focusNode        = null;

	//Stores the information-model (data source)
	protected AbstractGraphModel baseModel      = null;

	//edge currently showing with 'actions'
	protected DataEdge actionEdge      = null;
	/**
	 * Holds ActionEdgeListener instances, which are copied before each notification.
	 */
	protected Vector actionEdgeListeners  = null;

	/////////////////////////////////////////////////////////////////////////////
	//  Constructor
	/////////////////////////////////////////////////////////////////////////////
	public AbstractLayoutModel(AbstractGraphModel baseModel)
	{
		super();
		this.selectedNodes = new Vector<DataNode>(10);
		this.graphListeners = new Vector<IGraphListener>(10);
		setBaseModel(baseModel);
		actionEdgeListeners = new Vector<ActionEdgeListener>(10);
	}

	public AbstractLayoutModel(AbstractGraphModel baseModel, GraphLayout layout)
	{
		this(baseModel);
		// This must run after this(baseModel), because building the layout reads the base model's
		// nodes and edges. A null layout returns early, since the field is already null.
		setGraphLayout(layout);
	}

	// Update the view component.
	public abstract void update(ViewData data);

	//provide a means for subclasses to create their own edge types
	protected abstract AbstractEdge createGraphEdge(DataEdge dataEdge);

	/**
	 * Set the internal data model and register this object as its listener.
	 */
	/////////////////////////////////////////////////////////////////////////////
	protected void setBaseModel(AbstractGraphModel baseModel)
	{
		// The identity check prevents registering twice. The old model is unregistered first so
		// that it stops notifying this object.
		if (this.baseModel != baseModel)
		{
			if (this.baseModel != null)
			{
				this.baseModel.removeListener(this);
			}

			if (baseModel != null)
			{
				baseModel.addListener(this);
			}

			this.baseModel = baseModel;
		}
	}

	/**
	 * Get the list of roots nodes of the graph.
	 * The roots are collected into the given vector from the current
	 * roots, and the vector is not maintained after the root
	 * set changes.
	 */
	public void getRootNodes(Vector roots)
	{
		// A root is a visible node that has no incoming layout edge. The AbstractNode, not the
		// DataNode, is appended, and the vector is not cleared first.
		AbstractNode node;
		Iterator<DataNode> iter = baseModel.getDatasourceNodes();

		while (iter.hasNext())
		{
			node = baseModel.getNode(iter.next());

			if (node.isVisible() == false)
			{
				continue;
			}

			Enumeration<GraphLayout.Edge> inEdges = layout.getLayoutInEdges(node, false);

			if (inEdges.hasMoreElements() == false)
			{
				roots.add(node);
			}
		}
	}

	/**
	 * map the data object to the layout node. The data model is
	 * determined by the top-level based model.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public AbstractNode getGraphNode(DataNode node)
	{
		return baseModel.getNode(node);
	}

	/**
	 * map the data object (graph edge) to the layout edge. The data model is
	 * determined by the top-level based model.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public AbstractEdge getGraphEdge(DataEdge dataEdge)
	{
		return baseModel.getEdge(dataEdge);
	}

	/**
	 * map the data object (abstract node) to the layout node.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public GraphLayout.Node getLayoutNode(AbstractNode aNode)
	{
		return layout.getLayoutNode(aNode);
	}

	/**
	 * map the data object (abstract edge) to the layout edge.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public GraphLayout.Edge getLayoutEdge(AbstractEdge edge)
	{
		return layout.getLayoutEdge(edge);
	}

	/**
	 * Remove the duplicates. Used when copy the vector from
	 * another location.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public synchronized void compactNodeVector(Vector<DataNode> nodes)
	{
		// The caller's vector is refilled in place. The first occurrence of each node is kept, and
		// nodes unknown to the base model are dropped; for example, [a, b, a, c] becomes [a, b,
		// c]. The visited flags set here stay set after return, and a node already flagged before
		// the call is dropped as well.
		Vector<DataNode> temp = (Vector<DataNode>) nodes.clone();
		nodes.removeAllElements();

		for (int i = 0; i < temp.size(); i++)
		{
			AbstractNode node = baseModel.getNode(temp.elementAt(i));
			if (node != null && node.isVisited() == false)
			{
				node.setVisited(true);
				nodes.add(temp.elementAt(i));
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// BEGIN Model.Listener Methods
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Notification that model data has changed
	 */
	/////////////////////////////////////////////////////////////////////////////
	public void modelChanged(AbstractGraphModel baseModel)
	{
		// Batch mode wraps the clear and the re-add so that reselection runs only once. Because
		// clear empties the selection, nothing is reselected afterwards. With a null model, the
		// layout is just left cleared.
		setBatch(true);
		clear();
		if (baseModel != null)
		{
			addNodes(baseModel.getDatasourceNodes());
		}
		setBatch(false);
	}

	/**
	 Notification that nodes' visibility has changed.
	 */

	/////////////////////////////////////////////////////////////////////////////
	public void visibilityChanged(AbstractGraphModel baseModel, List<DataNode> v, boolean markedVisible)
	{
		// Notifications from any model other than the current base model are ignored.
		if (this.baseModel != baseModel)
		{
			return;
		}

		if (markedVisible == true)
		{
			addNodes(v.iterator());
		}
		else
		{
			removeNodes(v.iterator(), false);
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// END Model.Listener Methods
	////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////
	// BEGIN ActionEdge Methods
	//////////////////////////////////////////////////////////////////////////

	/**
	 Accessor. Clone the list of ActionEdge Listeners
	 */
	/////////////////////////////////////////////////////////////////////////////
	protected Vector cloneActionEdgeListeners()
	{
		Vector list;

		synchronized (actionEdgeListeners)
		{
			// Listeners are copied under the lock so that adding or removing one during
			// notification does not affect the loop.
			list = (Vector) actionEdgeListeners.clone();
		}
		return list;
	}	// cloneActionEdgeListeners()

	/**
	 Add a ActionEdge Listener.
	 */
	///////////////////////////////////////////////////////////////////////////////
	public void addActionEdgeListener(ActionEdgeListener l)
	{
		// Adding the same listener twice has no effect.
		if (actionEdgeListeners.contains(l) == false)
		{
			actionEdgeListeners.add(l);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	protected void actionEdgeChanged()
	{
		Vector list = cloneActionEdgeListeners();
		int size = list.size();

		for (int i = 0; i < size; i++)
		{
			ActionEdgeListener l = (ActionEdgeListener) list.elementAt(i);
			l.actionEdgeChanged(actionEdge);
		}	// for
	}	// actionEdgeChanged

	/////////////////////////////////////////////////////////////////////////////
	protected void setActionEdge(DataEdge edge)
	{
		// Listeners hear about a change only when a different edge, null included, is set.
		if (this.actionEdge != edge)
		{
			this.actionEdge = edge;
			actionEdgeChanged();
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// END ActionEdge Methods
	//////////////////////////////////////////////////////////////////////////

	/**
	 * modifiers for the layout data structure.
	 * All tasks requiring management of the layout structure are performed
	 * at this level.
	 */
	/////////////////////////////////////////////////////////////////////////////
	// BEGIN Layout Nodes Methods
	/////////////////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////////////////
	public void addNodes(Iterator<DataNode> nodes)
	{
		// Only the call that switched batch mode on switches it off. A nested call, for example
		// from modelChanged, therefore does not end the outer batch early.
		boolean batchSet = false;
		if (batch == false)
		{
			setBatch(true);
			batchSet = true;
		}

		while (nodes.hasNext() == true)
		{
			addNode(nodes.next());
		}

		if (batchSet == true)
		{
			setBatch(false);
		}
	}

	/**
	 * Returns whether the base model contains the node.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public boolean containsNode(DataNode node)
	{
		return baseModel.containsNode(node);
	}

	/**
	 * Adds a new node to the graph model.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public void addNode(DataNode node)
	{
		AbstractNode aNode = baseModel.getNode(node);

		if ((layout != null) && (layout.containsNode(aNode) == true))
		{
			return;
		}

		if (layout != null)
		{
			layout.addNode(aNode);
		}

		//this is a work-around for objects not being highlighted
		//after being included in the graph after a search.
		//In these cases, the nodes' foci are not set.
		if (batch == true)
		{
			return;
		}

		// Outside batch mode, the most recently selected node is reselected after each add.
		List<DataNode> selectedNodes = getSelectedNodes();

		int size = selectedNodes.size();
		if (size > 0)
		{
			selectNode(selectedNodes.get((size - 1)));
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	public void removeNodes(Iterator<DataNode> nodes, boolean removeFromBaseModel)
	{
		// The same nesting rule as addNodes applies: the batch is ended only by the call that
		// started it.
		boolean batchSet = false;
		if (batch == false)
		{
			setBatch(true);
			batchSet = true;
		}

		while (nodes.hasNext() == true)
		{
			DataNode node = nodes.next();
			removeNode(node, removeFromBaseModel);
		}

		if (batchSet == true)
		{
			setBatch(false);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	public void removeNode(DataNode nodeData, boolean removeFromBaseModel)
	{
		// get the node in the modeling context:
		AbstractNode node = baseModel.getNode(nodeData);    //top-level(parent = null)
		// A node unknown to the base model is ignored. The node was looked up before any base
		// model removal, so the layout step still has it.
		if (node == null)
		{
			return;
		}
		if (removeFromBaseModel == true)
		{
			baseModel.removeNode(nodeData);
		}

		// Only visible nodes are removed from the layout.
		if ((layout != null) && (node.isVisible() == true))
		{
			layout.removeNode(node);
		}
	}

	/**
	 * Returns the edges that start or end at the given node.
	 */
	/////////////////////////////////////////////////////////////////////////////
	protected Enumeration<AbstractEdge> getEdgesForNode(DataNode node)
	{
		// Every edge in the base model is scanned, and endpoints are compared by identity. The
		// result reflects the edges at the time of the call.
		Vector edgesForNode = new Vector<Object>(10);
		AbstractEdge edge;
		Iterator<DataEdge> iter = baseModel.getDatasourceEdges();

		while (iter.hasNext() == true)
		{
			edge = baseModel.getEdge(iter.next());
			if ((edge.getStartNode() == node) || (edge.getEndNode() == node))
			{
				edgesForNode.addElement(edge);
			}
		} //while

		return (Enumeration<AbstractEdge>) edgesForNode.elements();
	}

	/////////////////////////////////////////////////////////////////////////////
	// END Layout Nodes Methods
	/////////////////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////////////////
	// BEGIN Layout Edges Methods
	/////////////////////////////////////////////////////////////////////////////
	public boolean containsEdge(DataEdge edge)
	{
		return baseModel.containsEdge(edge);
	}

	/////////////////////////////////////////////////////////////////////////////
	public void addEdge(DataEdge edge)
	{
		AbstractEdge aEdge = baseModel.getEdge(edge);

		if ((layout != null) && (layout.containsEdge(aEdge) == true))
		{
			return;
		}

		if (layout != null)
		{
			layout.addEdge(aEdge, baseModel.getNode(baseModel.getStartNode(edge)),
				baseModel.getNode(baseModel.getEndNode(edge)));
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	public void removeEdges(Enumeration<DataEdge> edges)
	{
		while (edges.hasMoreElements() == true)
		{
			removeEdge(edges.nextElement());
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	public void removeEdge(DataEdge edge)
	{
		// The base model returns the removed edge; null means it was unknown, and the layout is
		// then left untouched.
		AbstractEdge aEdge = baseModel.removeEdge(edge);

		if (aEdge == null)
		{
			return;
		}

		if (layout != null)
		{
			layout.removeEdge(aEdge);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// END Layout Edges Methods
	/////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////
	//BEGIN Subgraph Management
	//////////////////////////////////////////////////////////////////////////

	/**
	 Always reports the given nodes as showing.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public boolean isNodesShowing(DataNode[] list)
	{
		// This returns true for any argument, including null.
		return true;
	}	// isNodesShowing

	/**
	 * Starts at the root node, and does a depth-first visit.
	 * GraphNodes may have multiple parent nodes, or multiple children.
	 * If a node does not belong to the subgraph, it will not be
	 * added (nor pursued).
	 */
	/////////////////////////////////////////////////////////////////////////////
	public synchronized void collectSubgraphNodes(DataNode source, Vector nodes)
	{
		// Visited flags set by the walk are not cleared here, and a node already flagged is
		// neither added nor followed.
		gatherSubgraphNodes(source, nodes);
	}

	/**
	 * Starts at the root node, and does a depth-first visit.
	 * GraphNodes may have multiple parent nodes, or multiple children.
	 * If a node does not belong to the subgraph, it will not be
	 * added (nor pursued).
	 * NOTE: the algorithm does not store any partial-state information,
	 * which limits the DFS algorithm to this environment.
	 */
	/////////////////////////////////////////////////////////////////////////////
	protected void gatherSubgraphNodes(DataNode source, Vector nodes)
	{
		// Recursion depth grows with the longest chain followed. Backedges of a layered layout are
		// not followed, and the visited flag stops every other revisit, so each node is added at
		// most once.
		AbstractNode refNode = baseModel.getNode(source);

		//add the root to the collection
		nodes.addElement(source);
		//mark the root node
		refNode.setVisited(true);

		// iterate over the children
		Enumeration<GraphLayout.Edge> outEdges = layout.getLayoutOutEdges(refNode);

		while (outEdges.hasMoreElements() == true)
		{
			GraphLayout.Edge ledge = outEdges.nextElement();
			if (isBackedge(ledge) == false)
			{
				AbstractNode child = ledge.getTo().getModelNode();

				//already visited?
				if (child.isVisited() == false)
				{
					//drill down
					gatherSubgraphNodes(child.getData(), nodes);
				}
			}
		}
	}	// gatherSubgraphNodes

	/**
	 * Starts at the root node, and does a depth-first visit, following
	 * GraphEdges to their destination nodes. To be part of the collection,
	 * every parent node must be part of the collection.
	 * <p/>
	 *
	 * @param source DataNode
	 * @param nodes  Vector
	 */
	public synchronized void collectAbsoluteSubgraphNodes(DataNode source, Vector nodes)
	{
		boolean nothingRemoved = false;
		boolean reverseSearching = false;
		AbstractNode refNode;

		// first get the collection
		Vector subset = new Vector(500);
		gatherSubgraphNodes(source, subset);

		// remove any node whose source is not part of the subgraph
		while (nothingRemoved == false)
		{
			nothingRemoved = true;

			// Index 0 holds the source and is never examined, so the root always stays. Removed
			// entries become null instead of being deleted, which keeps every index stable between
			// passes. The reverse pass maps y to size - y; with size 4, the forward pass visits 1,
			// 2, 3 and the reverse pass visits 3, 2, 1.
			for (int y = 1; y < subset.size(); y++)
			{
				int index = y;
				if (reverseSearching == true)
				{
					index = (subset.size() - y);
				}

				// select the child node to amputate
				if (subset.elementAt(index) == null)
				{
					continue;
				}
				refNode = baseModel.getNode((DataNode) subset.elementAt(index));

				Enumeration<GraphLayout.Edge> inEdges = layout.getLayoutInEdges(refNode, true);

				// iterate over the parents:
				// if one parent is not visited, this node doesn't belong
				while (inEdges.hasMoreElements() == true)
				{
					GraphLayout.Edge inEdge = inEdges.nextElement();

					boolean source_is_visited
						= inEdge.getFrom().getModelNode().isVisited();
					if (source_is_visited == false)
					{
						//disable this node as a 'visited' node
						refNode.setVisited(false);

						//remove refNode from the subset collection
						subset.setElementAt(null, index);

						//notify a change, re-iterate
						nothingRemoved = false;

						break;
					}   // not visited
				}   // while
			}	// for

			//toggle search
			reverseSearching = !reverseSearching;
		}	// while

		//now, push the subset into the utility points 'nodes'
		for (int y = 0; y < subset.size(); y++)
		{
			if (subset.elementAt(y) != null)
			{
				nodes.add(subset.elementAt(y));
			}
		}
	}	// collectAbsoluteSubgraphNodes

	/**
	 * Collects the end points of the edges lying on the focus path.
	 */
	public synchronized void collectNodesOnFocusPath(Vector nodes)
	{
		// Only edges flagged as on the focus path contribute, and each node is added once.
		AbstractNode sourceNode, endNode;
		Iterator<DataEdge> iter = baseModel.getDatasourceEdges();

		while (iter.hasNext() == true)
		{
			AbstractEdge edge = baseModel.getEdge(iter.next());
			if (edge.isOnFocusPath() == false)
			{
				continue;
			}

			sourceNode = baseModel.getNode(edge.getStartNode());
			endNode = baseModel.getNode(edge.getEndNode());

			if (endNode.isVisited() == false)
			{
				nodes.add(edge.getEndNode());
				endNode.setVisited(true);
			}

			if (sourceNode.isVisited() == false)
			{
				nodes.add(edge.getStartNode());
				sourceNode.setVisited(true);
			}
		}	// while
	}	// collectNodesOnFocusPath

	//////////////////////////////////////////////////////////////////////////
	//END Subgraph Management
	//////////////////////////////////////////////////////////////////////////

	/**
	 * A boolean test for whether an edge is a backedge. Only edges of
	 * a layered layout can be backedges.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public boolean isBackedge(GraphLayout.Edge ledge)
	{
		//for other layout, we don't consider backedges
		if (layout instanceof GraphLayeredLayout)
		{
			// This cast holds only while every edge of a layered layout is a LayeredLayoutEdge.
			GraphLayeredLayout.LayeredLayoutEdge layeredEdge;
			layeredEdge = (GraphLayeredLayout.LayeredLayoutEdge) ledge;
			// type 2 marks a backedge
			if (layeredEdge.getType() == 2)
			{
				return true;
			}
		}
		return false;
	}	// isBackedge

	/**
	 * Set the hidden state of the node and relayout the graph.
	 * Return true for success.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public boolean hideNode(DataNode node)
	{
		// An already hidden node returns false and triggers no second relayout. A relayout vetoed
		// by a listener still leaves the node hidden.
		GraphLayout.Node lnode = layout.getLayoutNode(baseModel.getNode(node));

		if (lnode.hidden == false)
		{
			lnode.hidden = true;
			relayoutGraph();
			return true;
		}
		return false;
	}

	/**
	 * Marks all nodes as changed, so that they are re-rendered.
	 * Note that no layout algorithm is run in this case.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public void allNodesContentsChanged()
	{
		nodesContentsChanged(baseModel.getDatasourceNodes());
	}

	/**
	 *  	indicate that the size or content of this node has changed,
	 * 		and may cause other nodes to be moved as well.
	 */

	/////////////////////////////////////////////////////////////////////////////
	public void nodesContentsChanged(Iterator<DataNode> nodes)
	{
		if (nodes == null)
		{
			return;
		}

		// Nothing changes between the two events; they only tell listeners to re-render these
		// nodes.
		GraphEvent graph_ev = postGraphEvent(BEGIN, nodes, 5);
		if ((graph_ev != null) && (graph_ev.getAllowChange() == false))
		{
			return;
		}

		postGraphEvent(END, nodes, 5);
	}

	/////////////////////////////////////////////////////////////////////////////
	// BEGIN Layout Graphs-Specific Methods
	/////////////////////////////////////////////////////////////////////////////

	/**
	 Relayout the whole graph, notifying the listeners before and after.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public void relayoutGraph()
	{
		// Each event gets a fresh node iterator from the base model.
		GraphEvent graph_ev = postGraphEvent(BEGIN, baseModel.getDatasourceNodes(), 6);
		if ((graph_ev != null) && (graph_ev.getAllowChange() == false))
		{
			return;
		}

		//force the relayout
		layout.relayoutGraph();

		postGraphEvent(END, baseModel.getDatasourceNodes(), 6);
	}

	//////////////////////////////////////////////////////////////////////////////
	// END Layout Graphs-Specific Methods
	//////////////////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////////////////
	// BEGIN Layout Visibility Methods
	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Specifies that the selected node is visible.
	 *ATTENTION: This method does not check whether a node has been added to layout or not yet.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public void makeNodeVisible(DataNode node)
	{
		if (node == null)
		{
			return;
		}

		GraphEvent graph_ev = postGraphEvent(BEGIN, node, 4);
		if ((graph_ev != null) && (graph_ev.getAllowChange() == false))
		{
			return;
		}

		postGraphEvent(END, node, 4);
	}

	public void makeNodeCenter(DataNode node)
	{
		if (node == null)
		{
			return;
		}

		GraphEvent graph_ev = postGraphEvent(BEGIN, node, 7);
		if ((graph_ev != null) && (graph_ev.getAllowChange() == false))
		{
			return;
		}

		postGraphEvent(END, node, 7);
	}

	/////////////////////////////////////////////////////////////////////////////
	// END Layout Visibility Methods
	/////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////////////////
	// BEGIN Focus Methods
	///////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////
	public boolean isFocusNode(DataNode node)
	{
		if (this.focusNode == node)
		{
			return true;
		}
		return false;
	}

	//////////////////////////////////////////////////////////////////////////
	public boolean focusNode(DataNode node)
	{
		//One can always switch to a zeroed focus.
		if (node == null)
		{
			return unfocusNode();
		}

		GraphEvent graph_ev;
		graph_ev = postGraphEvent(BEGIN, node, 2);
		if ((graph_ev != null) && (graph_ev.getAllowChange() == false))
		{
			return false;
		}

		this.focusNode = node;

		postGraphEvent(END, node, 2);

		return true;
	}

	/**
	 * The current focuses node is set to null.
	 */
	//////////////////////////////////////////////////////////////////////////
	public boolean unfocusNode()
	{
		//nothing to do, it is already null
		if (focusNode == null)
		{
			return true;
		}

		GraphEvent graph_ev = postGraphEvent(BEGIN, focusNode, 3);
		if ((graph_ev != null) && (graph_ev.getAllowChange() == false))
		{
			return false;
		}

		// The old node is kept so that the END event names the node that lost focus.
		DataNode node = focusNode;
		this.focusNode = null;

		postGraphEvent(END, node, 3);

		return true;
	}

	/**
	 * Clears the focus node without notifying the listeners.
	 */
	//////////////////////////////////////////////////////////////////////////
	public void clearFocusNode()
	{
		// Unlike unfocusNode, this posts no events and cannot be vetoed.
		this.focusNode = null;
	}

	/////////////////////////////////////////////////////////////////////////
	// END Focus Methods
	////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////////////
	// BEGIN Select Methods
	///////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////////////
	public void setSelectionPolicy(int val)
	{
		// Values other than the three policy constants are ignored, and the current policy stays.
		switch (val)
		{
			case SELECT_NONE:
			case SELECT_SINGLE:
			case SELECT_MULTIPLE:
				selectionPolicy = val;
				break;
			default:
				break;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// BEGIN Selected Nodes Methods
	///////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////
	public Iterator<DataNode> getNodes()
	{
		return baseModel.getDatasourceNodes();
	}

	/////////////////////////////////////////////////////////////////////////////
	public List<DataNode> getSelectedNodes()
	{
		// This returns the live vector, so changing it alters the selection without posting any
		// events.
		return selectedNodes;
	}

	/////////////////////////////////////////////////////////////////////////////
	public boolean isNodeSelected(DataNode node)
	{
		if (node == null)
		{
			return false;
		}

		// The lookup uses equals, while isFocusNode compares by identity.
		int index = selectedNodes.indexOf(node);

		if (index != -1)
		{
			return true;
		}

		return false;
	}

	/////////////////////////////////////////////////////////////////////////////
	public boolean selectNode(DataNode node)
	{
		//Allow ability to deselect an Object.
		if (node == null)
		{
			return deselectAllNodes();
		}

		// Under SELECT_SINGLE the previous selection is cleared first, so at most one node stays
		// selected. The base model is told only when the selection went through.
		if ((selectionPolicy == SELECT_SINGLE) && (selectedNodes.size() > 0))
		{
			deselectAllNodes();
		}

		List<DataNode> nodes = new ArrayList<DataNode>();
		nodes.add(node);
		boolean success = selectNodes(nodes);
		if (success)
		{
			baseModel.setSelectedNode(node);
		}
		return success;
	}	// selectNode

	/////////////////////////////////////////////////////////////////////////////
	public boolean selectNodes(List<DataNode> nodes)
	{
		return doSelectNodes(nodes, true);
	}

	/////////////////////////////////////////////////////////////////////////////
	public boolean deselectNodes(List<DataNode> nodes)
	{
		return doSelectNodes(nodes, false);
	}

	/////////////////////////////////////////////////////////////////////////////
	public boolean deselectAllNodes()
	{
		// The selection is copied because doSelectNodes removes entries from selectedNodes while
		// it walks the list it was given. An empty selection yields false, since doSelectNodes
		// rejects an empty list.
		List<DataNode> copy = new ArrayList<DataNode>(selectedNodes.size());
		for (int i = 0; i < selectedNodes.size(); i++)
		{
			copy.add(selectedNodes.get(i));
		}
		return deselectNodes(copy);
	}

	/////////////////////////////////////////////////////////////////////////////
	public boolean doSelectNodes(List<DataNode> nodes, boolean select)
	{
		// If no nodes or not selectable then dont attempt a selection
		if (selectionPolicy == SELECT_NONE)
		{
			// SELECT_NONE makes every select and deselect return false without posting any event.
			return false;
		}
		else if (nodes == null || nodes.size() == 0)
		{
			return false;
		}

		GraphEvent graph_ev = postGraphEvent(BEGIN, nodes, ((select) ? 0 : 1));
		if ((graph_ev != null) && (graph_ev.getAllowChange() == false))
		{
			return false;
		}

		DataNode node = null;
		// Nodes already in the requested state are skipped. Under SELECT_SINGLE the loop stops
		// after the first newly added node. After the loop, node holds the last element examined.
		for (int i = 0; i < nodes.size(); i++)
		{
			node = (nodes.get(i));

			// Check to see if the node is already selected or is selectable
			if (select != isNodeSelected(node))
			{
				//update selected node state
				if (select)
				{
					selectedNodes.add(node);
					//If only a single selection policy, then dont select again
					if (selectionPolicy == SELECT_SINGLE)
					{
						break;
					}
				}
				else
				{
					selectedNodes.remove(node);
				}
			}
		}	// for

		if (select)
		{
			// Under SELECT_SINGLE the focus is cleared; otherwise the last node examined gets it.
			// For example, selecting [a, b] under SELECT_MULTIPLE focuses b. Any focus events are
			// posted between this method's BEGIN and END events.
			if (selectionPolicy == SELECT_SINGLE)
			{
				focusNode(null);
			}
			else
			{
				focusNode(node);
			}
		}

		postGraphEvent(END, nodes, ((select) ? 0 : 1));

		return true;
	}	// doSelectNodes

	/////////////////////////////////////////////////////////////////////////////
	// END Selectable Nodes Methods
	/////////////////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////////////////
	// BEGIN Node Children State Methods
	/////////////////////////////////////////////////////////////////////////////

	public int getNodeChildState(DataNode node)
	{
		// NODE_INVALID is returned for null or for a node without a layout node.
		int state = NODE_INVALID;

		if (node == null)
		{
			return state;
		}

		GraphLayout.Node lnode = getGraphLayout().getLayoutNode(baseModel.getNode(node));
		if (lnode != null)
		{
			state = getNodeChildState(node, lnode);
		}
		return state;
	}

	/**
	 Return NODE_PARTIALLY_COLLAPSED if node has more children nodes
	 outside of current layout, otherwise NODE_EXPANDED.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public int getNodeChildState(DataNode node, GraphLayout.Node lnode)
	{
		// if we have refs then we are partially collapsed (meaning there are
		// more children nodes that are not displayed)
		// TODO: need to check to see if the collpased nodes
		//		 are not the ones currently displayed...
		if (((Node) node).hasMoreRefs())
		{
			return NODE_PARTIALLY_COLLAPSED;
		}

		return NODE_EXPANDED;
	}

	/////////////////////////////////////////////////////////////////////////////
	public int getNodeParentState(DataNode node)
	{
		int state = NODE_INVALID;

		if (node == null)
		{
			return state;
		}

		GraphLayout.Node lnode = getGraphLayout().getLayoutNode(baseModel.getNode(node));
		if (lnode != null)
		{
			state = getNodeParentState(node, lnode);
		}
		return state;
	}

	/**
	 Return NODE_PARTIALLY_COLLAPSED if node has more parent nodes
	 outside of current layout, otherwise NODE_EXPANDED.
	 Subclasses should override this for other decisions.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public int getNodeParentState(DataNode node, GraphLayout.Node lnode)
	{
		// As in getNodeChildState, node must be a Node for this cast to succeed.
		if (((Node) node).hasMoreRfrs())
		{
			return NODE_PARTIALLY_COLLAPSED;
		}
		return NODE_EXPANDED;
	}

	/////////////////////////////////////////////////////////////////////////////
	// END Node Children State Methods
	/////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////////////////
	// BEGIN Action Edge Methods
	////////////////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////////////////
	protected void gotoNextAction()
	{
		// Next means the end node of the action edge; gotoPreviousAction uses the start node. The
		// node is centered before it is selected.
		DataNode node = baseModel.getEndNode(actionEdge);

		if (selectionPolicy == SELECT_SINGLE)
		{
			unfocusNode();
		}
		makeNodeCenter(node);
		selectNode(node);
	}	// gotoNextAction

	/////////////////////////////////////////////////////////////////////////////
	protected void gotoPreviousAction()
	{
		DataNode node = baseModel.getStartNode(actionEdge);

		if (selectionPolicy == SELECT_SINGLE)
		{
			unfocusNode();
		}
		makeNodeCenter(node);
		selectNode(node);
	}	// gotoPreviousAction

	////////////////////////////////////////////////////////////////////////////
	// END Action Edge Methods
	////////////////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////////////////
	// BEGIN Graph Events Methods
	/////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////
	public void addGraphListener(IGraphListener l)
	{
		// Adding the same listener twice has no effect.
		if (this.graphListeners.contains(l) == false)
		{
			graphListeners.add(l);
		}
	}	// addGraphListener

	////////////////////////////////////////////////////////////////////////////
	public void removeGraphListener(IGraphListener l)
	{
		graphListeners.removeElement(l);
	}	// removeGraphListener

	////////////////////////////////////////////////////////////////////////////
	protected Vector cloneGraphListeners()
	{
		Vector list;

		synchronized (graphListeners)
		{
			list = (Vector) graphListeners.clone();
		}

		return list;
	}	// cloneGraphListeners

	/**
	 Post application graph events.
	 */

	/////////////////////////////////////////////////////////////////////////////
	public GraphEvent postGraphEvent(int stage, Object target, int newState)
	{
		// Listeners are copied first, so a listener may add or remove listeners during dispatch
		// without disturbing this loop. With no listeners this returns null, which every caller
		// treats as permission to proceed.
		Vector graphListeners = cloneGraphListeners();
		int nbr_listeners = graphListeners.size();

		if (nbr_listeners <= 0)
		{
			return null;
		}

		GraphEvent graph_ev = new GraphEvent(target, newState);
		// At the BEGIN stage no listener is called. At END every listener gets the same event
		// object. The state codes used by callers are 0 select, 1 deselect, 2 focus, 3 unfocus, 4
		// visible, 5 contents, 6 relayout and 7 center.
		for (int i = 0; i < nbr_listeners; i++)
		{
			IGraphListener l = (IGraphListener) graphListeners.elementAt(i);

			//Prior operations. Need not be handled.
			if (stage == BEGIN)
			{
			}
			else
			{
				l.graphNodeStateChangeEnd(graph_ev);
			}
		}

		return graph_ev;
	}	// postGraphEvent

	/////////////////////////////////////////////////////////////////////////////
	// BEGIN Layout Methods
	/////////////////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////////////////
	public void setBatch(boolean v)
	{
		// When batch mode is entered this returns early, so the layout's own setBatch is reached
		// only when batch mode ends.
		batch = v;

		if (batch == true)
		{
			return;
		}

		// Reselect the last selected node if it is still visible,
		// otherwise deselect all nodes
		List<DataNode> selectedNodes = getSelectedNodes();
		// The last selected node counts as the most recent one. Reselecting it once here replaces
		// the per-node reselection that addNode skips while batching. If that node is gone or
		// hidden, the whole selection is cleared.
		if (selectedNodes.isEmpty() == false)
		{
			DataNode node = selectedNodes.get(selectedNodes.size() - 1);
			AbstractNode n = baseModel.getNode(node);
			if ((n != null) && (n.isVisible() == true))
			{
				selectNode(node);
			}
			else
			{
				selectNode(null);
			}
		}

		if (layout != null)
		{
			layout.setBatch(batch);
		}
	}	// setBatch

	/**
	 * Sets a new layout and builds its data structure.
	 */
	/////////////////////////////////////////////////////////////////////////////
	public void setGraphLayout(GraphLayout layout)
	{
		// Assigning the same instance again does nothing. Nodes are added before edges so that
		// both endpoints are already in the layout when each edge is added. The batch makes the
		// selection reselect only once, at the end.
		if (this.layout == layout)
		{
			return;
		}

		this.layout = layout;

		setBatch(true);

		Iterator<DataNode> nIter = baseModel.getDatasourceNodes();

		while (nIter.hasNext() == true)
		{
			addNode(nIter.next());
		}

		Iterator<DataEdge> iter = baseModel.getDatasourceEdges();
		while (iter.hasNext() == true)
		{
			addEdge(iter.next());
		}
		setBatch(false);
	}	// setGraphLayout

	//accessor
	public GraphLayout getGraphLayout()
	{
		return layout;
	}

	/////////////////////////////////////////////////////////////////////////////
	// END Layout Methods
	/////////////////////////////////////////////////////////////////////////////
	
	/////////////////////////////////////////////////////////////////////////////
	public void clear()
	{
		// The selection is emptied without events, and the focus node is kept.
		selectedNodes.clear();
		if (layout != null)
		{
			layout.clear();
		}
	}	// clear

	////////////////////////////////////////////////////////////////////////
	//BEGIN static ActionEdgeListener Interface
	////////////////////////////////////////////////////////////////////////
	public interface ActionEdgeListener
	{
		/**
		 * edge is the new action edge and may be null.
		 */
		public void actionEdgeChanged(DataEdge edge);
	}	// ActionEdgeListener
	////////////////////////////////////////////////////////////////////////
	//END static ActionEdgeListener Interface
	////////////////////////////////////////////////////////////////////////
}
