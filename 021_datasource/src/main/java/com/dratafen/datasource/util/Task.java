package com.dratafen.datasource.util;

/**
 * A piece of work that runs in one thread while another thread polls its progress.
 */
public interface Task {

	/**
	 * Does the work.
	 */
	public void process() throws Exception;

	/**
	 * @return true once the work is done
	 */
	public boolean complete();

	/**
	 * @return the progress, 0 to 100
	 */
	public int getPercentageComplete();

	/**
	 * Asks the work to stop.
	 */
	public void cancel();
}
