/*
 * A Vector-backed list of queued snapshots that tells ISnapshotQueueListeners after every change.
 * add wakes any thread blocked in waitForAdd, which is how the snapshot worker waits for new work.
 * Readers use get(0) as a peek and remove(0) once the head has been taken.
 */
package com.dratafen.common.runtime.session;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SnapshotQueue {
	
	public interface ISnapshotQueueListener {
		
		public void queueChanged();
		
	};

    private Vector buffer = new Vector();
    private List<ISnapshotQueueListener> listeners = new ArrayList<ISnapshotQueueListener>();

    public synchronized boolean add(Object o) {
    	boolean rc = buffer.add(o);
    	fireSnapshotQueueChanged();
        // Wakes threads blocked in waitForAdd on this object's monitor.
        notifyAll();
    	return rc;
    }
    
    public synchronized void waitForAdd() throws InterruptedException {
    	// Blocks until the next add, unless an item is already queued.
    	if (buffer.isEmpty())
    		wait();
    }
    
    public Object remove(int index) throws IndexOutOfBoundsException {
    	Object o = buffer.remove(index);
    	fireSnapshotQueueChanged();
    	return o;
    }

    /**
     * Expects indices in ascending order: each earlier removal shifts later rows down by one. For
     * indices {1, 3}, row 1 goes first, then row 3 - 1 = 2, which held the original row 3.
     */
    public synchronized int remove(int[] indices) {
        int numItems = indices.length;
        int numRemoved = 0;
        for (int i = 0; i < numItems; ++i) {
            int rowNum = indices[i];
            buffer.remove(rowNum - numRemoved);
            numRemoved++;
        }
    	fireSnapshotQueueChanged();
        return numRemoved;
    }

    public void clear() {
        buffer.clear();
    	fireSnapshotQueueChanged();
    }
    
    public Object get(int index) {
    	return buffer.get(index);
    }
    
    public Object set(int index, Object element) {
    	Object o = buffer.set(index, element);
    	fireSnapshotQueueChanged();
    	return o;    	
    }
    
    public int size() {
       return buffer.size();
    }
    
    public void addSnapshotQueueListener(ISnapshotQueueListener l) {
    	listeners.add(l);
    }
    
    public void removeSnapshotQueueListener(ISnapshotQueueListener l) {
    	listeners.remove(l);
    }
    
    /**
     * Listeners run on the thread that changed the queue, inside the lock when the caller is
     * synchronized.
     */
    private void fireSnapshotQueueChanged() {
    	for (int i = 0 ; i < listeners.size() ; i++) {
			listeners.get(i).queueChanged();
		}
    }
    
}
