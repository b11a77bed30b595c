/*
 * Keeps table rows as vectors in DefaultTableModel's data vector and adds index-based insert,
 * delete and swap operations. Each of them fires a full data-changed event. Emptiness, meaning
 * that no row has a non-empty cell, is cached and is recomputed only after a change event.
 */
package com.dratafen.common.components.tables;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public class BasicTableModel extends DefaultTableModel implements IRowMovable {

    /**
     * Marks the cached isEmpty as stale; fireTableChanged sets it, and checkForEmptiness clears
     * it.
     */
    private boolean doEmptyCheck = true;

    protected boolean isEmpty = false;

    /**
     * Stops at the first row with content. For example, with rows ["", ""] and ["x", ""] it finds
     * row 1 and sets isEmpty to false.
     */
    protected void checkForEmptiness() {
        if (doEmptyCheck) {
            doEmptyCheck = false;

            for (int i = 0; i < getRowCount(); i++) {
                if (!isVoidRow(i)) {
                    isEmpty = false;
                    return;
                }
            }
            isEmpty = true;
        }
    }

    public Vector createEmptyRow() {
        Vector v = new Vector();
        String s = "";
        for (int i = 0; i < getColumnCount(); i++)
            v.add(s);
        return v;
    }

    public void deleteRow(final int row) {
        getDataVector().remove(row);
        fireTableDataChanged();
    }

    /**
     * All row vectors are collected before any removal, because removing by index shifts the rows
     * after it. With rows a, b, c and indices {0, 1}, removing by index would take a and then c;
     * here a and b are removed. Matching uses identity, so a repeated index removes its row only
     * once.
     */
    public void deleteRows(final int[] row) {
        Vector v = new Vector(row.length);
        Vector dataVector = getDataVector();
        int i = 0;
        for (i = 0; i < row.length; i++)
            v.add(dataVector.get(row[i]));
        for (i = 0; i < row.length; i++) {
            for (int j = 0; j < dataVector.size(); j++) {
                if (dataVector.get(j) == v.get(i)) {
                    dataVector.remove(j);
                    break;
                }
            }
        }
        fireTableDataChanged();
    }

    public void fireTableChanged(final TableModelEvent e) {
        // Every event, including those fired by fireTableDataChanged, makes the next isEmpty call
        // rescan.
        doEmptyCheck = true;
        super.fireTableChanged(e);
    }

    public Object getValueAt(final int row, final int col) {
        Vector rowVector = dataVector.elementAt(row);
        return rowVector.elementAt(col);
    }

    public void insertRow(final int row) {
        insertRow(createEmptyRow(), row);
    }

    public void insertRow(final Vector data, final int row) {
        getDataVector().insertElementAt(data, row);
        fireTableDataChanged();
    }

    public boolean isEmpty() {
        checkForEmptiness();
        return isEmpty;
    }

    /**
     * A row is void when every cell's string form is empty.
     */
    public boolean isVoidRow(final int row) {
        for (int i = 0; i < getColumnCount(); i++) {
            String o = getValueAt(row, i).toString();
            if (o != null && o.length() > 0)
                return false;
        }
        return true;
    }

    public boolean isCellEditable(final int row, final int col) {
        return true;
    }

    /**
     * Swaps the two rows rather than shifting the ones between them: moveRow(0, 2) on a, b, c
     * gives c, b, a.
     */
    public void moveRow(final int from, final int to) {
        Vector row = dataVector.get(from);
        dataVector.set(from, dataVector.get(to));
        dataVector.set(to, row);
        fireTableDataChanged();
    }

    public void setValueAt(final Object value, final int row, final int col) {
        // Writes and fires an event only when the value really differs, so committing an unchanged
        // cell leaves the cached emptiness untouched.
        if (!getValueAt(row, col).equals(value)) {
            super.setValueAt(value, row, col);
        }
    }
}
