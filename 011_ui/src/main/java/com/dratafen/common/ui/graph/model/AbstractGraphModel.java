package com.dratafen.common.ui.graph.model;

import com.dratafen.datasource.session.view.DataEdge;
import com.dratafen.datasource.session.view.DataNode;
import com.dratafen.datasource.session.view.ViewData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The graph model, which is made up of abstract nodes and edges.
 * This class is an interface from a graph widget to the graph datasource. Using this class, one
 * should find all information necessary to build a graph model, independent of the datasource node type
 * and edge type.<br><br>
 * 
 * Each concrete implementation should be able to translate between DataNode/DataEdge and 
 * AbstractNode/AbstractEdge.
 * 
 *
 */
public abstract class AbstractGraphModel
{
  /**
   * Each map pairs a datasource object with its decoration. Lookup depends on the equals and
   * hashCode of DataNode and DataEdge.
   */
  protected Map<DataNode,AbstractNode> nodes;
  protected Map<DataEdge,AbstractEdge> edges;
  
  /**
   * modelChanged notifies every listener in this list before any listener in listeners2.
   */
  protected Vector listeners;
  protected Vector listeners2;

  protected DataNode selectedNode;
	
  protected Vector selectedNodeListeners = null;

  public AbstractGraphModel() {
    nodes = new HashMap<DataNode,AbstractNode>();
    edges = new HashMap<DataEdge,AbstractEdge>();
    listeners = new Vector(5);
    listeners2 = new Vector(5);
    selectedNodeListeners = new Vector(10);
  }

  /**
   * @return the iterator of the underlying datasource nodes.
   */	
  public Iterator<DataNode> getDatasourceNodes() {
    // This iterates the live map view, in no defined order. Changing the model while iterating
    // throws ConcurrentModificationException.
    return nodes.keySet().iterator();
  }
  
  /**
   * @return the iterator of the underlying datasource edges
   */
  public Iterator<DataEdge> getDatasourceEdges() {
    return edges.keySet().iterator();
  }
  
  /**
   * @return The iterator of the decorated nodes.
   */
  public Iterator<AbstractNode> getAbstractNodes(){
    return nodes.values().iterator();
  }
  
  /**
   * @return The iterator of the decorated edges.
   */
  public Iterator<AbstractEdge> getAbstractEdges() {
    return edges.values().iterator();
  }
	
  /**
   * @return the number of nodes in the graph
   */
  public int nodeCount () {
    return nodes.size();
  }

  /**
   * Adds a datanode to the local node representations and decorates it 
   * with a local abstract node
   * @param nodeData the datasource node needed to be attached to the model
   * @return the newly decorated node
   */
  public abstract AbstractNode createNode(DataNode nodeData);
	
  /**
   * Adds a dataedge to the local edge representations and decorates it 
   * with a local abstract edge
   * @param edgeData the datasource edge needed to be attached to the model
   * @return the newly decorated edge
   */
  public abstract AbstractEdge createEdge(DataEdge edgeData);
	
  /**
   * Gets the new nodes and edges from the new view, and adds them to this abstract model.
   * @param viewData the new view
   */
  public abstract void addNewNodesAndEdges(ViewData viewData);

  public abstract Iterator<DataNode> parentIterator (DataNode nodeData);

  public abstract Iterator<DataNode> childIterator (DataNode nodeData);
	
  public abstract Iterator<DataEdge> parentEdgeIterator (DataNode nodeData);

  public abstract Iterator<DataEdge> childEdgeIterator (DataNode nodeData);

  public abstract int getChildCount (DataNode nodeData);

  public abstract int getParentCount (DataNode nodeData);
	
	
  /**
   * getNode returns null for a parent that has not been added to the model, so the list can
   * contain nulls.
   */
  public List<AbstractNode> getParents (DataNode node) {
    Iterator<DataNode>parents = parentIterator(node);
    List<AbstractNode> aParents = new ArrayList<AbstractNode>();
    while (parents.hasNext()) {
      aParents.add(getNode(parents.next()));
    }
    return aParents;
  }
	
  public List<AbstractNode> getChildren (DataNode node) {
    Iterator<DataNode> children = childIterator(node);
    List<AbstractNode> aChildren = new ArrayList<AbstractNode>();
    while (children.hasNext()) {
      aChildren.add(getNode(children.next()));
    }
    return aChildren;
  }
	
  public AbstractNode getNode (DataNode nodeData) {
    return nodes.get(nodeData);
  }
	
