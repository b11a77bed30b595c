package com.dratafen.eclipse.memory.ui.report;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.snapdiff.SnapDiffViewState;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.memory.MemoryHTMLReport;
import com.dratafen.eclipse.core.ui.dialogs.ReportDialog;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.utils.MemoryUtils;
import com.dratafen.eclipse.snapshot.core.SnapshotManager;
import com.dratafen.util.logging.CommonLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The dialog for memory reports
 * 
 */
public class MemoryReportDialog extends ReportDialog {

  // Default top count
  private static final int DEFAULT_TOP_COUNT = 10;

  // Dialog settings
  private IDialogSettings settings;
  
  public MemoryReportDialog(Shell parentShell, IMemoryViewState viewState, IReportWriter reportWriter, String nameKey) {
    super(parentShell, viewState, reportWriter, nameKey);
  } // end MemoryReportDialog(Shell, IMemoryViewState, IReportWriter, String)
  
  protected void initSettings() {
    // Get/create report section for settings
    IDialogSettings dialogSettings = MemoryUI.getDefault().getDialogSettings();
    // The section may not exist on first use, so it is created here.
    settings = dialogSettings.getSection("MemoryReport");
    if (settings == null)
      settings = MemoryUI.getDefault().getDialogSettings().addNewSection("MemoryReport");
    
    // If there is no directory setting set the
    //   user's workspace
    if (settings.get("FileChooserDirectory") == null) {
      // With no remembered directory, reports default to the workspace root on disk.
      IPath location = ResourcesPlugin.getWorkspace().getRoot().getLocation();
      settings.put("FileChooserDirectory", location.toOSString());
    } // end if
    
    // If there is no default top n
    if (settings.get("TopNFields") == null)
      settings.put("TopNFields", Integer.toString(DEFAULT_TOP_COUNT));
  } // end initSettings()
  
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite)super.createDialogArea(parent);
    // The groups are positioned with FormAttachment, which needs FormLayout on their parent.
    area.setLayout(new FormLayout());
    
    // Create groups
    Group outputFileGroup = createOutputFileGroup(area);
    // This group attaches below the output file group, so that group must be created first.
    Group rowsToReportGroup = createRowsToReportGroup(area, outputFileGroup);
    
    // Populate groups
    populateOutputFileGroup(outputFileGroup);
    // Reads the "TopNFields" setting, so initSettings must have run before the dialog area is
    // built.
    populateRowsToReportGroup(rowsToReportGroup);
    
    return area;
  } // end createDialogArea(Composite)

  /**
   * Creates a group to enter the rows to report
   * @param area - the container of the group
   * @param outputFileGroup - the output group on which this group must be attached
   */
  private Group createRowsToReportGroup(Composite area, Group outputFileGroup) {
    // Create group
    Group rowsToReportGroup = new Group(area, SWT.NONE);
    rowsToReportGroup.setText(CommonUI.getDefault().getResourceManager().getString("TopNTitle"));
    rowsToReportGroup.setLayout(new FormLayout());
    
    // Set layout
    FormData formData = new FormData();
    formData.left = new FormAttachment(0, 5);
    // Sits 5 pixels below the output file group and stretches to the dialog's bottom edge.
    formData.top = new FormAttachment(outputFileGroup, 5);
    formData.right = new FormAttachment(100, -5);
    formData.bottom = new FormAttachment(100, 0);
    rowsToReportGroup.setLayoutData(formData);
    
    return rowsToReportGroup;
  } // end createRowsToReportGroup(Composite, Group)
  
  /**
   * Populates the rows to report group
   * @param rowsToReportGroup
   */
  private void populateRowsToReportGroup(Group rowsToReportGroup) {
    // Create label
    Label label = new Label(rowsToReportGroup, SWT.NONE);
    label.setText(CommonUI.getDefault().getResourceManager().getString("REPORTtopNLabel"));
    
    // Set layout
    FormData formData = new FormData();
    formData.left = new FormAttachment(0, 5);
    formData.top = new FormAttachment(0, 10);
    label.setLayoutData(formData);
    
    // Create combo
    topNFld = new Combo(rowsToReportGroup, SWT.NONE);
    topNFld.add("10");
    topNFld.add("20");
    topNFld.add("30");
    // "*" means report all rows; getTopN turns it into 0.
    topNFld.add("*");
    
    // Set selection
    int selectionIndex = getComboItem(settings.get("TopNFields"));
    if (selectionIndex < 0)
      selectionIndex = 0;
    topNFld.select(selectionIndex);

    // Set layout
    formData = new FormData();
    formData.left = new FormAttachment(label, 10);
    formData.top = new FormAttachment(0, 10);
    topNFld.setLayoutData(formData);
  } // end populateRowsToReportGroup(Group)

  /**
   * Finds the index of an item in the top n combo of a specific value
   * @return - the index
   */
  protected int getComboItem(Object o) {
    // Only exact string matches count, so "010" does not match "10". A non-String argument never
    // matches.
    for (int i = 0; i < topNFld.getItemCount(); i++) {
      if (topNFld.getItem(i).equals(o))
        return i;
    } // end for loop

    return -1;
  } // end getComboItem(Object)

  /**
   * Returns the top n value
   */
  protected int getTopN() {
    // Check for input
    String topNStr = topNFld.getText();

    // Get top n value
    int topN;
    // Any number that parses is accepted, including ones not in the list, and it is added to the
    // combo. Text that does not parse falls back to 10. For example, "25" gives 25, "abc" gives 10
    // and "*" gives 0.
    try {
      // Set top n
      topN = Integer.parseInt(topNStr);

      // Add to combo
      if (getComboItem(topNStr) == -1)
        topNFld.add(topNStr);

    }
    catch (NumberFormatException e) {
      topN = 10;
    } // catch

    // Check for "ALL" string
    if (topNStr.compareTo("*") == 0)
      topN = 0;

    return topN;
  } // end getTopN()
  
  @Override
  protected Control createContents(Composite parent) {
    // Settings must exist before super.createContents builds the dialog area, which reads them.
    initSettings();
    
    // Create contents
    Control control = super.createContents(parent);
    
    // Context string for help
    String ctxtStr = "com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("MemoryReportDialog");
    PlatformUI.getWorkbench().getHelpSystem().setHelp(control, ctxtStr);
    
    return control;
  } // end createContents(Composite)

  @Override
  protected String getOutputPath() {
    String path = null;

    // Try to construct a path from sm file information
    MDSnapshotSession snapshotSession = ((IMemoryViewState)viewState).getSnapshotSession();
    MDSnapshotSession.MDSnapshotInfo snapshotInfo = snapshotSession.getSnapshotInfo();

    String programName = snapshotInfo.getProgramName();

    // Remembered directory plus the program name with no extension. For example, the directory
    // "/ws" with program "App" gives "/ws/App" on Unix.
    path = settings.get("FileChooserDirectory") + File.separator + programName;

    return path;
  } // end getOutputPath()
  
  @Override
  protected boolean createReport(String reportFileName) {
    try {
      List<IReportWriter> writers = new ArrayList<IReportWriter>();
      writers.add(reportWriter);
      MemoryHTMLReport report = null;
      
      // A snapshot diff reports both sessions and both snapshot files. Other views use the
      // snapshot that SnapshotManager holds for the memory analysis type.
      if (viewState instanceof SnapDiffViewState) {
        SnapDiffViewState sdState = (SnapDiffViewState)viewState;
        report = new MemoryHTMLReport(sdState.getOtherSession(), sdState.getSnapshotSession(),
            sdState.getOther().getPhysicalFile().getAbsolutePath(), sdState.getBaseline().getPhysicalFile().getAbsolutePath(),
            getTopN(), MemoryUtils.getMemoryUnit(), reportFileName, writers);
      } // end if
      else {
        MDSnapshotSession snapshotSession = 
          ((IMemoryViewState)viewState).getSnapshotSession();
        Snapshot snapshot = SnapshotManager.getInstance().getSnapshot(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE);
        report = new MemoryHTMLReport(snapshotSession,
            snapshot.getPhysicalFile().getAbsolutePath(), getTopN(), MemoryUtils.getMemoryUnit(),
            reportFileName, writers);
      } // end else
      report.process();
    }
    catch (Exception e) {
      // Any failure is logged and shown to the user, and false is returned. The localized message
      // is preferred over the plain one.
      CommonLogger.getInstance().logException(e);
      String title = CommonUI.getDefault().getResourceManager().getString("ReportCreationErrorTitle");
      String msg = CommonUI.getDefault().getResourceManager().getString("ReportCreationErrorMsgLabel")
          + (e.getLocalizedMessage() == null ? e.getMessage() : e.getLocalizedMessage());
      MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
          title, msg);
      return false;
    } // end catch
    return true;
  } // end createReport(String)
  
  /**
   * Saves the directory and the top-n text for the next time the dialog opens.
   */
  @Override
  public boolean close() {
    // Save parent directory
    String path = outputPath.getText();
    // Only a non-blank path updates the remembered directory. Its parent folder is stored, so the
    // next dialog opens there.
    if (path != null && !path.trim().isEmpty()) {
      try {
        String dir = new File(path).getParent();
        settings.put("FileChooserDirectory", dir);
      }
      catch (Exception e) {
        CommonLogger.getInstance().logException(e);
      }
    } // end if
    
    // Save top n (the combo is editable, so there may be no selected item)
    settings.put("TopNFields", topNFld.getText());    
    
    // Close dialog
    return super.close();
  } // end close()

} // end MemoryReportDialog
