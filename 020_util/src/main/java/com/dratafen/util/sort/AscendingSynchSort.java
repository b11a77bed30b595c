/*
 * Turns SynchSort into an ascending sort by keeping a max-heap. Heapify swaps node i with its
 * larger live child and recurses until no child compares greater, so each round of sort moves the
 * largest remaining item to the range end.
 */
package com.dratafen.util.sort;

public abstract class AscendingSynchSort extends SynchSort {
	
	@Override
	protected abstract void swap(int m, int n);
	
	@Override
    protected abstract int compare(int m, int n);

	protected final void heapify(int i) {
		
		int leftChild = left(i);
        int rightChild = right(i);
        
        if(leftChild == INVALID || rightChild == INVALID) return;
        
        int largest = i;
        if (leftChild < (mStart+mHeapSize) && compare(leftChild, i) > 0) {
            largest = leftChild;
        } 
        if (rightChild < (mStart+mHeapSize) && compare(rightChild,largest) > 0) {
            largest = rightChild;
        }
        if (largest != i) {
        	swap(largest, i);
            heapify(largest);
        }
    }
}
