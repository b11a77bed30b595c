/*
 * Supplies the cell text, and a hit or missed icon, for each method row of a summary table. The
 * constructor loads two icons from the plugin and takes the name style and the catch-block flag.
 * getColumnText casts each element to MethodNode and picks the figure for the column, using the
 * same ID values as the line and condition columns of SnapshotBrowserLabelProvider. The two images
 * belong to this provider and are released in dispose.
 */
package com.dratafen.eclipse.coverage.ui.views.snapshotbrowser;

import com.dratafen.datasource.model.coverage.CoverageNode;
import com.dratafen.datasource.model.coverage.MethodNode;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.coverage.ui.CoverageUI;
import com.dratafen.eclipse.coverage.ui.ICoverageUIConstants;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class MethodSummaryLabelProvider extends LabelProvider implements ITableLabelProvider {

	// private data
	private Image hitImage;
	private Image missedImage;

	// shared state
	private boolean filterCatchBlocks;
	/**
	 * Both flags are passed to MethodNode.getName for column 0. They are read from Utils in the
	 * constructor and again on each setNameStyle call.
	 */
	private boolean showPackageNames;
	private boolean showMethodSignatures;

	/*************************************************************************/

	public MethodSummaryLabelProvider(Display display, boolean filterCatchBlocks) {

		// create image descriptors
		String pluginId = "com.dratafen.eclipse.coverage.ui";
		ImageDescriptor descriptor = CoverageUI.imageDescriptorFromPlugin(pluginId, "icons/hit.gif");
		hitImage = descriptor.createImage();
		descriptor = CoverageUI.imageDescriptorFromPlugin(pluginId, "icons/missed.gif");
		missedImage = descriptor.createImage();

		// get shared state
		setNameStyle();
		this.filterCatchBlocks = filterCatchBlocks;
	}

	/*************************************************************************/

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// Only this column carries an icon; every other column returns null and shows text alone.
		if (columnIndex == 1) {
			CoverageNode nodeObject = (CoverageNode) element;
			return (nodeObject.wasHit() ? hitImage : missedImage);
		}
		return null;
	}

	/*************************************************************************/

	@Override
	public String getColumnText(Object element, int columnIndex) {
		MethodNode nodeObject = (MethodNode) element;
		switch (columnIndex) {
		case 0: // name
			return nodeObject.getName(showPackageNames, showMethodSignatures);
		case 1: // not hit
			// The column asks whether the method was missed, so the answer is inverted: a hit
			// method shows NO and a missed one shows YES.
			return (nodeObject.wasHit() ? ICoverageUIConstants.NO : ICoverageUIConstants.YES);
		case 2: // % lines missed
			return nodeObject.getValueFromID(600, filterCatchBlocks);
		case 3: // lines missed
			return nodeObject.getValueFromID(603, filterCatchBlocks);
		case 4: // total lines
			return nodeObject.getValueFromID(604, filterCatchBlocks);
		case 5: // % conditions missed
			return nodeObject.getValueFromID(601, filterCatchBlocks);
		case 6: // conditions missed
			return nodeObject.getValueFromID(606, filterCatchBlocks);
		case 7: // total conditions
			return nodeObject.getValueFromID(607, filterCatchBlocks);
		case 8: // class
			return nodeObject.getParent().getName();
		}

		// Any column index beyond 8 gets an empty cell.
		return "";
	}

	/*************************************************************************/

	public void setFilterCatchBlocks(boolean filter) {
		this.filterCatchBlocks = filter;
	}

	public void setNameStyle() {
		showPackageNames = Utils.getShowPackageNames();
		showMethodSignatures = Utils.getShowMethodSignatures();
	}

	/*************************************************************************/

	@Override
	public void dispose() {
		// This provider created these images, so it must release them, and it cannot draw its
		// icons after dispose.
		hitImage.dispose();
		missedImage.dispose();

		super.dispose();
	}

	/*************************************************************************/

}
