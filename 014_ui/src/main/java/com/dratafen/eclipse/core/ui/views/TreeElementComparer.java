/*
 * Compares viewer elements by identity only, while hashing delegates to each element's own
 * hashCode method.
 */
package com.dratafen.eclipse.core.ui.views;

import org.eclipse.jface.viewers.IElementComparer;

public class TreeElementComparer implements IElementComparer
{

  public boolean equals(Object elementA, Object elementB)
  {
    if (elementA == elementB)
    {
      return true;
    }
    return false;
  }

  public int hashCode(Object element)
  {
    return element.hashCode();
  }

}
