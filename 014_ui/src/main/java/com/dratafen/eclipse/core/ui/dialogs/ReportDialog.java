/*
 * Base dialog for writing an HTML report to a file or previewing it in a browser. Subclasses build
 * the dialog area with createOutputFileGroup and populateOutputFileGroup, supply a default path
 * through getOutputPath, and do the real writing in createReport. The dialog listens to its own
 * Browse button to fill the path from a save dialog. buttonPressed routes Generate, which confirms
 * any overwrite, writes the report and closes the dialog, and Preview, which writes to a temporary
 * file and opens it while the dialog stays open. Every other button goes to the standard handling.
 */
package com.dratafen.eclipse.core.ui.dialogs;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.eclipse.core.ui.utils.webbrowser.WebBrowserManager;
import com.dratafen.util.GeneralUtils;
import com.dratafen.util.logging.CommonLogger;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class ReportDialog extends TrayDialog implements SelectionListener
{
    /**
     * Custom button IDs passed to createButton and handed back to buttonPressed to tell Generate
     * and Preview apart.
     */
    public static int GENERATE_FILE_ID = 50;
    public static int PREVIEW_ID = 51;

    protected IViewState viewState = null;

    /**
     * Assigned in populateOutputFileGroup; setOutputPath and buttonPressed read it, so a subclass
     * must populate the group before those run.
     */
    protected Text outputPath;

    protected Button browseButton;

    protected Combo topNFld;

    protected String nameKey;

    protected IReportWriter reportWriter;

    public ReportDialog(Shell parentShell, IViewState viewState,
            IReportWriter reportWriter, String nameKey)
    {
        super(parentShell);

        this.viewState = viewState;

        this.reportWriter = reportWriter;

        this.nameKey = nameKey;
    }

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        // The title is the "MemoryReportDialogTitle" message, filled in with the title looked up
        // under nameKey.
        newShell.setText(CommonUI.getDefault().getResourceManager()
                .getMessage(
                        "MemoryReportDialogTitle",
                        CommonUI.getDefault().getResourceManager().getTitle(
                                nameKey)));
    }

    protected void createButtonsForButtonBar(Composite parent)
    {
        // Generate is created as the default button, so pressing Enter triggers it.
        createButton(parent, GENERATE_FILE_ID, CommonUI.getDefault()
                .getResourceManager().getString("REPORTokLabel"), true);
        createButton(parent, IDialogConstants.CANCEL_ID, CommonUI.getDefault()
                .getResourceManager().getString("cancelLabel"), false);
        createButton(parent, PREVIEW_ID, CommonUI.getDefault()
                .getResourceManager().getString("REPORTpreviewLabel"), false);
    }

    protected Group createOutputFileGroup(Composite area)
    {
        Group outputFileGroup = new Group(area, SWT.NONE);
        outputFileGroup.setText(CommonUI.getDefault().getResourceManager()
                .getString("REPORToutputFileLabel"));
        outputFileGroup.setLayout(new FormLayout());

        FormData formData = new FormData();
        formData.left = new FormAttachment(0, 5);
        formData.top = new FormAttachment(0, 5);
        formData.right = new FormAttachment(100, -5);
        // The group takes the top half of the area, inset 5 pixels at the left, top and right.
        formData.bottom = new FormAttachment(50, 0);
        outputFileGroup.setLayoutData(formData);

        return outputFileGroup;
    }

    protected Text createOutputPathText(Composite parent)
    {
        Text outputPath = new Text(parent, SWT.BORDER);

        // The field starts with the path the subclass supplies.
        outputPath.setText(getOutputPath());

        FormData formData = new FormData();
        formData.left = new FormAttachment(0, 5);
        formData.top = new FormAttachment(0, 10);
        // The text takes the container width up to its 85% point, leaving the rest for the Browse
        // button.
        formData.right = new FormAttachment(85, 0);
        formData.bottom = new FormAttachment(70, 0);

        outputPath.setLayoutData(formData);

        return outputPath;
    }

    protected void populateOutputFileGroup(Group outputFileGroup)
    {
        Composite container = new Composite(outputFileGroup, SWT.NONE);
        container.setLayout(new FormLayout());

        FormData formData = new FormData();
        formData.left = new FormAttachment(0, 5);
        formData.top = new FormAttachment(0, 0);
        // The container has a fixed width of 450 pixels from its left edge, not a share of the
        // group's width.
        formData.right = new FormAttachment(0, 450);
        formData.bottom = new FormAttachment(100, 0);

        container.setLayoutData(formData);

        outputPath = createOutputPathText(container);

        browseButton = new Button(container, SWT.NONE);
        browseButton.setText(CommonUI.getDefault().getResourceManager()
                .getString("ClipString"));
        browseButton.addSelectionListener(this);

        formData = new FormData();
        // The button begins 10 pixels to the right of the text and stretches to 10 pixels before
        // the right edge.
        formData.left = new FormAttachment(outputPath, 10);
        formData.top = new FormAttachment(0, 10);
        formData.right = new FormAttachment(100, -10);
        formData.bottom = new FormAttachment(70, 0);

        browseButton.setLayoutData(formData);
    }

    public void widgetDefaultSelected(SelectionEvent event)
    {
    }

    public void widgetSelected(SelectionEvent event)
    {
        // Only the Browse button is registered here, but the check keeps any other widget that
        // reuses this listener from opening the file dialog.
        if (event.widget == browseButton)
        {
            setOutputPath();
        }
    }

    protected void setOutputPath()
    {
        FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
        dialog
                .setFilterExtensions(new String[]
                { "*.html" });
        dialog.setFilterNames(new String[]
        { CommonUI.getDefault().getResourceManager().getString(
                "htmlDescription") });
        String filename = dialog.open();

        // The file dialog returns null on cancel, so the current path stays unchanged.
        if (filename != null && filename.length() > 0)
        {
            outputPath.setText(filename);
        }
    }

    protected void buttonPressed(int buttonId)
    {
        if (buttonId == GENERATE_FILE_ID)
        {
            // Surrounding whitespace is trimmed before the path is checked or written.
            String reportFileName = outputPath.getText().trim();
            File file = new File(reportFileName);
            if (file.exists())
            {
                // An existing file is overwritten only after the user confirms; answering no
                // leaves the dialog open.
                boolean yes = MessageDialog.openQuestion(getShell(),
                        CommonUI
                                .getDefault()
                                .getResourceManager()
                                .getString(
                                        "FileAlreadyExistsTitle"),
                        CommonUI
                                .getDefault()
                                .getResourceManager()
                                .getMessage(
                                        "FileAlreadyExistsMsg",
                                        reportFileName));
                if (!yes)
                {
                    return;
                }
            }

            // The dialog closes after this call whether createReport returns true or false.
            createReport(reportFileName);

            okPressed();
        }
        else if (buttonId == PREVIEW_ID)
        {

            String suffix = ".html";
            String filename = null;
            try
            {
                // The ".html" suffix lets the browser treat the temporary file as an HTML page.
                File tmpFile = GeneralUtils.createTempFile(
                        "jpr", suffix, null);
                filename = tmpFile.getCanonicalPath();
                // The file is kept until the JVM exits, so the browser can still read it after
                // this method returns.
                tmpFile.deleteOnExit();
            }
            catch (IOException e)
            {
                CommonLogger.getInstance().logException(e);
                return;
            }
            // Nothing is shown when the subclass reports that writing failed.
            if (!createReport(filename))
            {
                // something went wrong
                return;
            }

            // The dialog is not closed, so the user can preview again or go on to generate the
            // file.
            WebBrowserManager.getInstance().getLauncher().displayURL(getShell(),
                    filename);

        }
        else
        {
            // Cancel and any other button IDs get the standard TrayDialog handling.
            super.buttonPressed(buttonId);
        }
    }

    /**
     * Returns the path shown in the output field when the dialog is built.
     */
    protected abstract String getOutputPath();

    /**
     * Writes the report to filePath and returns true on success; Preview depends on this result.
     */
    protected abstract boolean createReport(String filePath);

}
