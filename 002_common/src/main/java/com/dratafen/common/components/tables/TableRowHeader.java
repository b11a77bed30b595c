/*
 * A table header turned sideways into a row header strip that sits beside a JTable, paints one
 * blank cell per row, and lets rows be dragged into a new order or inserted and deleted from a
 * right-click menu. updateUI maps its UI ID to TableRowHeaderUI, which reads the drag state held
 * here (dragged row and distance) to paint. That UI calls moveRow, which forwards to a model
 * implementing IRowMovable. A table must be attached before the row lookups and
 * setReorderingAllowed are used.
 */
package com.dratafen.common.components.tables;

import com.dratafen.common.resources.ResourceManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class TableRowHeader extends JTableHeader implements ActionListener {

    public static final int NO_ROW = -1;

    private static final String uiClassID = "TableRowHeaderUI";
    private static final String uiClassName = "com.dratafen.common.components.tables.TableRowHeaderUI";

    private int preferredWidth = 16;
    private static final String INSERT = ResourceManager.getInstance().getString("Insert");
    private static final String DELETE = ResourceManager.getInstance().getString("Delete");

    private transient int draggedRow;

    protected transient JPopupMenu popup;
    private transient MouseAdapter mouseAdapter;

    protected transient int rowClicked = NO_ROW;

    public TableRowHeader() {
        super();
        // Writing the inherited field directly skips the overridden setReorderingAllowed, which
        // dereferences the table and would fail while none is attached.
        reorderingAllowed = false;
        initializeLocalVars();
        updateUI();
    }

    public void actionPerformed(ActionEvent e) {
        // JMenuItem's action command defaults to its label, so the localized Insert and Delete
        // strings identify the chosen item; both act on the row under the last mouse press.
        if (e.getActionCommand().equals(INSERT))
            ((BasicTableView)getTable()).insertRow(rowClicked);
        else if (e.getActionCommand().equals(DELETE))
            ((BasicTableView)getTable()).deleteRow(rowClicked);
    }

    protected TableCellRenderer createDefaultRenderer() {
		DefaultTableCellRenderer label = new DefaultTableCellRenderer() {
			public Component
					getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
												  boolean hasFocus, int row, int column) {
				// Header cells carry no text; only the border shows.
				setText(null);
				return this;
			}
		};
		label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		label.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
		return label;
	}

    /**
     * The column-oriented getters always throw; drag state is read through getDraggedRow instead.
     */
    public TableColumn getDraggedColumn() {
        throw new RuntimeException("don't call this -call getDraggedRow()!");
    }

    public int getDraggedRow() {
        return draggedRow;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public TableColumn getResizingColumn() {
        throw new RuntimeException("don't call this - can't resize rows right now");
    }

    public int getRowAt( Point point ) {
        return table.rowAtPoint(point);
    }

    public int getRowAt( int y ) {
        // Only the row matters, so any x inside the table works; a y below the last row gives -1,
        // which equals NO_ROW.
        return table.rowAtPoint( new Point( 1, y ) );
    }

    public Rectangle getRowHeaderRect(int row) {
        // The y and height come from the table's cell in column 0, spacing included, so header
        // cells line up with table rows; only the width is replaced.
        Rectangle r = table.getCellRect( row, 0, true );
        r.width = getPreferredWidth();
        return r;
    }

    public JTable getTable() {
        return table;
    }

    public String getToolTipText(MouseEvent event) {
        return null;
    }

    public String getUIClassID() {
        return TableRowHeader.uiClassID;
    }

    public int getDraggedDistance() {
        return draggedDistance;
    }

    protected void initializeLocalVars() {
        setOpaque(true);
        table = null;
        reorderingAllowed = true;
        draggedRow = -1;
        draggedDistance = 0;
        updateTableInRealTime = true;

        ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
        toolTipManager.registerComponent(this);

        setDefaultRenderer(createDefaultRenderer());

        mouseAdapter = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if(getTable().isEnabled()) {
                    // The row is recorded for every button, while only the right button opens the
                    // menu.
                    rowClicked = getTable().rowAtPoint(new Point(e.getX(), e.getY()));
                    if((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
                        maybeShowPopup(e);
                }
            }
        };

        //add popup menus
        popup = createPopup();
        add(popup);

        addMouseListener(mouseAdapter);
    }

    public JPopupMenu createPopup() {
        JPopupMenu pop = new JPopupMenu();
        JMenuItem item1 = new JMenuItem(INSERT);
        pop.add(item1);
        item1.addActionListener( this );
        JMenuItem item2 = new JMenuItem(DELETE);
        item2.addActionListener(this);
        pop.add( item2 );
        return pop;
    }

    public void maybeShowPopup(MouseEvent e) {
        // Presses below the last row give -1 and show no menu.
        if(rowClicked < 0 || rowClicked >= getTable().getRowCount())
            return;
        setupPopup(e);
    }

    public void setupPopup(MouseEvent e) {
        popup.pack();
        popup.show(this, e.getX(), e.getY());
    }

    public void moveRow(int from, int to) {
        TableModel model = getTable().getModel();
        if (model instanceof IRowMovable)
            ((IRowMovable) model).moveRow(from, to);
        else
            throw new RuntimeException("can't move row; table model doesn't support it");
    }

    public void setDraggedDistance(int distance) {
        draggedDistance = distance;
    }

    public void setDraggedRow(int row) {
        draggedRow = row;
    }

    public void setReorderingAllowed(boolean reorderingAllowed) {
        // Row dragging ends in moveRow, so a model that cannot move rows is refused up front.
        if (!(table.getModel() instanceof IRowMovable))
            throw new RuntimeException("illegal model type - " +
                "doesn't support row reordering");
        super.setReorderingAllowed(reorderingAllowed);
    }

    public void updateUI() {
        // Registering the ID-to-class mapping first lets super.updateUI find TableRowHeaderUI
        // through UIManager.
        UIManager.put(uiClassID, uiClassName);
        super.updateUI();
    }

}
