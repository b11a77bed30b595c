package com.dratafen.datasource.util;

/**
 * What a task hands to the code that does its work, so that the work can report progress.
 */
public interface TaskUpdate {

	/**
	 * @return the number of updates the current block of work expects
	 */
	public int getExpectedUpdates();

	/**
	 * Reports one unit of work.
	 * @throws AbstractTask.TaskCancelled if the task was cancelled
	 */
	public void update();
}
