package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

import org.eclipse.draw2d.Figure;

/**
 * Encapsulates a pickable item, the selected item,
 * it's component, and the distance from another point.
 * See <a href=JCPickListener.html>JCPickListener</a> for details.
 */
public class JCPickItem implements Serializable {

  //
  //State
  //
  protected Object item= null; // the picked item
  /**
   * Integer.MAX_VALUE marks that no distance was measured, so any measured pick compares as
   * nearer.
   */
  protected int distance = Integer.MAX_VALUE; // pixel distance from some point (e.g. cursor location)
  /**
   * JCMarker.pick passes its chart area here.
   */
  protected Figure component= null; // axis, data, etc. 
    
  //
  //Constructors
  //

  /**
   * Construct a JCPickItem with all items null, distance=MAX_VALUE
   */
  public JCPickItem() {}
  
  /**
   * Construct a JCPickItem.
   */
  public JCPickItem(Object item) {
    // Distance stays at Integer.MAX_VALUE and the component stays null.
    this.item = item;
  }

  /**
   * Construct a JCPickItem.
   */
  public JCPickItem(Object item,Figure component) {
    // Distance stays at Integer.MAX_VALUE, so this item loses any nearest-distance comparison.
    this.item = item;
    this.component = component;
  }

  /**
   * Construct a JCPickItem.
   */
  public JCPickItem(Object item,Figure component,int distance) {
    this.item = item;
    this.component = component;
    this.distance = distance;
  }

  /**
   * Get the item associated with this JCPickItem.
   * @return the item.
   */
  public Object getItem() { return item; }

  /**
   * Set the item associated with this JCPickItem.
   * @param item specify the new item.
   */
  public void setItem(Object item) { this.item = item; }

  /**
   * Get the pixel distance from some point.
   * @return the distance.
   */
  public int getDistance() { return distance; }

  /**
   * Set the pixel distance from some point.
   * @param distance specify the new distance.
   */
  public void setDistance(int distance) { this.distance = distance; }


  /**
   * Get the component associated with this JCPickItem.
   * @return the component.
   */
  public Figure getComponent() { return component; }

  /**
   * Set the component associated with this JCPickItem.
   * @param component specify the new component.
   */
  public void setComponent(Figure component) { this.component = component; }
    
} // end class JCPickItem
