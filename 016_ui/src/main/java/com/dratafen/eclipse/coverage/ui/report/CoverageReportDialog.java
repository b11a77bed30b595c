/*
 * Dialog that sets options for and writes an HTML coverage report from the current coverage
 * snapshot. createContents first loads or creates this dialog's settings section. The base class
 * then builds the area, and addAdditionalPanels adds level radio buttons and a filter table, both
 * filled from those settings. widgetSelected tracks the chosen level in reportLevel. createReport
 * hands the filters to the report writer and runs CoverageHTMLReport at that level. close writes
 * the output directory, filters and level back to settings, so the next dialog opens with them.
 */
package com.dratafen.eclipse.coverage.ui.report;

import com.dratafen.common.coverage.ICommonCoverageConstants;
import com.dratafen.common.coverage.snapshot.CoverageSnapshot;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.IncludeExcludeActions;
import com.dratafen.datasource.util.MatcherElement;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.coverage.CoverageHTMLReport;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.dialogs.ReportDialog;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.coverage.ui.CoverageUI;
import com.dratafen.eclipse.coverage.ui.filter.CoverageFilterTableView;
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
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * {@literal Coverage Report Dialog}
 */
public class CoverageReportDialog extends ReportDialog implements SelectionListener {
	
	/**
	 * Name of the dialog-settings section that holds every key this dialog reads and writes.
	 */
	private static final String INI_SECTION = "CoverageReportDialog";
	
	/**
	 * TYPE_LABELS and TYPE_VALUES are parallel by index: radio i shows TYPE_LABELS[i] and sets
	 * reportLevel to TYPE_VALUES[i]. Index 2, whose value is 3, is the fallback level.
	 */
	static String TYPE_LABELS[] = { "REPORTpackagesLabel", "REPORTclassesLabel", "REPORTmethodsLabel", "REPORTsourceLabel" };
	static int TYPE_VALUES[] = { 1, 2, 3, 4 };

	/** The filter table view. */
	private CoverageFilterTableView filterTableView;
	
	/** The report level state. */
	private int reportLevel;
	
	/**
	 * Null until initSettings runs. createContents calls initSettings before any widget that reads
	 * this field is built.
	 */
	private IDialogSettings settings;

	// "Report type" controls
	private Button applicationLevelButton;
	private Button packageLevelButton;
	private Button classLevelButton;
	private Button methodLevelButton;

	public CoverageReportDialog(Shell parentShell,
			IViewState viewState,
			IReportWriter reportWriter,
			String nameKey) throws SnapshotSessionException {
		super(parentShell, viewState, reportWriter, nameKey);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(
				CommonUI.getDefault().getResourceManager().getMessage(
						"CoverageReportDialogTitle",
						CommonUI.getDefault().getResourceManager().getTitle(nameKey)));
	}

	@Override
	protected Point getInitialSize() {
		Point size = super.getInitialSize();
		// Only the height is capped. For example, a computed size of 700x800 becomes 700x600,
		// while the width stays as computed.
		if (size.y > 600) size.y = 600;
		return size;
	}
	
	@Override
	protected int getShellStyle() {
		int ret = super.getShellStyle();
		// Adding RESIZE lets the user grow the dialog past the 600-pixel starting height.
		ret |= SWT.RESIZE;
		return ret;
	}

	@Override
	protected Control createContents(Composite parent) {
		// This must run before super.createContents, because that call builds the dialog area, and
		// addAdditionalPanels reads settings.
		initSettings();

		Control control = super.createContents(parent);
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
		helpSystem.setHelp(control, "com.dratafen.eclipse.coverage.doc."
				+ CoreUtils.getHelpString("CoverageReportDialog"));
		return control;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// Every panel uses FormAttachments to sit below the previous one, so the order in which
		// panels are created sets the vertical layout.
		Composite area = (Composite)super.createDialogArea(parent);
		area.setLayout(new FormLayout());

		Group outputFileGroup = createOutputFileGroup(area);
		FormData data = new FormData();
		// Attaching at 0% and 100% with 5-pixel insets makes the group stretch with the dialog's
		// width.
		data.left = new FormAttachment(0, 5);
		data.top = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		outputFileGroup.setLayoutData(data);
		populateOutputFileGroup(outputFileGroup);
		
		addAdditionalPanels(area, outputFileGroup);
		
		return area;
	}
	
