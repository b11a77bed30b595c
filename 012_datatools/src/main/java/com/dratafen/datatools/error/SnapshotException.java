package com.dratafen.datatools.error;

public class SnapshotException extends Exception {

    /**
     * Instantiates a SnapshotException object
     * 
     * @param msg
     *            - message string
     */
    public SnapshotException(String msg) {
        super(msg);
    }

    /**
     * Instantiates a SnapshotException object
     * 
     * @param e
     *            - exception object
     */
    public SnapshotException(Exception e) {
        // Only the message text is kept; the wrapped exception is not set as the cause.
        super(e.getMessage());
    }
}
