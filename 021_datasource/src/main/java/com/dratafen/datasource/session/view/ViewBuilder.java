package com.dratafen.datasource.session.view;

import com.dratafen.datasource.util.AbstractTask;

/**
 * Builds the data of a view as a task: <code>process()</code> runs on a worker thread while the UI
 * polls <code>complete()</code> and <code>getPercentageComplete()</code>. A builder may be processed
 * again (views run it again on Back); <code>dispose()</code> keeps the data already handed out, and
 * the builder still serves as the parent of derived builders.
 */
public abstract class ViewBuilder extends AbstractTask {

	protected ViewBuilder() {
		super(true);
	}

	/**
	 * @return the data built by the last <code>process()</code>, or null before it ran
	 */
	public abstract ViewData getData();

	/**
	 * Frees what only the building needed.
	 */
	public void dispose() {
	}
}
