/*
 * Exports a table's contents to a CSV file the user picks. run opens a save dialog and a writer on
 * the chosen file, then hands the writer to the table's exportToCSV and closes it. I/O errors are
 * shown in an error dialog. The exportable object must also be a TableViewer, since its control
 * supplies the shell for both dialogs.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.report.IExportableToCSV;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class ExportToCSVAction extends Action {
    private IExportableToCSV table;

    public ExportToCSVAction(IExportableToCSV table) {
        setText(CommonUI.getDefault().getResourceManager().getString("ExportToCSVActionText"));
        setToolTipText(CommonUI.getDefault().getResourceManager().getString("ExportToCSVActionTooltip"));

        this.table = table;
    }

    public void run() {
        // Throws ClassCastException if the exportable is not a TableViewer.
        FileDialog  fd = new FileDialog(((TableViewer) table).getControl().getShell(), SWT.SAVE);
        fd.setFilterExtensions(new String[] {"*.csv"});
        String filename = fd.open();
        // A null name means the dialog was cancelled, and nothing is written.
        if (filename != null && filename.length() > 0) {
            try {
                File f = new File(filename);
                BufferedWriter writer;
                try {
                    writer =  new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF8"));
                } catch (UnsupportedEncodingException e) {
                    // If the UTF-8 encoding is reported unsupported, the platform's default
                    // charset is used instead.
                    writer =  new BufferedWriter(new FileWriter(f));
                }
                try {
                    table.exportToCSV(writer);
                } finally {
                    writer.close();
                }
            } catch (IOException e) {
                MessageDialog.openError(((TableViewer) table).getControl().getShell(),CommonUI.getDefault().getResourceManager().getString("TableExportError"), e.getMessage());
            }
        }
    }
}
