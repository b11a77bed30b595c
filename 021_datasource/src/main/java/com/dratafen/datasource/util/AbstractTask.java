package com.dratafen.datasource.util;

/**
 * A task that counts units of work. <code>setMax</code> sets the total; the work is done in
 * blocks opened by <code>setExpectedUpdates</code>, each <code>update</code> adds one unit of the
 * block, and <code>finishExpectedUpdates</code> counts what the block left over. Progress and
 * completion are read from other threads without locking.
 */
public abstract class AbstractTask implements Task, TaskUpdate {

	/**
	 * Thrown by <code>update</code> once a cancellable task is cancelled.
	 */
	public static class TaskCancelled extends RuntimeException {

		public TaskCancelled() {
			super("Task cancelled"); //$NON-NLS-1$
		}
	}

	private final boolean cancellable;

	private volatile int max;
	private volatile int done;
	private volatile boolean complete;
	private volatile boolean cancelled;

	// the current block: where it started and how many units it expects
	private int blockStart;
	private int expectedUpdates;

	/**
	 * @param cancellable whether <code>cancel</code> stops the work at its next update
	 */
	public AbstractTask(boolean cancellable) {
		this.cancellable = cancellable;
	}

	/**
	 * Clears progress, completion and cancellation.
	 */
	public void reset() {
		max = 0;
		done = 0;
		blockStart = 0;
		expectedUpdates = 0;
		complete = false;
		cancelled = false;
	}

	/**
	 * @param max the total number of units of work
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * Opens a block of work of <code>expectedUpdates</code> units.
	 */
	public void setExpectedUpdates(int expectedUpdates) {
		this.blockStart = done;
		this.expectedUpdates = expectedUpdates;
	}

	public int getExpectedUpdates() {
		return expectedUpdates;
	}

	/**
	 * Counts one unit of the current block; a block never counts more than it expects.
	 */
	public void update() {
		if (cancellable && cancelled) {
			throw new TaskCancelled();
		}
		if (done < blockStart + expectedUpdates) {
			done++;
		}
	}

	/**
	 * Counts the units the current block has not reported.
	 */
	public void finishExpectedUpdates() {
		done = Math.max(done, blockStart + expectedUpdates);
		blockStart = done;
		expectedUpdates = 0;
	}

	public void setComplete() {
		complete = true;
	}

	public boolean complete() {
		return complete;
	}

	public int getPercentageComplete() {
		int m = max;
		if (m <= 0) {
			return complete ? 100 : 0;
		}
		return (int) Math.min(100, (long) done * 100 / m);
	}

	public void cancel() {
		cancelled = true;
	}
}
