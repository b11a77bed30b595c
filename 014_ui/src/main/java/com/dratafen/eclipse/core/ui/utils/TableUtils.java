package com.dratafen.eclipse.core.ui.utils;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class TableUtils {

	
    /**
     * Configures a Table Column.
     * @param column The Column being configured
     * @param settings Settings holding the column width
     * @param widthKey settings key for the persisted column width
     * @param defaultWidth The default width of this column
     * @param columnText The text of the heading for the column
     * @param moveable Is the column moveable
     */
    public static void configureTableColumn(final TableColumn column, final IDialogSettings settings
    		, final String widthKey, final int defaultWidth, final String columnText, final boolean moveable) {
        column.setText(columnText);
        column.setMoveable(moveable);
        
        int width = 0;
        try {
            // getInt throws NumberFormatException when the key is absent or not numeric, so a
            // first run falls back to defaultWidth.
            width = settings.getInt(widthKey);
        } catch(NumberFormatException e) {
        	width = defaultWidth;
        }
        
        column.setWidth(width);
        
        column.addControlListener(new ControlListener() {
            public void controlMoved(ControlEvent ev) {
            }

            // Persists every resize, so the next configure call restores the user's last width.
            public void controlResized(ControlEvent ev) {
                settings.put(widthKey, column.getWidth());
            }
        });
    }

    public static void configureTableColumn(final TableColumn column, final IDialogSettings settings,
    		final String widthKey, final int defaultWidth, final String columnText) {
    	// Columns are moveable by default.
    	configureTableColumn(column, settings, widthKey, defaultWidth, columnText, true);
    }

    /**
     * Configures a Tree Column.
     * @param result The Column being configured
     * @param s Settings holding the column width
     * @param colWidthKey settings key for the persisted column width
     * @param defaultWidth The default width of this column
     * @param columnText The text of the heading for the column
     * @param moveable Is the column moveable
     */
    public static void configureTreeColumn(final TreeColumn result, final IDialogSettings s
    		, final String colWidthKey, final int defaultWidth, final String columnText, final boolean moveable) {
        result.setText(columnText);
        result.setMoveable(moveable);
        int cw = 0;
        try {
            // A missing or non-numeric stored width falls back to defaultWidth.
            cw = s.getInt(colWidthKey);
        } catch(NumberFormatException e) {
            cw = defaultWidth;
        }
        result.setWidth(cw);

        result.addControlListener(new ControlListener() {
            public void controlMoved(ControlEvent ev) {
            }

            public void controlResized(ControlEvent ev) {
                s.put(colWidthKey, result.getWidth());
            }
        });
    }
	
    /**
     * Saves the column order to the settings
     */
    public static void saveColumnOrder(Table columnOwner, IDialogSettings s) {
    	// Uses the shared key "ColumnOrder"; views that need separate orders pass their own key.
    	saveColumnOrder(columnOwner, s, "ColumnOrder");
    }
    
    public static void saveColumnOrder(Table columnOwner, IDialogSettings s, String key) {
        // Stored as comma-separated column indices in display order, e.g. "2,0,1". At least one
        // column is required, because order[0] is read unconditionally.
        int[] order = columnOwner.getColumnOrder();

        StringBuffer buf = new StringBuffer();
        buf.append(order[0]);
        for(int i = 1; i < order.length; i++)
        {
            buf.append(',');
            buf.append(order[i]);
        }
        s.put(key, buf.toString());
    }

    /**
     * Sets the column order from the settings
     */
    public static void setColumnOrder(Table columnOwner, IDialogSettings s) {
    	setColumnOrder(columnOwner, s, "ColumnOrder");
    }

    public static void setColumnOrder(Table columnOwner, IDialogSettings s, String key) {
        // Without settings the current order is kept.
        if(s == null)
            return;

        String stored = s.get(key);
        if(stored != null)
        {
            // A stored order whose length differs from the current column count is ignored, so
            // settings from a different column set leave the order unchanged.
            // NumberFormatException from non-numeric entries is not caught here.
            String order[] = stored.split(",");
            
            // check for correct order
            if(order.length != columnOwner.getColumnCount())
            	return;
                        
            int iOrder[] = new int[order.length];
            for(int i = 0; i < order.length; i++)
                iOrder[i] = Integer.parseInt(order[i]);

            columnOwner.setColumnOrder(iOrder);
        }
    }
    
    /**
     * Saves the column order to the settings
     */
    public static void saveColumnOrder(Tree columnOwner, IDialogSettings s) {
    	saveColumnOrder(columnOwner, s, "ColumnOrder");
    }
    
    public static void saveColumnOrder(Tree columnOwner, IDialogSettings s, String key) {
        // Uses the same comma-separated format as the Table variant; at least one column is
        // required.
        int[] order = columnOwner.getColumnOrder();

        StringBuffer buf = new StringBuffer();
        buf.append(order[0]);
        for(int i = 1; i < order.length; i++)
        {
            buf.append(',');
            buf.append(order[i]);
        }
        s.put(key, buf.toString());
    }

    /**
     * Sets the column order from the settings
     */
    public static void setColumnOrder(Tree columnOwner, IDialogSettings s) {
    	setColumnOrder(columnOwner, s, "ColumnOrder");
    }

    public static void setColumnOrder(Tree columnOwner, IDialogSettings s, String key) {
        if(s == null)
            return;

        String stored = s.get(key);
        if(stored != null)
        {
            // As for a Table, a stored order of another length than the column count is ignored.
            String order[] = stored.split(",");
            
            if(order.length != columnOwner.getColumnCount())
            	return;
                        
            int iOrder[] = new int[order.length];
            for(int i = 0; i < order.length; i++)
                iOrder[i] = Integer.parseInt(order[i]);

            columnOwner.setColumnOrder(iOrder);
        }
    }    
    
}
