/*
 * Signals that a session could not be connected or negotiated, wrapping either a cause or a
 * message.
 */
package com.dratafen.common.runtime.session;

public class SessionFailureException extends Exception {

	public SessionFailureException(Throwable cause) {
		super("Unable to connect to session", cause);
	}

	public SessionFailureException(String cause) {
		super(cause);
	}
	
}
