/*
 * Marker type that adds no members to IViewState; UndoRedoManager stores instances of it.
 */
package com.dratafen.common.ui.graph;

import com.dratafen.common.ui.views.IViewState;

public interface IUndoableRedoableState extends IViewState{
	
	
}
