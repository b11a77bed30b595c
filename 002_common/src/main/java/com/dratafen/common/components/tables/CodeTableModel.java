/*
 * Table model with a single column of code specs, whose rows are CodeRow vectors holding the spec
 * at column 0. setValues clears the model and turns each given object into a row, copying the spec
 * from ICode objects and leaving other rows blank. New rows go in after the last non-blank spec,
 * ahead of trailing blank rows.
 */
package com.dratafen.common.components.tables;

import com.dratafen.common.components.ICode;

import java.util.Vector;

public class CodeTableModel extends BasicTableModel {

    public CodeTableModel(Vector initialValues) {
        addColumns();
        setValues(initialValues);
    }

    public CodeTableModel() {
        addColumns();
    }

    protected void addColumns() {
        addColumn("java code (methods, classes, jars, wars...)");
    }

    public void addRow(Vector values) {
        // Rejects plain vectors; addRow(Vector, boolean) casts every existing row to CodeRow.
        if (values instanceof ICode) {
            super.addRow(values);
        } else {
            throw new RuntimeException("can't add vectors; must add CodeIF rows");
        }
    }

    public void addRow(Vector row, boolean firstEmptyRow) {
        Vector rows = getDataVector();

        // Inserts right after the last row with a non-empty spec: with specs "a", "", "" the row
        // goes in at index 1. If no row has a spec, the row is appended instead.
        if (firstEmptyRow) {
            for (int i = getRowCount() - 1; i >= 0; i--) {
                CodeRow r = (CodeRow) rows.get(i);
                if (r.getSpec().length() > 0) {
                    insertRow(i + 1, row);
                    return;
                }
            }
        }
        addRow(row);
    }

    public void addRowToTop(Vector row) {
        insertRow(0, row);
    }

    public Vector createEmptyRow() {
        return new CodeRow("");
    }

    public Vector createRow(Object o) {
        String spec = "";
        if (o instanceof ICode) {
            spec = ((ICode) o).getSpec();
            CodeRow row = (CodeRow) createEmptyRow();
            row.setSpec(spec);
            return row;
        }
        return createEmptyRow();
    }

    public void setValues(Vector initialValues) {
        setNumRows(0);
        if (initialValues != null) {
            for (int i = 0; i < initialValues.size(); i++) {
                addRow(createRow(initialValues.get(i)), true);
            }
        }
    }

    public class CodeRow extends Vector implements ICode {

        private static final int SPEC_COL = 0;

        public CodeRow() {
        }

        public CodeRow(String spec) {
            add(spec);
        }

        public String getSpec() {
            // Returns null when the spec slot holds null.
            Object o = elementAt(getSpecCol());
            return o == null ? null : o.toString();
        }

        public void setSpec(String s) {
            setElementAt(s, getSpecCol());
        }

        public int getSpecCol() {
            return SPEC_COL;
        }
    }
}
