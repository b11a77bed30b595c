/*
 * Checked exception holding a message; the wrapping constructor keeps only the wrapped exception's
 * message.
 */
package com.dratafen.datatools.coverage.merge;

public class SnapshotException extends Exception {
	public SnapshotException(String s) { 
		super(s);
	}
	
	public SnapshotException(Exception e) {
		super(e.getMessage());
	}
}
