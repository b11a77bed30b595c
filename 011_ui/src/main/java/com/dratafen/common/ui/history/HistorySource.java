/*
 * Keeps a back/forward navigation history of view entries as a list plus a cursor index, and calls
 * every registered listener after each change. Adding an entry while the cursor is not on the last
 * entry first drops every entry after the cursor, then appends. The navigation methods move the
 * cursor and return the entry that is now current. goBack, goForward and the description getters
 * expect canGoBack or canGoForward to have returned true first.
 */
package com.dratafen.common.ui.history;

import java.util.ArrayList;
import java.util.List;

public class HistorySource {
	private List<ViewHistoryElement> historyList = new ArrayList<ViewHistoryElement>();
	/**
	 * Position of the current entry; -1 means there is no current entry, as after construction or
	 * clear().
	 */
	private int currentIndex = -1;
	private List<IHistoryListener> historyListeners = new ArrayList<IHistoryListener>();
	
	public HistorySource() {
		
	}
	
	public void clear() {
		historyList.clear();
		currentIndex = -1;
		
		this.fireHistoryChanged();
	}
	
	public boolean canGoForward() {
		// With an empty list the index is -1 and size()-1 is also -1, so this returns false; with
		// 3 entries and index 1 it returns true.
		if (currentIndex != historyList.size()-1) {
			return true;
		}
		return false;
	}
	
	public boolean canGoBack() {
		if (currentIndex > 0) {
			return true;
		}
		return false;
	}
	
	public void addHistoryEntry(ViewHistoryElement element) {
		if (this.canGoForward()) {
			// Keeps entries 0..currentIndex: with 4 entries and index 1, entries 2 and 3 are
			// discarded and the new element lands at index 2.
			historyList = historyList.subList(0,currentIndex+1);
		}
		
		historyList.add(element);
		currentIndex++;
		
		this.fireHistoryChanged();
	}
	
	public ViewHistoryElement goForward() {
		currentIndex++;
		
		this.fireHistoryChanged();
		
		return historyList.get(currentIndex);
	}
	
	public ViewHistoryElement goBack() {
		currentIndex--;
		
		this.fireHistoryChanged();

		return historyList.get(currentIndex);
	}
	
	public ViewHistoryElement jumpTo(ViewHistoryElement element) {
		// indexOf matches by equals, which ViewHistoryElement does not override, so only the same
		// instance is found; an element not in the list sets the index to -1.
		currentIndex = historyList.indexOf(element);
		
		this.fireHistoryChanged();
		
		return element;
	}
	
	public ViewHistoryElement[] getForwardHistory() {
		if (currentIndex == -1) {
			return new ViewHistoryElement[0];
		}
		
		// With 5 entries and index 1 this sizes the array to 3 and fills it with entries 2, 3 and
		// 4 in order.
		ViewHistoryElement[] elements = new ViewHistoryElement[historyList.size()-(currentIndex+1)];
		int j = 0;
		for (int i = currentIndex + 1; i < historyList.size(); i++) {
			elements[j] = historyList.get(i);
			j++;
		}
		
		return elements;
	}

	public ViewHistoryElement[] getBackHistory() {
		if (currentIndex == -1) {
			return new ViewHistoryElement[0];
		}

		// With index 3 the array holds 3 entries, nearest first: entries 2, 1, 0.
		ViewHistoryElement[] elements = new ViewHistoryElement[currentIndex];
		int j = 0;
		for (int i = currentIndex-1; i >= 0; i--) {
			elements[j] = historyList.get(i);
			j++;
		}

		return elements;
	}
	
	public ViewHistoryElement goHome() {
		// Returns null, without notifying, when already on the first entry or when the history is
		// empty.
		if (this.canGoBack()) {
			currentIndex = 0;
			
			this.fireHistoryChanged();
			
			return historyList.get(0);
		}
		return null;
	}
	
	public String getBackDescription() {
		return historyList.get(currentIndex-1).getDescription();
	}

	public String getForwardDescription() {
		return historyList.get(currentIndex+1).getDescription();
	}
	
	public void addHistoryListener(IHistoryListener l) {
		if (!historyListeners.contains(l)) {
			historyListeners.add(l);
		}
	}
	
	public void removeHistoryListener(IHistoryListener l) {
		historyListeners.remove(l);
	}
	
	/**
	 * Called only after the list and index are updated, so listeners see the new state.
	 */
	private void fireHistoryChanged() {
		for (int i = 0; i < historyListeners.size(); i++) {
			historyListeners.get(i).historyChanged();
		}
	}
	
	public static interface IHistoryListener {
		public void historyChanged();
	}		
}
