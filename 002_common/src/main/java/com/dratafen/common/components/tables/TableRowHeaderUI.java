/*
 * Look-and-feel delegate that paints the row header and turns header drags into row moves. paint
 * stamps the header renderer once per visible row at the table's row heights, leaving the dragged
 * row's slot empty and drawing that row offset by the drag distance. MouseInputHandler records the
 * pressed row, accumulates vertical drag distance, and swaps rows through the header once the
 * pointer passes half of a neighbour's height. installUI captures the header and creates the
 * renderer pane that paint and the size methods rely on.
 */
package com.dratafen.common.components.tables;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TableRowHeaderUI extends BasicTableHeaderUI {

  protected TableRowHeader header;
  private int preferredWidth;
  private Dimension preferredSize = new Dimension();

    public static ComponentUI createUI(JComponent c) {
        return new TableRowHeaderUI();
    }

    protected MouseInputListener createMouseInputListener() {
        return new MouseInputHandler();
    }

    private Component getHeaderRenderer(int row) {
        TableCellRenderer renderer = header.getDefaultRenderer();
        // The default renderer is called with row -1 and the header row index in the column
        // argument, as for table header cells.
        return renderer.getTableCellRendererComponent(header.getTable(),
                                                      null,
                                                      false,
                                                      false,
                                                      -1,
                                                      row);
    }

    public Dimension getMinimumSize(JComponent c) {
        // Minimum and maximum equal the preferred size, which keeps the strip at a fixed width and
        // at the table's height.
        return getPreferredSize(c);
    }

    public Dimension getMaximumSize(JComponent c) {
        return getPreferredSize(c);
    }

    public Dimension getPreferredSize(JComponent c) {
        if (header.getTable() != null) {
            // The same Dimension instance is updated in place and returned on each call; with no
            // table it keeps its last values.
            preferredSize.height =header.getTable().getPreferredSize().height;
            preferredSize.width = preferredWidth;

        }
        return preferredSize;
    }

    public void installUI(JComponent c) {
        header = (TableRowHeader)c;
        preferredWidth = header.getPreferredWidth();
        preferredSize = header.getPreferredSize();
        rendererPane = new CellRendererPane();
        header.add(rendererPane);
        installDefaults();
        installListeners();
        installKeyboardActions();
    }

    protected void installDefaults() {
        LookAndFeel.installColorsAndFont(header,
                                         "TableHeader.background",
                                         "TableHeader.foreground",
                                         "TableHeader.font");
    }

    protected void installListeners() {
        mouseInputListener = createMouseInputListener();
        header.addMouseListener(mouseInputListener);
        header.addMouseMotionListener(mouseInputListener);
    }

    protected void installKeyboardActions() {
    }

    public void paint(Graphics g, JComponent c) {
        JTable table = header.getTable();

        if(table.getRowCount() <= 0) {
            // Nothing to do!
            return;
        }
        Rectangle clip = g.getClipBounds();
        // Rows are looked up at the clip's top and bottom. A result of -1 means that edge lies
        // past the rows, so min clamps to the first row and max to the last.
        int min = header.getRowAt( clip.y );
        int max = header.getRowAt( clip.y + clip.height );
        if (min < 0) {
                min = 0;
        }
        if (max < 0) {
                max = table.getRowCount() - 1;
        }

        int draggedRow = header.getDraggedRow();
        int draggedCellY = 0;
        Rectangle cellRect = header.getRowHeaderRect( min );

        // Every row advances by its own height, so rows of differing heights stay aligned with
        // the table.
        for(int row = min; row <= max; row++) {
            cellRect.height = table.getRowHeight(row);
            // The dragged row is skipped here, but its slot's y is kept so the slot can be blanked
            // later.
            if (row != draggedRow)
                paintCell(g, cellRect, row);
            else
                draggedCellY = cellRect.y;
            cellRect.y += cellRect.height;
        }

        // Paint the dragged row if we are dragging.
        int bottomY = (cellRect.y - cellRect.height);
        // header.NO_ROW is -1, the value that mousePressed and mouseReleased set when no row is
        // being dragged.
        if (draggedRow != header.NO_ROW) {
            Rectangle draggedCellRect = header.getRowHeaderRect( draggedRow );
            draggedCellRect.y = draggedCellY;
            // Fill the dragged row's original place with the parent's background.
            g.setColor(header.getParent().getBackground());
            g.fillRect( draggedCellRect.x, draggedCellRect.y, draggedCellRect.width, draggedCellRect.height);
            draggedCellRect.y += header.getDraggedDistance();
            draggedCellRect.y = Math.max(0, draggedCellRect.y);
            // Clamping keeps the moved cell between the header's top and bottomY, the top of the
            // last row in the clip. With 20 px rows 0 to 4 in the clip, bottomY is 80, so row 2 at
            // y 40 dragged by +60 is drawn at 80.
            draggedCellRect.y = Math.min(bottomY, draggedCellRect.y);

            paintCell(g, draggedCellRect, draggedRow);
        }
        // Remove all components in the rendererPane.
        rendererPane.removeAll();
    }

    private void paintCell( Graphics g, Rectangle cellRect, int row) {
        Component component = getHeaderRenderer(row);
        // CellRendererPane adds the renderer component while stamping it, which is why paint
        // empties the pane afterwards.
        rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y,
            cellRect.width, cellRect.height, true);
    }

    public void uninstallUI(JComponent c) {
        uninstallDefaults();
        uninstallListeners();
        uninstallKeyboardActions();
        header.remove(rendererPane);
        rendererPane = null;
    }

    protected void uninstallDefaults() {
    }

    protected void uninstallListeners() {
        header.removeMouseListener( mouseInputListener );
        header.removeMouseMotionListener( mouseInputListener );
        mouseInputListener = null;
    }

    protected void uninstallKeyboardActions() {
    }

    /**
     * Handles the mouse events on the row header.
     */
    public class MouseInputHandler implements MouseInputListener {

        /**
         * The last pointer y already turned into drag distance; each drag event adds only the
         * change since then.
         */
        private transient int lastEffectiveMouseY;

        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            // Focus moves to the table on every press, even when reordering is off.
            header.getTable().requestFocus();
            if(!header.getReorderingAllowed())
                return;

          TableCellEditor editor = header.getTable().getCellEditor();
          // An active cell edit is stopped before a drag can start moving rows.
          if (editor != null)
            editor.stopCellEditing();

            header.setDraggedRow(TableRowHeader.NO_ROW);
            header.setDraggedDistance(0);

            Point p = e.getPoint();
            lastEffectiveMouseY = p.y;

            int row = header.getRowAt(p);
            // A press outside any row leaves NO_ROW, so the following drags move nothing.
            if(row != header.NO_ROW) {
                header.setDraggedRow(row);
                header.getTable().setRowSelectionInterval( row, row );
            }

        }

        public void mouseMoved(MouseEvent e) {
        }

        public void mouseDragged(MouseEvent e) {
            int mouseY = e.getY();
            int deltaY = mouseY - lastEffectiveMouseY;
            // Events with no vertical change are ignored and leave lastEffectiveMouseY as it was.
            if(deltaY == 0)
                return;
           
            if(header.getDraggedRow() != header.NO_ROW) {
                move(deltaY);
                header.repaint();
                (header.getTable()).repaint();
            }
            lastEffectiveMouseY = mouseY;
        }

        public void mouseReleased(MouseEvent e) {
            setDraggedDistance(0);
            if (header.getDraggedRow() != header.NO_ROW)
                header.getTable().setRowSelectionInterval( header.getDraggedRow(), header.getDraggedRow() );
            header.setDraggedRow(header.NO_ROW);
            header.repaint();
            (header.getTable()).repaint();
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        private void move( int delta ) {
            JTable table = header.getTable();
            int draggedRow = header.getDraggedRow();
            int draggedDistance = header.getDraggedDistance();
            int newDraggedDistance = draggedDistance + delta;
            // Moving up needs a row above, and the swap happens once the pointer travels past half
            // of that row's height. For example, a distance of -11 over a 20 px row swaps with it
            // and leaves -11 + 20 = 9.
            if( newDraggedDistance < 0 && draggedRow != 0 ) {
                int height = table.getRowHeight(draggedRow - 1);
                int move = -newDraggedDistance;
                if (move > height / 2) {
                    header.moveRow(draggedRow, draggedRow - 1);
                    newDraggedDistance += height;
                    draggedRow--;
                }
            } else if (newDraggedDistance > 0 && draggedRow != table.getRowCount()-1) {
                int height = table.getRowHeight(draggedRow + 1);
                if (newDraggedDistance > height / 2) {
                    header.moveRow(draggedRow, draggedRow + 1);
                    newDraggedDistance -= height;
                    draggedRow++;
                }
            }
            // The header's dragged row and the table selection follow the row to its new index.
            header.setDraggedRow(draggedRow);
            header.getTable().setRowSelectionInterval( draggedRow, draggedRow );
            setDraggedDistance(newDraggedDistance);
        }

        private void setDraggedDistance(int draggedDistance) {
            header.setDraggedDistance(draggedDistance);
        }
}

}
