/*
 * Notification that MemoryPoolData sends after each addDataObjects call, with itself as source. It
 * carries the time of that batch and either ADDED, or RESET when samples older than the window
 * were removed.
 */
package com.dratafen.common.runtime.memorypool;

import java.util.EventObject;

public class MemoryDataEvent
	extends EventObject 
{ 
	public enum Type
	{
		ADDED,
		RESET;
	}
	
	protected Type eventType;
	protected long eventTime;
	
	public MemoryDataEvent(Object source, Type eventType, long eventTime)
	{
		super(source);
		this.eventType = eventType;
		this.eventTime = eventTime;
	}
	
	public Type getEventType()
	{
		return eventType;
	}
	
	public long getEventTime()
	{
		return eventTime;
	}
}
