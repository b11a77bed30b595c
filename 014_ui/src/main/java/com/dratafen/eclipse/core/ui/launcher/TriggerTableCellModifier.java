package com.dratafen.eclipse.core.ui.launcher;

import com.dratafen.common.ui.triggers.AbstractTriggerAction;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

/**
 * Maps cell edits onto TriggerRow slots by column property. The combo columns pass indices into
 * the event and action arrays, not the objects themselves.
 */
public class TriggerTableCellModifier implements ICellModifier {

    private AbstractTriggerTab tab;
    
    private TableViewer tableViewer;
    
    private AbstractTriggerAction action;

    private TriggerEvent event;
    
    public TriggerTableCellModifier(AbstractTriggerTab tab, 
            TableViewer tableViewer, AbstractTriggerAction action, TriggerEvent event) {
        this.tab = tab;
        this.tableViewer = tableViewer;
        this.action = action;
        this.event = event;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
     */
    public boolean canModify(final Object element, final String property) {
        // all of the attributes can be edited now.
        return true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
     */
    /**
     * Return the object value for the property.
     * return null if the property is not recognized.
     */
    public Object getValue(final Object element, final String property) {
        // getValue receives the row itself, while modify receives the TableItem.
        TriggerRow row = (TriggerRow)element;
        if (AbstractTriggerTab.COLUMN_PROPS[0].equals(property)) {
            return row.isEnabled();
        } else if (AbstractTriggerTab.COLUMN_PROPS[1].equals(property)) {
            return row.getSpec();
        } else if (AbstractTriggerTab.COLUMN_PROPS[2].equals(property)) {
            //Trigger Event combo
            TriggerEvent[] events = event.getEvents();
            TriggerEvent rowEvent = row.getEvent();
            // set events from the end backwards
            int i = 0;
            // Searches backward for the row's event and stops at 0 even without a match, so an
            // unknown event shows as the first entry. Example: with {ENTRY, EXIT} and a row
            // holding EXIT, the result is 1.
            for (i = events.length -1; ((!rowEvent.equals(events[i]) 
                    && (i > 0)));i--);
            return i;
        } else if (AbstractTriggerTab.COLUMN_PROPS[3].equals(property)) {
            //Action Column
            // set combo in proper place: the combo lists the actions in the order that modify reads
            AbstractTriggerAction[] actions 
                = AbstractTriggerAction.triggerActions;
            AbstractTriggerAction rowAction = row.getAction();
            int i = 0;
            // The same backward search, here over the actions.
            for (i = actions.length -1; ((!rowAction.equals(actions[i])) 
                    && (i > 0));i--) ; 
            return i;
        }  
        //Default
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
     */
    /**
     * Modifies the element based on the property. We allow any value to be set
     * for a column cell.
     */
    public void modify(final Object element, final String property, final Object value) {
        // The row is the item's data.
        TableItem item = (TableItem) element;
        TriggerRow row = (TriggerRow)item.getData();
        if (AbstractTriggerTab.COLUMN_PROPS[0].equals(property)) {
            row.setEnabled(((Boolean)value).booleanValue());
        } else if (AbstractTriggerTab.COLUMN_PROPS[1].equals(property)) {
            // The spec is stored trimmed.
            row.setSpec(((String)value).trim());
        } else if (AbstractTriggerTab.COLUMN_PROPS[2].equals(property)) {
            // The combo index maps back through getEvent, which gives null when the index is out
            // of range.
            row.setEvent(event.getEvent(((Integer)value).intValue()));
        } else if (AbstractTriggerTab.COLUMN_PROPS[3].equals(property)) {
            row.setAction(action.getAction(((Integer)value).intValue()));
        }
        // mark the tab dirty and tell the viewer to update
        tab.setTabDirty(true);
        // Every edit, even one to an unchanged value, marks the tab dirty and refreshes the whole
        // table.
        tableViewer.refresh();
    }

}
