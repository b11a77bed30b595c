/*
 * Builds a launch configuration tab that edits trigger rules in a four-column table showing an
 * enabled flag, the method spec, the event and the action. createControl wires a TableViewer to
 * three helpers: a TriggerTableContentProvider holding 100 blank TriggerRows, a label provider,
 * and a TriggerTableCellModifier that writes cell edits back into the rows and calls setTabDirty.
 * Rows can be reordered by dragging them within the table, and the content provider's moveRows
 * carries out each move on the shared list. A button opens TriggerControlDialog on the selected
 * row, and it is enabled only while that row has a non-blank spec.
 */
package com.dratafen.eclipse.core.ui.launcher;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.triggers.AbstractTriggerAction;
import com.dratafen.eclipse.core.ui.dialogs.TriggerControlDialog;
import com.dratafen.util.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractTriggerTab extends AbstractLaunchConfigurationTab {

    /**
     * Initial column widths in pixels. setupColumns applies them to the columns in the order
     * enabled, spec, event, action.
     */
    private static final int CODE_DEFAULT_SIZE = 300;
    private static final int EVENT_DEFAULT_SIZE = 90;
    private static final int ACTION_DEFAULT_SIZE = 90;
    private static final int ENABLED_DEFAULT_SIZE = 40;
    /**
     * Column property keys, which TriggerTableCellModifier reads to tell which cell is being
     * edited. Their order must match the column creation order in setupColumns and the editors
     * array, so index 1 is always the spec column.
     */
    public static final String[] COLUMN_PROPS = new String[]{ "Enabled",
            "TriggerOnMethodColumn","TriggerEventColumn", "TriggerActionColumn" };
    // the viewer
    protected TableViewer triggersViewer;
    /**
     * Its action strings fill the action combo, and the cell modifier uses it to turn a chosen
     * combo index back into an action.
     */
    protected AbstractTriggerAction triggerAction;
    /**
     * Used the same way for the event combo. The constructor creates it, so it exists before
     * createControl builds the editors.
     */
    protected TriggerEvent triggerEvent;
    protected TriggerTableContentProvider contentProvider;
    private TextCellEditor codeEditor;
    private ComboBoxCellEditor actionEditor;
    private ComboBoxCellEditor eventEditor;
    private CheckboxCellEditor edEditor;
    private Button advancedControlButton;
    /**
     * The row selected last in the viewer, or null when nothing is selected. The control button
     * acts on this row.
     */
    private TriggerRow selectedRow;
    
    public AbstractTriggerTab(AbstractTriggerAction trAction) {
        triggerAction = trAction;
        triggerEvent = new TriggerEvent();
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#
     * createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        setControl(comp);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        comp.setLayout(layout);
        triggersViewer = new TableViewer(comp,SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        Table table = triggersViewer.getTable();
        table.setLayoutData(new GridData(GridData.FILL_BOTH | 
                          GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        // Columns and their editors are created before the providers are set. This keeps the
        // column indices 0 to 3 used by the label provider aligned with the COLUMN_PROPS order.
        setupColumns();
        
        contentProvider = new TriggerTableContentProvider();
        triggersViewer.setContentProvider(contentProvider);        
        triggersViewer.setLabelProvider(new TriggerTableLabelProvider());
        
        // The modifier gets this tab so that each edit can call setTabDirty, and it gets the
        // viewer so that it can refresh afterwards.
        triggersViewer.setCellModifier(new TriggerTableCellModifier(this,
                triggersViewer,triggerAction, triggerEvent));
        setupDnD();
        //InitTableData
        initData();
        //TriggerControlDialog button
        advancedControlButton = new Button(comp,SWT.PUSH);
        advancedControlButton.setText(CommonUI.getDefault()
                .getResourceManager().getString("TriggerControl"));
        advancedControlButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent ev) {
                if (selectedRow == null) {
                    return;
                    // no row selected - do nothing
                }
                TriggerControlDialog dialog = new TriggerControlDialog(PlatformUI
                        .getWorkbench().getActiveWorkbenchWindow().getShell(), selectedRow);
                if (dialog.open() != Window.OK) {
                return;
                }
                // The dialog wrote its choices into the row, so the tab now differs from the saved one.
                setTabDirty(true);
            }
            public void widgetDefaultSelected(SelectionEvent ev) {}
        });
        advancedControlButton.setEnabled(false);  // Disable by any default until valid row is selected.
        triggersViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent ev) {
            // Only the first selected element becomes selectedRow.
            IStructuredSelection selection = (IStructuredSelection) triggersViewer.getSelection();
            if (selection.isEmpty()) {
                selectedRow = null;
                advancedControlButton.setEnabled(false);
                return;
            }
            selectedRow = (TriggerRow) selection.getFirstElement();
            // A row with a blank spec, such as one of the placeholder rows from initData, leaves
            // the button disabled.
            advancedControlButton.setEnabled(selectedRow.getSpec().trim().length() != 0);
            }
        });
    }

    /*
     * Clients must call this method when tab is changed. 
     */
    public void setTabDirty(boolean b) {
        // Called by the cell modifier after every edit, by the drop adapter after a move, and by
        // the control button after the dialog returns OK.
        updateLaunchConfigurationDialog();  // update button enablement   
    }

    protected void initData() {
        // Fills the table with 100 blank rows that act as empty slots to type into. The label
        // provider shows only the spec cell of a blank row, so these rows look empty. This list
        // becomes the content provider's own rows through inputChanged, so moveRows later reorders
        // this same list.
        List<TriggerRow> data = new ArrayList<TriggerRow>(100);
        for (int i=0;i<100;i++) data.add(new TriggerRow());
        triggersViewer.setInput(data);
    }

    /**
     * Sets up columns for the table
     */
    private void setupColumns() {
        Table table = triggersViewer.getTable();
        //Enabled column
        final TableColumn edColumn = new TableColumn(table, SWT.LEFT);
        // The enabled column has no header text.
        edColumn.setText("");
        edColumn.setWidth(ENABLED_DEFAULT_SIZE);
        
        TableColumn codeColumn = new TableColumn(table, SWT.LEFT);
        codeColumn.setText(CommonUI.getDefault().getResourceManager()
                .getString("TriggerOnMethodColumn"));
        
        codeColumn.setWidth(CODE_DEFAULT_SIZE);
        TableColumn eventColumn = new TableColumn(table, SWT.LEFT);
        eventColumn.setText(CommonUI.getDefault().getResourceManager()
                .getString("TriggerEventColumn"));
        eventColumn.setWidth(EVENT_DEFAULT_SIZE);
        TableColumn actionColumn = new TableColumn(table, SWT.LEFT);
        actionColumn.setText(CommonUI.getDefault().getResourceManager()
                .getString("TriggerActionColumn"));
        actionColumn.setWidth(ACTION_DEFAULT_SIZE);
        // The editors go into the array in column order because the viewer matches editors to
        // columns by index.
        createEditors(table);
        CellEditor[] editors = new CellEditor[4];
        editors[0] = edEditor;
        editors[1] = codeEditor;
        editors[2] = eventEditor;
        editors[3] = actionEditor;
        triggersViewer.setColumnProperties(COLUMN_PROPS);
        triggersViewer.setCellEditors(editors);
    }


    /**
     * Creates the editors used to edit values for all table cells on
     * all rows.
     */
    protected void createEditors(Table table) {
        // The combo editors are read-only, so the user can only pick one of the listed strings.
        // The editor's value is the Integer index of that choice, which the cell modifier maps
        // back to an event or action.
        codeEditor = new TextCellEditor(table); 
        eventEditor = new ComboBoxCellEditor(table,triggerEvent.getEventStrings(), SWT.READ_ONLY);
        actionEditor = new ComboBoxCellEditor(table, triggerAction.getActionStrings(), SWT.READ_ONLY); 
        edEditor =  new CheckboxCellEditor(table);
      
      // When the spec text is applied, it is passed through GeneralUtils.convertFormat and the
      // result is put back into the editor. The control button is enabled only if the entered text
      // is non-blank.
      codeEditor.addListener(new ICellEditorListener() {
          public void cancelEditor() { }
          public void applyEditorValue() {
              String value = ((String)codeEditor.getValue());
              String newValue = GeneralUtils.convertFormat(value);
              codeEditor.setValue(newValue);
          advancedControlButton.setEnabled(value.trim().length() != 0);
          }
            public void editorValueChanged(boolean oldValidState, boolean newValidState) {
        // does nothing
          }
    });
    
    }

    protected void setupDnD() {
        // LocalSelectionTransfer carries the viewer's selection within this process. The drag
        // listener stores the selection when the drag starts and the drop adapter reads it back,
        // so no row data is serialized.
        Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getTransfer() };
        // Only move operations are offered, for both drag and drop.
        triggersViewer.addDragSupport(DND.DROP_MOVE, transfers,
                new TriggerRowDragListener(triggersViewer));
        triggersViewer.addDropSupport(DND.DROP_MOVE, transfers,
                new TriggerRowDropAdapter(triggersViewer));
    }

    /**
     * The drag side needs only the viewer, so it is static. The drop adapter is not static because
     * it reaches the tab's contentProvider.
     */
    public static class TriggerRowDragListener extends DragSourceAdapter {
            
        private TableViewer viewer;

        public TriggerRowDragListener(TableViewer viewer) {
            this.viewer = viewer;
        }
            
        /* (non-Javadoc)
         * @see org.eclipse.swt.dnd.DragSourceListener#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
         */
        public void dragStart(DragSourceEvent event) {
            LocalSelectionTransfer.getTransfer().setSelection(
                    viewer.getSelection());
        }
    }
        
    /**
     * Non-static so that performDrop can reach the enclosing tab's contentProvider and
     * setTabDirty.
     */
    public class TriggerRowDropAdapter extends ViewerDropAdapter {

        public TriggerRowDropAdapter(TableViewer viewer) {
            super(viewer);
        }
            
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ViewerDropAdapter#performDrop(java.lang.Object)
         */
        public boolean performDrop(Object data) {
            ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
            if (selection instanceof IStructuredSelection) {
                // Only the first dragged row is moved. getCurrentTarget gives the row under the
                // drop point.
                TriggerRow movedRow =  (TriggerRow)((IStructuredSelection) selection).getFirstElement();
                contentProvider.moveRows(movedRow,(TriggerRow)getCurrentTarget());
                // moveRows reorders the provider's list in place, so a refresh is enough to show
                // the new order; the tab is marked dirty so the new order can be applied.
                getViewer().refresh();
                setTabDirty(true);
            }
            // Returns true whether or not a row was moved.
            return true;
        }
            
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ViewerDropAdapter#validateDrop(java.lang.Object, int, org.eclipse.swt.dnd.TransferData)
         */
        public boolean validateDrop(Object target, int op, TransferData type) {
            // No check is made on the target here. A drop onto the dragged row itself is ignored
            // by moveRows, which returns when the source and target indexes are equal.
            return LocalSelectionTransfer.getTransfer().isSupportedType(type);
        }
    }
        
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
     */
    public String getName() {
        return CommonUI.getDefault().getResourceManager().getString("TriggerPanelName"); 
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    public void setDefaults(final ILaunchConfigurationWorkingCopy config) {
        // The default configuration holds an empty string under the -jp_trigger key.
        config.setAttribute("-jp_trigger","");
    }        

}
