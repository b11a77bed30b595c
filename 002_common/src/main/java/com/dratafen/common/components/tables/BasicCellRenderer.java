/*
 * Paints table cells as labels with colours from BasicTableView and a focus border that is hidden
 * while a row is being dragged. Cells for which the table reports an error get a tooltip and a red
 * wavy underline. The static block registers the border and colour keys in UIManager that this
 * renderer and BasicCellEditor look up.
 */
package com.dratafen.common.components.tables;

import com.dratafen.common.utils.UIUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class BasicCellRenderer extends DefaultTableCellRenderer {

    static {
        // These entries are computed once, when the class loads, from the look and feel active at
        // that moment.
        UIManager.put("BasicTable.noFocusBorder", BorderFactory.createEmptyBorder());

        UIManager.put("Table.focusCellHighlightBorder", new LineBorder(SystemColor.textHighlight
                .brighter(), 1));
        
        UIManager.put("BasicTable.selectedCellColor", UIUtils.adjustContrast(UIManager
                .getColor("Table.selectionBackground"), 0.1f));

        UIManager.put("BasicTable.selectedDisabledForeground", UIUtils.adjustContrast(UIManager
                .getColor("Table.selectionForeground"), 0.53f));

        UIManager.put("BasicTable.disabledForeground", UIUtils.adjustContrast(UIManager.getColor("Table.foreground"), 0.53f));
    }

    /**
     * Error message for the cell being rendered; null means no underline and no tooltip.
     */
    private transient String error;

    public Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean isSelected, boolean hasFocus, final int row, final int column) {

        // While a row is dragged no cell shows the focus border.
        hasFocus = hasFocus && !((BasicTableView) table).isDraggingRow();
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder")
                : UIManager.getBorder("BasicTable.noFocusBorder"));

        setForeground(((BasicTableView) table).getForeground(row, isSelected));
        setBackground(((BasicTableView) table).getBackground(isSelected, hasFocus));

        setFont(table.getFont()); // set font
        setValue(value.toString());

        // Set on every call because one renderer instance paints all cells; a null result clears
        // the previous cell's error.
        setError(((BasicTableView) table).getError(row, column));

        return this;
    }

    /**
     * Paints only the plain label, without the error underline.
     */
    public final void paintLabel(final Graphics g) {
        super.paint(g);
    }

    public void paint(final Graphics g) {
        paintLabel(g);
        if (error != null)
            wavyUnderline(getText(), g);
    }

    public void setError(final String error) {
        this.error = error;
        setToolTipText(error);
    }

    /**
     * Draws a zigzag under the text in 2-pixel steps that alternate between 2 and 4 pixels above
     * the bottom edge, starting at x = 0. With a text width of 6 the segments are (0,h-2)-(2,h-4),
     * (2,h-4)-(4,h-2) and (4,h-2)-(6,h-4).
     */
    private void wavyUnderline(final String text, final Graphics g) {
        g.setColor(Color.red);
        FontMetrics fm = g.getFontMetrics();
        int width = fm.stringWidth(text);

        int y1 = getHeight() - 2;
        int y2 = y1 - 2;

        for (int i = 0; i < width; i += 2) {
            g.drawLine(i, y1, i + 2, y2);
            int temp = y1;
            y1 = y2;
            y2 = temp;
        }
    }
}
