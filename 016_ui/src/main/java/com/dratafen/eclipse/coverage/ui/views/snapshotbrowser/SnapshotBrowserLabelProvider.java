/*
 * Produces the text of each cell in a coverage tree and shows no icons. getColumnText casts the
 * element to CoverageNode. Apart from the name column, it asks the node for a value by a fixed
 * numeric ID and passes the catch-block flag along. Its column numbering from 0 to 14 matches the
 * cases in BrowserTreeSorter, so any change to the column order has to be made in both classes.
 */
package com.dratafen.eclipse.coverage.ui.views.snapshotbrowser;

import com.dratafen.datasource.model.coverage.CoverageNode;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SnapshotBrowserLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * Protected so subclasses can read it. It is set in the constructor and by
	 * setFilterCatchBlocks, then passed unchanged to every getValueFromID call, where the node
	 * decides its effect on each figure.
	 */
	protected boolean filterCatchBlocks;

	/*************************************************************************/

	public SnapshotBrowserLabelProvider(Display display, boolean filterCatchBlocks) {
		this.filterCatchBlocks = filterCatchBlocks;
	}

	/*************************************************************************/

	public void setFilterCatchBlocks(boolean filter) {
		this.filterCatchBlocks = filter;
	}

	/*************************************************************************/

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// No column in this tree has an icon.
		return null;
	}

	/*************************************************************************/

	@Override
	public String getColumnText(Object element, int columnIndex) {
		CoverageNode nodeObject = (CoverageNode) element;
		switch (columnIndex) {
		case 0: // name
			return nodeObject.getName();
		case 1: // % classes missed
			return nodeObject.getValueFromID(612, filterCatchBlocks);
		case 2: // classes missed
			return nodeObject.getValueFromID(613, filterCatchBlocks);
		case 3: // total classes
			return nodeObject.getValueFromID(614, filterCatchBlocks);
		case 4: // % methods missed
			return nodeObject.getValueFromID(617, filterCatchBlocks);
		case 5: // methods missed
			return nodeObject.getValueFromID(618, filterCatchBlocks);
		case 6: // total methods
			return nodeObject.getValueFromID(619, filterCatchBlocks);
		case 7: // % lines missed
			return nodeObject.getValueFromID(600, filterCatchBlocks);
		case 8: // lines missed
			return nodeObject.getValueFromID(603, filterCatchBlocks);
		case 9: // total lines
			return nodeObject.getValueFromID(604, filterCatchBlocks);
		case 10: // Methods with line data
			return nodeObject.getValueFromID(620, filterCatchBlocks);
		case 11: // % conditions missed
			return nodeObject.getValueFromID(601, filterCatchBlocks);
		case 12: // conditions missed
			return nodeObject.getValueFromID(606, filterCatchBlocks);
		case 13: // total conditions
			return nodeObject.getValueFromID(607, filterCatchBlocks);
		case 14: // Methods with condition data
			return nodeObject.getValueFromID(623, filterCatchBlocks);
		}

		// Any column index beyond 14 gets an empty cell.
		return "";
	}

	/*************************************************************************/

}