  public AbstractNode removeNode(DataNode nodeData) {
    // Only the node is removed. Edges that touch it stay in the edge map.
    return nodes.remove(nodeData);
  }
	
  public boolean containsNode(DataNode nodeData) {
    return nodes.containsKey(nodeData);
  }
	
  /**
	 * Removes all nodes from abstract model.
	 */
  public void clearNodes() {
    nodes.clear();
  }
	
  public AbstractEdge getEdge(DataEdge edgeData){
    return edges.get(edgeData);
  }
	
  public AbstractEdge removeEdge(DataEdge edgeData) {
    return edges.remove(edgeData);
  }
	
  public boolean containsEdge(DataEdge edgeData) {
    // True only when a non-null decoration is mapped to the edge.
    if (edges.get(edgeData) != null)
      return true;
    else 
      return false;
  }
	
  public DataNode getStartNode(DataEdge edge) {
    // Throws NullPointerException when the edge is not in the model.
    return edges.get(edge).getStartNode();
  }
	
  public DataNode getEndNode(DataEdge edge) {
    return edges.get(edge).getEndNode();
  }
	
  /**
	 * Removes all the edges from the abstract model.
	 */
  public void clearEdges() {
    edges.clear();
  }
	
  /**
   * Removes all visited tags
   */
  public void clearVisitedTag(){
    // This local iterator hides the nodes field.
    Iterator<AbstractNode> nodes = getAbstractNodes();
		
    while(nodes.hasNext()){
      AbstractNode theNode = nodes.next();
      theNode.setVisited(false);
    }
  }
  
  protected Vector cloneSelectedNodeListeners() {
    Vector list;
    // The copy is taken under the Vector's lock. Listeners added or removed during notification do
    // not affect the current pass.
    synchronized (selectedNodeListeners) {
      list = (Vector) selectedNodeListeners.clone();
    }
    return list;
  }
	
  protected void addSelectedNodeListener(SelectedNodeListener l) {
    // Duplicate registrations are ignored.
    if (selectedNodeListeners.contains(l))
      return;
    else
      selectedNodeListeners.add(l);
  }
	
  protected void removeSelectedNodeListener(SelectedNodeListener l) {
    selectedNodeListeners.removeElement(l);
  }
	
  /**
   * A selectedNode has been changed -> notify the listeners
   */
  protected void selectedNodeChanged() {
    // Every listener receives the current selectedNode.
    Vector list = cloneSelectedNodeListeners();
    int size = list.size();
		
    for (int i = 0; i < size; i++) {
      SelectedNodeListener l = (SelectedNodeListener)list.elementAt(i);
      l.selectedNodeChanged(selectedNode);
    }
  }
	
  public void setSelectedNode(DataNode node) {
    // Listeners are notified even when the same node is set again.
    selectedNode = node;
    selectedNodeChanged();
  }
	
  public DataNode getSelectedNode() {
    return selectedNode;
  }
	
  protected Vector cloneListeners() {
    Vector list;
    synchronized (listeners) {
      list = (Vector) listeners.clone();
    }
    return list;
  }
	
  protected Vector cloneListeners2() {
    Vector list;
    synchronized (listeners2) {
      list = (Vector) listeners2.clone();
    }
    return list;
  }	

  public void addListener (Listener l) {
    if (listeners.contains(l)) 
      return;
    else
      listeners.add(l);
  }

  public void addListener2 (Listener l) {
    if (listeners2.contains(l)) 
      return;
    else
      listeners2.add(l);
  }

  public void removeListener (Listener l) {
    listeners.removeElement(l);
  }
	
  public void removeListener2 (Listener l) {
    listeners2.removeElement(l);
  }
	
  protected void modelChanged () {
    Vector list = cloneListeners();
    int size = list.size();
		
    for (int i = 0; i < size; i++) {
      Listener l = (Listener)list.elementAt(i);
      l.modelChanged (this);
    }

    // The second snapshot is taken after the first pass. A listener added to listeners2 during
    // that pass is still notified.
    list = cloneListeners2();
    size = list.size();
		
    for (int i = 0; i < size; i++) {
      Listener l = (Listener)list.elementAt(i);
      l.modelChanged (this);
    }
  }
	
  /**
   * Notified through setSelectedNode.
   */
  public interface SelectedNodeListener {
    void selectedNodeChanged(DataNode node);
  }
	
  /**
   * Notified through modelChanged, once for each registration list that holds it.
   */
  public interface Listener {
    void modelChanged (AbstractGraphModel model);	
  }

}
