/*
 * Label provider for the method table, where each row is a RuntimeMethodNode. Column 0 is the
 * method name in the current name style. Column 1 shows a hit or missed icon with yes/no text.
 * Column 2 is a value fetched by column ID, with the catch-block filter setting passed in. Both
 * icons are created once in the constructor, shared by all rows and released in dispose.
 */
package com.dratafen.eclipse.coverage.ui.views.runtimebrowser;

import com.dratafen.datasource.model.coverage.RuntimeCoverageNode;
import com.dratafen.datasource.model.coverage.RuntimeMethodNode;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.coverage.ui.CoverageUI;
import com.dratafen.eclipse.coverage.ui.ICoverageUIConstants;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class MethodsLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	private Image hitImage;
	private Image missedImage;
	private boolean filterCatchBlocks;

	private boolean showPackageNames;
	private boolean showMethodSignatures;

	/**
	 * Both images come from the plugin's icons and must be freed by dispose. The filter flag is
	 * fixed for the provider's life.
	 */
	public MethodsLabelProvider(boolean filterCatchBlocks) {
		ImageDescriptor d = CoverageUI.imageDescriptorFromPlugin("com.dratafen.eclipse.coverage.ui",
				"icons/hit.gif");
		hitImage = d.createImage();
		d = CoverageUI.imageDescriptorFromPlugin("com.dratafen.eclipse.coverage.ui",
				"icons/missed.gif");
		missedImage = d.createImage();
		setNameStyle();
		this.filterCatchBlocks = filterCatchBlocks;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 1) {
			RuntimeCoverageNode row = (RuntimeCoverageNode) element;
			return row.wasHit() ? hitImage : missedImage;
		} else {
			return null;
		}
	}

	public String getColumnText(Object element, int columnIndex) {
		RuntimeMethodNode row = (RuntimeMethodNode) element;
		switch (columnIndex) {
		case 0:
			return row.getName(showPackageNames, showMethodSignatures);
		case 1:
			return row.wasHit() ? ICoverageUIConstants.YES
					: ICoverageUIConstants.NO;
		case 2:
			// value looked up by the node's column ID
			return (String) row.getValueFromID(
					608,
					filterCatchBlocks, showPackageNames);
		default:
			return "";
		}
	}

	/**
	 * Re-reads the name-style preferences, which are otherwise read only at construction.
	 */
	public void setNameStyle() {
		showPackageNames = Utils.getShowPackageNames();
		showMethodSignatures = Utils.getShowMethodSignatures();
	}

	public void dispose() {
		hitImage.dispose();
		missedImage.dispose();
		super.dispose();
	}
}
