package com.dratafen.common.coverage.ui.views;

import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.model.coverage.ClassNode;
import com.dratafen.datasource.model.coverage.CoverageNode;
import com.dratafen.datasource.model.coverage.MethodNode;
import com.dratafen.datasource.model.coverage.Model;
import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.CovSnapshotSession;
import com.dratafen.datasource.session.view.ViewBuilder;

import java.util.List;

/**
 * Class encapsulating current state of a view. Saves information such as the session itself
 * and a specific node that is of interest.
 */
public class CoverageViewState implements IViewState {
  private CovSnapshotSession session;
  private Model model;
  private CoverageNode nodeOfInterest;
  private Object viewData;
  private List<MethodNode> methodList;
  
  /**
   * Used only by copy, which fills the fields itself.
   */
  private CoverageViewState() {
  }
  
  /**
   * A state of a view with a given session and node.
   * 
   * @param session
   * @param node
   */
  public CoverageViewState(CovSnapshotSession session, CoverageNode node) {
    this.session = session;
    this.nodeOfInterest = node;
    
  }
  
  public IViewState copy(int criteria) {
    return null;
  }

  public int getCriteria() {
    return 0;
  }

  public ViewBuilder getViewBuilder() {
    return null;
  }
  
  /**
   * Returns current session managed by a view
   */
  public CovSnapshotSession getSession() {
    return session;
  }
  
  /**
   * True if a view can display line coverage information.
   */
  public boolean hasLineData() {
    // Needs a non-null session, or this throws NullPointerException.
    return session.getSnapshotInfo().hasLineData();
  }
  
  /**
   * True if a view can display condition coverage information.
   */
  public boolean hasConditionData() {
    return session.getSnapshotInfo().hasConditionData();
  }

  /**
   * Returns current model for the view.
   */
  public Model getModel() {
    return model;
  }
  
  /**
   * Sets model for a current state.
   * 
   * @param model
   */
  public void setModel(Model model) {
    this.model = model;
  }

  /**
   * Returns the node which is of interest.
   */
  public CoverageNode getNodeOfInterest() {
    return nodeOfInterest;
  }
  
  /**
   * Sets node of interest.
   * 
   * @param node
   */
  public void setNodeOfInterest(CoverageNode node) {
    nodeOfInterest = node;
  }
  
  /**
   * Returns the source file associated with the class of the node of interest.
   */
  public String getSource() {
    if(nodeOfInterest instanceof ClassNode) {
      // A null node of interest fails in the else branch with NullPointerException.
      return ((ClassData)nodeOfInterest.getUserData()).getSrcFile();
    } else {
      // Any node that is not a class is assumed to have a ClassNode parent, or this throws
      // ClassCastException.
      ClassNode node = (ClassNode)nodeOfInterest.getParent();
      return ((ClassData)node.getUserData()).getSrcFile();
    }
  }
  
  /**
   * Returns a class name associated with a node of interest
   */
  public String getClassName() {
    if(nodeOfInterest instanceof ClassNode) {
      return ((ClassData)nodeOfInterest.getUserData()).getName();
    } else {
      ClassNode node = (ClassNode)nodeOfInterest.getParent();
      return ((ClassData)node.getUserData()).getName();
    }
  }
  
  /**
   * Returns time when a snapshot was taken in milliseconds since the beginning of the epoch.
   * 
   * @return time
   */
  public long getSnapshotTime() {
    // The sum is divided once, so the remainder is truncated only once. For example, 1,500,000 +
    // 700,000 gives 2, while dividing each part first would give 1.
    return (session.getSnapshotInfo().getSnapshotTime() + session.getSnapshotInfo().getProgramStartTime()) / 1000000; 
  }
  
  /**
   * Creates a state with a session and model from this one.
   * 
   * @param nodeOfInterest
   * @return copy with the given node of interest
   */
  public CoverageViewState copy(CoverageNode nodeOfInterest) {
    // Session and model are shared, not duplicated; viewData and methodList start as null in the
    // copy.
    CoverageViewState newState = new CoverageViewState();
    newState.session = this.session;
    newState.model = this.model;
    newState.nodeOfInterest = nodeOfInterest;
    return newState;
  }

  public void disposeData() {
  }
  
  public void setViewData(Object data) {
    this.viewData = data;
  }
  
  public Object getViewData() {
    return viewData;
  }
  
  public void setMethodList(List<MethodNode> list) {
    this.methodList = list;
  }
  
  public List<MethodNode> getMethodList() {
    return methodList;
  }

}
