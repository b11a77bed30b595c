package com.klg.jclass.util;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * A linked list of listeners. The list is never changed in place: add and remove return the new
 * head, so an enumeration already running is not disturbed.
 */
public class JCListenerList implements Serializable {
	Object listener;
	JCListenerList next;

	JCListenerList(Object listener, JCListenerList next) {
		this.listener = listener;
		this.next = next;
	}

	/**
	 * Appends the listener to the list and returns the new head; a null list starts a new one.
	 */
	public static JCListenerList add(JCListenerList list, Object l) {
		if (list == null)
			return new JCListenerList(l, null);
		return new JCListenerList(list.listener, add(list.next, l));
	}

	/**
	 * Returns the list without the first entry of l (null when nothing is left).
	 */
	public static JCListenerList remove(JCListenerList list, Object l) {
		if (list == null)
			return null;
		if (list.listener == l)
			return list.next;
		JCListenerList rest = remove(list.next, l);
		return rest == list.next ? list : new JCListenerList(list.listener, rest);
	}

	public static Enumeration elements(JCListenerList list) {
		return new JCListenerListEnumeration(list);
	}
}