	protected void addAdditionalPanels(Composite area, Group outputFileGroup) {
		
		Group reportTypeGroup = new Group(area, SWT.NONE);
		reportTypeGroup.setText(CommonUI.getDefault().getResourceManager().getString("REPORTtype"));
		reportTypeGroup.setLayout(new FormLayout());
		FormData data = new FormData();
		data.left = new FormAttachment(0, 5);
		// The group is attached 5 pixels below the output-file group, which keeps this panel
		// directly under it.
		data.top = new FormAttachment(outputFileGroup, 5);
		data.right = new FormAttachment(100, -5);
		reportTypeGroup.setLayoutData(data);
		
		applicationLevelButton = new Button(reportTypeGroup, SWT.RADIO);
		applicationLevelButton.setText(CommonUI.getDefault().getResourceManager().getString(TYPE_LABELS[0]));
		// All four radios share this dialog as their listener, and widgetSelected tells them apart
		// by widget identity.
		applicationLevelButton.addSelectionListener(this);
		data = new FormData();
		data.left = new FormAttachment(0, 5);
		data.top = new FormAttachment(0, 10);		
		applicationLevelButton.setLayoutData(data);
		
		packageLevelButton = new Button(reportTypeGroup, SWT.RADIO);
		packageLevelButton.setText(CommonUI.getDefault().getResourceManager().getString(TYPE_LABELS[1]));
		packageLevelButton.addSelectionListener(this);
		data = new FormData();
		data.left = new FormAttachment(0, 5);
		// Each radio is attached 10 pixels below the one before it, forming a single column.
		data.top = new FormAttachment(applicationLevelButton, 10);
		packageLevelButton.setLayoutData(data);
		
		classLevelButton = new Button(reportTypeGroup, SWT.RADIO);
		classLevelButton.setText(CommonUI.getDefault().getResourceManager().getString(TYPE_LABELS[2]));
		classLevelButton.addSelectionListener(this);
		data = new FormData();
		data.left = new FormAttachment(0, 5);
		data.top = new FormAttachment(packageLevelButton, 10);
		classLevelButton.setLayoutData(data);
		
		methodLevelButton = new Button(reportTypeGroup, SWT.RADIO);
		methodLevelButton.setText(CommonUI.getDefault().getResourceManager().getString(TYPE_LABELS[3]));
		methodLevelButton.addSelectionListener(this);
		data = new FormData();
		data.left = new FormAttachment(0, 5);
		data.top = new FormAttachment(classLevelButton, 10);
		methodLevelButton.setLayoutData(data);
		
		
		try {
			// getInt parses the stored string, so a missing entry (null) or a non-numeric one
			// throws NumberFormatException, and the level falls back to 3.
			reportLevel = settings.getInt("CoverageReportType");
		} catch (NumberFormatException e){
			reportLevel = TYPE_VALUES[2];
		}
		
		// A stored value outside 1 to 4 selects no radio, and reportLevel keeps that value until
		// the user clicks a radio.
		if (reportLevel == TYPE_VALUES[0]) {
			applicationLevelButton.setSelection(true);
		} else if (reportLevel == TYPE_VALUES[1]) {
			packageLevelButton.setSelection(true);
		} else if (reportLevel == TYPE_VALUES[2]) {
			classLevelButton.setSelection(true);
		} else if (reportLevel == TYPE_VALUES[3]) {
			methodLevelButton.setSelection(true);
		} 
		
		Label filterTableLabel = new Label(area, SWT.NONE);		
		String label = CommonUI.getDefault().getResourceManager().getString("FilterList");
		// The label is centred: its left edge sits at the middle minus half its pixel width. For
		// example, 120 pixels of text starts 60 pixels left of centre.
		int labelWidth = convertWidthInCharsToPixels(label.length());
		filterTableLabel.setText(label);
		data = new FormData();
		data.left = new FormAttachment(50, -labelWidth/2);
		data.top = new FormAttachment(reportTypeGroup, 10);
		filterTableLabel.setLayoutData(data);
		
		// The panel is attached only at its left, top and right, so its height comes from the
		// filter table's preferred size.
		Composite tablePanel = new Composite(area, SWT.NONE);
		tablePanel.setLayout(new FillLayout());
		filterTableView = new CoverageFilterTableView(tablePanel, IncludeExcludeActions.instance());
		
		data = new FormData();
		data.left = new FormAttachment(0, 5);
		data.top = new FormAttachment(filterTableLabel, 10);
		data.right = new FormAttachment(100, -5);
		tablePanel.setLayoutData(data);
		
		// initSettings ensures this key exists, defaulting to the include-everything pattern, so
		// the matcher always receives a filter string.
		String filters = settings.get("CoverageReportFilters");
		ClassMethodMatcher matcher = new ClassMethodMatcher(CoreUI.getCategoryModel().getCategories(), filters);
		List<MatcherElement> elements = matcher.getElements();
		filterTableView.addFilters(elements);
		
	}

	
	protected void initSettings() {
		// This local variable shadows the field. The section is looked up in the plug-in's dialog
		// settings and created on first use.
		IDialogSettings settings = CoverageUI.getDefault().getDialogSettings();
		this.settings = settings.getSection(INI_SECTION);
		if (this.settings == null)
			this.settings = CoverageUI.getDefault().getDialogSettings().addNewSection(INI_SECTION);
		
		if (this.settings.get("CoverageReportFilters") == null) {
			this.settings.put("CoverageReportFilters", "*.*.*():include");
		}
		
		if (this.settings.get("FileChooserDir") == null) {
			// The first default directory is the workspace root, in the operating system's path
			// form.
			IPath path = ResourcesPlugin.getWorkspace().getRoot().getLocation();
			this.settings.put("FileChooserDir", path.toOSString());
		}
		
		try {
			this.settings.get("CoverageReportType");
		} catch (NumberFormatException e){
			this.settings.put("CoverageReportType", TYPE_VALUES[2]);
		}
	}


