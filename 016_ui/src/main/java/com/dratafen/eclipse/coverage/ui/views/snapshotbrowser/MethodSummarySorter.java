package com.dratafen.eclipse.coverage.ui.views.snapshotbrowser;

import com.dratafen.datasource.model.coverage.MethodNode;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.tables.TableSorter;
import com.dratafen.eclipse.coverage.ui.ICoverageUIConstants;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Orders method table rows by the column selected in the base sorter. Its cases match
 * MethodSummaryLabelProvider's columns.
 */
public class MethodSummarySorter extends TableSorter {

	// shared state
	private boolean filterCatchBlocks;
	private boolean showPackageNames;
	private boolean showMethodSignatures;

	/*************************************************************************/

	/**
	 * The constructor.
	 */
	public MethodSummarySorter(TableViewer viewer, TableColumn[] columns, boolean filterCatchBlocks) {
	    super(viewer, columns);

		// get shared state
		setNameStyle();
		setFilterCatchBlocks(filterCatchBlocks);
	}

	/*************************************************************************/

	/**
	 * Sets whether to filter catch blocks or not.
	 * 
	 * @param filter true to filter catch blocks when calculating line and
	 *               condition values
	 */
	public void setFilterCatchBlocks(boolean filter) {
		// Only the line and condition columns (2 to 7) read this flag.
		this.filterCatchBlocks = filter;
	}

	/**
	 * Reads whether to display package names and method signatures with
	 * method names or not.
	 */
	public void setNameStyle() {
		// Must use the same settings as the label provider, or rows sort by names that differ from
		// those displayed.
		this.showPackageNames = Utils.getShowPackageNames();
		this.showMethodSignatures = Utils.getShowMethodSignatures();
	}

	/*************************************************************************/

	/**
	 * Compares two rows on the sort column, reversed when sorting
	 * descending.
	 */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// An unknown column index leaves comp at 0, so all rows tie.
		int comp = 0;
		MethodNode row1 = (MethodNode) e1;
		MethodNode row2 = (MethodNode) e2;

		// do sort based on column to sort on
		switch (columnIndex) {
		case 0: { // name
			// Names follow the current name style, so toggling package names or signatures can
			// change the order.
			String name1 = row1.getName(showPackageNames, showMethodSignatures);
			String name2 = row2.getName(showPackageNames, showMethodSignatures);
			comp = name1.compareTo(name2);
			break;
		}
		case 1: { // not hit
			// Compares the displayed YES/NO strings, so which rows come first depends on those
			// constants' text, not on hit state directly.
			String name1 = row1.wasHit() ? ICoverageUIConstants.NO : ICoverageUIConstants.YES;
			String name2 = row2.wasHit() ? ICoverageUIConstants.NO : ICoverageUIConstants.YES;
			comp = name1.compareTo(name2);
			break;
		}
		case 2: { // % lines missed
			double val1 = row1.getPercentageMissedLines(filterCatchBlocks);
			double val2 = row2.getPercentageMissedLines(filterCatchBlocks);
			comp = (val1 > val2 ? 1 : (val1 < val2 ? -1 : 0));
			break;
		}
		case 3: { // lines missed
			// Counts are widened to long and compared with > and <, so no subtraction can
			// overflow.
			long nbr1 = row1.getMissedLines(filterCatchBlocks);
			long nbr2 = row2.getMissedLines(filterCatchBlocks);
			comp = (nbr1 > nbr2 ? 1 : (nbr1 < nbr2 ? -1 : 0));
			break;
		}
		case 4: { // total lines
			long nbr1;
			long nbr2;
			if (filterCatchBlocks) {
				nbr1 = row1.getFilteredTotalLines();
				nbr2 = row2.getFilteredTotalLines();
			} else {
				nbr1 = row1.getTotalLines();
				nbr2 = row2.getTotalLines();
			}
			comp = (nbr1 > nbr2 ? 1 : (nbr1 < nbr2 ? -1 : 0));
			break;
		}
		case 5: { // % conditions missed
			double val1 = row1.getPercentageMissedConditions(filterCatchBlocks);
			double val2 = row2.getPercentageMissedConditions(filterCatchBlocks);
			comp = (val1 > val2 ? 1 : (val1 < val2 ? -1 : 0));
			break;
		}
		case 6: { // conditions missed
			long nbr1 = row1.getMissedConditions(filterCatchBlocks);
			long nbr2 = row2.getMissedConditions(filterCatchBlocks);
			comp = (nbr1 > nbr2 ? 1 : (nbr1 < nbr2 ? -1 : 0));
			break;
		}
		case 7: { // total conditions
			long nbr1;
			long nbr2;
			if (filterCatchBlocks) {
				nbr1 = row1.getFilteredTotalConditions();
				nbr2 = row2.getFilteredTotalConditions();
			} else {
				nbr1 = row1.getTotalConditions();
				nbr2 = row2.getTotalConditions();
			}
			comp = (nbr1 > nbr2 ? 1 : (nbr1 < nbr2 ? -1 : 0));
			break;
		}
		case 8: { // class
			// Requires every method to have a parent.
			String name1 = row1.getParent().getName();
			String name2 = row2.getParent().getName();
			comp = name1.compareTo(name2);
			break;
		}
		}

		// comp is -1, 0, 1 or a String.compareTo result, so negating it cannot overflow.
		return descending ? -comp : comp;
	}

	/*************************************************************************/

}
