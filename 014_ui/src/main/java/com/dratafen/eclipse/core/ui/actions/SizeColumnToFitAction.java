/*
 * Sizes one table column to fit its contents: the column under the mouse when the context menu is
 * triggered. A mouse listener on the table records that column on popup-trigger events, enables
 * the action and puts the column title in its label. run then packs the recorded column.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.Utils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SizeColumnToFitAction extends Action {
	private TableViewer tableViewer;
	private int actionColumn;

	public SizeColumnToFitAction(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
		
		setText(CommonUI.getDefault().getResourceManager().getString("SizeToFitActionText"));
		setEnabled(false);

		tableViewer.getTable().addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent ev) {
				// Handled on both press and release, so the column is set whichever of the two
				// counts as the popup trigger.
				if (Utils.isPopupTrigger(ev)) {
					setColumn(ev);
				}
			}
			public void mouseUp(MouseEvent ev) {
				if (Utils.isPopupTrigger(ev)) {
					setColumn(ev);
				}
			}
		});
	}	
	
	public void setColumn(MouseEvent event) {
		Table table = tableViewer.getTable();
		Point pt = new Point( event.x, event.y );
		int columnCount = table.getColumnCount();
		TableItem[] selections = table.getSelection();
		// The hit test uses the cell bounds of the first selected row. For example, with cells
		// spanning x 0–99 and 100–249, a point at x=150 inside that row picks column 1.
		if (selections.length > 0) {
	        TableItem item = selections[0];
	        for( int i = 0; i < columnCount; i++ ) {
	        	Rectangle rect = item.getBounds( i );
	        	if( rect.contains( pt ) ) {
	        		this.actionColumn = i;
	        		setText(CommonUI.getDefault().getResourceManager().getMessage("SizeToFitAction", table.getColumn(i).getText()));
	        		setEnabled(true);
	        		return;
	        	}
	        }
		}
		// No selection, or a point outside every cell of that row, restores the generic label and
		// disables the action.
		setText(CommonUI.getDefault().getResourceManager().getString("SizeToFitActionText"));
		setEnabled(false);
	}
	
	public void run() {
		// Uses the column last recorded by setColumn; actionColumn starts at 0, and pack fits the
		// width to the header and cell contents.
		TableColumn column = tableViewer.getTable().getColumn(actionColumn);
		column.pack();
	}
}
