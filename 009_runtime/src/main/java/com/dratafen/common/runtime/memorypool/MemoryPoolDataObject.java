/*
 * One sample of a memory pool at a given time, holding used, committed and max values and a heap
 * flag. MemoryPoolData files it under heap or non-heap by isHeap and windows, prunes and exports
 * it by getTime.
 */
package com.dratafen.common.runtime.memorypool;

public class MemoryPoolDataObject 
{
	/**
	 * Nanoseconds after the pool data's baseTime: pruning divides it by NANOS_PER_SECOND and the
	 * CSV export divides it by 1000000 to get milliseconds.
	 */
	long time;
	String poolName;
	boolean heap;
	long used;
	long committed;
	long max;
	
	public MemoryPoolDataObject(long time, String poolName, boolean heap, long used,
			long committed, long max)
	{
		this.time = time;
		this.poolName = poolName;
		this.heap = heap;
		this.used = used;
		this.committed = committed;
		this.max = max;
	}
	
	public long getTime()
	{
		return time;
	}
	
	public String getPoolName()
	{
		return poolName;
	}
	
	public boolean isHeap()
	{
		return heap;
	}
	
	public long getUsed()
	{
		return used;
	}
	
	public long getCommitted()
	{
		return committed;
	}
	
	public long getMax()
	{
		return max;
	}
	
	@Override
	public String toString()
	{
		return poolName + " time:" + time + " heap:" + heap + " used:" + used + " committed:" + committed + " max" + max;
	}
}
