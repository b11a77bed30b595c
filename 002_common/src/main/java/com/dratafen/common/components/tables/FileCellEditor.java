/*
 * Cell editor and renderer that pair a text field with a browse button. While editing, a panel
 * shows the text component with the browse button to its right. While rendering, a selected and
 * focused cell with no row being dragged gets a label plus a browse button, and any other cell
 * gets a plain label. The renderer also shows an italic placeholder in row 0 of an empty table and
 * passes the table's per-cell error to the label, while isCellEditable lets a single click start
 * editing only near the cell's right edge.
 */
package com.dratafen.common.components.tables;

import com.dratafen.common.components.BrowseButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

public class FileCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
    private JTextComponent text;
    private JButton browseButton;
    private JPanel editorPanel;
    private JPanel rendererPanel;
    private BasicCellRenderer labelInPanel;
    private BasicCellRenderer simpleLabel;
    private Font italicFont;
    private String voidText = null;
    private String error = null;
    private BrowseCallbackAdapter callback;

    public FileCellEditor( IBrowseCallback callback ) {
        this( callback.getTextComponent(), new BrowseButton( callback ), callback );
    }

    public FileCellEditor(JTextComponent text, BrowseButton button, IBrowseCallback callback) {
        // The callback is kept only when it is a BrowseCallbackAdapter; otherwise getCallback
        // returns null.
        if (callback instanceof BrowseCallbackAdapter)
            this.callback = (BrowseCallbackAdapter) callback;
        editorPanel = new EditorPanel();
        editorPanel.add("Center", text );
        editorPanel.add("East", browseButton=button );
        editorPanel.setRequestFocusEnabled(true);
        text.setNextFocusableComponent(browseButton);
        this.text = text;
        rendererPanel = new JPanel( new BorderLayout() );
        labelInPanel = new BasicCellRenderer();
        rendererPanel.add( "Center", labelInPanel );
        // A separate BrowseButton instance from the editor's, so the renderer panel never shares a
        // component with the live editor.
        rendererPanel.add( "East", new BrowseButton( callback ) );
        labelInPanel.setFont( text.getFont() );
        labelInPanel.setForeground( text.getForeground() );
        rendererPanel.setBackground( UIManager.getColor( "BasicTable.selectedCellColor" ) );
        simpleLabel = new BasicCellRenderer();
        simpleLabel.setFont( text.getFont() );
        simpleLabel.setForeground( text.getForeground() );
    }

    public Component getTableCellEditorComponent( JTable table,
                                                  Object value,
                                                  boolean isSelected,
                                                  int row,
                                                  int column ) {
        text.setText( (value == null) ? "" : value.toString() );
        // Selecting all lets the first keystroke replace the old value, and focus then passes back
        // to the table instead of to the browse button.
        text.selectAll();
        editorPanel.setNextFocusableComponent( table );
        text.setNextFocusableComponent( table );
        return editorPanel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        BasicTableView t = (BasicTableView)table;
        boolean usePanel = isSelected && hasFocus && !t.isDraggingRow();
        JComponent comp = usePanel ? rendererPanel : simpleLabel;
        BasicCellRenderer label = usePanel ? labelInPanel : simpleLabel;
        label.setFont( t.getFont() );
        if ( row == 0 && t.isEmpty() && voidText != null ) {
            // Derived once from the table font on first use and reused afterwards.
            italicFont =  (italicFont == null) ? t.getFont().deriveFont( Font.ITALIC, t.getFont().getSize() ) : italicFont;
            value = voidText;
            label.setFont( italicFont );
        }
        comp.setForeground(isSelected ? t.getSelectionForeground() : t.getForeground());
        label.setOpaque( true );
        if ( isSelected )
            label.setBackground( hasFocus ? UIManager.getColor( "BasicTable.selectedCellColor" ) : 
                                 table.getSelectionBackground());
        else
            label.setBackground(t.getBackground());
        comp.setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
        String s = (value == null) ? "" : value.toString();
        label.setText( s );
        error = ((BasicTableView)table).getError( row, column );
        label.setError( error );
        return comp;
    }

    public Object getCellEditorValue() {
        return text.getText();
    }

    public boolean isCellEditable(EventObject anEvent) {
        try {
            // Key and other non-mouse events always start editing.
            if ( !(anEvent instanceof MouseEvent) )
                return true;
            BasicTableView table = (BasicTableView)anEvent.getSource();
            MouseEvent e = (MouseEvent) anEvent;
            Point p = new Point( e.getX(), e.getY() );
            int col = table.columnAtPoint( p );
            // Before the button has been laid out its width is 0, so the preferred width is used
            // instead.
            int width = browseButton.getSize().width;
            if (width == 0) {
                width = browseButton.getPreferredSize().width;
            }
            // Shifting the click right by the button width tests whether it lies within that width
            // of the cell's right edge. For a cell spanning x 100 to 200 and a 20 px button, a
            // click at 185 reaches the next column and edits at once, while a click at 150 stays
            // in the column and needs a double click.
            p.x += width;
            if ( col != table.columnAtPoint( p ) )
                return true;
            return ((MouseEvent)anEvent).getClickCount() > 1;
        } catch ( Exception e ) {
            return true;
        }
    }

    public void setEmptyText( String text ) {
        voidText = text;
    }

    public BrowseCallbackAdapter getCallback(){
        return callback;
    }

    private class EditorPanel extends JPanel {
        public EditorPanel() {
            super(new BorderLayout());
        }

        /**
         * When the table forwards a key before the text field has focus, a pressed identifier
         * character such as 'a' replaces the text with that one character. Returning false leaves
         * the binding unconsumed.
         */
        protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
            char ch = e.getKeyChar();
            if ( !text.isFocusOwner() && Character.isJavaIdentifierPart( ch ) && pressed ) {
                text.setText(""+ ch);
            }
            return false;
        }

        /**
         * Focus requests on the panel go straight to the text component.
         */
        public void requestFocus() {
            text.requestFocus();
        }
    }
}
