/*
 * Swing table for editing a list of filters, where each row holds a filter spec, an action picked
 * from a combo box and, if the model has one, an enabled check box. createEditorsAndRenderers
 * builds the editors and renderers. getCellEditor and getCellRenderer then pick one per cell by
 * mapping the column to a FilterTableModel column ID. The row's enabled flag sets both the text
 * colour and which cells can be edited, so a disabled row is greyed and only its spec and flag
 * stay open. Values written into the spec column by editing, pasting or addCode pass through
 * setValueAt, which reformats them unless they name a known category.
 */
package com.dratafen.common.filters;

import com.dratafen.common.categories.CategoryModel;
import com.dratafen.common.components.CodeAdapter;
import com.dratafen.common.components.ICode;
import com.dratafen.common.components.tables.BasicCellEditor;
import com.dratafen.common.components.tables.BasicCellRenderer;
import com.dratafen.common.components.tables.BasicTableView;
import com.dratafen.common.components.tables.CodeTableView;
import com.dratafen.common.components.trees.CodeNode;
import com.dratafen.common.resources.ResourceManager;
import com.dratafen.common.utils.UIUtils;
import com.dratafen.datasource.util.Category;
import com.dratafen.util.GeneralUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FilterTableView extends CodeTableView {
    /**
     * Read once when the class loads, and handed to the spec editor as its empty-cell text through
     * getEmptyText.
     */
    private static String EMPTY_TEXT = ResourceManager.getInstance().getString("FilterRequired");

    protected BasicCellEditor detailEditor;
    protected TableCellRenderer detailRenderer;
    protected TableCellRenderer enabledRenderer;
    protected BasicCellEditor enabledEditor;

    /**
     * Set only in the constructor, and read only by getColumnTooltip; getForeground and
     * isCellEditable look the index up again on each call.
     */
    private boolean hasEnabledCol;

    protected Font font;

    /**
     * Indexed by view column, so its single entry applies to column 0.
     */
    private final String columnTooltips[] = {
        "Enable Filter"
    };

    public FilterTableView(FilterTableModel model) {
        super(model);
        fileEditor.setEmptyText(getEmptyText());
        getTableHeader().setResizingAllowed(true);

        // Widths are in en-space units of this table's font: the enabled column is fixed at 3, the
        // spec column starts at 64 and the action column at 10.
        int enspace = UIUtils.enSpace(this);

        // getColumnIndex gives -1 when the model has no enabled column, and the fixed-width setup
        // is then skipped.
        int enabledColIndex = model.getColumnIndex(FilterTableModel.ENABLED_COL_ID);
        hasEnabledCol = (enabledColIndex != -1);
        if (hasEnabledCol) {
            getColumnModel().getColumn(enabledColIndex).setPreferredWidth(enspace * 3);
            getColumnModel().getColumn(enabledColIndex).setMinWidth(enspace * 3);
            getColumnModel().getColumn(enabledColIndex).setMaxWidth(enspace * 3);
            getColumnModel().getColumn(enabledColIndex).setResizable(false);
        }
        getColumnModel().getColumn(model.getColumnIndex(FilterTableModel.SPEC_COL_ID))
            .setPreferredWidth(enspace * 64);
        getColumnModel().getColumn(model.getColumnIndex(FilterTableModel.ACTION_COL_ID))
            .setPreferredWidth(enspace * 10);

        // Repaints the whole view on any model change, because toggling a row's enabled flag
        // changes the colour of every cell in that row, not only the edited one.
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                FilterTableView.this.repaint();
            }
        });

    }

    protected void createEditorsAndRenderers() {
        super.createEditorsAndRenderers();
        // Kept so that ActionRenderer can paint both list entries and table cells in the table's
        // own font.
        font = getFont();

        FilterTableModel model = (FilterTableModel) getModel();
        detailEditor = new BasicCellEditor(model.getFilterActions());
        JComboBox combo = (JComboBox)detailEditor.getComponent();
        combo.setRenderer(new ActionRenderer(true));
        // The combo's renderer is the ActionRenderer set just above, so the cast holds, and table
        // cells and drop-down entries share one label that shows action text.
        detailRenderer = (TableCellRenderer)combo.getRenderer();
        enabledRenderer = new BasicCellEditor(new JCheckBox());
        enabledEditor = new BasicCellEditor(new JCheckBox());
        // The default renderer paints its label first, then paintOverrides draws red error marks
        // over it when the cell has tooltip text.
        renderer = new BasicCellRenderer() {
            public final void paint(Graphics g) {
                paintLabel(g);
                paintOverrides(this, g);
            }
        };
    }

    protected String getEmptyText() {
        return EMPTY_TEXT;
    }

    /**
     * Chooses by column ID rather than by fixed index, so the same code works whether or not the
     * enabled column exists; the spec column uses the inherited fileEditor.
     */
    public final TableCellEditor getCellEditor(int row, int col) {
        Integer columnId = ((FilterTableModel)getModel()).getColumnID(col);

        if (columnId.equals(FilterTableModel.ACTION_COL_ID)) {
            return detailEditor;
        }
        else if (columnId.equals(FilterTableModel.SPEC_COL_ID)) {
            return fileEditor;
        }
        else if (columnId.equals(FilterTableModel.ENABLED_COL_ID)) {
            return enabledEditor;
        }
        else {
            return super.getCellEditor(row, col);
        }
    }

    /**
     * On void rows every column except spec gets voidRenderer, so a blank row still shows a live
     * spec cell to type into; fileEditor both edits and renders the spec column.
     */
    public final TableCellRenderer getCellRenderer(int row, int col) {
        Integer columnId = ((FilterTableModel)getModel()).getColumnID(col);

        if (!columnId.equals(FilterTableModel.SPEC_COL_ID) &&
            (((FilterTableModel)getModel()).isVoidRow(row))) {
            return voidRenderer;
        }

        if (columnId.equals(FilterTableModel.ACTION_COL_ID)) {
            return detailRenderer;
        }
        else if (columnId.equals(FilterTableModel.SPEC_COL_ID)) {
            return fileEditor;
        }
        else if (columnId.equals(FilterTableModel.ENABLED_COL_ID)) {
            return enabledRenderer;
        }
        else {
            return super.getCellRenderer(row, col);
        }
    }

    protected String getColumnTooltip(int col) {
        // Only column 0 has a tooltip, and only when the enabled column exists. Any other index,
        // including a negative one, gives null.
        return (hasEnabledCol && col < columnTooltips.length && col >= 0 ? columnTooltips[col] : null);
    }

    /**
     * Without an enabled column every row gets the normal colours. Otherwise the row's enabled
     * value chooses between the normal and the look-and-feel's disabled colours, for both selected
     * and unselected rows; the enabled cell must hold a non-null Boolean.
     */
    public final Color getForeground(int row, boolean selected) {
        int enabledColIndex = ((FilterTableModel)getModel()).getColumnIndex(FilterTableModel.ENABLED_COL_ID);
        if (enabledColIndex == -1) {
            return selected ? getSelectionForeground() : getForeground();
        }
        Boolean enabled = (Boolean)getValueAt(row, enabledColIndex);
        if (enabled.booleanValue()) {
            return selected ? getSelectionForeground() : getForeground();
        }
        return
            selected
            ? UIManager.getColor("BasicTable.selectedDisabledForeground")
            : UIManager.getColor("BasicTable.disabledForeground");
    }

    /**
     * Without an enabled column, everything is editable except the action cell of a void row. With
     * one, the action cell needs a non-void enabled row, the spec cell needs an enabled or void
     * row, and the check box needs a non-void row. For example, a disabled ordinary row lets only
     * its check box and nothing else change.
     */
    public boolean isCellEditable(int row, int col) {
        int enabledColIndex = ((FilterTableModel)getModel()).getColumnIndex(FilterTableModel.ENABLED_COL_ID);
        Integer columnId = ((FilterTableModel)getModel()).getColumnID(col);
        if (enabledColIndex == -1) {
            if (columnId.equals(FilterTableModel.ACTION_COL_ID)) {
                return !isVoidRow(row);
            }
            else {
                return true;
            }
        }
        else if (columnId.equals(FilterTableModel.ACTION_COL_ID)) {
            return !isVoidRow(row) && ((Boolean)getValueAt(row, enabledColIndex)).booleanValue();
        }
        else if (columnId.equals(FilterTableModel.SPEC_COL_ID)) {
            return ((Boolean)getValueAt(row, enabledColIndex)).booleanValue() || isVoidRow(row);
        }
        else if (columnId.equals(FilterTableModel.ENABLED_COL_ID)) {
            return !isVoidRow(row);
        }
        else {
            return super.isCellEditable(row, col);
        }
    }

    /**
     * Void rows show blank cells instead of any placeholder text.
     */
    protected void initVoidRenderer(BasicTableView.VoidRenderer vr) {
        vr.setText(null);
    }

    /**
     * Tooltip text doubles as an error marker, and no tooltip means nothing is drawn. Example: a
     * label 40 pixels wide gives width 44. An override message then draws a 3-pixel dot at x 48,
     * dashes at 49, 53 and 57, and a dotted vertical line at x 59 from mid-height to the top. Any
     * other message draws 2-pixel dashes at x 0, 5 and so on up to 40 along mid-height.
     */
    protected final void paintOverrides(BasicCellRenderer renderer, Graphics g) {
        String error = renderer.getToolTipText();
        if (error == null) {
            return;
        }
        g.setColor(Color.red);
        FontMetrics fm = g.getFontMetrics();
        int width = fm.stringWidth(renderer.getText()) + 4;
        int y = renderer.getHeight() / 2;
        // overridden filter: dot with a dotted line leading up
        if (error.startsWith(ResourceManager.getInstance().getString("overrides"))) {
            g.fillOval(width + 4, y - 1, 3, 3);
            for (int i = width + 5; i < width + 15; i += 4) {
                g.drawLine(i, y, i + 1, y);
            }
            for (int i = y; i > 0; i -= 4) {
                g.drawLine(width + 15, i, width + 15, i - 1);
            }
        }
        // otherwise a dashed strike-through over the text
        else {
            for (int i = 0; i < width; i += 5) {
                g.drawLine(i, y, i + 1, y);
            }
        }
    }

    /**
     * Every write through the view, including pastes and addCode, passes through convertFormat
     * first; only spec-column values can change there.
     */
    public void setValueAt(Object aValue, int row, int column) {
        Object newValue = convertFormat(aValue, column);
        super.setValueAt(newValue, row, column);
    }

    /**
     * Text without a tab is treated as one value. It goes into the spec column of the first
     * selected row, whatever columns were selected, so rows must hold at least one entry. The
     * returned rectangle starts at column 0 of that row, is one row high and is one less than the
     * column count wide.
     */
    public Rectangle pasteString(String text, int[] rows, int[] cols) {
        if (text.indexOf('\t') == -1) {
            // no tabs, so it must be the filter spec column
            Rectangle r = new Rectangle(0, rows[0], getColumnCount() - 1, 1);
            pasteValueAt(text,
                         r.y,
                         ((FilterTableModel)getModel()).getColumnIndex(FilterTableModel.SPEC_COL_ID)); // paste into spec col
            return r;
        }
        else {
            return super.pasteString(text, rows, cols);
        }
    }

    /**
     * Out-of-range rows or columns are ignored. The model turns action text into an action value,
     * and the enabled cell becomes TRUE only for the exact text "true", so "True" or "yes" gives
     * FALSE. Columns with any other ID are left unchanged.
     */
    public final void pasteValueAt(String value, int row, int col) {
        if (row >= getRowCount() || col >= getColumnCount()) {
            return;
        }
        Integer columnId = ((FilterTableModel)getModel()).getColumnID(col);

        if (columnId.equals(FilterTableModel.ACTION_COL_ID)) {
            setValueAt(((FilterTableModel)getModel()).toAction(value), row, col);
        }
        else if (columnId.equals(FilterTableModel.SPEC_COL_ID)) {
            setValueAt(value, row, col);
        }
        else if (columnId.equals(FilterTableModel.ENABLED_COL_ID)) {
            setValueAt(value.equals(Boolean.TRUE.toString())
                       ? Boolean.TRUE
                       : Boolean.FALSE, row, col);
        }
    }

    /**
     * Appends a wildcard suffix by node kind: an adapter or package gets ".*.*()", a class ".*()"
     * and a method "()", while other kinds keep the spec as it is. Example: "com.x" from a package
     * node is stored as "com.x.*.*()". A null spec writes nothing.
     */
    protected void addCode(ICode code, String spec, int row, int col) {
        if (spec != null) {
            if (code instanceof CodeAdapter) {
                spec += ".*.*()";
            }
            else if (code instanceof CodeNode.PackageNode) {
                spec += ".*.*()";
            }
            else if (code instanceof CodeNode.ClassNode) {
                spec += ".*()";
            }
            else if (code instanceof CodeNode.MethodNode) {
                spec += "()";
            }
            setValueAt(spec, row, col);
        }
    }

    /**
     * Overrides Swing's validate, so every validation pass empties dirtyCells.
     */
    public void validate() {
        Iterator i = getDirtyArea();
        if (i.hasNext()) {
        }
        dirtyCells.clear();

    }

    /**
     * Only the spec column is touched, and only when its text names no category known to
     * CategoryModel; GeneralUtils.convertFormat then rewrites that text. The spec value must be
     * non-null because toString is called on it.
     */
    public Object convertFormat(Object cell, int col)
    {

       if (col != ((FilterTableModel)getModel()).getColumnIndex(FilterTableModel.SPEC_COL_ID)) return cell;
       Category cat = CategoryModel.getInstance().getCategoryByName(cell.toString());
       if (cat != null) return cell;
       return GeneralUtils.convertFormat(cell.toString());
    }


    /**
     * One label serves as both the combo's list renderer, using list colours, and the action
     * column's table renderer, using row colours from FilterTableView.getForeground so that
     * disabled rows grey their action too.
     */
    final class ActionRenderer extends JLabel implements ListCellRenderer, TableCellRenderer {
        private boolean showText = false;

        public ActionRenderer(boolean showText) {
            this.showText = showText;
            setHorizontalAlignment(CENTER);
        }

        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {

            setOpaque(true);
            setFont(font);
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setBorder(UIManager.getBorder("BasicTable.noFocusBorder"));
            setText(value.toString());
            return this;
        }

        public Component getTableCellRendererComponent(
            JTable table, final Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            setOpaque(true);
            setFont(font);
            // The casts require the table to be a FilterTableView.
            setForeground(((FilterTableView)table).getForeground(row, isSelected));
            setBackground(((FilterTableView)table).getBackground(isSelected, hasFocus));
            setBorder(
                (hasFocus
                    ? UIManager.getBorder("Table.focusCellHighlightBorder")
                    : UIManager.getBorder("BasicTable.noFocusBorder")));
            setHorizontalAlignment(CENTER);
            // A null value shows blank, and with showText false every cell is blank, leaving only
            // the colours and border.
            if (value == null) {
                setText("");
            }
            else {
                setText(showText ? value.toString() : "");
            }

            return this;
        }
    }
}
