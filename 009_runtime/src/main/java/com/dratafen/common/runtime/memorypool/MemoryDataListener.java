/*
 * MemoryPoolData calls this once per added batch, on the thread that called addDataObjects.
 */
package com.dratafen.common.runtime.memorypool;

public interface MemoryDataListener 
{
	public void memoryDataChanged(MemoryDataEvent event);

}
