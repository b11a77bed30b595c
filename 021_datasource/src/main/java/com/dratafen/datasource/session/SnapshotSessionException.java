package com.dratafen.datasource.session;

/**
 * A snapshot file could not be read, written or understood.
 */
public class SnapshotSessionException extends Exception {

	private static final long serialVersionUID = 1L;

	public SnapshotSessionException(String message) {
		super(message);
	}

	public SnapshotSessionException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @return the message of the innermost cause that has one, else this exception's message
	 */
	public String getDeepestKnownMessage() {
		String message = getMessage();
		for (Throwable t = getCause(); t != null && t != t.getCause(); t = t.getCause()) {
			if (t.getMessage() != null) {
				message = t.getMessage();
			}
		}
		return message;
	}
}
