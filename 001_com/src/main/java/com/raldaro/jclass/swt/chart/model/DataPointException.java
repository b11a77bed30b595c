package com.raldaro.jclass.swt.chart.model;

public class DataPointException extends Exception {

	/**
	 * Constructor for an exception with a message.
	 * @param message the exception message.
	 */
	public DataPointException(String message) {
		super(message);
	}
    
	/**
	 * Constructor for an exception wraps another exception.
	 * @param e the exception being wrapped.
	 */
	public DataPointException(Exception e) {
		// A null exception gives a null message. The cause is set here, and because initCause
		// works only once, a later call throws IllegalStateException.
		super(e==null ? null : e.getMessage());
		initCause(e);
	}
	
	/**
	 * Constructor for an exception wraps another exception, with an additional
	 * message.
	 * @param message the exception message.
	 * @param e the exception being wrapped.
	 */
	public DataPointException(String message, Exception e) {
		// The cause is fixed here, so calling initCause again on this exception throws
		// IllegalStateException.
		super(message);
		initCause(e);
	}


}
