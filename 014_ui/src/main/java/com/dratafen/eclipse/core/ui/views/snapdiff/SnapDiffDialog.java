/*
 * Lets the user pick a baseline snapshot and a comparison snapshot from the .jph files anywhere
 * under the selected file's project, and checks the pair before closing on OK. Both combos are
 * filled from snapList in the same order, so a combo's selection index is also an index into
 * snapList. On OK, subclasses load each chosen path through getSnapshot and compare contents
 * through containsSameData. Checks reject picking the same physical file twice, may ask when the
 * application names differ, and reject mismatched data. The loaded snapshots stay readable through
 * the getters afterwards.
 */
package com.dratafen.eclipse.core.ui.views.snapdiff;

import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.eclipse.core.ui.CoreUI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public abstract class SnapDiffDialog extends TrayDialog
{
  private Combo baselineSnapCombo;
  private Combo otherSnapCombo;
  private IFile selectedFile;
  /**
   * Snapshot files in the order getSnapshots found them; positions line up with the entries of
   * both combos.
   */
  private List<IFile> snapList = new ArrayList<IFile>();
  /**
   * Set on each OK press from the current combo selections; null until the first press.
   */
  private Snapshot baseline = null;
  private Snapshot other = null;

  public SnapDiffDialog(Shell parent, IFile selectedFile)
  {
    super(parent);
    this.selectedFile = selectedFile;
  }

  protected void createButtonsForButtonBar(Composite parent)
  {
    createButton(parent,
        IDialogConstants.OK_ID,
        CommonUI.getDefault().getResourceManager().getString("okLabel"),
        true);
    createButton(parent,
        IDialogConstants.CANCEL_ID,
        CommonUI.getDefault().getResourceManager().getString("cancelLabel"),
        false);
  }

  protected Control createDialogArea(Composite parent)
  {
    Composite area = (Composite) super.createDialogArea(parent);

    Group group = new Group(area, SWT.NONE);
    group.setText(CommonUI.getDefault().getResourceManager().getString("SelectSnapshots"));
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    group.setLayoutData(gridData);

    createSelectSnapshotsPanel(group);

    return area;
  }

  private void createSelectSnapshotsPanel(Composite parent)
  {
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    parent.setLayout(gridLayout);
    Label label = new Label(parent, SWT.NONE);
    label.setText(CommonUI.getDefault().getResourceManager().getString("baselineSnapshotLabel"));
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.BEGINNING;
    gridData.grabExcessHorizontalSpace = true;
    label.setLayoutData(gridData);
    baselineSnapCombo = new Combo(parent, SWT.NONE);
    gridData = new GridData();
    gridData.widthHint = 100;
    baselineSnapCombo.setLayoutData(gridData);

    label = new Label(parent, SWT.NONE);
    label.setText(CommonUI.getDefault().getResourceManager().getString("compareSnapshotLabel"));
    gridData = new GridData();
    gridData.horizontalAlignment = GridData.BEGINNING;
    gridData.grabExcessHorizontalSpace = true;
    label.setLayoutData(gridData);
    otherSnapCombo = new Combo(parent, SWT.NONE);
    gridData = new GridData();
    gridData.widthHint = 100;
    otherSnapCombo.setLayoutData(gridData);

    // Clearing first keeps the list aligned with the freshly built combos.
    snapList.clear();
    getSnapshots(selectedFile.getProject());
    Iterator<IFile> iterator = snapList.iterator();
    while (iterator.hasNext())
    {
      IFile snap = iterator.next();
      baselineSnapCombo.add(snap.getName());
      otherSnapCombo.add(snap.getName());
    }
    // Default the "compare to" snapshot as being the selected snapshot
    int index = otherSnapCombo.indexOf(selectedFile.getName());
    if (index > -1)
    {
      otherSnapCombo.select(index);
    }
  }

  // Recursively collects the snapshot files of the folder and its sub folders
  private void getSnapshots(IContainer folder)
  {
    try
    {
      // members() lists direct children only; the recursion on containers walks the whole subtree.
      // The extension check lowercases the name, so A.JPH also matches.
      IResource[] resources = folder.members();
      for (int i = 0; i < resources.length; i++)
      {
        if (resources[i] instanceof IContainer)
        {
          getSnapshots((IContainer) resources[i]);
        }
        else if (resources[i] instanceof IFile)
        {
          IFile file = (IFile) resources[i];
          if (file.getName().toLowerCase().endsWith(".jph"))
          {
            snapList.add(file);
          }
        }
      }
    }
    catch (CoreException e)
    {
      // An unreadable folder is logged and skipped. Files already collected stay in the list, and
      // because each recursive call catches its own error, sibling folders are still scanned.
      IStatus status = new Status(IStatus.ERROR,
          "com.dratafen.eclipse.core.ui",
          IStatus.OK,
          CommonUI.getDefault().getResourceManager().getString("SnapDiffDialogError"),
          e);
      StatusManager.getManager().handle(status, StatusManager.LOG);
    }
  }

  protected void configureShell(Shell newShell)
  {
    super.configureShell(newShell);

    newShell.setText(CommonUI.getDefault().getResourceManager().getString("SetSnapDiffDialogTitle"));
  }

  protected void buttonPressed(int buttonId)
  {
    // Make sure that the two snapshots compared are not the same snapshot
    // selected twice, come from the same application and contain the same
    // data.

    if (buttonId == IDialogConstants.OK_ID)
    {
      IPath baselineSnapLocation = null;
      IPath otherSnapLocation = null;

      // Index -1 means nothing is selected, which leaves the location null.
      int index = baselineSnapCombo.getSelectionIndex();
      if (index != -1)
      {
        baselineSnapLocation = snapList.get(index).getRawLocation();
      }

      index = otherSnapCombo.getSelectionIndex();
      if (index != -1)
      {
        otherSnapLocation = snapList.get(index).getRawLocation();
      }

      baseline = getSnapshot(baselineSnapLocation);
      other = getSnapshot(otherSnapLocation);

      // The same physical file means one snapshot was picked twice. Returning before
      // super.buttonPressed keeps the dialog open so the user can choose again.
      if (baseline.getPhysicalFile().equals(other.getPhysicalFile()))
      {
        String msg = CommonUI.getDefault().getResourceManager().getString("equalDiffLabel");
        String title = CommonUI.getDefault().getResourceManager().getString("equalDiffTitle");
        MessageDialog.openError(PlatformUI.getWorkbench()
            .getActiveWorkbenchWindow()
            .getShell(), title, msg);
        return;
      }

      if (!baseline.getApplicationName().equals(other.getApplicationName()))
      {
        String msg = CommonUI.getDefault().getResourceManager().getString("snapDiffAppsLabel");
        String title = CommonUI.getDefault().getResourceManager().getString("snapDiffAppsWarningTitle");
        String toggleMsg = CommonUI.getDefault().getResourceManager().getString("snapDiffAppsToggle");

        IPreferenceStore preferenceStore = CoreUI.getDefault()
            .getPreferenceStore();
        String key = "promptWhenDifferentApps";

        // The prompt appears only while the preference is true; when it is false, different
        // applications pass without a question.
        if (preferenceStore.getBoolean(key))
        {
          MessageDialogWithToggle msgToggleDialog = MessageDialogWithToggle.openYesNoCancelQuestion(PlatformUI.getWorkbench()
              .getActiveWorkbenchWindow()
              .getShell(), title, msg, toggleMsg, false, null, null);

          // Cancel leaves the preference unchanged. Yes or No store the inverted toggle, so
          // ticking the box turns the prompt off. Only Yes goes on to the data check.
          if (msgToggleDialog.getReturnCode() != IDialogConstants.CANCEL_ID)
          {
            // Normal checkbox behaviour is the control is true when it is
            // unchecked.
            // This is an inversion of that
            preferenceStore.setValue(key, !msgToggleDialog.getToggleState());
          }
          if (msgToggleDialog.getReturnCode() != IDialogConstants.YES_ID)
            return;
        }
      }
      // The data check also runs after the user accepted different applications; a mismatch shows
      // an error and keeps the dialog open.
      try
      {
        if (!containsSameData(baseline, other))
        {
          String msg = CommonUI.getDefault().getResourceManager().getString("snapDiffDataMismatchLabel");
          String title = CommonUI.getDefault().getResourceManager().getString("snapDiffDataMismatch");
          MessageDialog.openError(PlatformUI.getWorkbench()
              .getActiveWorkbenchWindow()
              .getShell(), title, msg);
          return;
        }
      }
      catch (SnapshotSessionException e)
      {
        // ignored: the comparison goes ahead
      }

      // Reached only when every check has passed. The base dialog then handles OK, and the
      // snapshots stay in baseline and other.
      super.buttonPressed(buttonId);
    }
    else
    {
      super.buttonPressed(buttonId);
    }
  }

  /**
   * Returns the snapshot loaded on the last OK press, even if that press was rejected; null if OK
   * was never pressed.
   */
  public Snapshot getBaselineSnapshot()
  {
    return baseline;
  }

  public Snapshot getOtherSnapshot()
  {
    return other;
  }

  /**
   * Loads the snapshot at the given raw location; receives null when a combo has no selection.
   */
  protected abstract Snapshot getSnapshot(IPath location);

  /**
   * A thrown SnapshotSessionException does not block OK; the dialog closes as if the data matched.
   */
  protected abstract boolean containsSameData(Snapshot baselineSnapshot, Snapshot otherSnapshot)
      throws SnapshotSessionException;

}
