/*
 * Heap-sorts the index range start to start+len-1 through abstract compare and swap, so the
 * subclass decides what data moves. The sort method builds the heap, then repeatedly swaps the
 * root to the end, shrinks mHeapSize and re-heapifies the root.
 */
package com.dratafen.util.sort;

public abstract class SynchSort {

	protected static final int INVALID = -1;
	
    protected int mHeapSize = 0;
    protected int mStart = 0;
    protected int mEnd = 0;
	    
    public void sort (int start, int len) {
    	if (len < 2)
    		return;
        
        mHeapSize = len;
        mStart = start;
    	mEnd = start+len-1;
    	
        buildHeap();
        for (int i=mEnd; i>mStart; i--) {
        	swap (mStart, i);
        	mHeapSize--;
        	heapify (mStart);
        }
    }
   
    protected abstract void swap (int m, int n);
    
    protected abstract int compare (int m, int n);
    
    protected abstract void heapify (int pos);

    private final void buildHeap () {
    	for (int i=parent(mEnd); i>=0; i--) {
    		heapify (i);
    	}
    }
    
    protected final int parent (int i) {
        if (i < mStart)
        	return mStart;

        return mStart+((i-mStart) >> 1);
    }

    /**
     * Position k relative to mStart has children 2k and 2k+1; for example, mStart 10 and i 12 give
     * 14 and 15. The root is its own left child.
     */
    protected final int left (int i) {
    	if (i < mStart)
        	return INVALID;
      
    	return mStart+((i-mStart) << 1);
    }

    protected final int right (int i) {
        if (i < mStart) 
        	return INVALID;
      
        return (mStart+((i-mStart) << 1))+1;
    }
}
