/*
 * Holds memory pool samples in a sliding time window, split into heap and non-heap vectors.
 * addDataObjects advances latest, sets earliest to latest minus offset seconds, prunes samples
 * older than that and notifies listeners with ADDED or RESET. Sample times and the window bounds
 * are nanoseconds, offset is seconds and baseTime is milliseconds. The getters copy or filter
 * under this object's lock, and exportCSV turns the samples into CSV rows dated from baseTime.
 */
package com.dratafen.common.runtime.memorypool;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class MemoryPoolData
{
	public enum Type
	{
		HEAP,
		NON_HEAP,
		BOTH;
	}
	
	Vector <MemoryPoolDataObject> heapMpdos;
	Vector <MemoryPoolDataObject> nonHeapMpdos;
	
	Vector <MemoryDataListener> memoryDataListeners = null;
	/**
	 * Window length in seconds; it is multiplied by NANOS_PER_SECOND wherever a bound is derived.
	 */
	long offset;
	/**
	 * Window bounds in nanoseconds; latest only moves forward.
	 */
	long earliest = 0, latest = 0;
	long baseTime = 0;
	
	public static	final long	NANOS_PER_SECOND = 1000000000L;	
	
	public MemoryPoolData(long offset) 
	{
		heapMpdos = new Vector <MemoryPoolDataObject> ();
		nonHeapMpdos = new Vector <MemoryPoolDataObject> ();
		this.offset = offset;
	}
	
	public long getOffset()
	{
		return offset;
	}
	
	public void setOffset(long newOffset)
	{
		// Only a shrinking window prunes at once: latest 100e9 and newOffset 30 give earliest
		// 70e9. A larger offset removes nothing and just widens later windows.
		if (newOffset < offset)
		{
			earliest = latest - (newOffset * NANOS_PER_SECOND);
			if (earliest < 0)
				earliest = 0;
			
			pruneObjects(heapMpdos);
			pruneObjects(nonHeapMpdos);
		}
		
		offset = newOffset;
	}
	
	public long getBaseTime()
	{
		return baseTime;
	}
	
	public void setBaseTime(long baseTime)
	{
		this.baseTime = baseTime;
	}
	
	public long getEarliest()
	{
		return earliest;
	}
	
	public long getLatest()
	{
		return latest;
	}
	
	public void addDataObjects(List<MemoryPoolDataObject> mpdos, long time)
	{
		if (time > latest)
			latest = time;
		
		// Example: offset 60 and latest 100e9 give earliest 40e9, which is clamped to 0 while less
		// than 60 seconds have been recorded.
		earliest = latest - (offset * NANOS_PER_SECOND);
		if (earliest < 0)
			earliest = 0;
		
		long youngest;
		synchronized (this) 
		{
			for(MemoryPoolDataObject obj: mpdos)
			{
				if (obj.isHeap())
				{
					heapMpdos.add(obj);
				}
				else
				{
					nonHeapMpdos.add(obj);
				}
			}
		
			// Despite its name, this finds the oldest stored time, starting from latest.
			youngest = latest;
			for(MemoryPoolDataObject obj: heapMpdos)
			{
				long curTime = obj.getTime();
				if (curTime < youngest)
				{
					youngest = curTime;
				}
			}
		
			for(MemoryPoolDataObject obj: nonHeapMpdos)
			{
				long curTime = obj.getTime();
				if (curTime < youngest)
				{
					youngest = curTime;
				}
			}
		}
		
		// Pruning happens only when some stored sample is older than earliest, and RESET tells
		// listeners that the stored set shrank.
		if (youngest < earliest)
		{
			pruneObjects(heapMpdos);
			pruneObjects(nonHeapMpdos);
			fireMemoryDataEvent(new MemoryDataEvent(this, MemoryDataEvent.Type.RESET, time));
		}
		else
		{
			fireMemoryDataEvent(new MemoryDataEvent(this, MemoryDataEvent.Type.ADDED, time));
		}
	}
	
	private void pruneObjects(Vector <MemoryPoolDataObject> list)
	{
		// The comparison uses whole seconds: earliest 40.7e9 becomes 40, so a sample at 40.2e9 is
		// kept.
		long early = earliest/NANOS_PER_SECOND;
		
		synchronized (this) 
		{
			for (ListIterator<MemoryPoolDataObject> iterator = list.listIterator();
					iterator.hasNext();)
			{
				MemoryPoolDataObject obj = iterator.next();
				if (early > (obj.getTime()/NANOS_PER_SECOND))
				{
			   		iterator.remove();
				}
			}
		}
	}
	
	public Vector<MemoryPoolDataObject> getDataObjects(boolean heap)
	{		
		Vector <MemoryPoolDataObject> mpdos = (heap)? heapMpdos: nonHeapMpdos;
		Vector<MemoryPoolDataObject> poolDataObjects;
		
		synchronized (this)
		{
			// Copying under the lock lets callers iterate without holding it while new samples
			// arrive.
			poolDataObjects = new Vector<MemoryPoolDataObject>(mpdos);
		}
		
		return poolDataObjects;
	}
	
	public Vector<MemoryPoolDataObject> getDataObjects(boolean heap, 
			long start, long end)
	{
		Vector <MemoryPoolDataObject> returnList = new Vector <MemoryPoolDataObject> ();
		Vector <MemoryPoolDataObject> mpdos = (heap)? heapMpdos: nonHeapMpdos;
		
		synchronized (this) 
		{
			for (MemoryPoolDataObject obj: mpdos)
			{
				
				// Both bounds are inclusive, and an end of 0 means no upper bound.
				if (obj.getTime() >= start && 
						(end == 0 || obj.getTime() <= end))
				{
					returnList.add(obj);
				}
			}
		}
		
		return returnList;
	}
	
	// returns points found at exactly the time requested
	public Vector<MemoryPoolDataObject> getDataObjects(boolean heap, long time)
	{
		
		return getDataObjects(heap, time, time);
	}
	
	public boolean hasDataObjects(boolean heap)
	{
		Vector <MemoryPoolDataObject> mpdos = (heap)? heapMpdos: nonHeapMpdos; 
		if (mpdos.size() > 0)
			return true;
		else
			return false;
	}
	
	public void exportCSV(OutputStream os, Type heapType, String firstCSVString, 
			boolean exportColumnHeadings, char delimiterChar) throws IOException
	{
		if (exportColumnHeadings)
		{
			os.write(firstCSVString.getBytes()); // write the column headings
			os.write("\n".getBytes());
		}
		
		Vector <MemoryPoolDataObject> newList;
		Calendar gc = Calendar.getInstance();
		// dateString is computed once from baseTime, so every row carries that same date.
		gc.setTimeInMillis(baseTime);
		String dateString = gc.get(Calendar.YEAR) + "-" + (gc.get(Calendar.MONTH) + 1) + 
			"-" + gc.get(Calendar.DAY_OF_MONTH) + ",";
			
		StringBuilder sb = new StringBuilder();
		
		if (heapType == Type.BOTH)
		{
			Vector <MemoryPoolDataObject> newHeapList = new Vector <MemoryPoolDataObject> ();
			newHeapList.addAll(getDataObjects(true));
			Vector <MemoryPoolDataObject> newNonHeapList = getDataObjects(false);
			// merge the non-heap points into the heap list by time
			for (MemoryPoolDataObject obj: newNonHeapList)
			{
				boolean inserted = false;
				// Each non-heap point goes before the first heap point with a strictly later time,
				// or at the end if there is none. A non-heap point with the same time as a heap
				// point therefore follows it.
				for (MemoryPoolDataObject compare: newHeapList)
				{
					if (obj.getTime() < compare.getTime())
					{
						newHeapList.add(newHeapList.indexOf(compare), obj);
						inserted = true;
						break;
					}
				}
				if (!inserted)
					newHeapList.add(obj);
			}
			createCSVString(newHeapList, gc, sb, dateString, delimiterChar);
			
		}
		else
		{
			newList = getDataObjects((heapType == Type.HEAP)? true: false);
			createCSVString(newList, gc, sb, dateString, delimiterChar);
		}
		
		os.write(sb.toString().getBytes());
		os.flush();
		// The caller's stream is closed here, so it cannot be written to afterwards.
		os.close();
	}	
	
	protected void createCSVString(Vector <MemoryPoolDataObject> newList, Calendar gc, StringBuilder sb, String dateString, char delimiter)
	{
		for(MemoryPoolDataObject obj: newList)
		{
			sb.append(dateString);
			// Converts nanoseconds to milliseconds after baseTime: 3,600,000,000,000 ns gives
			// 3,600,000 ms, one hour after baseTime.
			long time = obj.getTime()/1000000;
			gc.setTimeInMillis(baseTime+time);
			// Pads to two digits, so hour 7 becomes "07".
			String hour = "" + gc.get(Calendar.HOUR_OF_DAY);
			if (hour.length() < 2)
				sb.append("0");
			sb.append(hour).append(":");
			String minute = "" + gc.get(Calendar.MINUTE);
			if (minute.length() < 2)
				sb.append("0");
			sb.append(minute).append(":");
			String second = "" + gc.get(Calendar.SECOND);
			if (second.length() < 2)
				sb.append("0");
			sb.append(second).append(delimiter);
			sb.append("\"");
			// Each row is date, time, quoted pool name, Y or N for heap, used, committed and max;
			// the date is followed by a comma whatever the delimiter.
			sb.append(obj.getPoolName()).append("\"").append(delimiter);
			sb.append((obj.isHeap())?"Y":"N");
			sb.append(delimiter);
			sb.append(obj.getUsed()).append(delimiter);
			sb.append(obj.getCommitted()).append(delimiter);
			sb.append(obj.getMax()).append("\n");
		}	
	}
	
	//
	// MemoryDataListener aspects
	//
	
	protected void fireMemoryDataEvent(MemoryDataEvent event)
	{
		// The list is created on the first add, so null means no listener was ever registered.
		if (memoryDataListeners != null)
		{
			// Listeners run in the order they were registered, and one registered twice is called
			// twice.
			for (MemoryDataListener listener: memoryDataListeners)
			{
				listener.memoryDataChanged(event);
			}
		}
	}
	
	public void addMemoryDataListener(MemoryDataListener listener)
	{
		if (memoryDataListeners == null)
		{
			memoryDataListeners = new Vector <MemoryDataListener> ();
		}
		memoryDataListeners.add(listener);
		
	}
	
	public void removeMemoryDataListener(MemoryDataListener listener)
	{
		if (memoryDataListeners == null)
		{
			return;
		}
		memoryDataListeners.remove(listener);
	}
	
}
