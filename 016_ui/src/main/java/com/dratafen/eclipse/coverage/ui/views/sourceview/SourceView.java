/*
 * Shows a coverage view state as a source table with per-line colouring, a method drop-down, a
 * stripe of lines of interest beside the table, and tabbed tables of condition and switch data for
 * the selected line. setData stores the state, fills the combo in method-list order and gives the
 * source table its rows; the table's content provider also feeds the stripe. Choosing a row, a
 * method or a prev/next button then goes through rowSelected, which updates the stripe and the
 * lower tables. Table rows and line numbers are linked throughout as row = line - 1. Colours and
 * the catch-block filter flag come from plugin preferences, are refreshed by a listener and are
 * disposed with the view, and createPartControl must run before setData because setData writes
 * into the widgets it builds.
 */
package com.dratafen.eclipse.coverage.ui.views.sourceview;

import com.dratafen.common.coverage.ICommonCoverageConstants;
import com.dratafen.common.coverage.ui.views.CoverageViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.history.HistorySource;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.model.coverage.ClassNode;
import com.dratafen.datasource.model.coverage.CoverageNode;
import com.dratafen.datasource.model.coverage.JPLineData;
import com.dratafen.datasource.model.coverage.MethodNode;
import com.dratafen.datasource.model.coverage.SwitchLineData;
import com.dratafen.datasource.session.cov.ConditionData;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.ICoreUIConstants;
import com.dratafen.eclipse.core.ui.actions.SizeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.components.StripeItem;
import com.dratafen.eclipse.core.ui.snapshot.ViewManager;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.core.ui.utils.TableUtils;
import com.dratafen.eclipse.coverage.ui.CoverageUI;
import com.dratafen.eclipse.coverage.ui.ICoverageUIConstants;
import com.dratafen.eclipse.coverage.ui.utils.CoverageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class SourceView extends ViewPart implements IView {
    /**
     * Tooltip word for stripe items, read once from the shared resource manager when the class
     * loads; addStripe joins these words with a line number and a hit flag or count.
     */
    private static final String LINE_TEXT = CommonUI.getDefault()
            .getResourceManager().getString("srcStripeTipLine"); //$NON-NLS-1$

    private static final String CALLS_TEXT = CommonUI.getDefault()
            .getResourceManager().getString("srcStripeTipCalls"); //$NON-NLS-1$

    private static final String MISSED_COND_TEXT = CommonUI
            .getDefault().getResourceManager().getString(
                    "srcStripeTipMissedConditions"); //$NON-NLS-1$

    /**
     * Upper table of source rows; each element is a SourceData pairing a line number with its
     * method node, which may be null.
     */
    private TableViewer sourceViewer;

    private SourceContentProvider contentProvider;

    private TableViewer conditionViewer;

    private ConditionContentProvider conditionContentProvider;

    private TableViewer switchViewer;

    private SwitchContentProvider switchContentProvider;

    /**
     * Set only by setData and cast to CoverageViewState wherever it is read, so any other state
     * type throws ClassCastException; it is null until setData runs, which setStripe checks but
     * the other readers do not.
     */
    private IViewState state;

    private SashForm form;

    private CTabFolder tabs;

    /**
     * Draw2d figure painted on the canvas beside the table; it shares the source table's content
     * provider, setStripe pushes its item list and rowSelected moves its selected line.
     */
    private CoverageSourceCodeStripe sourceStripe;

    /**
     * Items are added in the same order as the state's method list, so a combo index is also an
     * index into that list.
     */
    private Combo methodsCombo;

    private Preferences.IPropertyChangeListener preferencesListener;

    /**
     * Cached preference; when true, lines whose type has bit value 2 set and bit value 1 clear are
     * painted in the filter colour, left off the stripe and skipped by the prev and next buttons.
     */
    private boolean mFilterCatchBlocks;

    /**
     * Each colour is built from a preference value and owned by this view: the preference listener
     * disposes and replaces it, and dispose releases it.
     */
    private Color filterCatchBlocksColour;

    private Color missedLinesColour;

    private Color missedConditionsColour;

    private Color noDataLineColour;

    /**
     * Dialog settings section holding column widths and sash weights; assigned by initSettings,
     * which must run before any column is configured.
     */
    private IDialogSettings settings;

    /**
     * Create contents of the view part
     * 
     * @param parent
     */
    @Override
    public void createPartControl(Composite parent) {
        // Must come first, because every column setup and the sash weights below read the settings
        // field it fills.
        initSettings();

        int[] sashWeights = new int[2];
        // getInt parses the stored string, so a missing or non-numeric weight throws
        // NumberFormatException and both weights fall back to an 800:200 split, the same defaults
        // initSettings writes.
        try {
            sashWeights[0] = settings.getInt("SourceForm1"); //$NON-NLS-1$
            sashWeights[1] = settings.getInt("SourceForm2"); //$NON-NLS-1$
        } catch (NumberFormatException e) {
            sashWeights[0] = 800;
            sashWeights[1] = 200;
        }

        mFilterCatchBlocks = CoverageUtils.getFilterCatchBlocks();
        filterCatchBlocksColour = new Color(parent.getDisplay(),
                CoverageUtils.getFilterCatchBlocksColour());
        missedLinesColour = new Color(parent.getDisplay(),
                CoverageUtils.getMissedLinesColour());
        noDataLineColour = new Color(parent.getDisplay(),
                CoverageUtils.getNoDataColour());
        missedConditionsColour = new Color(parent.getDisplay(),
                CoverageUtils.getMissedConditionsColour());

        // The vertical sash holds the source area above the tab folder; its weights are applied
        // once both children exist.
        form = new SashForm(parent, SWT.VERTICAL);
        form.setBackground(parent.getShell().getDisplay().getSystemColor(
                SWT.COLOR_BLUE));

        // The sash form holds the source section (method combo, source
        // table and stripe) above the tabbed condition and switch data.
        final Composite comp = new Composite(form, SWT.NULL);
        GridLayout layout = new GridLayout(1, false);
        layout.horizontalSpacing = 0;
        comp.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        comp.setLayoutData(data);

        // Start of the upper section of the source view.
        // This consists of a method drop down.
        Composite methodPanel = new Composite(comp, SWT.NONE);
        methodPanel.setLayout(new FormLayout());

        Label label = new Label(methodPanel, SWT.NONE);
        label.setText(CommonUI.getDefault().getResourceManager().getString(
                "SRCMethodsLabel")); //$NON-NLS-1$
        FormData fData = new FormData();
        fData.left = new FormAttachment(0, 5);
        fData.top = new FormAttachment(0, 7);
        label.setLayoutData(fData);

        // Read-only, so the user can only pick entries that setData added.
        methodsCombo = new Combo(methodPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
        fData = new FormData();
        fData.top = new FormAttachment(0, 5);
        fData.left = new FormAttachment(label, 5);
        fData.width = 300;
        methodsCombo.setLayoutData(fData);
        methodsCombo.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent ev) {
                // The combo index maps straight into the method list because setData adds items in
                // the same order; this relies on setData having run.
                final int index = methodsCombo.getSelectionIndex();
                final MethodNode node = ((CoverageViewState) state)
                        .getMethodList().get(index);
                showMethod(node);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent ev) {
            }
        });
        // End of the source view upper section

        // The lower part of the source section is made up of another
        // composite.
        final Composite upperComp = new Composite(comp, SWT.NULL);
        layout = new GridLayout(2, false);
        layout.horizontalSpacing = 0;
        upperComp.setLayout(layout);
        data = new GridData(GridData.FILL_BOTH);
        upperComp.setLayoutData(data);

        // Single selection, so the selection listener and the prev and next buttons only work with
        // one selected row.
        sourceViewer = new TableViewer(upperComp, SWT.FULL_SELECTION | SWT.BORDER
                | SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE);
        Table table = sourceViewer.getTable();
        data = new GridData(GridData.FILL_BOTH);
        table.setLayoutData(data);

        // Column order matters: the paint listener right-aligns index 0 as the line number,
        // centres indexes 1 and 2 as counts, and draws the remaining source column left-aligned.
        TableColumn lineColumn = new TableColumn(table, SWT.RIGHT);
        TableUtils.configureTableColumn(lineColumn, settings,
                "LineColumnWidth", //$NON-NLS-1$
                30, ICoreUIConstants.LINE_COLUMN_TEXT);
        TableColumn missedColumn = new TableColumn(table, SWT.CENTER);
        TableUtils.configureTableColumn(missedColumn, settings,
                "MissedColumnWidth", //$NON-NLS-1$
                30, ICoverageUIConstants.MISSED_COLUMN_TEXT);
        TableColumn missedConditionColumn = new TableColumn(table,
                SWT.CENTER);
        TableUtils.configureTableColumn(missedConditionColumn, settings,
                "MissedConditionsColumnWidth", 100, //$NON-NLS-1$
                ICoverageUIConstants.MISSED_CONDITIONS_COLUMN_TEXT);
        TableColumn sourceColumn = new TableColumn(table, SWT.LEFT);
        TableUtils.configureTableColumn(sourceColumn, settings,
                "SourceColumnWidth", //$NON-NLS-1$
                400, ICoreUIConstants.SOURCE_NAME_COLUMN_TEXT);

        table.setHeaderVisible(true);
        table.setLinesVisible(false);

        contentProvider = new SourceContentProvider();
        sourceViewer.setContentProvider(contentProvider);
        sourceViewer.setLabelProvider(new SourceLabelProvider());

        // Context menu that sizes one column or all columns to their content.
        MenuManager popupMenu = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        popupMenu.add(new SizeColumnToFitAction(sourceViewer));
        popupMenu.add(new SizeColumnsToFitAction(sourceViewer));
        Menu menu = popupMenu.createContextMenu(sourceViewer.getControl());
        sourceViewer.getControl().setMenu(menu);

        // The foreground is drawn by the paint listener below
        table.addListener(SWT.EraseItem, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // Clearing the foreground bit stops the table from drawing its own text, so only
                // the PaintItem listener below draws text and it can choose the colour.
                event.detail &= ~SWT.FOREGROUND;
            }
        });

        table.addListener(SWT.PaintItem, new Listener() {
            @Override
            public void handleEvent(Event event) {
                int xOffset = event.x;
                TableItem item = (TableItem) event.item;
                String text = item.getText(event.index);
                // The viewer stores each row's SourceData as the item data; its method node and
                // line number drive the colour choice.
                SourceData data = (SourceData) item.getData();

                int columnWidth = table.getColumn(event.index)
                        .getWidth();

                // Line numbers are right-aligned with a 10 pixel gap: a 30 pixel column with text
                // 12 pixels wide gives an offset of 30 - 12 - 10 = 8, and text wider than the
                // space gives 0 instead of a negative shift.
                if (event.index == 0) {
                    Point size = event.gc.textExtent(text);
                    xOffset += Math.max(0, (columnWidth - size.x) - 10);

                } else {
                    // The two count columns are centred when they hold text: a 30 pixel column
                    // with 10 pixel text starts (30 - 10) / 2 = 10 pixels in.
                    if ((event.index == 1 || event.index == 2)
                            && text.length() > 0) {
                        Point size = event.gc.textExtent(text);
                        xOffset += Math.max(0, (columnWidth - size.x) / 2);
                    }

                    // Selected rows skip all colouring and are drawn with the graphics context's
                    // current foreground.
                    if ((event.detail & SWT.SELECTED) == 0) {
                        // A row with no method node, or whose node recorded no data, is drawn
                        // entirely in the no-data colour.
                        if (data.getNode() == null
                                || !data.getNode().dataWasRecorded()) {
                            event.gc.setForeground(noDataLineColour);
                            event.gc.drawText(text, xOffset, event.y, true);
                            return;
                        }

                        // A recorded method without data for this line uses the no-data colour
                        // only when the line holds no code; otherwise the text keeps the default
                        // foreground.
                        if (data.getNode().getLineData(data.getLine()) == null) {
                            if (!data.getNode()
                                    .lineHasCode(data.getLine())) {
                                event.gc.setForeground(noDataLineColour);
                            }

                            event.gc.drawText(text, xOffset, event.y, true);
                            return;
                        }

                        // The line has line data: filtered catch block
                        // lines, missed lines and lines with missed
                        // conditions each get their own colour.
                        final JPLineData lineData = data.getNode()
                                .getLineData(data.getLine());
                        // The checks below run in priority order: a filtered catch block beats a
                        // missed line, and a missed line beats missed conditions; a hit line with
                        // no missed conditions keeps the default colour.
                        boolean wasHit = lineData.wasHit();
                        int missedConditionCount = data.getNode()
                                .getMissedConditionCount(data.getLine());
                        if (mFilterCatchBlocks) {
                            // Use a filter colour for catch blocks
                            int lineType = lineData.getLineType();

                            if ((lineType & 2) == 2
                                    && (lineType & 1) != 1) {
                                event.gc
                                        .setForeground(filterCatchBlocksColour);
                                event.gc.drawText(text, xOffset, event.y, true);
                                return;
                            }
                        }

                        // Missed conditions are coloured only when the state carries condition
                        // data, the same test addStripe uses for its stripe items.
                        if (!wasHit) {
                            event.gc.setForeground(missedLinesColour);
                        } else if (missedConditionCount > 0
                                && ((CoverageViewState) state)
                                        .hasConditionData()) {
                            event.gc
                                    .setForeground(missedConditionsColour);
                        }
                    }
                }

                // Reached when no branch above returned; the foreground is whatever those branches
                // set, and the line number column never changes it.
                event.gc.drawText(text, xOffset, event.y, true);
            }
        });
        // End of the source table

        // Next sub section is the source code stripe view.
        final Composite stripeComp = new Composite(upperComp, SWT.NULL);
        layout = new GridLayout(1, false);
        layout.verticalSpacing = 0;
        stripeComp.setLayout(layout);
        data = new GridData(GridData.FILL_VERTICAL);
        stripeComp.setLayoutData(data);

        final Composite buttonComp = new Composite(stripeComp, SWT.NONE);
        buttonComp.setLayout(new FormLayout());

        final Button prevButton = new Button(buttonComp, SWT.PUSH);
        ImageDescriptor image = CoreUI.imageDescriptorFromPlugin(
                "com.dratafen.eclipse.coverage.ui", "icons/prev.gif"); //$NON-NLS-1$ //$NON-NLS-2$
        // Each button creates its own image and disposes it in a dispose listener, because SWT
        // images are not freed together with the widget.
        prevButton.setImage((image.createImage()));
        prevButton.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent ev) {
                prevButton.getImage().dispose();
            }
        });
        prevButton.setToolTipText(CommonUI.getDefault().getResourceManager()
                .getString("PreviousMissedBlockActionTooltip"));
        prevButton.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event ev) {
                // With no selection the search starts as if row 0 were selected; for this button
                // that leaves no earlier row, so the press does nothing.
                int row = sourceViewer.getTable().getSelectionIndex();
                if (row == -1) {
                    row = 0;
                }
                // Rows come from the content provider, the same array that the stripe and
                // selectRow index into; a null or empty array ends the press.
                final SourceData[] data = (SourceData[]) contentProvider
                        .getElements(null);
                if (data == null || data.length == 0) {
                    return;
                }

                boolean hasStripe = false;

                // Want to see if we can select a previous block
                int i = row - 1;
                for (; i >= 0; i--) {
                    hasStripe = checkRow(data[i]);
                    if (hasStripe) {
                        break;
                    }
                }

                if (hasStripe) {
                    sourceViewer.getTable().setSelection(
                            data[i].getLine() - 1);
                    rowSelected(data[i]);
                }
            }
        });
        fData = new FormData();
        fData.left = new FormAttachment(0, 2);
        fData.top = new FormAttachment(0, 0);
        fData.width = 18;
        fData.height = 18;
        prevButton.setLayoutData(fData);

        final Button nextButton = new Button(buttonComp, SWT.PUSH);
        image = CoreUI.imageDescriptorFromPlugin("com.dratafen.eclipse.coverage.ui", //$NON-NLS-1$
                "icons/next.gif"); //$NON-NLS-1$
        nextButton.setImage((image.createImage()));
        nextButton.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent ev) {
                nextButton.getImage().dispose();
            }
        });
        nextButton
                .setToolTipText(CommonUI.getDefault().getResourceManager()
                        .getString("NextMissedBlockActionTooltip"));
        nextButton.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event ev) {
                // With no selection the search starts at row 1, so this button never checks row 0
                // itself.
                int row = sourceViewer.getTable().getSelectionIndex();
                if (row == -1) {
                    row = 0;
                }
                final SourceData[] data = (SourceData[]) contentProvider
                        .getElements(null);
                if (data == null || data.length == 0) {
                    return;
                }

                boolean hasStripe = false;

                // Want to see if we can select the next block
                int i = row + 1;
                for (; i < data.length; i++) {
                    hasStripe = checkRow(data[i]);
                    if (hasStripe) {
                        break;
                    }
                }

                if (hasStripe) {
                    sourceViewer.getTable().setSelection(
                            data[i].getLine() - 1);
                    rowSelected(data[i]);
                }
            }
        });

        fData = new FormData();
        fData.left = new FormAttachment(prevButton, 0);
        fData.top = new FormAttachment(0, 0);
        fData.width = 18;
        fData.height = 18;
        nextButton.setLayoutData(fData);

        // The canvas width is fixed at 30 pixels while it stretches vertically with the table.
        final Canvas stripeCanvas = new Canvas(stripeComp, SWT.BORDER);
        data = new GridData(GridData.FILL_VERTICAL);
        data.widthHint = 30;
        data.horizontalIndent = 3;
        stripeCanvas.setLayoutData(data);

        // LightweightSystem lets the draw2d stripe figure paint on the plain SWT canvas.
        final LightweightSystem lws = new LightweightSystem(stripeCanvas);
        sourceStripe = new CoverageSourceCodeStripe(this, contentProvider);
        lws.setContents(sourceStripe);
        // End of right hand section

        // Second component of the form is the tabbed pane
        // that contains the conditional data
        tabs = new CTabFolder(form, SWT.BORDER);

        // Condition tab
        final Composite conditionComp = new Composite(tabs, SWT.BORDER);
        layout = new GridLayout(1, false);
        conditionComp.setLayout(layout);

        conditionViewer = new TableViewer(conditionComp, SWT.FULL_SELECTION | SWT.BORDER
                | SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE);
        Table conditionTable = conditionViewer.getTable();
        data = new GridData(GridData.FILL_BOTH);
        conditionTable.setLayoutData(data);

        // Condition rows show an opcode and the true and false outcome columns, with widths read
        // back from the settings.
        TableColumn opcodeColumn = new TableColumn(conditionTable, SWT.LEFT);
        TableUtils.configureTableColumn(opcodeColumn, settings,
                "OpcodeColumnWidth", //$NON-NLS-1$
                50, ICoverageUIConstants.OPCODE_COLUMN_TEXT);
        TableColumn trueColumn = new TableColumn(conditionTable, SWT.LEFT);
        TableUtils.configureTableColumn(trueColumn, settings,
                "TrueColumnWidth", //$NON-NLS-1$
                30, ICoverageUIConstants.TRUE_COLUMN_TEXT);
        TableColumn falseColumn = new TableColumn(conditionTable, SWT.LEFT);
        TableUtils.configureTableColumn(falseColumn, settings,
                "FalseColumnWidth", //$NON-NLS-1$
                30, ICoverageUIConstants.FALSE_COLUMN_TEXT);

        conditionTable.setHeaderVisible(true);
        conditionTable.setLinesVisible(false);

        conditionContentProvider = new ConditionContentProvider();

        conditionViewer.setContentProvider(conditionContentProvider);
        conditionViewer.setLabelProvider(new ConditionLabelProvider());

        popupMenu = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        popupMenu.add(new SizeColumnToFitAction(conditionViewer));
        popupMenu.add(new SizeColumnsToFitAction(conditionViewer));
        menu = popupMenu.createContextMenu(conditionViewer.getControl());
        conditionViewer.getControl().setMenu(menu);

        // Switch tab
        final Composite switchComp = new Composite(tabs, SWT.BORDER);
        layout = new GridLayout(1, false);
        switchComp.setLayout(layout);
        switchViewer = new TableViewer(switchComp, SWT.FULL_SELECTION | SWT.BORDER
                | SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE);
        Table switchTable = switchViewer.getTable();
        data = new GridData(GridData.FILL_BOTH);
        switchTable.setLayoutData(data);

        // Switch rows show a case column and a hit column.
        TableColumn caseColumn = new TableColumn(switchTable, SWT.LEFT);
        TableUtils.configureTableColumn(caseColumn, settings, "CaseColumnWidth", //$NON-NLS-1$
                30, ICoverageUIConstants.CASE_COLUMN_TEXT);
        TableColumn hitColumn = new TableColumn(switchTable, SWT.LEFT);
        TableUtils.configureTableColumn(hitColumn, settings, "HitColumnWidth", //$NON-NLS-1$
                50, ICoverageUIConstants.HIT_COLUMN_TEXT);

        switchTable.setHeaderVisible(true);

        switchContentProvider = new SwitchContentProvider();

        switchViewer.setContentProvider(switchContentProvider);
        switchViewer.setLabelProvider(new SwitchLabelProvider());

        // Set the form sash weights
        form.setWeights(sashWeights);
        // The weights are stored when the sash is disposed, so the next createPartControl reads
        // the user's split back.
        form.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent ev) {
                int[] weights = form.getWeights();
                settings.put("SourceForm1", weights[0]); //$NON-NLS-1$
                settings.put("SourceForm2", weights[1]); //$NON-NLS-1$
            }
        });

        popupMenu = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        popupMenu.add(new SizeColumnToFitAction(switchViewer));
        popupMenu.add(new SizeColumnsToFitAction(switchViewer));
        menu = popupMenu.createContextMenu(switchViewer.getControl());
        switchViewer.getControl().setMenu(menu);

        form.setWeights(sashWeights);

        final CTabItem conditionTab = new CTabItem(tabs, SWT.NONE);
        conditionTab.setText(CommonUI.getDefault().getResourceManager()
                .getString("cdvConditionTab")); //$NON-NLS-1$
        conditionTab.setControl(conditionComp);

        final CTabItem switchTab = new CTabItem(tabs, SWT.NONE);
        switchTab.setText(CommonUI.getDefault().getResourceManager()
                .getString("cdvSwitchTab")); //$NON-NLS-1$
        switchTab.setControl(switchComp);

        // Set the current tab
        tabs.setSelection(conditionTab);

        // Each recognised preference key updates only its own field; any change leads to one table
        // redraw and a stripe rebuild, so both show the new colours or filter flag.
        preferencesListener = new Preferences.IPropertyChangeListener() {
            @Override
            public void propertyChange(Preferences.PropertyChangeEvent ev) {
                boolean repaint = false;

                if ("Coverage.FilterCatchBlocks".equals(ev.getProperty())) { //$NON-NLS-1$
                    mFilterCatchBlocks = CoverageUtils.getFilterCatchBlocks();
                    repaint = true;
                }

                if ("Coverage.FilteredCatchBlockColour".equals(ev.getProperty())) { //$NON-NLS-1$
                    // The old colour is disposed before it is replaced so that its display
                    // resource is released.
                    filterCatchBlocksColour.dispose();
                    filterCatchBlocksColour = new Color(parent.getDisplay(),
                            CoverageUtils.getFilterCatchBlocksColour());
                    repaint = true;
                }

                if ("Coverage.MissedLinesColour".equals(ev.getProperty())) { //$NON-NLS-1$
                    missedLinesColour.dispose();
                    missedLinesColour = new Color(parent.getDisplay(),
                            CoverageUtils.getMissedLinesColour());
                    repaint = true;
                }

                if ("Coverage.NoDataColour".equals(ev.getProperty())) { //$NON-NLS-1$
                    noDataLineColour.dispose();
                    noDataLineColour = new Color(parent.getDisplay(),
                            CoverageUtils.getNoDataColour());
                    repaint = true;
                }

                if ("Coverage.MissedConditionsColour".equals(ev.getProperty())) { //$NON-NLS-1$
                    missedConditionsColour.dispose();
                    missedConditionsColour = new Color(parent.getDisplay(),
                            CoverageUtils.getMissedConditionsColour());
                    repaint = true;
                }

                if (repaint) {
                    sourceViewer.getTable().redraw();
                    // The stripe is rebuilt rather than just repainted because its items depend on
                    // the filter flag and the colours.
                    setStripe();
                }
            }
        };
        // Registered here and removed in dispose, which also disposes the colours this listener
        // replaces.
        CoverageUI.getDefault().getPluginPreferences()
                .addPropertyChangeListener(preferencesListener);

        // All five controls share one help context ID built from the common prefix and the
        // CoverageSourceView help string.
        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(
                        sourceViewer.getControl(),
                        new StringBuilder("com.dratafen.eclipse.coverage.doc.") //$NON-NLS-1$
                                .append(CoreUtils
                                        .getHelpString("CoverageSourceView"))
                                .toString());

        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(
                        switchViewer.getControl(),
                        new StringBuilder("com.dratafen.eclipse.coverage.doc.") //$NON-NLS-1$
                                .append(CoreUtils
                                        .getHelpString("CoverageSourceView"))
                                .toString());
        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(
                        conditionViewer.getControl(),
                        new StringBuilder("com.dratafen.eclipse.coverage.doc.") //$NON-NLS-1$
                                .append(CoreUtils
                                        .getHelpString("CoverageSourceView"))
                                .toString());
        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(
                        methodsCombo,
                        new StringBuilder("com.dratafen.eclipse.coverage.doc.") //$NON-NLS-1$
                                .append(CoreUtils
                                        .getHelpString("CoverageSourceView"))
                                .toString());
        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(
                        upperComp,
                        new StringBuilder("com.dratafen.eclipse.coverage.doc.") //$NON-NLS-1$
                                .append(CoreUtils
                                        .getHelpString("CoverageSourceView"))
                                .toString());

        // Selecting a row keeps the method combo in step and, when the state has line data,
        // updates the stripe and the lower tables.
        sourceViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent ev) {
                final IStructuredSelection sel = (IStructuredSelection) sourceViewer
                        .getSelection();
                if (sel.isEmpty()) {
                    return;
                }

                final SourceData data = (SourceData) sel.getFirstElement();
                // Row index plus one gives the line number, the reverse of the row = line - 1
                // mapping used elsewhere.
                final int selectedRow = sourceViewer.getTable()
                        .getSelectionIndex();
                final MethodNode method = data.getNode();

                // Rows with no method node fall back to searching every class and method in the
                // model; the first method that contains the line wins, and the labelled break
                // leaves both loops at once.
                if (method == null) {
                    // Look for a node that contains the selected line
                    final Iterator<ClassNode> classes = ((CoverageViewState) state)
                            .getModel().getClasses();
                    boolean done = false;
                    cnloop: while (classes.hasNext() && !done) {
                        final ClassNode cNode = classes.next();
                        final Iterator<CoverageNode> methods = cNode.getMethods();
                        while (methods.hasNext()) {
                            MethodNode node = (MethodNode) methods.next();
                            final boolean nodeContainsLine;
                            // Which containment test applies depends on whether the state has line
                            // data.
                            if (((CoverageViewState)state).hasLineData()) {
                                nodeContainsLine = node.containsLine(selectedRow + 1);
                            } else {
                                nodeContainsLine = node.containsLineMethodCoverage(selectedRow + 1);       
                            }
                            if (nodeContainsLine) {
                                final int selectionIndex = methodsCombo
                                        .indexOf(node
                                                .getNameWithClass(true));
                                // A method whose name is not in the combo leaves the combo
                                // unchanged.
                                if (selectionIndex != -1) {
                                    methodsCombo.select(selectionIndex);
                                }                                
                                done = true;
                                break cnloop;
                            }
                        }
                    }
                } else {
                    final int selectionIndex = methodsCombo.indexOf(method
                            .getNameWithClass(true));
                    if (selectionIndex != -1) {
                        methodsCombo.select(selectionIndex);
                    }
                }

                // Without line data the stripe and the condition tables are left alone; only the
                // combo follows the selection.
                if (((CoverageViewState) state).hasLineData()) {
                    rowSelected(data);
                }
            }
        });
    }

    /**
     * Setup the view to show the parameter method
     * 
     * @param method
     */
    public void showMethod(MethodNode method) {
        // A null method is ignored. A first line of 42 selects row 41, and a first line below 1
        // selects row 0, the top of the table.
        if (method == null) {
            return;
        }

        if (method.getFirstLine() >= 1) {
            selectRow(method.getFirstLine() - 1);
        } else {
            selectRow(0);
        }
    }

    /**
     * Initialize the view settings.
     * 
     * @return the settings section of this view
     */
    protected IDialogSettings initSettings() {
        // Returns the existing CoverageSourceView section when there is one; otherwise creates it
        // and seeds every width and weight with the same defaults createPartControl passes as
        // fallbacks, so later getInt calls find numbers. The result is also kept in the settings
        // field.
        IDialogSettings dialogSettings = CoverageUI.getDefault()
                .getDialogSettings();

        settings = dialogSettings.getSection("CoverageSourceView"); //$NON-NLS-1$
        if (settings == null) {
            settings = CoverageUI.getDefault().getDialogSettings()
                    .addNewSection("CoverageSourceView"); //$NON-NLS-1$
            settings.put("LineColumnWidth", 30); //$NON-NLS-1$
            settings.put("MissedColumnWidth", 30); //$NON-NLS-1$
            settings.put("MissedConditionsColumnWidth", 100); //$NON-NLS-1$
            settings.put("SourceColumnWidth", 400); //$NON-NLS-1$
            settings.put("OpcodeColumnWidth", 50); //$NON-NLS-1$
            settings.put("TrueColumnWidth", 30); //$NON-NLS-1$
            settings.put("FalseColumnWidth", 30); //$NON-NLS-1$
            settings.put("CaseColumnWidth", 30); //$NON-NLS-1$
            settings.put("HitColumnWidth", 50); //$NON-NLS-1$
            settings.put("SourceForm1", 800); //$NON-NLS-1$
            settings.put("SourceForm2", 200); //$NON-NLS-1$

        }

        return settings;
    }

    /**
     * Called when the user selects a row in the sourcecode
     * 
     * @param data
     */
    private void rowSelected(SourceData data) {
        // The stripe marks the selected line even when no condition lookup follows.
        sourceStripe.setSelectedLine(data.getLine());
        sourceStripe.repaint();

        // The condition and switch tables change only when the state has condition data; a row
        // with no method clears both through the empty iterator.
        if (((CoverageViewState) state).hasConditionData()) {
            if (data.getNode() == null) {
                setConditionData(MethodNode.emptyIterator);
            } else {
                final MethodNode method = data.getNode();
                setConditionData(method.getConditionData(data.getLine()));
            }
        }
    }

    /**
     * Set the table input at the bottom of the source view for condition data.
     * 
     * @param data
     */
    public void setConditionData(Iterator data) {
        // Splits the mixed iterator: ConditionData items go to the condition table and every other
        // item is cast to SwitchLineData, so any other type throws ClassCastException.
        boolean switchDataFound = false;

        List<ConditionData> conditionData = new ArrayList<ConditionData>();
        List<SwitchLineData> switchData = new ArrayList<SwitchLineData>();
        while (data.hasNext()) {
            final Object item = data.next();
            if (item instanceof ConditionData) {
                conditionData.add((ConditionData) item);
            } else {
                switchData.add((SwitchLineData) item);
                switchDataFound = true;
            }
        }

        // Both tables get arrays built from the lists, and empty arrays clear them.
        conditionViewer.setInput(conditionData
                .toArray(new ConditionData[0]));
        switchViewer.setInput(switchData.toArray(new SwitchLineData[0]));

        // Switch data wins the visible tab; with only condition data the condition tab is shown,
        // and with neither the current tab is kept.
        if (switchDataFound) {
            tabs.setSelection(1);
        } else if (conditionData.size() > 0) {
            tabs.setSelection(0);
        }

        conditionViewer.refresh();
        switchViewer.refresh();
    }

    /**
     * Setup the view focus.
     */
    @Override
    public void setFocus() {
        sourceViewer.getControl().setFocus();
    }

    @Override
    public IReportWriter getReportWriter() {
        // This view offers no report writer and no history.
        return null;
    }

    public HistorySource getHistory() {
        return null;
    }

    @Override
    public String getViewName() {
        // Same key as the dialog settings section that initSettings uses.
        return "CoverageSourceView"; //$NON-NLS-1$
    }

    @Override
    public IViewState getState() {
        return state;
    }

    public Integer getViewType() {
        return ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE;
    }

    public void setState(IViewState state, boolean addToHistory) {
        setData(state, addToHistory);
    }

    /**
     * Set the view state that will be displayed
     * 
     * @param state
     * @param addToHistory
     */
    public void setData(IViewState state, boolean addToHistory) {
        // Each call registers this view with the ViewManager under the coverage analysis type;
        // dispose removes it.
        this.state = state;
        ViewManager.getInstance().addView(
                ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE, this);

        // Populate the methods drop down
        methodsCombo.removeAll();
        // The combo is refilled in method-list order, which keeps combo indexes equal to list
        // indexes for the combo listener.
        List<MethodNode> methods = ((CoverageViewState) state).getMethodList();

        for (int i = 0; i < methods.size(); i++) {
            methodsCombo.add(methods.get(i).getNameWithClass(true));
        }

        // The source table gets its rows before setStripe, which reads them back through the
        // content provider.
        sourceViewer.setInput(((CoverageViewState) state).getViewData());
        setStripe();
        // A MethodNode of interest with a first line of at least 1 has its row selected and its
        // name chosen in the combo; otherwise row 0 is selected. Table.setSelection raises no
        // selection event, so rowSelected does not run from here.
        if (((CoverageViewState) state).getNodeOfInterest() instanceof MethodNode) {
            final MethodNode method = (MethodNode) ((CoverageViewState) state)
                    .getNodeOfInterest();
            if (method.getFirstLine() >= 1) {
                sourceViewer.getTable().setSelection(method.getFirstLine() - 1);

                // Select the method in the method combo.
                final int selectionIndex = methodsCombo.indexOf(method
                        .getNameWithClass(true));
                if (selectionIndex != -1) {
                    methodsCombo.select(selectionIndex);
                }
            } else {
                sourceViewer.getTable().setSelection(0);
            }
        } else {
            sourceViewer.getTable().setSelection(0);
        }
    }

    /**
     * Setup the source stripe for this source view.
     */
    private void setStripe() {
        // Without line data there is nothing to mark, so the stripe keeps its previous items.
        if (state == null || !((CoverageViewState) state).hasLineData()) {
            // source view does nothing if there is no line data
            return;
        }

        final SourceData[] data = (SourceData[]) contentProvider
                .getElements(null);
        // Rows without a method node are skipped; addStripe decides which of the other rows get an
        // item.
        List<StripeItem> stripeList = new ArrayList<StripeItem>(data.length);
        for (int i = 0; i < data.length; i++) {
            if (data[i].getNode() != null) {
                addStripe(data[i].getNode(), data[i].getLine(), stripeList);
            }
        }

        sourceStripe.setStripeList(stripeList);
        sourceStripe.repaint();
    }

    private void addStripe(MethodNode node, int line, List<StripeItem> stripeList) {
        // This precondition is checked only when assertions are enabled.
        assert stripeList != null : "stripeList can't be null";

        if (node == null) {
            return;
        }

        // Lines without line data add nothing to the stripe.
        final JPLineData data = node.getLineData(line);
        if (data == null) {
            return;
        }

        // Check filter catch blocks from being added
        if (mFilterCatchBlocks) {
            int lineType = data.getLineType();

            if ((lineType & 2) == 2
                    && (lineType & 1) != 1) {
                return;
            }
        }

        final boolean wasHit = data.wasHit();
        final int missedConditionCount = node.getMissedConditionCount(line);
        // Black is only a starting value: items are added only in the two branches below, which
        // set the missed or missed-conditions colour, so no black item reaches the list.
        Color colour = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);

        if (!wasHit) {
            colour = missedLinesColour;
        } else if (missedConditionCount > 0
                && ((CoverageViewState) state).hasConditionData()) {
            colour = missedConditionsColour;
        }

        if (!wasHit) {
            StringBuilder tipText = new StringBuilder(LINE_TEXT);
            tipText.append(" "); //$NON-NLS-1$
            tipText.append(line);
            tipText.append(" -"); //$NON-NLS-1$
            tipText.append(" ").append(CALLS_TEXT).append(" ").append(wasHit); //$NON-NLS-1$ //$NON-NLS-2$

            StripeItem bar = new StripeItem(line, colour, tipText.toString());
            stripeList.add(bar);
        } else if (missedConditionCount > 0
                && ((CoverageViewState) state).hasConditionData()) {
            StringBuilder tipText = new StringBuilder(LINE_TEXT);
            tipText.append(" "); //$NON-NLS-1$
            tipText.append(line);
            tipText.append(" - "); //$NON-NLS-1$
            tipText.append(MISSED_COND_TEXT).append(" ").append(missedConditionCount); //$NON-NLS-1$

            StripeItem bar = new StripeItem(line, colour, tipText.toString());
            stripeList.add(bar);
        }
    }

    /**
     * Check whether there is a line of interest on the specific row
     * 
     * @param data
     * @return true if there is a line of interest, false otherwise.
     */
    public boolean checkRow(SourceData data) {
        // Same order as the painter: no node or no line data means not of interest, filtered catch
        // blocks are excluded next, and then a hit count of zero or any missed condition makes the
        // row of interest. Unlike the painter, the missed-condition test here does not ask the
        // state for condition data.
        if (data.getNode() == null || !data.getNode().hasLineData()) {
            return false;
        }

        if (mFilterCatchBlocks) {
            JPLineData lineData = data.getNode().getLineData(data.getLine());
            // As in painting and addStripe, bit value 2 set and bit value 1 clear marks a filtered
            // catch block.
            if (lineData != null
                    && (lineData.getLineType() & 2) == 2
                    && (lineData.getLineType() & 1) != 1) {
                return false;
            }
        }

        if (data.getNode().wasHit(data.getLine()) == 0) {
            return true;
        }

        if (data.getNode().getMissedConditionCount(data.getLine()) > 0) {
            return true;
        }

        return false;
    }

    /**
     * Select the specified row in the source viewer
     * 
     * @param row
     */
    public void selectRow(int row) {
        SourceData[] data;
        // The row must be a valid index into the content provider's array, because it is used
        // there right after the empty check.
        sourceViewer.getTable().setSelection(row);
        data = (SourceData[]) contentProvider.getElements(null);
        if (data == null || data.length == 0) {
            return;
        }

        rowSelected(data[row]);
    }

    @Override
    public void dispose() {
        // Undoes the listener registration from createPartControl and releases the four owned
        // colours before the view leaves the ViewManager.
        CoverageUI.getDefault().getPluginPreferences()
                .removePropertyChangeListener(preferencesListener);

        filterCatchBlocksColour.dispose();
        missedLinesColour.dispose();
        missedConditionsColour.dispose();
        noDataLineColour.dispose();

        ViewManager.getInstance().removeView(
                ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE, this);
        super.dispose();
    }
}
