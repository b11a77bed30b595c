package com.dratafen.datasource.session.view;

/**
 * The result of a view builder.
 */
public interface ViewData {

	/**
	 * @return the rows of the view, never null
	 */
	public DataObject[] getRows();

	/**
	 * @return a short text for the view's history
	 */
	public String getShortDescription();
}
