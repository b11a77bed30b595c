/*
 * Provides a resizable dialog in which the user assembles an instance query and submits it through
 * two abstract hooks. In build mode, clauses are added one at a time (name match, reference or
 * referrer count, use case), each joined to the previous clause by AND or OR, and are shown in an
 * editable table. In freeform mode, the user types the query text instead. The clause table, its
 * content provider and the Submit and Save buttons are outer fields that all inner panels read and
 * toggle. Named queries are persisted in the plugin's dialog settings. createDialogArea builds
 * every panel before JFace creates the button bar, so submitButton exists only once construction
 * ends.
 */
package com.dratafen.eclipse.memory.ui.query;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.query.InstanceQueryClause;
import com.dratafen.datasource.session.md.query.InstanceQueryCountExpr;
import com.dratafen.datasource.session.md.query.InstanceQueryExpr;
import com.dratafen.datasource.session.md.query.InstanceQueryMatchExpr;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.memory.ui.MemoryUI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Subclasses supply the two submit hooks and may store a result in queryState, which starts null
 * and is returned by getQueryState. A ParseException thrown from a hook keeps the dialog open and
 * shows an error.
 */
public abstract class InstanceQueryDialog extends TrayDialog {
    /**
     * The order matters: addNameQuery maps selection index 0 to CLASS, 1 to REF_CLASS and 2 to
     * RFR_CLASS.
     */
    private final static String[] NAME_TYPES = { 
        CommonUI.getDefault().getResourceManager().getString("ClassNameType"),
        CommonUI.getDefault().getResourceManager().getString("ReferenceNameType"), 
        CommonUI.getDefault().getResourceManager().getString("ReferrerNameType")
    };
    /**
     * Index 0 becomes RFR_COUNT and index 1 becomes REF_COUNT in addCountQuery.
     */
    private final static String[] COUNT_TYPES = { 
        CommonUI.getDefault().getResourceManager().getString("ReferrerCount"), 
        CommonUI.getDefault().getResourceManager().getString("ReferenceCount") 
    };
    /**
     * Each position maps to a count operator in addCountQuery's switch, so the order must stay LT,
     * GT, EQ, LE, GE, NE. Index 2 ("==") is the initial selection.
     */
    private final static String[] OPERATORS = { "<", ">", "==", "<=", ">=", "!=" };
    /**
     * Index 0 yields Op.MATCHES; any other index yields Op.NO_MATCH.
     */
    private final static String[] NAME_MATCH = { 
        CommonUI.getDefault().getResourceManager().getString("Matches"), 
        CommonUI.getDefault().getResourceManager().getString("DoesNotMatch") 
    };

    /**
     * Mode radios: buttonPressed and the Save button check buildQuery to decide which query form
     * to use.
     */
    private Button buildQuery;
    private Button freeformQuery;
    protected IViewState state;
    protected IViewState queryState = null;
    private BuildQueryPanel queryPanel;
    private ExpressionPanel exprPanel;
    protected FreeformPanel freeformPanel;
    private TableViewer clauseList;
    /**
     * Backing list for clauseList. Its clause order is the order used to build the expression when
     * a query is saved.
     */
    protected ClauseListContentProvider clauseListContentProvider;
    /**
     * Created inside ManageQueryPanel, not here, and enabled in step with submitButton by every
     * panel.
     */
    private Button querySaveButton;
    private Button queryRestoreButton;
    private Button queryDeleteButton;
    /**
     * The dialog's OK button, captured in createButton and relabelled Submit.
     */
    private Button submitButton;
    /**
     * Created lazily on the first Ctrl+C in the clause table or Ctrl+P in the freeform text, and
     * disposed in close.
     */
    private Clipboard cb;

    public InstanceQueryDialog(Shell shell, IViewState state) {
        super(shell);
        this.state = state;
    }

    /**
     * Called from buttonPressed when the freeform radio is selected.
     */
    protected abstract void submitFreeformQuery() throws InstanceQueryExpr.ParseException;
    /**
     * Called from buttonPressed when the build radio is selected.
     */
    protected abstract void submitBuiltQuery() throws InstanceQueryExpr.ParseException;

    /**
     * @return the query state
     */
    public IViewState getQueryState() {
        return queryState;
    }

    @Override
    public boolean close() {
        // The clipboard is null if no copy or paste shortcut was ever used, so it only needs
        // disposing when it exists.
        if (cb != null) {
            cb.dispose();
        }
        return super.close();
    }

    @Override
    protected int getShellStyle() {
        int ret = super.getShellStyle();
        // Adds SWT.RESIZE to the inherited style so the user can enlarge the clause table and text
        // area.
        return ret | SWT.RESIZE;
    }

