package com.dratafen.common.ui.graph;

/**
 * Encapsulates an internal exception for the graph component.
 */
public class GraphException extends Exception {
  
  /**
   * A checked exception that carries only a message.
   */
  public GraphException(String s) {
    super(s);
  }
  
}
