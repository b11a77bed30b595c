/*
 * Edits and renders table cells with one shared component chosen by the constructor: a text field,
 * a check box or a combo box. Rendering reuses that same editor component, so a cell looks the
 * same whether or not it is being edited. Colours come from BasicTableView, and both the editor
 * and the combo renderer cast the table to that type. String results are trimmed before they are
 * returned to the table. The nested classes adjust focus, ENTER handling and the drawing of combo
 * items.
 */
package com.dratafen.common.components.tables;

import com.dratafen.common.components.JPFlexComboBox;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class BasicCellEditor extends DefaultCellEditor implements TableCellRenderer {

    /**
     * Requests keyboard focus as soon as the combo is added to a displayable hierarchy, so the
     * user can pick with the keyboard right after editing starts; requestFocus needs the component
     * to be displayable, which super.addNotify provides.
     */
    static final class EditorComboBox extends JPFlexComboBox {
        @Override
        public void addNotify() {
            super.addNotify();
            requestFocus();
        }
    }

    static final class EditorTextField extends JTextField {
        protected boolean processKeyBinding(final KeyStroke ks, final KeyEvent e,
                final int condition, final boolean pressed) {
            // ENTER is left unconsumed here so that the table can stop editing.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                return false;
            } else {
                return super.processKeyBinding(ks, e, condition, pressed);
            }
        }
    }

    /**
     * Draws combo items both in the dropdown list and in table cells; AbstractAction values get
     * their small icon and their text as a tooltip.
     */
    static final class ComboRenderer extends JLabel implements ListCellRenderer, TableCellRenderer {

        /**
         * Font remembered from the last table render; the dropdown list reuses it so its items
         * match the table, and it stays with its default font while this is still null.
         */
        private Font font;

        public ComboRenderer() {
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.CENTER);
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // Set the font
            if (font != null)
                setFont(font);

            setBorder(UIManager.getBorder("BasicTable.noFocusBorder"));
            if (value instanceof AbstractAction) {
                // The action's SMALL_ICON must be an ImageIcon or null, otherwise this cast throws
                // ClassCastException.
                ImageIcon icon = (ImageIcon) ((AbstractAction) value).getValue(Action.SMALL_ICON);
                setIcon(icon);
                setToolTipText(value.toString());
            } else {
                setIcon(null);
            }
            setText(value == null ? "" : value.toString());

            return this;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.CENTER);

            // Set the font
            font = table.getFont();
            setFont(font);

            // Colours depend on row and selection state as decided by the BasicTableView.
            setForeground(((BasicTableView) table).getForeground(row, isSelected));
            setBackground(((BasicTableView) table).getBackground(isSelected, hasFocus));

            setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder")
                    : UIManager.getBorder("BasicTable.noFocusBorder"));

            if (value instanceof AbstractAction) {
                ImageIcon icon = (ImageIcon) ((AbstractAction) value).getValue(Action.SMALL_ICON);
                setIcon(icon);
                setToolTipText(value.toString());
            } else {
                setIcon(null);
                setToolTipText(null);
            }
            setText(value.toString());

            return this;
        }
    }

    /**
     * When true, String results are trimmed; it starts true and nothing here changes it.
     */
    private boolean strip = true;

    /**
     * Text editing needs a double click, so a single click only selects the cell.
     */
    public BasicCellEditor() {
        super(new EditorTextField());
        setClickCountToStart(2);
    }

    /**
     * A single click starts editing so the box toggles at once; it is transparent here and made
     * opaque later in the edit and render paths.
     */
    public BasicCellEditor(final JCheckBox comp) {
        super(comp);
        comp.setHorizontalAlignment(SwingConstants.CENTER);
        comp.setOpaque(false);
        setClickCountToStart(1);
    }

    /**
     * With null items the combo keeps its default empty model; editable lets the user type values
     * that are not in the list.
     */
    public BasicCellEditor(final Object[] items, final boolean editable) {
        super(new EditorComboBox());
        JComboBox combo = (JComboBox) editorComponent;
        combo.setRenderer(new ComboRenderer());
        if (items != null)
            combo.setModel(new DefaultComboBoxModel(items));
        combo.setEditable(editable);
    }

    public BasicCellEditor(final Object[] items) {
        this(items, false);
    }

    /**
     * For example " 42 " comes back as "42"; non-String values such as the check box's Boolean are
     * returned unchanged.
     */
    public Object getCellEditorValue() {
        Object o = super.getCellEditorValue();
        if (o instanceof String && strip)
            return ((String) o).trim();
        return o;
    }

    public Component getTableCellEditorComponent(final JTable table, final Object value,
            final boolean isSelected, final int row, final int column) {
        // The super call loads the value into the shared component. A check box is then painted
        // with the selection colour, and a text field selects all its text so the first keystroke
        // replaces the old value.
        Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (comp instanceof JCheckBox) {
            ((JCheckBox) comp).setOpaque(true);
            comp.setBackground(table.getSelectionBackground());
        } else if (comp instanceof JTextField) {
            comp.setFont(table.getFont());
            ((JTextField) comp).selectAll();
        }

        return comp;
    }

    public Component getTableCellRendererComponent(final JTable table, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // The same component that edits also renders, so any state set here is seen by an edit in
        // progress.
        Component comp = editorComponent;

        comp.setForeground(((BasicTableView) table).getForeground(row, isSelected));
        comp.setBackground(((BasicTableView) table).getBackground(isSelected, hasFocus));

        ((JComponent) comp).setBorder(hasFocus ? UIManager
                .getBorder("Table.focusCellHighlightBorder") : null);

        // Only a Boolean true shows as checked; null or any other type shows unchecked.
        if (comp instanceof JCheckBox) {
            ((JCheckBox) comp).setSelected((value != null && value instanceof Boolean && ((Boolean) value)
                    .booleanValue()));
            ((JCheckBox) comp).setOpaque(true);
        } else if (!(table.isEditing() && table.getCellEditor() == this)) {
            delegate.setValue(value);
        }

        comp.setFont(table.getFont());

        return comp;
    }
}
