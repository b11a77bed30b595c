/*
 * Toolbar action that opens the graph panner dialog, using an icon from the plug-in and a label
 * and tooltip looked up from resource keys.
 */
package com.dratafen.eclipse.core.ui.graph.actions;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.graph.Graph;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.part.ViewPart;

public class ShowGraphPannerAction extends GraphPannerAction {

	public ShowGraphPannerAction(ViewPart viewPart, Graph graph) {
		// This literal is only the initial text; setText below replaces it with the looked-up
		// label.
		super("ShowGraphPannerAction", viewPart, graph);
	
		ImageDescriptor img = CoreUI.imageDescriptorFromPlugin("com.dratafen.eclipse.core.ui", "icons/panner.gif");
		setImageDescriptor(img);
		setText(CommonUI.getDefault().getResourceManager().getString("ShowGraphPannerActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager().getString("ShowGraphPannerActionTooltip"));

	}

	@Override
	public void run() {
		// createPanner must run first so pannerDialog is non-null before open; showPanner then
		// hands the panner to the graph and the dialog.
		createPanner();
		pannerDialog.open();
		showPanner();
	}

}
