package com.dratafen.common.ui.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * This class can be instantiated and used in classes that need action
 * undo/redo operations.
 * 
 * Usage: <code>
 * UndoRedoManager mgr = new UndoRedoManager();
 * 
 * mgr.addState(state);
 * 
 * on an undo action:
 * 
 * mgr.undo();
 * 
 * on a redo action:
 * 
 * mgr.redo();
 * 
 * </code>
 */
public class UndoRedoManager {

	/**
	 * This method returns true if the redo operation can be done.
	 * 
	 * @return
	 */
	public boolean canRedo() {
		// undo() always sets redoIndex to at least 1, so 0 never means "redo available".
		if (redoIndex > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method returns true if the undo operation can be done.
	 * 
	 * @return
	 */
	public boolean canUndo() {
		// undoIndex is -2 when the history is empty and -1 when it holds one state. With a single
		// state there is nothing earlier to restore.
		if (undoIndex > -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method resets the UndoRedoManager, by erasing the operations
	 * history.
	 * 
	 */
	public void reset() {
		this.states.clear();
		// Returns both indexes to their constructor values, so the next addState works the same as
		// on a new manager.
		this.undoIndex = -2;
		this.redoIndex = -1;
		fireUndoRedoHistoryChanged();
	}

	/**
	 * This method adds a new state to the list of states; if the redo action is
	 * done, then the states that can be reached using a redo operation will be
	 * erased. Then the new state is added.
	 * 
	 * @param operation
	 */
	public void addState(IUndoableRedoableState operation) {

		// Drops every state from redoIndex onward. With [s0,s1,s2] after one undo, redoIndex is 2,
		// so s2 is removed before the new state is appended.
		if (canRedo()) {
			// erase current future: -- the actions that can be done using redo
			// operations will be removed
			// a new action creates a new history
			for (int i = this.states.size() - 1; i >= this.redoIndex; i--) {
				this.states.remove(i);
			}
			this.redoIndex = -1;
		}
		// undoIndex ends up pointing at the state just before the newest one, which is the state
		// that undo() returns.
		this.states.add(operation);
		this.undoIndex++;
		fireUndoRedoHistoryChanged();
	}

	/**
	 * This method will return the operation reached by using the redo action.
	 * 
	 * @return IUndoableRedoableState
	 */
	public IUndoableRedoableState redo() {
		// Call this only when canRedo() is true. Otherwise redoIndex is -1 and the get throws
		// IndexOutOfBoundsException.
		IUndoableRedoableState op = this.states.get(this.redoIndex);
		this.redoIndex++;
		this.undoIndex++;
		// When the newest state has been reached again, redo is disabled.
		if (this.redoIndex == this.states.size()) {
			this.redoIndex = -1;

		}
		fireUndoRedoHistoryChanged();
		return op;

	}

	/**
	 * This method will return the operation reached by using the undo action.
	 * 
	 * @return IUndoableRedoableState
	 */
	public IUndoableRedoableState undo() {

		// Call this only when canUndo() is true. With [s0,s1] and undoIndex 0, it returns s0, sets
		// redoIndex to 1 and leaves undoIndex at -1.
		this.redoIndex = this.undoIndex + 1;
		IUndoableRedoableState op = this.states.get(this.undoIndex);
		this.undoIndex--;
		fireUndoRedoHistoryChanged();
		return op;
	}

	/**
	 * 
	 * This operation will register an instance as a listener to this bean.
	 * 
	 * @param l
	 */
	public void addUndoRedoListener(IUndoRedoListener l) {
		// A listener that is already registered is not added again, so it is notified once per
		// change.
		if (this.undoRedoListeners.contains(l))
			return;
		this.undoRedoListeners.add(l);
	}

	/**
	 * This operation unregisters a listener.
	 * 
	 * @param l
	 */
	public void removeHistoryListener(IUndoRedoListener l) {
		this.undoRedoListeners.remove(l);
	}

	/**
	 * Calls undoRedoHistoryChanged() on each registered listener.
	 * 
	 */
	private void fireUndoRedoHistoryChanged() {
		// Runs after every history change, including reset.
		for (int i = 0; i < this.undoRedoListeners.size(); i++) {
			IUndoRedoListener l = this.undoRedoListeners.get(i);
			l.undoRedoHistoryChanged();
		}
	}

	/**
	 * This interface will listen for changes of history.
	 * 
	 */

	public interface IUndoRedoListener {
		/**
		 * Called when an undo/redo operation is done.
		 */
		public void undoRedoHistoryChanged();
	}

	// List of listeners; recieves callback upon history changes.
	private List<IUndoRedoListener> undoRedoListeners;

	// List of states.
	private List<IUndoableRedoableState> states;

	// Stores the index for the undo action.
	private int undoIndex;

	// -1 -> state is not available; else -> an index
	private int redoIndex;

	/**
	 * Constructor
	 * 
	 */
	public UndoRedoManager() {
		this.states = new ArrayList<IUndoableRedoableState>();
		this.undoIndex = -2; // -2 -> no state recorded yet
		this.redoIndex = -1; // -1 -> no redo available
		this.undoRedoListeners = new ArrayList<IUndoRedoListener>();
	}
}
