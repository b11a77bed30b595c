package com.dratafen.common.ui.graph;

/**
 * Represents an event fired from a graph component. Use the methods to discover
 * if a change can occur (because may be this or other entity has not allowed it
 * and let the affected entities to be aware that a state change has or not
 * occurred.
 * 
 * 
 */
public class GraphEvent {
  
  /**
   * These are the stateChange codes. They are not contiguous: focus change is 20.
   */
  public static final int NODES_SELECTED = 0;
  public static final int NODES_DESELECTED = 1;
  public static final int NODE_FOCUS = 2;
  public static final int NODE_UNFOCUS = 3;
  public static final int NODE_MAKE_VISIBLE = 4;
  public static final int NODES_CONTENTS_CHANGED = 5;
  public static final int GRAPH_LAYOUT_CHANGED = 6;
  public static final int NODE_MAKE_CENTER = 7;
  public static final int GRAPH_FOCUS_CHANGED = 20;
  
  private Object target;
  
  private int stateChange;
  
  /**
   * Starts true, and nothing in this class sets it to false.
   */
  private boolean doit = true;
      
  public GraphEvent(Object target, int stateChange) {
    this.target = target;
    this.stateChange = stateChange;
  }
  
  public Object getTarget() {
    return this.target;
  }
  
  public int getStateChange() {
    return this.stateChange;
  }
  
  public boolean getAllowChange() {
    return this.doit;
  }
  
  
}
