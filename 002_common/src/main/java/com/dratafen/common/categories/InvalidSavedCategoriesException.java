package com.dratafen.common.categories;

/**
 * Exception thrown in the event that the saved categories file
 * cannot be parsed successfully.
 */
public class InvalidSavedCategoriesException extends Exception {
	/** original error that invoked this exception */
	private Exception originalError;

	/**
	 * Constructor.
	 * 	 
	 * @param ex
	 * 	source error	 
	 */
	public InvalidSavedCategoriesException(Exception ex) {
		// ex must be non-null, because getMessage reads it. It is not passed as the cause, so
		// getCause stays null.
		originalError = ex;
	}
	
	/**
	 * Retrieves the message associated with the original cause
	 * that threw this exception
	 * 
	 * @return
	 * 	original error
	 */
	@Override
	public String getMessage() {		
		// Always starts with the fallback text, then the original error's message.
		return "Load of saved categories failed. Using defaults: " + originalError.getMessage();
	}
}
