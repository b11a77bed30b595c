/*
 * Checks how AbstractTask counts progress, using a subclass that runs two blocks of expected
 * updates against a maximum of 20. The tests cover the percentage reported, when the task counts
 * as complete, cancelling it and resetting it. The same process() run is used with and without
 * cancellation enabled.
 */
package com.dratafen.datasource.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AbstractTaskTest {

	/** Two blocks of 10 updates, the first reporting only 4 of them. */
	private static class TwoBlocks extends AbstractTask {

		TwoBlocks(boolean cancellable) {
			super(cancellable);
		}

		public void process() {
			reset();
			setMax(20);
			// The first block promises 10 updates but makes only 4 before it is finished.
			setExpectedUpdates(10);
			for (int i = 0; i < 4; i++) {
				update();
			}
			finishExpectedUpdates();
			setExpectedUpdates(10);
			for (int i = 0; i < 30; i++) {
				update();
			}
			finishExpectedUpdates();
			setComplete();
		}
	}

	@Test
	public void taskReportsProgressAndCanBeCancelled() {
		TwoBlocks task = new TwoBlocks(true) {
			public void update() {
				super.update();
				// 60 percent of the maximum of 20 is 12 counted updates, which is reached during
				// the second block.
				if (getPercentageComplete() == 60) {
					cancel();
				}
			}
		};
		try {
			// The update after cancel() must end process() with TaskCancelled, so getting past it
			// fails the test.
			task.process();
			fail();
		} catch (AbstractTask.TaskCancelled expected) {
		}
		assertEquals(60, task.getPercentageComplete());
		assertFalse(task.complete());

		// reset() clears the progress that the cancelled run left behind.
		task.reset();
		assertEquals(0, task.getPercentageComplete());
	}

	@Test
	public void blocksCountWhatTheyExpect() {
		TwoBlocks task = new TwoBlocks(true);
		task.process();
		// 30 updates in a block of 10 count as 10
		assertEquals(100, task.getPercentageComplete());
		assertTrue(task.complete());
	}

	@Test
	public void cancelDoesNotStopATaskThatIsNotCancellable() {
		TwoBlocks task = new TwoBlocks(false);
		// This cancel comes before process() starts and is ignored because the task was built as
		// not cancellable, so process() reaches setComplete().
		task.cancel();
		task.process();
		assertTrue(task.complete());
	}
}
