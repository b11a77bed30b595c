/*
 * Orders the rows of a coverage tree by the current sort column, using the columnIndex and
 * descending state inherited from TreeSorter. The constructor seeds the catch-block flag from
 * CoverageUtils, and setFilterCatchBlocks can change it later. The flag selects filtered or
 * unfiltered line and condition figures in the comparisons. compare casts both elements to
 * CoverageNode, reads one metric per row, reduces it to -1, 0 or 1, and flips the sign for a
 * descending sort.
 */
package com.dratafen.eclipse.coverage.ui.views.snapshotbrowser;

import com.dratafen.datasource.model.coverage.CoverageNode;
import com.dratafen.eclipse.core.ui.trees.TreeSorter;
import com.dratafen.eclipse.coverage.ui.utils.CoverageUtils;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TreeColumn;

public class BrowserTreeSorter extends TreeSorter {

	// shared state
	private boolean filterCatchBlocks;

	/*************************************************************************/

	/**
	 * The constructor.
	 */
	public BrowserTreeSorter(TreeViewer viewer, TreeColumn[] columns) {
		super(viewer, columns);

		// get shared state
		setFilterCatchBlocks(CoverageUtils.getFilterCatchBlocks());
	}

	/*************************************************************************/

	/**
	 * Sets whether to filter catch blocks or not.
	 * 
	 * @param filter true to filter catch blocks when calculating line and
	 *               condition values
	 */
	public void setFilterCatchBlocks(boolean filter) {
		this.filterCatchBlocks = filter;
	}

	/*************************************************************************/

	/**
	 * Compares two rows on the sort column, reversed when sorting
	 * descending.
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		int diff = 0;
		CoverageNode row1 = (CoverageNode) e1;
		CoverageNode row2 = (CoverageNode) e2;

		// do sort based on column to sort on
		switch (columnIndex) {
		case 0: // name
			String name1 = row1.getName();
			String name2 = row2.getName();
			// String.compareTo is case-sensitive and follows Unicode order, so "Zeta" sorts before
			// "alpha".
			diff = name1.compareTo(name2);
			break;
		case 1: { // % classes missed
			double val1 = row1.getPercentageMissedClasses();
			double val2 = row2.getPercentageMissedClasses();
			// Doubles are compared with ternaries rather than by casting a difference to int,
			// which would give 0 for 0.4 against 0.1. Here 12.5 against 40.0 gives -1, and a NaN
			// on either side gives 0.
			diff = (val1 > val2 ? 1 : (val1 < val2 ? -1 : 0));
			break;
		}
		case 2: { // classes missed
			int nbr1 = row1.getMissedClasses();
			int nbr2 = row2.getMissedClasses();
			diff = (nbr1 > nbr2 ? 1 : (nbr1 < nbr2 ? -1 : 0));
			break;
		}
		case 3: { // total classes
			int nbr1 = row1.getTotalClasses();
			int nbr2 = row2.getTotalClasses();
			diff = (nbr1 > nbr2 ? 1 : (nbr1 < nbr2 ? -1 : 0));
			break;
		}
		case 4: { // % methods missed
			double val1 = row1.getPercentageMissedMethods();
			double val2 = row2.getPercentageMissedMethods();
			diff = (val1 > val2 ? 1 : (val1 < val2 ? -1 : 0));
			break;
		}
		case 5: { // methods missed
			int nbr1 = row1.getMissedMethods();
			int nbr2 = row2.getMissedMethods();
			diff = (nbr1 > nbr2 ? 1 : (nbr1 < nbr2 ? -1 : 0));
			break;
		}
		case 6: { // total methods
			int nbr1 = row1.getTotalMethods();
			int nbr2 = row2.getTotalMethods();
			diff = (nbr1 > nbr2 ? 1 : (nbr1 < nbr2 ? -1 : 0));
			break;
		}
		case 7: { // % lines missed
			double val1 = row1.getPercentageMissedLines(filterCatchBlocks);
			double val2 = row2.getPercentageMissedLines(filterCatchBlocks);
			diff = (val1 > val2 ? 1 : (val1 < val2 ? -1 : 0));
			break;
		}
		case 8: { // lines missed
			int nbr1 = row1.getMissedLines(filterCatchBlocks);
			int nbr2 = row2.getMissedLines(filterCatchBlocks);
			diff = (nbr1 > nbr2 ? 1 : (nbr1 < nbr2 ? -1 : 0));
			break;
		}
		case 9: { // total lines
			int nbr1;
			int nbr2;
			// Total lines has no getter that takes the flag, so the flag chooses between the
			// filtered and plain totals here; case 13 does the same for conditions.
			if (filterCatchBlocks) {
				nbr1 = row1.getFilteredTotalLines();
				nbr2 = row2.getFilteredTotalLines();
			} else {
				nbr1 = row1.getTotalLines();
				nbr2 = row2.getTotalLines();
			}
			diff = (nbr1 > nbr2 ? 1 : (nbr1 < nbr2 ? -1 : 0));
			break;
		}
		case 10: { // % Methods with line data
			double val1 = row1.getPercentageMethodsWithLineData();
			double val2 = row2.getPercentageMethodsWithLineData();
			diff = (val1 > val2 ? 1 : (val1 < val2 ? -1 : 0));
			break;
		}
		case 11: { // % conditions missed
			double val1 = row1.getPercentageMissedConditions(filterCatchBlocks);
			double val2 = row2.getPercentageMissedConditions(filterCatchBlocks);
			diff = (val1 > val2 ? 1 : (val1 < val2 ? -1 : 0));
			break;
		}
		case 12: { // conditions missed
			int nbr1 = row1.getMissedConditions(filterCatchBlocks);
			int nbr2 = row2.getMissedConditions(filterCatchBlocks);
			diff = (nbr1 > nbr2 ? 1 : (nbr1 < nbr2 ? -1 : 0));
			break;
		}
		case 13: { // total conditions
			int nbr1;
			int nbr2;
			if (filterCatchBlocks) {
				nbr1 = row1.getFilteredTotalConditions();
				nbr2 = row2.getFilteredTotalConditions();
			} else {
				nbr1 = row1.getTotalConditions();
				nbr2 = row2.getTotalConditions();
			}
			diff = (nbr1 > nbr2 ? 1 : (nbr1 < nbr2 ? -1 : 0));
			break;
		}
		case 14: { // % Methods with condition data
			double val1 = row1.getPercentageMethodsWithConditionData();
			double val2 = row2.getPercentageMethodsWithConditionData();
			diff = (val1 > val2 ? 1 : (val1 < val2 ? -1 : 0));
			break;
		}
		}

		// Column indexes outside 0 to 14 leave diff at 0, so those rows compare equal. Negating
		// cannot overflow because diff is only -1, 0 or 1. For example, 12.5 against 40.0 gives
		// -1, which becomes 1 when sorting descending.
		return descending ? -diff : diff;
	}

}
