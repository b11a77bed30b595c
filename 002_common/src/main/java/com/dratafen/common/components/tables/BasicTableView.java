/*
 * Extends JTable over a BasicTableModel with row-editing keys, spreadsheet-style clipboard
 * transfer and deferred per-cell validation. Delete and Insert remove or add the selected row,
 * while Ctrl+C, Ctrl+X and Ctrl+V or Ctrl+P move tab- and newline-separated text through the
 * system clipboard. When the model changes, tableChanged records the touched cells as dirty
 * rectangles. The next paint runs validate(), which passes each dirty cell to validate(Object,
 * int, int) and stores the result through setError for getError to return. ensureCapacity keeps
 * the model at least getMinRowCount rows long with a void row at the end, drawn by a shared
 * VoidRenderer, and a TableRowHeader is shown in the enclosing scroll pane.
 */
package com.dratafen.common.components.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * JTable's constructor calls setModel, initializeLocalVars and updateUI before this class's
 * constructor body runs, so those overrides must not rely on anything the constructor below sets
 * up.
 */
public class BasicTableView extends JTable implements ClipboardOwner {
    private TableRowHeader rowHeader; // row header shown in the enclosing scroll pane

    /**
     * A counter rather than a flag, so nested suppress/enable pairs from setPaintEnabled only
     * re-enable painting when the outermost pair closes.
     */
    int paintEnabled = 0; // painting is suppressed unless == 0

    /**
     * Per-row lists of validation messages indexed by column; a null row entry or a slot past a
     * list's end means no error. setModel creates it anew, and tableChanged shifts it when rows
     * are inserted or deleted.
     */
    private ArrayList errors;

    /**
     * One renderer instance is shared by every BasicTableView, which is why its
     * getTableCellRendererComponent resets colours, border and text on every call.
     */
    protected final static TableCellRenderer voidRenderer = new VoidRenderer();

    // dirtyCells contains rectangles for the validate method (below): each
    // rectangle contains regions that need to be validated. Filled by
    // tableChanged (see below)
    protected ArrayList dirtyCells;

