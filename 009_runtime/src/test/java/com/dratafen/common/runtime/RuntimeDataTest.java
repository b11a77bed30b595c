package com.dratafen.common.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratafen.common.runtime.memorypool.MemoryPoolData;
import com.dratafen.common.runtime.memorypool.MemoryPoolDataObject;
import com.dratafen.common.runtime.session.SnapshotQueue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class RuntimeDataTest {

	/**
	 * A snapshot queued before the receive thread starts to wait is not missed.
	 */
	@Test(timeout = 5000)
	public void waitingForASnapshotReturnsWhenOneIsAlreadyQueued() throws Exception {
		SnapshotQueue queue = new SnapshotQueue();
		queue.add("snapshot");
		queue.waitForAdd();
		assertEquals(1, queue.size());
	}

	/**
	 * The exported rows hold each pool's name as it was given.
	 */
	@Test
	public void exportedPoolRowsHoldThePoolName() throws Exception {
		MemoryPoolData data = new MemoryPoolData(60);
		data.addDataObjects(Arrays.asList(new MemoryPoolDataObject(MemoryPoolData.NANOS_PER_SECOND, "Eden Space", true,
				10, 20, 30)), MemoryPoolData.NANOS_PER_SECOND);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		data.exportCSV(out, MemoryPoolData.Type.HEAP, "", false, ',');
		assertTrue(out.toString(), out.toString().endsWith(",\"Eden Space\",Y,10,20,30\n"));
	}
}
