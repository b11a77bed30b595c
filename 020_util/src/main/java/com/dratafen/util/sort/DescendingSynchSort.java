/*
 * Turns SynchSort into a descending sort by keeping a min-heap. Heapify swaps node i with its
 * smaller live child and recurses until no child compares smaller, so each round of sort moves the
 * smallest remaining item to the range end.
 */
package com.dratafen.util.sort;

public abstract class DescendingSynchSort extends SynchSort {
	
	@Override
	protected abstract void swap(int m, int n);
	
	@Override
    protected abstract int compare(int m, int n);
	
	protected final void heapify(int i) {
		
        int leftChild = left(i);
        int rightChild = right(i);
        
        if(leftChild == INVALID || rightChild == INVALID) return;
        
        int smallest = i;
        if (leftChild < (mStart+mHeapSize) && compare(leftChild, i) < 0) {
            smallest = leftChild;
        } 
        if (rightChild < (mStart+mHeapSize) && compare(rightChild,smallest) < 0) {
            smallest = rightChild;
        }
        if (smallest != i) {
        	swap(smallest, i);
            heapify(smallest);
        }
	}
}
