/*
 * Opens the leak doctor view for the first object selected in any table of data objects. Each
 * selection change re-reads the selection: the first element is cached in the node field and the
 * action is enabled, while an empty selection clears the cache and disables the action. Running
 * the action shows the leak doctor view and resets its tree table model. It then sets a new state
 * built from the host view's session, the cached node and the global categories.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.leakdoctor.LeakDoctorViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.views.leakdoctor.LeakDoctorView;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Action opens Leak Doctor View under selected reference of object.
 */
public class ShowLeakDoctorAction extends Action implements ISelectionChangedListener {

	private TableViewer viewer;
	private IView view;
	/**
	 * Holds the first selected element as of the last enabled-state check, or null when the
	 * selection was empty. run reads this field rather than the live selection.
	 */
	private DataObject node;

	public ShowLeakDoctorAction(TableViewer table, IView view) {
		ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/leakDoctor.gif");
		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager().getString("ShowLeakDoctorActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager().getString("ShowLeakDoctorActionTooltip"));
		this.viewer = table;
		this.view = view;
		// The node field is filled before the listener is attached, so it already reflects any
		// selection present at construction.
		setEnabledState();
		viewer.addSelectionChangedListener(this);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		setEnabledState();
	}

	public void run() {
		try {
			LeakDoctorView ldView = (LeakDoctorView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.dratafen.eclipse.memory.ui.views.leakdoctor.leakDoctorView");
			// The tree table model is reset before the new state is applied.
			ldView.setNewTreeTableModel(true);
			// The host view's state must implement IMemoryViewState to supply the session.
			MDSnapshotSession session = ((IMemoryViewState) view.getState()).getSnapshotSession();
			IViewState leakDoctorState = new LeakDoctorViewState(session, node, CoreUI.getCategoryModel().getCategories());
			ldView.setState(leakDoctorState, true);
		} catch (PartInitException e) {
			// If the view part cannot be created, the error is shown to the user and no state is
			// set.
			IStatus status = new Status(IStatus.ERROR, "com.dratafen.eclipse.memory.ui", 0, "Error creating view.", e);
			StatusManager.getManager().handle(status, StatusManager.SHOW);
		}

	}

	public void setEnabledState() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		if (selection.isEmpty()) {
			this.setEnabled(false);
			// The cached node is cleared along with disabling, so run never sees an element that
			// is no longer selected.
			node = null;
			return;
		}

		DataObject[] rows = (DataObject[]) selection.toList().toArray(new DataObject[0]);
		// Only the first selected element is kept. No view state or count is tested, so any
		// non-empty selection enables the action.
		node = rows[0];

		this.setEnabled(true);
	}
}
