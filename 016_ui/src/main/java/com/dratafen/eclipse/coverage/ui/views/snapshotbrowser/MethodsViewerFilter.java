package com.dratafen.eclipse.coverage.ui.views.snapshotbrowser;

import com.dratafen.datasource.model.coverage.MethodFilter;
import com.dratafen.datasource.model.coverage.MethodNode;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Hides method rows whose line or condition coverage does not meet the threshold of the current
 * MethodFilter.
 */
public class MethodsViewerFilter extends ViewerFilter {

	// holds the MethodFilter to use when filtering
	private MethodFilter mFilter;

	// shared state
	private boolean mFilterCatchBlocks;

	/*************************************************************************/
	
	/**
	 * The constructor.
	 */
	public MethodsViewerFilter(boolean filterCatchBlocks) {
		this.mFilterCatchBlocks = filterCatchBlocks;
	}

	/*************************************************************************/
	
	public void setFilterCatchBlocks(boolean filterCatchBlocks) {
		this.mFilterCatchBlocks = filterCatchBlocks;
	}
	
	/*************************************************************************/
	
	/**
	 * Sets the MethodFilter to use when filtering.
	 * 
	 * @param filter the MethodFilter
	 */
	public void setMethodFilter(MethodFilter filter) {
		mFilter = filter;
	}

	/*************************************************************************/

	/**
	 * Gets the MethodFilter being used when filtering.
	 * 
	 * @return the MethodFilter
	 */
	public MethodFilter getMethodFilter() {
		return mFilter;
	}

	/*************************************************************************/
	
	/**
	 * Determines whether the specified element should be visible
	 * in the viewer.
	 * 
	 * @param viewer the viewer
	 * @param parentElement the element's parent
	 * @param element the element to filter
	 * @return <code>true</code> if selected element is visible
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// With no MethodFilter set, every row is shown.
		if (mFilter == null) {
			return true;
		}
		
		// Every element must be a MethodNode.
		MethodNode node = (MethodNode) element;

		// get MethodFilter data
		short type = mFilter.getCoverageType();
		boolean isHitFilter = mFilter.isFilteringHitMetrics();
		int threshold = mFilter.getThreshold();

		// determine matching coverage values
		int value;
		int totalValue;
		// Type 0 selects lines. Any other type is treated as conditions, which the assertion
		// checks only when assertions are enabled.
		if (type == 0) { // lines
			if (isHitFilter) {
				if (mFilterCatchBlocks) {
					value = node.getFilteredHitLines();
					totalValue = node.getFilteredTotalLines();
				} else {
					value = node.getHitLines();
					totalValue = node.getTotalLines();
				}
			} else { // else it's missed lines
				if (mFilterCatchBlocks) {
					// The missed count is total minus hit; for example, 10 total and 7 hit give 3
					// missed.
					value = node.getFilteredTotalLines() - node.getFilteredHitLines();
					totalValue = node.getFilteredTotalLines();
				} else {
					value = node.getTotalLines() - node.getHitLines();
					totalValue = node.getTotalLines();
				}
			}
		} else {
			// conditions
			assert (type == 1):
			       "expected type: " + type;

			if (isHitFilter) {
				if (mFilterCatchBlocks) {
					value = node.getFilteredHitConditions();
					totalValue = node.getFilteredTotalConditions();
				} else {
					value = node.getHitConditions();
					totalValue = node.getTotalConditions();
				}
			} else { // else it's missed conditions
				if (mFilterCatchBlocks) {
					value = node.getFilteredTotalConditions() - node.getFilteredHitConditions();
					totalValue = node.getFilteredTotalConditions();
				} else {
					value = node.getTotalConditions() - node.getHitConditions();
					totalValue = node.getTotalConditions();
				}
			}
		}

		// handle case of -1
		if (totalValue == -1) {
			// A total of -1 means no data. Such rows are shown only when the threshold is also -1.
			if (threshold == -1) {
				return true;
			} else {
				return false;
			}
		}
		
		// determine percentage of matching coverage values
		double percentage;
		if (totalValue == -1) {
			percentage = (isHitFilter ? -1 : 101);
		} else {
			percentage = GeneralUtils.calculatePercentage(value, totalValue, !isHitFilter);
		}

		// determine if percentage values match filter
		if (isHitFilter) {
			// Hit filters keep rows strictly below the threshold, so a row at 80 is hidden by a
			// threshold of 80.
			if (percentage < threshold) {
				return true;
			} else {
				return false;
			}
		} else { // else, is missed filter
			// Missed filters keep rows strictly above the threshold, so a row at 30 passes a
			// threshold of 25 but not one of 30.
			if (percentage > threshold) {
				return true;
			} else {
				return false;
			}
		}
	}

	/*************************************************************************/

}
