/*
 * Declares a single-method contract: implementers provide a no-argument, void dispose operation.
 */
package com.raldaro.jclass.swt.util;

public interface Disposable {
	
	public void dispose();

}
