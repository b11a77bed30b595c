package com.klg.jclass.util;

import java.util.Enumeration;

/*
 * Class used to wrap a JCListenerList and implement the Enumeration
 * interface.
 */

class JCListenerListEnumeration implements Enumeration {
    protected JCListenerList current;

    JCListenerListEnumeration(JCListenerList list) {
      current = list;
    }

    /**
     * A null current marks the end of the list.
     */
    public boolean hasMoreElements() {
      if (current != null)
        return true;
      else
        return false;
    }

    /**
     * This advances along the next links, so each listener is handed out once, in list order.
     */
    public Object nextElement() {
      Object listener = current.listener;
      current = current.next;
      return listener;
    }

}
