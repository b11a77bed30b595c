/*
 * Filters the methods table so that only methods whose hit-line percentage is below the threshold
 * stay visible, with a threshold of 101 letting every row through. When catch blocks are filtered,
 * their lines are subtracted from both the hit and the total counts before the percentage is
 * taken.
 */
package com.dratafen.eclipse.coverage.ui.views.runtimebrowser;

import com.dratafen.datasource.model.coverage.MethodFilter;
import com.dratafen.datasource.model.coverage.RuntimeMethodNode;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filter for the methods viewer
 *
 */
public class RuntimeMethodsFilter extends ViewerFilter {
	private MethodFilter mFilter;
	private boolean mFilterCatchBlocks;
	
	public RuntimeMethodsFilter(boolean filterCatchBlocks) {
		mFilterCatchBlocks = filterCatchBlocks;
	}
	
	public void setFilterCatchBlocks(boolean filterCatchBlocks) {
		mFilterCatchBlocks = filterCatchBlocks;
	}
	
	public void setMethodFilter(MethodFilter filter) {
		mFilter = filter;
	}
	
	public MethodFilter getMethodFilter() {
		return mFilter;
	}
		
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (mFilter.getThreshold() == 101) return true;
		
		RuntimeMethodNode node = (RuntimeMethodNode)element;
		int value, totalValue;
		// Example: 8 hit lines with 2 filtered, and 12 total lines with 4 filtered, give 6 of 8.
		if (mFilterCatchBlocks) {
			value = node.getHitLines() - node.getFilteredHitLines();
			totalValue = node.getTotalLines() - node.getFilteredTotalLines();
		} else {
			value = node.getHitLines();
			totalValue = node.getTotalLines();
		}

		double percentage;
		// A total of -1 becomes a percentage of -1, which stays below any threshold of zero or
		// more, so that row is kept.
		if (totalValue == -1) {
			percentage = -1;
		} else {
			percentage = GeneralUtils.calculatePercentage(value, totalValue, false);
		}
		
		if (percentage < mFilter.getThreshold()) {
			return true;
		} else {
			return false;
		}
	}
}
