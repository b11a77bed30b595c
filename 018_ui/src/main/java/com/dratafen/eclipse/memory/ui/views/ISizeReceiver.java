/*
 * Declares sizesSet, a single no-argument callback for implementers.
 */
package com.dratafen.eclipse.memory.ui.views;

public interface ISizeReceiver {

	public void sizesSet();
	
}