    public BasicTableView(BasicTableModel model) {
        super(model);
        // Makes JTable stop a cell edit when focus moves elsewhere, so the typed value reaches the
        // model.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        // Set default row height. This should be computed
        // based on the renderer for each row.
        setRowHeight(getFont().getSize() * 2);
        setGridColor(Color.lightGray);

        // Typing into a cell starts an edit and hands keyboard focus to the editor component.
        setSurrendersFocusOnKeystroke(true);

        // Bound in the ancestor map, so Delete and Insert also fire when a child of the table has
        // focus and doesn't consume the key itself.
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false), DELETE_ROW);
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0, false), INSERT_ROW);

        getActionMap().put(DELETE_ROW, new DeleteRowAction());
        getActionMap().put(INSERT_ROW, new InsertRowAction());

        // These go in the table's own focused input map, which Swing consults before the
        // look-and-feel's parent map, so they take over the default copy and paste keys; Ctrl+P
        // and Ctrl+V both paste.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                Event.CTRL_MASK), COPY_ROW);
        getActionMap().put(BasicTableView.COPY_ROW, new CopyCommand());
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                Event.CTRL_MASK), PASTE_ROW);
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V,
                Event.CTRL_MASK), PASTE_ROW);
        getActionMap().put(BasicTableView.PASTE_ROW, new PasteCommand());
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X,
                Event.CTRL_MASK), CUT_ROW);
        getActionMap().put(BasicTableView.CUT_ROW, new CutCommand());

        // createTableHeader is overridable; a null result keeps the header JTable already created.
        JTableHeader header = createTableHeader(getColumnModel());
        if (header != null) {
            setTableHeader(header);
        }
    }

    /**
     * The default header asks getColumnTooltip for each column's tooltip.
     */
    protected JTableHeader createTableHeader(TableColumnModel model) {
        return new TooltipHeader(model);
    }

    public BasicTableView() {
        this(new BasicTableModel());
    }

    /**
     * Writes an empty string, so a cut in cell-selection mode leaves the cell blank; pasteValueAt
     * ignores cells past the table's end.
     */
    public void clearCell(int row, int col) {
        pasteValueAt("", row, col);
    }

    /**
     * Installs the table row header as the row header view of the
     * enclosing scroll pane.
     */
    protected void configureEnclosingScrollPane() {
        // JTable installs the column header first, then the row header is added alongside it;
        // JTable calls this when the table is placed in a container.
        super.configureEnclosingScrollPane();
        Container p = getParent();
        if (p instanceof JViewport) {
            Container gp = p.getParent();
            if (gp instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) gp;
                // Make certain we are the viewPort's view and not, for
                // example, the rowHeaderView of the scrollPane -
                // an implementor of fixed columns might do this.
                JViewport viewport = scrollPane.getViewport();
                if (viewport == null || viewport.getView() != this) {
                    return;
                }
                scrollPane.setRowHeaderView(getTableRowHeader());
            }
        }
    }

    /**
     * This view becomes the clipboard owner; lostOwnership does nothing when another owner
     * replaces it.
     */
    private void copyToClipboard(String s) {
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        clip.setContents(new StringSelection(s), this);
    }

    public final void copy() {
        copyToClipboard(getCopyString(false));
    }

    protected TableRowHeader createDefaultTableRowHeader() {
        return new TableRowHeader();
    }

    /**
     * The first selected cell is captured before getCopyString blanks cells or deletes rows, then
     * reselected, clamped into the table. Row 12 of a table that shrank to 11 rows becomes row 10,
     * and no selection (-1) becomes row 0, column 0.
     */
    public final void cut() {
        int row = getFirstSelectedRow();
        int col = getFirstSelectedColumn();
        copyToClipboard(getCopyString(true));
        if (getRowCount() > 0 && getColumnCount() > 0) {
            row = Math.min(getRowCount() - 1, Math.max(0, row));
            col = Math.min(getColumnCount() - 1, Math.max(0, col));
            setRowSelectionInterval(row, row);
            setColumnSelectionInterval(col, col);
        }
    }

    public void deleteRows(int[] rows) {
        ((BasicTableModel) getModel()).deleteRows(rows);
        // Restores the minimum row count and the trailing void row after the deletion.
        ensureCapacity();
    }

    public void deleteRow(int row) {
        ((BasicTableModel) getModel()).deleteRow(row);
        ensureCapacity();
    }

    /**
     * Example: a 3-row model gets rows inserted at indices 3 through 9, reaching the
     * getMinRowCount() of 10; then, if row 9 is not void, one more row is inserted at index 10.
     */
    public void ensureCapacity() {
        // safeguard that there are always minRowCount rows in the model
        for (; getRowCount() < getMinRowCount(); ) {
            insertRow(getRowCount());
        }

        // and ensure that there is always a void row at the end
        int lastRow = getModel().getRowCount() - 1;
        if (!isVoidRow(lastRow)) {
            insertRow(lastRow + 1);
        }
    }

    /**
     * Used by VoidRenderer. A selected cell with focus takes the look-and-feel colour
     * "BasicTable.selectedCellColor", other selected cells take the table's selection background,
     * and unselected cells take the plain background.
     */
    public Color getBackground(boolean selected, boolean hasFocus) {
        if (selected) {
            return hasFocus ? UIManager.getColor("BasicTable.selectedCellColor")
                    : getSelectionBackground();
        } else {
            return getBackground();
        }
    }

    public Color getForeground(int row, boolean selected) {
        return selected ? getSelectionForeground() : getForeground();
    }

    /**
     * Void rows are drawn by the shared voidRenderer whatever the column class; other rows use
     * JTable's normal lookup, which updateUI points at BasicCellRenderer for String and Object.
     */
    public TableCellRenderer getCellRenderer(int row, int col) {
        return ((BasicTableModel) getModel()).isVoidRow(row)
                ? voidRenderer
                : super.getCellRenderer(row, col);
    }

    /**
     * Receives a model column index from TooltipHeader; null means no tooltip. Subclasses override
     * it.
     */
    protected String getColumnTooltip(int col) {
        return null;
    }

    /**
     * Joins cells with tabs and rows with newlines, with no trailing separator: two rows of two
     * cells give "a\tb\nc\td". When deleteAfterCopying is set, cell-selection mode blanks each
     * cell as it is copied, while row mode deletes the selected rows once the text is built.
     */
    private final String getCopyString(boolean deleteAfterCopying) {
        // In row-only selection mode every column is copied.
        int[] cols = getSelectedColumns(true);
        int[] rows = getSelectedRows();
        if (cols.length == 0 || rows.length == 0) {
            return "";
        }

        boolean clearCells = (getCellSelectionEnabled() && deleteAfterCopying);

        // Paired with setPaintEnabled(true) below. The early return above happens before this
        // call, so the counter stays balanced.
        setPaintEnabled(false);

        StringBuffer buff = new StringBuffer();
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < cols.length; c++) {
                Object value = getValueAt(rows[r], cols[c]);
                buff.append(value.toString());

                if (c < cols.length - 1) {
                    buff.append('\t');
                }

                // if we're just wiping the cell (not the row), remove the value from the data model
                if (clearCells) {
                    clearCell(rows[r], cols[c]);
                }
            }
            if (r < rows.length - 1) {
                buff.append('\n');
            }
        }

        // Rows are deleted only after the loop, because deleting earlier would shift the indices
        // still being read from rows.
        if (!clearCells && deleteAfterCopying) {
            deleteRows(rows);
        }

        setPaintEnabled(true);

        return buff.toString();
    }

    /**
     * Returns a live iterator, and validate() clears dirtyCells after walking it; use
     * getClonedDirtyArea when the list may change during iteration.
     */
    protected Iterator getDirtyArea() {
        return dirtyCells.iterator();
    }

    /**
     * Iterates a shallow copy, so rectangles that tableChanged adds during the walk don't disturb
     * it.
     */
    protected Iterator getClonedDirtyArea() {
        ArrayList clonedDirtyCells = (ArrayList) dirtyCells.clone();
        return clonedDirtyCells.iterator();
    }

    /**
     * Returns null when no error is stored, including for rows or columns beyond the stored lists.
     */
    public String getError(int row, int col) {
        if (row >= errors.size()) {
            return null;
        }
        ArrayList errorRow = (ArrayList) errors.get(row);
        if (errorRow == null || col >= errorRow.size()) {
            return null;
        }
        return (String) errorRow.get(col);
    }

    /**
     * Uses the real column selection, not the all-columns substitute, so cut can restore the
     * selected column.
     */
    public final int getFirstSelectedColumn() {
        int[] cols = getSelectedColumns(false);
        return cols.length == 0 ? -1 : cols[0];
    }

    /**
     * Floor used by ensureCapacity; subclasses override it to change the minimum.
     */
    protected int getMinRowCount() {
        return 10;
    }

    public final int getFirstSelectedRow() {
        int[] rows = getSelectedRows();
        return rows.length == 0 ? -1 : rows[0];
    }

    /**
     * With allowAllCols set, row-only selection mode returns every column index from 0 to n-1, so
     * copy and paste act on whole rows even if the column selection model is empty. Otherwise
     * JTable's own column selection is returned.
     */
    public final int[] getSelectedColumns(boolean allowAllCols) {
        if (allowAllCols) {
            // all cols are copied if and only if row selection is enabled
            // but cell selection is not.
            boolean allCols = (getRowSelectionAllowed() && !getCellSelectionEnabled());
            if (allCols) {
                int[] cols = new int[getColumnCount()];
                for (int i = 0; i < getColumnCount(); ++i) {
                    cols[i] = i;
                }
                return cols;
            }
        }
        return super.getSelectedColumns();
    }

    public TableRowHeader getTableRowHeader() {
        return rowHeader;
    }

    /**
     * JTable's constructor calls this, so the row header exists before
     * configureEnclosingScrollPane installs it.
     */
    protected void initializeLocalVars() {
        super.initializeLocalVars();
        setTableRowHeader(createDefaultTableRowHeader());
    }

    public boolean isDraggingRow() {
        // A dragged-row index of -1 means no drag is in progress.
        return rowHeader != null && rowHeader.getDraggedRow() != -1;
    }

    public final boolean isEmpty() {
        return ((BasicTableModel) getModel()).isEmpty();
    }

    public final boolean isVoidRow(int row) {
        return ((BasicTableModel) getModel()).isVoidRow(row);
    }

    /**
     * Called on every void-cell render because the renderer is shared; subclasses override it to
     * label the append row.
     */
    protected void initVoidRenderer(VoidRenderer vr) {
        vr.setText(" ");
    }

    public void insertRow(int row) {
        ((BasicTableModel) getModel()).insertRow(row);
    }

    private final boolean isPaintEnabled() {
        return paintEnabled == 0;
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    /**
     * Skipped entirely while painting is suppressed. Otherwise dirty cells are validated first, so
     * renderers see current errors, and the row header is repainted along with the table.
     */
    public void paint(Graphics g) {
        if (isPaintEnabled()) {
            validate();
            super.paint(g);
            if (rowHeader != null) {
                rowHeader.repaint();
            }
        }
    }

    /**
     * Pastes only when there is a selection and the clipboard offers a string flavor; every
     * failure returns before painting is suppressed. A new row is inserted at the first selected
     * row and pasting starts there, pushing existing rows down, and the pasted area then becomes
     * the selection.
     */
    public final void paste() {
        int[] cols = getSelectedColumns(true);
        int[] rows = getSelectedRows();
        if (cols.length == 0 || rows.length == 0) {
            return;
        }

        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable contents = clip.getContents(this);

        String text = null;

        if (contents != null) {
            try {
                text = (String) contents.getTransferData(DataFlavor.stringFlavor);
                if (null == text) {
                    return;
                }
            } catch (UnsupportedFlavorException e) {
                return;
            } catch (IOException e) {
                return;
            }
        }
        if (text == null) {
            return;
        }

        setPaintEnabled(false);

        // Example: clipboard "a\tb\nc\td" with first selected row 2, column 0. Row 2 is inserted,
        // a and b go to (2,0) and (2,1), the newline inserts row 3, c and d fill it, and rows 2-3,
        // columns 0-1 end up selected.
        insertRow(rows[0]);

        Rectangle r = pasteString(text, rows, cols);

        setRowSelectionInterval(r.y, r.y + r.height - 1);
        // Width is clamped because pasteString may count columns past the table's last one.
        setColumnSelectionInterval(r.x, Math.min(getColumnCount() - 1, r.x + r.width - 1));

        setPaintEnabled(true);
    }

    /**
     * Needs non-empty rows and cols. Tabs step through the columns in cols, then continue one past
     * the last: with cols {1,3}, "x\ty\tz" puts x in column 1, y in 3 and z in 4, or drops z if
     * the table is narrower. Each newline or carriage return moves down a row and inserts a fresh
     * row there. The result starts at the first cell; its width is the largest tab count on a line
     * plus one, and its height is one plus the number of line breaks.
     */
    public Rectangle pasteString(String text, int rows[], int cols[]) {
        int colIndex = 0;
        int row = rows[0];
        int col = cols[colIndex];
        // Delimiters come back as tokens, so two tabs in a row skip a column and leave that cell
        // untouched instead of collapsing.
        StringTokenizer tokenizer = new StringTokenizer(text, "\t\n\r", true);
        Rectangle r = new Rectangle(col, row, 1, 1);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.equals("\t")) {
                ++colIndex;
                col = colIndex < cols.length ? cols[colIndex] : col + 1;
                r.width = Math.max(r.width, colIndex + 1);
            } else if (token.equals("\n") || token.equals("\r")) {
                ++row;
                insertRow(row);
                colIndex = 0;
                col = cols[0];
                r.height++;
            } else {
                pasteValueAt(token, row, col);
            }
        }
        return r;
    }

    public void pasteValueAt(String value, int row, int col) {
        // Values whose row or column lies past the table's end are silently dropped.
        if (row < getRowCount() && col < getColumnCount()) {
            setValueAt(value, row, col);
        }
    }

    /**
     * Stores the error for the cell, or clears it when error is null.
     */
    public final void setError(int row, int col, String error) {
        setErrorHelper(row, col, error);
    }

    /**
     * Clearing only nulls the slot and never shrinks the lists. Adding pads with nulls: on an
     * empty list, setError(3, 2, "x") leaves errors as [null, null, null, [null, null, "x"]].
     */
    private final void setErrorHelper(int row, int col, String error) {

        if (error == null) {
            // then removing an error.
            if (row >= errors.size()) {
                return;
            }
            ArrayList errorRow = (ArrayList) errors.get(row);
            if (errorRow == null) {
                return;
            }
            if (col >= errorRow.size()) {
                return;
            }
            errorRow.set(col, null);
            return;
        }

        // we're adding an error.
        for (; errors.size() <= row;) {
            errors.add(null);
        }
        ArrayList errorRow = (ArrayList) errors.get(row);
        if (errorRow == null) {
            errors.set(row, errorRow = new ArrayList(getColumnCount()));
        }

        for (; errorRow.size() <= col;) {
            errorRow.add(null);
        }
        errorRow.set(col, error);
    }

    /**
     * Example: false, false, true leaves the counter at 1 and painting off; a second true brings
     * it to 0 and triggers one repaint. Every false call must be matched by one true call.
     */
    public final void setPaintEnabled(boolean enabled) {
        paintEnabled += (enabled ? -1 : 1);
        if (paintEnabled == 0) {
            repaint();
        }
    }

    /**
     * Each new model gets fresh dirty and error lists, with the whole table marked dirty so the
     * next paint validates every cell, then ensureCapacity pads the model. On the first call,
     * which comes from JTable's constructor, super.setModel fires a change event while dirtyCells
     * and errors are still unset and the row header doesn't yet exist; this is why tableChanged
     * checks them for null.
     */
    public void setModel(TableModel model) {
        super.setModel(model);
        if (model != null) {
            dirtyCells = new ArrayList();
            errors = new ArrayList();
            dirtyCells.add(new Rectangle(0, 0, getColumnCount(), getRowCount()));
            ensureCapacity();
        }
    }

    /**
     * Detaches the previous header before attaching the new one, so a header never serves two
     * tables; passing the current header does nothing.
     */
    public void setTableRowHeader(TableRowHeader rowHeader) {
        if (this.rowHeader == rowHeader) {
            return;
        }
        TableRowHeader old = this.rowHeader;
        // If old exists, detach it from this table
        if (old != null) {
            old.setTable(null);
        }
        this.rowHeader = rowHeader;
        if (this.rowHeader != null) {
            this.rowHeader.setTable(this);
        }
        firePropertyChange("tableHeader", old, rowHeader);
    }

    /**
     * Runs ensureCapacity after every edit, so filling the last row appends a new void row once
     * that row no longer counts as void.
     */
    public void setValueAt(Object aValue, int row, int column) {
        super.setValueAt(aValue, row, column);
        ensureCapacity();
    }

    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        if (getTableRowHeader() != null) {
            boolean needsPainting = false;
            // Need to repaint the Row header because row indices may have changed
            if (e != null && e.getFirstRow() != -1) {
                switch (e.getType()) {
                    case TableModelEvent.DELETE:
                    case TableModelEvent.INSERT:
                        needsPainting = true;
                    default:
                        break;
                }
            } else { // Changes could affect all rows
                needsPainting = true;
            }

            if (needsPainting) {
                getTableRowHeader().repaint();
            }
        }

        // Keep stored errors aligned with their rows when rows are inserted or deleted.
        if (e != null && errors != null && e.getFirstRow() >= 0 && e.getLastRow() != Integer.MAX_VALUE
                && e.getFirstRow() < errors.size()) {
            // Example: inserting rows 2-3 adds two nulls at index 2, so the error stored for row 2
            // moves to row 4; deleting rows 2-3 removes those two entries. Events that start
            // beyond the stored errors need no shifting.
            int first = e.getFirstRow();
            int count = e.getLastRow() - first + 1;
            if (e.getType() == TableModelEvent.INSERT) {
                for (int k = 0; k < count; k++) {
                    errors.add(first, null);
                }
            } else if (e.getType() == TableModelEvent.DELETE) {
                errors.subList(first, Math.min(errors.size(), first + count)).clear();
            }
        }

        // Record the changed region so that validate() checks it.
        if (e != null && dirtyCells != null) {
            // Example: an update of row 4, column 1 records Rectangle(1, 4, 1, 1); a HEADER_ROW or
            // whole-table event records every column of every current row.
            Rectangle r = new Rectangle();
            int c = e.getColumn();
            r.x = (c == TableModelEvent.ALL_COLUMNS ? 0 : c);
            r.width = (c == TableModelEvent.ALL_COLUMNS ? getColumnCount() : 1);
            boolean allRows = e.getFirstRow() == TableModelEvent.HEADER_ROW || e.getLastRow() == Integer.MAX_VALUE;
            r.y = allRows ? 0 : e.getFirstRow();
            r.height = allRows ? getRowCount() : e.getLastRow() - r.y + 1;
            dirtyCells.add(r);
        }
    }

    /**
     * Removes the row header view from the enclosing scroll pane.
     */
    protected void unconfigureEnclosingScrollPane() {
        // Mirror of configureEnclosingScrollPane; JTable calls this when the table is removed from
        // its container.
        super.unconfigureEnclosingScrollPane();
        Container p = getParent();
        if (p instanceof JViewport) {
            Container gp = p.getParent();
            if (gp instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) gp;
                // Make certain we are the viewPort's view and not, for
                // example, the rowHeaderView of the scrollPane -
                // an implementor of fixed columns might do this.
                JViewport viewport = scrollPane.getViewport();
                if (viewport == null || viewport.getView() != this) {
                    return;
                }
                scrollPane.setRowHeaderView(null);
            }
        }
    }

    /**
     * Installs fresh BasicCellEditor and BasicCellRenderer instances for String and Object columns
     * before the look-and-feel update; other column classes keep JTable's defaults. Runs from
     * JTable's constructor and on each look-and-feel change.
     */
    public void updateUI() {
        BasicCellEditor editor = new BasicCellEditor();
        BasicCellRenderer renderer = new BasicCellRenderer();
        defaultEditorsByColumnClass.put(String.class, editor);
        defaultRenderersByColumnClass.put(String.class, renderer);
        defaultEditorsByColumnClass.put(Object.class, editor);
        defaultRenderersByColumnClass.put(Object.class, renderer);
        super.updateUI();
    }

    /**
     * Hook that returns the error message for a cell, or null if it is valid; the default accepts
     * everything. validate() calls it with the table's current value for the cell.
     */
    public String validate(Object cell, int row, int col) {
        return null;
    }

    // ////////////////////////////////////////
    // validate() is called from paint() to allow any arbitrary code
    // to evaluate all dirty cells in the table. Client implementations
    // of this class may override the validate(Object, row, col) method
    // for their own data. This validate(Object, row, col) method will
    // be called for each dirty object. In turn, setError(row, col, ...) will
    // store errors for each cell that fails validation. These errors
    // are returned from getError().
    // ////////////////////////////////////////
    public void validate() {
        Iterator i = getDirtyArea();
        Rectangle dirtyRect;
        while (i.hasNext()) {
            dirtyRect = (Rectangle) i.next();
            // Loops stop at the current row and column counts, so rectangles recorded before rows
            // were deleted cannot index past the table.
            for (int row = dirtyRect.y; row < dirtyRect.y + dirtyRect.height && row < getRowCount(); row++) {
                for (int col = dirtyRect.x; col < dirtyRect.x + dirtyRect.width && col < getColumnCount(); col++) {
                    Object cell = getValueAt(row, col);
                    setError(row, col, validate(cell, row, col));
                }
            }
        }
        // Cleared after every rectangle is checked; cells become dirty again only through
        // tableChanged or setModel.
        dirtyCells.clear();
    }

    // ////////////////////////////
    // renderer for void rows ("append row", at the end of the table)
    // ////////////////////////////
    public static class VoidRenderer extends JLabel implements
            TableCellRenderer {
        public VoidRenderer() {
            super("");
            // Opaque, so the background colour set on each call is actually painted.
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            // Colours and border come from the owning table on every call, which assumes the table
            // is a BasicTableView.
            setForeground(((BasicTableView) table)
                    .getForeground(row, isSelected));
            setBackground(((BasicTableView) table)
                    .getBackground(isSelected, hasFocus));
            setBorder(hasFocus ? UIManager
                    .getBorder("Table.focusCellHighlightBorder") : null);
            ((BasicTableView) table).initVoidRenderer(this);

            return this;
        }
    }

    /**
     * Deletes the first selected row, then keeps the selection at the same index, or on the last
     * row if the table is now shorter.
     */
    class DeleteRowAction extends AbstractAction {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            int row = getSelectedRow();
            if (row >= 0 && row < getRowCount()) {
                deleteRow(row);
                int r = Math.min(getRowCount() - 1, row);
                setRowSelectionInterval(r, r);
            }
        }
    }

    /**
     * Inserts at the first selected row and keeps that index selected, which now holds the new
     * row.
     */
    class InsertRowAction extends AbstractAction {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            int row = getSelectedRow();
            if (row >= 0 && row < getRowCount()) {
                insertRow(row);
                setRowSelectionInterval(row, row);
            }
        }
    }

    /**
     * Converts the hovered view column to its model index before asking getColumnTooltip, so
     * tooltips follow columns the user has reordered.
     */
    protected class TooltipHeader extends JTableHeader {

        public TooltipHeader(TableColumnModel model) {
            super(model);
        }

        public String getToolTipText(MouseEvent e) {
            int col = columnAtPoint(e.getPoint());
            int modelCol = getTable().convertColumnIndexToModel(col);
            return getColumnTooltip(modelCol);
        }
    }

    /**
     * Action-map keys shared by the input-map bindings set up in the constructor.
     */
    public static final String DELETE_ROW = "deleteRow";
    public static final String INSERT_ROW = "insertRow";

    public static final String COPY_ROW = "copyRow";
    public static final String PASTE_ROW = "pasteRow";
    public static final String CUT_ROW = "cutRow";

    /**
     * Copy command.
     */
    static class CopyCommand extends AbstractAction {

        public CopyCommand() {
            // The action name doubles as the binding key.
            super(BasicTableView.COPY_ROW);
        }

        public void actionPerformed(ActionEvent e) {
            // Key-binding dispatch passes the table as the event source.
            BasicTableView table = (BasicTableView) e.getSource();
            table.copy();
        }

    }

    /**
     * Paste command.
     */
    static class PasteCommand extends AbstractAction {

        public PasteCommand() {
            super(BasicTableView.PASTE_ROW);
        }

        public void actionPerformed(ActionEvent e) {
            BasicTableView table = (BasicTableView) e.getSource();
            table.paste();
        }
    }

    /**
     * Cut command.
     */
    static class CutCommand extends AbstractAction {

        public CutCommand() {
            super(BasicTableView.CUT_ROW);
        }

        public void actionPerformed(ActionEvent e) {
            BasicTableView table = (BasicTableView) e.getSource();
            table.cut();
        }
    }
}
