/*
 * Fills a text component from a JFileChooser session and, when several files are chosen, also the
 * table rows below. browseStart prepares a reused chooser and remembers the table's selected row.
 * browseEnd then writes the first chosen path into the text component and places any further files
 * in the rows after that remembered row.
 */
package com.dratafen.common.components.tables;

import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;

public class BrowseCallbackAdapter implements IBrowseCallback {

    private JTextComponent text;
    protected int mode;
    protected JFileChooser fc;
    private int selectedRow;
    protected BasicTableView table;
    protected FileNameExtensionFilter fileFilter;

    public BrowseCallbackAdapter(JTextComponent text, int mode) {
        this.text = text;
        this.mode = mode;
    }

    public BrowseCallbackAdapter(JTextComponent text) {
        this(text, JFileChooser.FILES_ONLY);
    }

    public BrowseCallbackAdapter(JTextComponent text, int mode, FileNameExtensionFilter filter) {
        this(text, mode);
        this.fileFilter = filter;
    }

    @Override
    public JFileChooser browseStart() {
        // Created once and reused, so the chooser keeps its current directory between browses.
        fc = (fc == null ? new JFileChooser() : fc);
        fc.setFileSelectionMode(mode);
        if (fileFilter != null) {
            fc.addChoosableFileFilter(fileFilter);
        }
        if (table != null) {
            // The row is recorded before the dialog opens, and browseEnd fills rows relative to
            // it.
            selectedRow = table.getSelectedRow();
        }
        return fc;
    }

    @Override
    public void browseEnd(JFileChooser fc, int state) {
        if (state == JFileChooser.APPROVE_OPTION) {
            // Multi-selection needs setTable to have been called. Example: with row 2 remembered
            // and files f0, f1, f2 chosen, f0's path goes to the text component and editing stops.
            // f1 and f2 then fill rows 3 and 4 if those are void, otherwise new rows are inserted
            // there; in a two-column model the file goes to column 1 and column 0 gets false.
            if (fc.isMultiSelectionEnabled()) {
                File[] files = fc.getSelectedFiles();
                if (files != null && files.length > 0) {
                    File file = files[0];
                    text.setText(file.getAbsolutePath());
                    table.editingStopped(null);

                    BasicTableModel model = (BasicTableModel) table.getModel();
                    if (model.getColumnCount() == 2) {
                        model.setValueAt(false, selectedRow, 0);
                    }

                    int nextRow = selectedRow + 1;
                    for (int i = 1; i < files.length; i++) {
                        if (nextRow < model.getRowCount() && model.isVoidRow(nextRow)) {
                            if (model.getColumnCount() == 2) {
                                model.setValueAt(files[i], nextRow, 1);
                            } else {
                                model.setValueAt(files[i], nextRow, 0);
                            }
                        } else {
                            Vector v = new Vector();

                            if (model.getColumnCount() == 2) {
                                v.add(Boolean.FALSE);
                            }

                            v.add(files[i]);
                            model.insertRow(v, nextRow);
                        }
                        nextRow++;
                    }
                }
                if (table.getRowCount() > 12) {
                    BasicTableModel model = (BasicTableModel) table.getModel();
                    // Walks from the bottom up so removing a row never shifts rows still to be
                    // checked; void rows at index 12 and beyond are dropped.
                    for (int i = table.getRowCount() - 1; i >= 12; i--) {
                        if (model.isVoidRow(i)) {
                            model.removeRow(i);
                        }
                    }
                }
            } else {
                File file = fc.getSelectedFile();
                if (file != null) {
                    text.setText(file.getAbsolutePath());
                }
            }
        }
    }

    @Override
    public JTextComponent getTextComponent() {
        return text;
    }

    public void setTable(BasicTableView table) {
        this.table = table;
    }
}