	/**
	 * {@inheritDoc}
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {}

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		// browseButton belongs to the base dialog. Clicking it runs setOutputPath instead of
		// changing the level.
		if (e.widget == applicationLevelButton) {
			reportLevel = TYPE_VALUES[0];
		} else if (e.widget == packageLevelButton) {
			reportLevel = TYPE_VALUES[1];
		} else if (e.widget == classLevelButton) {
			reportLevel = TYPE_VALUES[2];
		} else if (e.widget == methodLevelButton) {
			reportLevel = TYPE_VALUES[3];
		} else if (e.widget == browseButton) {
			setOutputPath();
		}
	}
	
	/**
	 * Returns true once the report has been processed. On any exception it returns false, after
	 * logging and showing an error dialog. An empty filter table is replaced by an
	 * include-everything matcher, so an empty table still reports all classes. reportWriter must
	 * be the coverage ReportWriter type; otherwise the cast throws into the catch below.
	 */
	protected boolean createReport(String reportFileName) {
		try {
			ClassMethodMatcher matcher = filterTableView.getClassMethodMatcher();
			if (matcher.getElements().size() == 0) {
				((com.dratafen.datatools.report.coverage.ReportWriter)reportWriter).setFilters(new ClassMethodMatcher(CoreUI.getCategoryModel().getCategories(), "*.*.*():include"));
			} else {
				((com.dratafen.datatools.report.coverage.ReportWriter)reportWriter).setFilters(matcher);
			}
			List<IReportWriter> writers = new ArrayList<IReportWriter>();
			writers.add(reportWriter);
			// The snapshot registered for the coverage analysis type is cast to CoverageSnapshot
			// to reach its session.
			Snapshot snap = SnapshotManager.getInstance().getSnapshot(ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE);
			
			// The report receives the snapshot session, the snapshot file's absolute path, the
			// level picked by the radios, the target file and the single writer.
			new CoverageHTMLReport(((CoverageSnapshot)snap).getSnapshotSession(), snap.getPhysicalFile().getAbsolutePath(), 
				reportLevel, reportFileName, writers).process();
			
			return true;
		} catch (final Exception e) {
			// Any failure, from the casts to report processing, ends here and is shown with the
			// exception's message.
			CommonLogger.getInstance().logException(e);
			MessageDialog.openError(getShell(), CommonUI.getDefault().
						getResourceManager().getString("ReportCreationErrorTitle"), e.getMessage());
		}
		
		return false;
	}

	/**
	 * Builds the suggested path from the remembered directory and the trimmed snapshot label. For
	 * example, "/ws" and " run1 " give "/ws/run1" where the separator is "/".
	 */
	protected String getOutputPath() {
		Snapshot snap = SnapshotManager.getInstance().getSnapshot(ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE);
		String outputFilename = snap.getLabel().trim();
		
		String path = settings.get("FileChooserDir") + File.separator + outputFilename;
		return path;
	}

	
	@Override
	public boolean close() {
		String path = outputPath.getText();
		if (path != null && !path.trim().isEmpty()){
			try {
				// The parent directory is stored for the next dialog. For example,
				// "/ws/out/report.html" saves "/ws/out".
				String dir = new File(path).getParent();
				settings.put("FileChooserDir", dir);
			} catch ( final Exception e ) {
				CommonLogger.getInstance().logException( e );
			}
		}
		
		ClassMethodMatcher matcher = filterTableView.getClassMethodMatcher();
		// An empty table leaves the previously saved filters as they were.
		if (matcher.getElements().size() > 0) {
			settings.put("CoverageReportFilters", matcher.toFilters());
		}
		
		// The level is saved even when it came from the fallback and no radio was clicked.
		settings.put("CoverageReportType", reportLevel);
		
		// Settings are saved before super.close, because closing disposes the widgets whose values
		// are read above.
		return super.close();
	}
	
}
