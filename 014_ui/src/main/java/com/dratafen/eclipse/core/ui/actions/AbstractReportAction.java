/*
 * Base for report actions on a view. It sets the shared reports icon, label and tooltip and keeps
 * the view, and each subclass supplies run.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IView;
import com.dratafen.eclipse.core.ui.CoreUI;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class AbstractReportAction extends Action {
	
    protected IView view;
    
	public AbstractReportAction(IView view) {
		// The icon comes from the core UI plug-in, while the label texts are looked up in the
		// common resource manager.
		ImageDescriptor image = CoreUI.imageDescriptorFromPlugin("com.dratafen.eclipse.core.ui", "icons/reports.gif"); //$NON-NLS-1$
		setImageDescriptor(image);		
		setText(CommonUI.getDefault().getResourceManager().getString("GenerateReportActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager().getString("GenerateReportActionTooltip"));
		
		this.view = view;
	}

	public abstract void run();

}
