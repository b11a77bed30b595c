/*
 * Table view with single-row selection and columns that can't be reordered or resized, whose cells
 * are filled from a code-choosing file dialog. The browse callback opens a CodeChooser in the
 * directory last used by any instance, since that directory is static. When the dialog closes, the
 * callback commits the current edit and writes every comma-separated spec of the chosen codes,
 * inserting a row for each extra value.
 */
package com.dratafen.common.components.tables;

import com.dratafen.common.components.CodeChooser;
import com.dratafen.common.components.ICode;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class CodeTableView extends BasicTableView {
    protected FileCellEditor fileEditor;
    protected BasicCellRenderer renderer;
    protected static File curDir = null;

    public CodeTableView(CodeTableModel model) {
        super(model);
        getTableHeader().setReorderingAllowed( false );
        getTableHeader().setResizingAllowed( false );
        setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        createEditorsAndRenderers();
        // Selects the first row, which needs the model to hold at least one row or JTable rejects
        // the interval.
        setRowSelectionInterval( 0, 0 );
    }

    /**
     * Only an approved dialog writes anything. Each spec after the first is preceded by
     * insertRow(row) and written to the same row index, so codes with specs "x,y" and "z" give
     * three writes and two inserts.
     */
    protected void addCode( ICode[] code, int state, int row, int col ) {
        if ( code == null )
            return;
        if (state == JFileChooser.APPROVE_OPTION) {
            boolean added = false;
            for (int i = 0; i < code.length; i++) {
                String[] specs = code[i].getSpec().split( "," );
                for (int j = 0; j < specs.length; j++) {
                    if ( added )
                        insertRow(row);
                    addCode(code[i], specs[j], row, col);
                    added = true;
                }
            }
        }
    }

    protected void addCode( ICode code, String spec, int row, int col) {
        if ( spec != null )
            setValueAt( spec, row, col );
    }

    protected void createEditorsAndRenderers() {
        IBrowseCallback callback = new BrowseCallbackAdapter( new JTextField() ) {
            public JFileChooser browseStart() {
                CodeChooser cc = new CodeChooser();
                cc.setCurrentDirectory( curDir );
                return cc;
            }
            public void browseEnd( JFileChooser fc, int state ) {
                // The editing row and column are read before editingStopped, because that call
                // commits the text field's value and clears them; addCode then overwrites the
                // committed value.
                int row = getEditingRow();
                int col = getEditingColumn();
                curDir = fc.getCurrentDirectory();
                CodeTableView.this.editingStopped( null );
                addCode( ((CodeChooser)fc).getSelectedCode(), state, row, col);
            }
        };
        fileEditor = new FileCellEditor( callback );
        renderer = new BasicCellRenderer();
    }
}