    @Override
    protected Control createContents(Composite parent) {
        Control control = super.createContents(parent);
        // The help context id is the doc plugin prefix plus whatever CoreUtils.getHelpString
        // returns for this dialog's key.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(control,
              "com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("InstanceQueryDialog"));
        return control;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area= (Composite) super.createDialogArea(parent);

        GridLayout gLayout = new GridLayout(1, true);
        area.setLayout(gLayout);

        Composite choiceComposite = new Composite(area, SWT.NONE);
        choiceComposite.setLayout(new RowLayout());
        buildQuery = new Button(choiceComposite, SWT.RADIO);
        buildQuery.setText(CommonUI.getDefault().getResourceManager().getString("BuildQuery"));
        
        freeformQuery = new Button(choiceComposite, SWT.RADIO);
        freeformQuery.setText(CommonUI.getDefault().getResourceManager().getString("FreeformQuery"));

        // Build mode starts selected; the freeform panel is disabled to match further down.
        buildQuery.setSelection(true);

        Group queriesPanel = new Group(area, SWT.SHADOW_NONE);
        queriesPanel.setLayout(new GridLayout(1, false));
        queriesPanel.setText(CommonUI.getDefault().getResourceManager().getString("BuildQuery"));

        // The build panel is created before ExpressionPanel, which assigns clauseList and
        // clauseListContentProvider. Nothing in BuildQueryPanel's constructor touches those
        // fields; only its later event handlers do.
        queryPanel = new BuildQueryPanel(queriesPanel);
        exprPanel = new ExpressionPanel(queriesPanel);
        GridData gData = new GridData(GridData.FILL_HORIZONTAL);
        // Fixes the clause table's preferred height at 100 pixels while letting it fill the width.
        gData.heightHint = 100;
        exprPanel.setLayoutData(gData);

        Group freeformGroup = new Group(area, SWT.SHADOW_NONE);
        freeformGroup.setText(CommonUI.getDefault().getResourceManager().getString("FreeformQuery"));
        freeformGroup.setLayout(new FillLayout());
        freeformPanel = new FreeformPanel(freeformGroup);
        freeformGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Group manageQueryGroup = new Group(area, SWT.SHADOW_NONE);
        manageQueryGroup.setLayout(new FillLayout());
        manageQueryGroup.setText(CommonUI.getDefault().getResourceManager().getString("ManageQuery"));
        // The panel is not kept in a field; constructing it assigns querySaveButton and the
        // restore and delete buttons, which is why querySaveButton can be used just below.
        new ManageQueryPanel(manageQueryGroup);
        manageQueryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Both radios share one handler: selecting one fires events on both, and each panel is
        // enabled from its own radio's current state.
        buildQuery.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent ev) {
                queryPanel.enableBuildQueryPanel(buildQuery.getSelection());
                freeformPanel.enableFreeformQueryPanel(freeformQuery.getSelection());
            }
        });
        freeformQuery.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent ev) {
                queryPanel.enableBuildQueryPanel(buildQuery.getSelection());
                freeformPanel.enableFreeformQueryPanel(freeformQuery.getSelection());
            }
        });

        // Sets the initial state to match the preselected build radio. submitButton does not exist
        // yet here; createButton starts it disabled.
        freeformPanel.enableFreeformQueryPanel(false);
        querySaveButton.setEnabled(false);

        return area;
    }
    
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(CommonUI.getDefault().getResourceManager().getString("InstanceQueryTitle"));
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // Only OK triggers a submission; Cancel and other buttons go straight to the superclass.
        if (buttonId == IDialogConstants.OK_ID) {
            try {
                if (buildQuery.getSelection()) {
                    submitBuiltQuery();
                }
                else {
                    submitFreeformQuery();
                }
            }
            catch (InstanceQueryExpr.ParseException e) {
                MessageDialog.openError(getShell(), 
                   CommonUI.getDefault().getResourceManager().getString("QueryErrorTitle"),
                   CommonUI.getDefault().getResourceManager().getMessage("QuerySyntaxError", e.getMessage()));
                // Returning before super.buttonPressed skips okPressed, so the dialog stays open
                // and the user can correct the query.
                return;
            }
        }
        // For OK_ID, the JFace superclass calls okPressed, which closes the dialog after a
        // successful submit.
        super.buttonPressed(buttonId);
    }

    @Override
    protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
        // false is passed for every button, so no button is the shell default and Enter in the
        // name or count field adds a clause instead of submitting.
        Button button = super.createButton(parent, id, label, false);
        if (id == IDialogConstants.OK_ID) {
            submitButton = button;
            submitButton.setText(CommonUI.getDefault().getResourceManager().getString("SubmitButton"));
            // Submit stays disabled until a clause exists or freeform text is entered.
            submitButton.setEnabled(false);
        }
        return button;
    }

    private void removeSelectedClause() {
        // In this multi-select table, getSelectionIndex gives the first selected row, or -1, so
        // only that one row is removed.
        int selectedIndex = clauseList.getTable().getSelectionIndex();
        if (selectedIndex == -1) {
            return;
        }

        clauseListContentProvider.remove(selectedIndex, clauseList);
        // Recomputes the AND/OR radios, Submit and Save from the reduced clause count.
        queryPanel.enableBuildQueryPanel(buildQuery.getSelection());
        int clauseCount = clauseListContentProvider.getNumRows();
        // Reselects the same index so repeated Delete presses remove the following rows. For
        // example, with 3 rows and index 2 removed, the count becomes 2 and 2 < 2 fails, so
        // nothing is selected.
        if ((clauseCount > 0) && (selectedIndex < clauseCount)) {
            clauseList.getTable().setSelection(selectedIndex);
        }
    }

    /**
     * Offers three clause kinds, each with a radio in its own composite. Because SWT groups radios
     * by parent, the listeners clear the other two radios by hand to keep exactly one kind active.
     * The Add button dispatches to the matching add method, which appends a clause with the
     * current join operator.
     */
    class BuildQueryPanel extends Composite {
        private Button andOp;
        private Button orOp;
        private Button nameQuery;
        private Combo nameType;
        private Combo matches;
        private Text nameField;
        private Button countQuery;
        private Combo countType;
        private Combo operator;
        private Text countField;
        private Button useCaseQuery;
        private Button useCase;
        private Button addButton;

        public BuildQueryPanel(Composite parent) {
            super(parent, SWT.NONE); 

            FormData data;
            // FormLayout stacks the sub-panels vertically, each attached below the previous one.
            setLayout(new FormLayout());

            Composite andOrPanel = new Composite(this, SWT.NONE);
            GridLayout gLayout = new GridLayout(2, false);
            gLayout.horizontalSpacing = 10;
            andOrPanel.setLayout(gLayout);
            andOp = new Button(andOrPanel, SWT.RADIO);
            andOp.setText(CommonUI.getDefault().getResourceManager().getString("And"));
            orOp = new Button(andOrPanel, SWT.RADIO);
            orOp.setText(CommonUI.getDefault().getResourceManager().getString("Or"));
            andOp.setSelection(true);
  
            // AND/OR stays disabled until at least one clause exists, because the first clause
            // carries no join operator.
            andOp.setEnabled(false);
            orOp.setEnabled(false);

            data = new FormData();
            data.top = new FormAttachment(0, 5);
            data.left = new FormAttachment(0, 5);
            andOrPanel.setLayoutData(data);

            Composite nameQueryPanel = new Composite(this, SWT.NONE);
            gLayout = new GridLayout(4, false);
            gLayout.horizontalSpacing = 5;
            nameQueryPanel.setLayout(gLayout);
            nameQuery = new Button(nameQueryPanel, SWT.RADIO);
            nameType = new Combo(nameQueryPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
            nameType.setItems(NAME_TYPES);
            nameType.select(0);
            matches = new Combo(nameQueryPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
            matches.setItems(NAME_MATCH);
            matches.select(0);
            nameField = new Text(nameQueryPanel, SWT.BORDER);
            nameField.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent ev) {
                    // A name clause can only be added once a pattern has been typed.
                    addButton.setEnabled((nameField.getText().length() > 0));
                }
            });
            nameField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent ev) {
                    if (ev.keyCode == SWT.CR) {
                        // Goes through the outer queryPanel field, which refers to this panel once
                        // the dialog area is built.
                        queryPanel.addNameQuery();
                    }
                }
            });
            GridData gData = new GridData(GridData.FILL_HORIZONTAL);
            gData.widthHint = 150;
            nameField.setLayoutData(gData);

            data = new FormData();
            data.top = new FormAttachment(andOrPanel, 10);
            data.left = new FormAttachment(0, 5);
            nameQueryPanel.setLayoutData(data);

            nameQuery.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Manual radio exclusivity: selecting the name kind clears the count and
                    // use-case radios before every row is re-enabled from its radio state.
                    if (nameQuery.getSelection()) {
                        countQuery.setSelection(false);
                        useCaseQuery.setSelection(false);
                    }
                    enableNameQuery(nameQuery.getSelection());
                    enableCountQuery(countQuery.getSelection());
                    enableUseCaseQuery(useCaseQuery.getSelection());
                    addButton.setEnabled((nameField.getText().length() > 0));
                }
            });
            
            Composite countQueryPanel = new Composite(this, SWT.NONE);
            countQueryPanel.setLayout(new GridLayout(4, false));
            countQuery = new Button(countQueryPanel, SWT.RADIO);
            countType = new Combo(countQueryPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
            countType.setItems(COUNT_TYPES);
            countType.select(0);
            operator = new Combo(countQueryPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
            operator.setItems(OPERATORS);
            // With "==" selected and the text "1", the initial count clause reads "first count
            // type == 1".
            operator.select(2);
            countField = new Text(countQueryPanel, SWT.BORDER);
            countField.setText("1");
            countField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent ev) {
                    if (ev.keyCode == SWT.CR) {
                        queryPanel.addCountQuery();
                    }
                }
            });
            gData = new GridData(GridData.FILL_HORIZONTAL);
            gData.widthHint = 50;
            countField.setLayoutData(gData);

            data = new FormData();
            data.top = new FormAttachment(nameQueryPanel, 3);
            data.left = new FormAttachment(0, 5);
            countQueryPanel.setLayoutData(data);

            countQuery.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    if (countQuery.getSelection()) {
                        nameQuery.setSelection(false);
                        useCaseQuery.setSelection(false);
                    }
                    enableNameQuery(nameQuery.getSelection());
                    enableCountQuery(countQuery.getSelection());
                    enableUseCaseQuery(useCaseQuery.getSelection());
                    // Count and use-case clauses always have a value to add, so Add is enabled
                    // unconditionally.
                    addButton.setEnabled(true);
                }
            });

            Composite useCaseQueryPanel = new Composite(this, SWT.NONE);
            useCaseQueryPanel.setLayout(new GridLayout(2, false));
            useCaseQuery = new Button(useCaseQueryPanel, SWT.RADIO);
            useCase = new Button(useCaseQueryPanel, SWT.CHECK);
            useCase.setText(CommonUI.getDefault().getResourceManager().getString("CreatedInUseCase"));
            
            data = new FormData();
            data.top = new FormAttachment(countQueryPanel, 3);
            data.left = new FormAttachment(0, 5);
            useCaseQueryPanel.setLayoutData(data);
            useCaseQuery.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    if (useCaseQuery.getSelection()) {
                        countQuery.setSelection(false);
                        nameQuery.setSelection(false);
                    }
                    enableNameQuery(nameQuery.getSelection());
                    enableCountQuery(countQuery.getSelection());
                    enableUseCaseQuery(useCaseQuery.getSelection());
                    addButton.setEnabled(true);
                }
            });

            Composite addButtonPanel = new Composite(this, SWT.NONE);
            addButtonPanel.setLayout(new FillLayout());
            addButton = new Button(addButtonPanel, SWT.PUSH);
            addButton.setText(CommonUI.getDefault().getResourceManager().getString("AddButton"));
            addButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent ev) {
                    // Use case is the fallback branch when neither of the other radios is
                    // selected.
                    if (nameQuery.getSelection()) {
                        addNameQuery();
                    }
                    else if (countQuery.getSelection()) {
                        addCountQuery();
                    }
                    else {
                        addUseCaseQuery();
                    }
                }
            });

            data = new FormData();
            data.top = new FormAttachment(useCaseQueryPanel, 5);
            data.left = new FormAttachment(0, 5);
            addButtonPanel.setLayoutData(data);

            // Count is the initial clause kind. Radios default to unselected, so only the count
            // row is enabled.
            countQuery.setSelection(true);
            enableNameQuery(false);
            enableUseCaseQuery(false);
        }

        private void enableNameQuery(boolean enable) {
            nameType.setEnabled(enable);
            matches.setEnabled(enable);
            nameField.setEnabled(enable);
        }

        private void enableCountQuery(boolean enable) {
            countType.setEnabled(enable);
            operator.setEnabled(enable);
            countField.setEnabled(enable);
        }

        private void enableUseCaseQuery(boolean enable) {
            useCase.setEnabled(enable);
        }

        private void enableAndOrPanel(boolean enable) {
            andOp.setEnabled(enable);
            orOp.setEnabled(enable);
        }

        /**
         * Recomputes every control from the radios and the clause count. When enable is false,
         * Submit and Save are left alone because the freeform panel then sets them.
         */
        public void enableBuildQueryPanel(boolean enable) {
            enableNameQuery(enable && nameQuery.getSelection());
            enableCountQuery(enable && countQuery.getSelection());
            enableUseCaseQuery(enable && useCaseQuery.getSelection());
            // Join radios are enabled only when there is an earlier clause to join to.
            enableAndOrPanel(enable && (clauseListContentProvider.getNumRows() != 0));
            nameQuery.setEnabled(enable);
            countQuery.setEnabled(enable);
            useCaseQuery.setEnabled(enable);
            clauseList.getTable().setEnabled(enable);
            // For example, a selected name radio with empty text gives a disabled Add, while count
            // or use-case selections always give an enabled Add.
            addButton.setEnabled(enable && (countQuery.getSelection() || useCaseQuery.getSelection()
                                                     || (nameField.getText().length() > 0)));
            if (enable) {
                // With zero clauses, Submit is disabled; Save always mirrors Submit.
                submitButton.setEnabled(clauseListContentProvider.getNumRows() > 0);
                querySaveButton.setEnabled(submitButton.isEnabled());
            }
        }

        /**
         * Turns the name row into a match clause. An invalid pattern rejected by
         * ClassMethodMatcher with IllegalArgumentException shows an error and adds nothing.
         */
        private void addNameQuery() {
            InstanceQueryClause.JoinOp joinOp = getJoinOp();
            InstanceQueryMatchExpr.Type type;
            switch (nameType.getSelectionIndex()) {
            case 0:
                type = InstanceQueryMatchExpr.Type.CLASS;
                break;
            case 1:
                type = InstanceQueryMatchExpr.Type.REF_CLASS;
                break;
            case 2:
                type = InstanceQueryMatchExpr.Type.RFR_CLASS;
                break;
            default:
                // An unexpected index falls back to CLASS, the same as index 0.
                type = InstanceQueryMatchExpr.Type.CLASS;
            }
            ClassMethodMatcher matcher = null;
            try {
                matcher = new ClassMethodMatcher(nameField.getText());
            }
            catch (IllegalArgumentException e) {
                MessageDialog.openError(getShell(), 
                   CommonUI.getDefault().getResourceManager().getString("NameQueryErrorTitle"),
                   CommonUI.getDefault().getResourceManager().getMessage("NameQueryError", e.getMessage()));
                return;
            }
            InstanceQueryClause clauseToAdd = InstanceQueryClause.create(joinOp, type, 
                     (matches.getSelectionIndex() == 0) ? InstanceQueryMatchExpr.Op.MATCHES
                                          : InstanceQueryMatchExpr.Op.NO_MATCH, matcher);
            // Order: store the clause and refresh the table, update the join radios and buttons
            // for the new count, then scroll the new row into view.
            clauseListContentProvider.addClause(clauseToAdd, clauseList);
            exprPanel.clauseListChanged();
            clauseList.reveal(clauseToAdd);
        }

        /**
         * Builds a count clause from the two combos and the number field.
         */
        private void addCountQuery() {
            InstanceQueryClause.JoinOp joinOp = getJoinOp();
            InstanceQueryCountExpr.Type type;
            if (countType.getSelectionIndex() == 0) {
                type = InstanceQueryCountExpr.Type.RFR_COUNT;
            }
            else {
                type = InstanceQueryCountExpr.Type.REF_COUNT;
            }
            InstanceQueryCountExpr.Op op;
            switch (operator.getSelectionIndex()) {
            case 0:
                op = InstanceQueryCountExpr.Op.LT;
                break;
            case 1:
                op = InstanceQueryCountExpr.Op.GT;
                break;
            case 2:
                op = InstanceQueryCountExpr.Op.EQ;
                break;
            case 3:
                op = InstanceQueryCountExpr.Op.LE;
                break;
            case 4:
                op = InstanceQueryCountExpr.Op.GE;
                break;
            case 5:
                op = InstanceQueryCountExpr.Op.NE;
                break;
            default:
                op = InstanceQueryCountExpr.Op.EQ;
            }
            InstanceQueryClause clauseToAdd;
            try {
                // The text is trimmed before parsing, so " 12 " yields 12. Empty text, non-digits
                // or values beyond the long range throw NumberFormatException, which shows a
                // syntax error and adds nothing.
                clauseToAdd = InstanceQueryClause.create(joinOp, type, op, 
                                                         Long.parseLong(countField.getText().trim()));
            }
            catch (NumberFormatException e) {
                MessageDialog.openError(getShell(), 
                   CommonUI.getDefault().getResourceManager().getString("QueryErrorTitle"),
                   CommonUI.getDefault().getResourceManager().getMessage("QuerySyntaxError", e.getMessage()));
                return;
            }
            clauseListContentProvider.addClause(clauseToAdd, clauseList);
            exprPanel.clauseListChanged();
            clauseList.reveal(clauseToAdd);
        }

        private void addUseCaseQuery() {
            InstanceQueryClause.JoinOp joinOp = getJoinOp();
            // A use-case clause carries only the checkbox state plus the join operator.
            InstanceQueryClause clauseToAdd = InstanceQueryClause.create(joinOp, useCase.getSelection());
            clauseListContentProvider.addClause(clauseToAdd, clauseList);
            exprPanel.clauseListChanged();
            clauseList.reveal(clauseToAdd);
        }

        /**
         * Returns null for the first clause, since an empty list has nothing to join to; otherwise
         * AND or OR from the radios.
         */
        private InstanceQueryClause.JoinOp getJoinOp() {
            InstanceQueryClause.JoinOp op = null;
            if (clauseListContentProvider.getNumRows() != 0) {
                if (andOp.getSelection()) {
                    op = InstanceQueryClause.JoinOp.AND;
                }
                else {
                    op = InstanceQueryClause.JoinOp.OR;
                }
            }
            return op;
        }
    }

    /**
     * Hosts the clause table and creates the outer clauseList and clauseListContentProvider.
     * Supports Delete to remove a row, Ctrl+C to copy clauses as text, and drag-and-drop to
     * reorder rows.
     */
    class ExpressionPanel extends Composite {
        public ExpressionPanel(Composite parent) {
            super(parent, SWT.SHADOW_NONE);
            setLayout(new FillLayout());
            clauseList = new TableViewer(this, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
            Table table = clauseList.getTable();
            table.setHeaderVisible(false);
            table.setLinesVisible(false);
            TableColumn codeColumn = new TableColumn(table, SWT.LEFT);
            // A single headerless 300-pixel column shows each clause's toString text.
            codeColumn.setWidth(300);

            clauseListContentProvider = new ClauseListContentProvider();
            clauseList.setContentProvider(clauseListContentProvider);
            clauseList.setLabelProvider(new LabelProvider() {
                public String getText(Object element) {
                    return element.toString();
                }
            });
            // The provider adopts this list in inputChanged, so the viewer's input and the
            // provider's listItems are the same object.
            clauseList.setInput(new ArrayList<InstanceQueryClause>());

            clauseList.getTable().addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent ev) {
                    if (ev.keyCode == SWT.DEL) {
                        removeSelectedClause();
                    }
                    else if ((ev.keyCode == 'c') && (ev.stateMask == SWT.CONTROL)) {
                        IStructuredSelection selection = (IStructuredSelection)clauseList.getSelection();
                        if (selection.isEmpty()) {
                            return;
                        }
                        if (cb == null) {
                            cb = new Clipboard(getDisplay());
                        }
                        Iterator clauses = selection.iterator();
                        StringBuffer copyText = new StringBuffer(((InstanceQueryClause)clauses.next()).toString());
                        while (clauses.hasNext()) {
                            copyText.append(' ');
                            copyText.append(((InstanceQueryClause)clauses.next()).toString());
                        }
                        TextTransfer textTransfer = TextTransfer.getInstance();
                        cb.setContents(new Object[] { copyText.toString() }, new Transfer[] { textTransfer });
                    }
                }
            });
            // LocalSelectionTransfer carries the viewer selection within this process. The drag
            // listener stores it at drag start, and the drop adapter reads it back.
            Transfer[] transfers = new Transfer[] {LocalSelectionTransfer.getTransfer()};
            clauseList.addDragSupport(DND.DROP_MOVE, transfers, new ClauseDragListener(clauseList));
            clauseList.addDropSupport(DND.DROP_MOVE, transfers, new ClauseDropAdapter(clauseList));
        }

        /**
         * Called after each clause is added: updates the join radios for the new count. Save
         * follows Submit.
         */
        public void clauseListChanged() {
            queryPanel.enableAndOrPanel(clauseListContentProvider.getNumRows() != 0);
            submitButton.setEnabled(queryPanel.isEnabled());
            querySaveButton.setEnabled(submitButton.isEnabled());
        }
    }

    /**
     * Holds the clauses in query order and keeps one invariant: the first clause has a null join
     * operator, while later clauses keep theirs. remove and moveItems both restore this invariant
     * after changing the order.
     */
    public static class ClauseListContentProvider implements IStructuredContentProvider {
        private List<InstanceQueryClause> listItems = new ArrayList<InstanceQueryClause>();

        public Object[] getElements(Object inputElement) {
            // The input argument is ignored; the viewer always shows listItems.
            return listItems.toArray();
        }

        public InstanceQueryClause[] getListElements() {
            // Typed array used by the Save handler to build the expression.
            return listItems.toArray(new InstanceQueryClause[0]);
        }

        public int getNumRows() {
            return listItems.size();
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            if (newInput == null) {
                listItems = new ArrayList<InstanceQueryClause>();
            }
            else {
                // Keeps the caller's list rather than a copy, so later adds and removes change the
                // viewer's input list. A null input starts a fresh empty list.
                listItems = (List)newInput;
            }
        }

        public void addClause(InstanceQueryClause clause, TableViewer viewer) {
            listItems.add(clause);
            viewer.refresh();
        }

        /**
         * For example, [A, AND B, OR C] with index 0 removed clears B's operator, giving [B, OR
         * C]. Removing any later row discards its own operator with it.
         */
        public void remove(int selectedIndex, TableViewer viewer) {
            if ((selectedIndex == 0) && (listItems.size() > 1)) {
                // The row that becomes first has no join op
                InstanceQueryClause nextClause = listItems.get(1);
                nextClause.setJoinOp(null);
            }
            listItems.remove(selectedIndex);
            viewer.refresh();
        }

        /**
         * Moves rowToMove to the position of destinationRow, then repairs join operators. A target
         * not in the list (index -1) or the row itself leaves the list unchanged.
         */
        protected void moveItems(InstanceQueryClause rowToMove, InstanceQueryClause destinationRow) {
            int sourceIndex = listItems.indexOf(rowToMove);
            int destIndex = listItems.indexOf(destinationRow);
            if ((sourceIndex == destIndex) || (destIndex == -1)) {
                return; // No change 
            }
            // Up example: [A, B, C, D] moving C onto A removes C, then inserts it at 0, giving [C,
            // A, B, D].
            if (sourceIndex > destIndex) {
                // Move up
                listItems.remove(sourceIndex);
                listItems.add(destIndex, rowToMove);
            }
            else {
                // Move down
                listItems.add(destIndex + 1, rowToMove);
                listItems.remove(sourceIndex);
            }
            // In the up example, C's operator moves to A, and C, now first, gets null.
            if (destIndex == 0) {
                // Destination is now first row - no join op
                InstanceQueryClause.JoinOp op = rowToMove.getJoinOp();
                rowToMove.setJoinOp(null);
                // Former first row takes the moved row's join op
                InstanceQueryClause item1 = listItems.get(1); 
                item1.setJoinOp(op);
            }
            else if (sourceIndex == 0) {
                if (listItems.size() > 1) {
                    // Give moved item join op from now first item
                    InstanceQueryClause item1 = listItems.get(0);   // New first row
                    InstanceQueryClause.JoinOp op = item1.getJoinOp();
                    item1.setJoinOp(null);  // New first row
                    rowToMove.setJoinOp(op);  // Moved row
                }
            }
        }
    }

    /**
     * Freeform query entry. Submit and Save are enabled whenever the trimmed text is non-empty,
     * and Ctrl+P replaces the whole text with clipboard text.
     */
    public class FreeformPanel extends Composite {
        private Text queryText;

        public FreeformPanel(Composite parent) {
            super(parent, SWT.SHADOW_NONE);
            setLayout(new GridLayout(1, false));
            Label label = new Label(this, SWT.NONE);
            label.setText(CommonUI.getDefault().getResourceManager().getString("Query"));

            queryText = new Text(this, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
            queryText.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent ev) {
                    submitButton.setEnabled((queryText.getText().trim().length() > 0));
                    querySaveButton.setEnabled(submitButton.isEnabled());
                }
            });
            GridData gData = new GridData(GridData.FILL_BOTH);
            gData.minimumHeight = 80;
            queryText.setLayoutData(gData);
            queryText.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent ev) {
                    if ((ev.keyCode == 'p') && (ev.stateMask == SWT.CONTROL)) {
                        if (cb == null) {
                            cb = new Clipboard(getDisplay());
                        }
                        TextTransfer transfer = TextTransfer.getInstance();
                        // getContents returns null when the clipboard holds no text, and the field
                        // is then left unchanged.
                        String data = (String)cb.getContents(transfer);
                        if (data != null) {
                            queryText.setText(data);
                        }
                    }
                }
            });
        }

        public String getQueryText() {
            // Trimmed text is what gets saved and what subclasses can read through freeformPanel.
            return queryText.getText().trim();
        }

        /**
         * Disabling touches only the text field; the build panel then owns the Submit and Save
         * state.
         */
        public void enableFreeformQueryPanel(boolean enable) {
            queryText.setEnabled(enable);
            if (enable) {
                queryText.setFocus();
                submitButton.setEnabled((queryText.getText().trim().length() > 0));
                querySaveButton.setEnabled(submitButton.isEnabled());
            }
        }
    }

    /**
     * Keeps saved queries in three parallel structures in the same order: queries, queryNames and
     * the combo items. A combo index therefore addresses the same entry in all three. Save, Delete
     * and loadQueries update them together, and every change is written back with storeQueries.
     */
    public class ManageQueryPanel extends Composite {
        private Vector<SavedQueryItem> queries;
        private List<String> queryNames;
        private Combo queryList;

        public ManageQueryPanel(Composite parent) {
            super(parent, SWT.SHADOW_NONE);
            setLayout(new GridLayout(5, false));
            Label label = new Label(this, SWT.NONE);
            label.setText(CommonUI.getDefault().getResourceManager().getString("QueryName"));

            // Must run before the combo is filled, because it creates queryNames.
            loadQueries();
            // The combo is editable, so the user can type a new name to save under or pick an
            // existing one to restore or delete.
            queryList = new Combo(this, SWT.DROP_DOWN);
            queryList.setItems(queryNames.toArray(new String[0]));
            queryList.select(-1);
            queryList.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            querySaveButton = new Button(this, SWT.PUSH);
            querySaveButton.setText(CommonUI.getDefault().getResourceManager().getString("SaveButton"));
            querySaveButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // The typed name is used as is, and empty names are ignored. An existing name
                    // is added again as a separate entry; both entries share one settings key, so
                    // the later query's text is what is stored for that name.
                    String name = queryList.getText();
                    if (name.length() == 0) {
                        return;
                    }
                    String query;
                    if (buildQuery.getSelection()) {
                        // A built query is saved as the string form of the expression made from
                        // the clauses in table order.
                        InstanceQueryExpr expr = InstanceQueryClause.makeExpr(
                                  clauseListContentProvider.getListElements());
                        query = expr.toString();
                    }
                    else {
                        query = freeformPanel.getQueryText();
                    }
                    queries.add(new SavedQueryItem(name, query));
                    queryNames.add(name);
                    queryList.add(name);
                    queryList.select(-1);
                    // Writes to dialog settings immediately after the in-memory lists change.
                    storeQueries();
                }
            });

            queryRestoreButton = new Button(this, SWT.PUSH);
            queryRestoreButton.setText(CommonUI.getDefault().getResourceManager().getString("RestoreButton"));
            queryRestoreButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Any saved query, built or freeform, is restored as freeform text.
                    // setSelection on radios sends no selection event in SWT, so both panels are
                    // re-enabled explicitly.
                    int index = queryList.getSelectionIndex();
                    if (index == -1) {
                        return;
                    }
                    freeformPanel.queryText.setText(queries.get(index).query);
                    freeformQuery.setSelection(true);
                    buildQuery.setSelection(false);
                    queryPanel.enableBuildQueryPanel(false);
                    freeformPanel.enableFreeformQueryPanel(true);
                    queryList.select(-1);
                }
            });

            queryDeleteButton = new Button(this, SWT.PUSH);
            queryDeleteButton.setText(CommonUI.getDefault().getResourceManager().getString("Delete"));
            queryDeleteButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    int index = queryList.getSelectionIndex();
                    if (index == -1) {
                        return;
                    }
                    // Removes the same index from all three structures to keep them aligned.
                    queries.remove(index);
                    queryNames.remove(index);
                    queryList.remove(index);
                    storeQueries();
                    queryList.select(-1);
                    // Clears the editable text so the deleted name is not left showing.
                    queryList.setText("");
                }
            });

            // Restore and Delete start enabled only if saved queries exist, and are rechecked when
            // the combo selection changes.
            queryRestoreButton.setEnabled(queryList.getItemCount() > 0);
            queryDeleteButton.setEnabled(queryList.getItemCount() > 0);
            queryList.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    queryRestoreButton.setEnabled(queryList.getItemCount() > 0);
                    queryDeleteButton.setEnabled(queryRestoreButton.isEnabled());
                }
            });
        }

        /**
         * Reads the "InstanceQueries" section: a name list, plus one entry per name keyed
         * "InstanceQueries." + name. A missing section or name list leaves both lists empty, and
         * an empty stored query is skipped.
         */
        private void loadQueries() {
            IDialogSettings dialogSettings = MemoryUI.getDefault().getDialogSettings();
            IDialogSettings settings = dialogSettings.getSection("InstanceQueries");
            queries = new Vector<SavedQueryItem>();
            queryNames = new ArrayList<String>();
            if (settings != null) {
                String[] names = settings.getArray("InstanceQueries.NameList");
                if (names == null) {
                    return;
                }
                for (int i = 0; i < names.length; i++) {
                    String savedQuery = settings.get("InstanceQueries." + names[i]);
                    if (savedQuery.length() == 0) {
                        continue;
                    }
                    queries.add(new SavedQueryItem(names[i], savedQuery));
                    queryNames.add(names[i]);
                }
            }
        }

        /**
         * Creates the section on first use, writes each query under its per-name key, then writes
         * the full name list in current order.
         */
        public void storeQueries() {
            IDialogSettings dialogSettings = MemoryUI.getDefault().getDialogSettings();
            IDialogSettings settings = dialogSettings.getSection("InstanceQueries");
            if (settings == null) {
                settings = MemoryUI.getDefault().getDialogSettings().addNewSection("InstanceQueries");
            }
            String[] names = new String[queries.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = queries.get(i).name;
                settings.put("InstanceQueries." + names[i], queries.get(i).query);
            }
            settings.put("InstanceQueries.NameList", names);
        }
    }

    /**
     * Pairs a saved query's name with its text; toString gives the name.
     */
    public static class SavedQueryItem {
        public String name;
        public String query;

        public SavedQueryItem(String name, String query) {
            this.name = name;
            this.query = query;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * At drag start, records the table's current selection in LocalSelectionTransfer so the drop
     * adapter can retrieve the dragged clause.
     */
    public static class ClauseDragListener extends DragSourceAdapter {
        private TableViewer viewer;

        public ClauseDragListener(TableViewer viewer) {
            this.viewer = viewer;
        }

        /**
         * Method declared on DragSourceListener
         */
        public void dragStart(DragSourceEvent event) {
            LocalSelectionTransfer.getTransfer().setSelection(viewer.getSelection());
        }

    }

    /**
     * Handles drops within the clause table by moving only the first dragged clause onto the row
     * under the cursor.
     */
    public class ClauseDropAdapter extends ViewerDropAdapter {
        public ClauseDropAdapter(TableViewer viewer) {
            super(viewer);
        }

        /**
         * Method declared on ViewerDropAdapter
         */
        public boolean performDrop(Object data) {
            // Reads the selection recorded by ClauseDragListener.
            ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
            if (selection instanceof IStructuredSelection) {
                InstanceQueryClause movedClause = (InstanceQueryClause)((IStructuredSelection)selection).getFirstElement();
                // getCurrentTarget is null when dropping below the last row; indexOf(null) is then
                // -1, so moveItems changes nothing.
                clauseListContentProvider.moveItems(movedClause, (InstanceQueryClause)getCurrentTarget());
                getViewer().refresh();
            }
            // Reports success even when the selection is not structured and nothing was moved.
            return true;
        }

        /**
         * Method declared on ViewerDropAdapter
         */
        public boolean validateDrop(Object target, int op, TransferData type) {
            // Accepts any drop whose data type is LocalSelectionTransfer, whatever the target row.
            return LocalSelectionTransfer.getTransfer().isSupportedType(type);
        }
    }
}
