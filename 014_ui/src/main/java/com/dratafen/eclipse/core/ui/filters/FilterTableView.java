/*
 * Builds a bordered two-column table of filter rows, a pattern and an action, with a text editor
 * and a read-only combo editor, drag-and-drop reordering, and 100 blank rows to start with. The
 * constructor creates the columns and editors first, then attaches the content provider, label
 * provider and cell modifier, and loads the data last. Filters come in through addFilters, which
 * fills blank rows, and leave through getClassMethodMatcher, which the content provider builds
 * from the non-blank rows. The drop adapter is an inner class so that it can reorder rows through
 * the view's content provider.
 */
package com.dratafen.eclipse.core.ui.filters;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.datasource.util.Category;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.FilterActions;
import com.dratafen.datasource.util.IncludeExcludeActions;
import com.dratafen.datasource.util.MatcherElement;
import com.dratafen.datasource.util.PatternAction;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.util.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class FilterTableView extends Composite {

	protected static final int CODE_DEFAULT_SIZE = 300;

	protected static final int ACTION_DEFAULT_SIZE = 90;

	/**
	 * The cell modifier tells the columns apart by these property names; index 0 is the pattern
	 * and index 1 is the action, in the same order as the editor array.
	 */
	public static final String[] COLUMN_PROPS = new String[] { "PCM", "DetailLevel" };
	
	protected TableViewer tableViewer;

	protected TextCellEditor codeEditor;

	protected ComboBoxCellEditor actionEditor;

	protected FilterTableContentProvider contentProvider;

	protected LabelProvider labelProvider;

	protected FilterActions action;

	public FilterTableView(Composite parent, FilterActions action,
			IFilterableViewState state) {
		super(parent, SWT.BORDER);
		this.action = action;
		setLayout(new FillLayout());
		tableViewer = new TableViewer(this, SWT.FULL_SELECTION
				| SWT.H_SCROLL | SWT.V_SCROLL);
		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		setupColumns();
		contentProvider = getContentProvider(state);
		tableViewer.setContentProvider(contentProvider);
		labelProvider = getLabelProvider();
		tableViewer.setLabelProvider(labelProvider);
		tableViewer.setCellModifier(getCellModifier());
		setupDnD();
		initData();
	}

	/**
	 * The 100 blank rows are the empty slots that the content provider's add overwrites before it
	 * appends.
	 */
	public void initData() {
		List<FilterRow> data = new ArrayList<FilterRow>(100);
		for (int i = 0; i < 100; i++) {
			data.add(new FilterRow("", IncludeExcludeActions.INCLUDE));
		}
		tableViewer.setInput(data);
	}

	protected void setupColumns() {
		Table table = tableViewer.getTable();
		TableColumn column = new TableColumn(table, SWT.LEFT);
		column.setText(CommonUI.getDefault().getResourceManager().getString("PCM"));
		column.setWidth(CODE_DEFAULT_SIZE);
		column = new TableColumn(table, SWT.CENTER);
		column.setText(CommonUI.getDefault().getResourceManager().getString("DetailLevel"));
		column.setWidth(ACTION_DEFAULT_SIZE);
		createEditors(table);
		tableViewer.setCellEditors(new CellEditor[] { codeEditor, actionEditor });
		tableViewer.setColumnProperties(COLUMN_PROPS);
	}

	protected void createEditors(final Table table) {
		codeEditor = new TextCellEditor(table);
		PatternAction[] actions = action.getActions();
		String[] actionElements = new String[actions.length];
		// The combo items follow the order of getActions, so a combo index equals the array index
		// used by the cell modifier.
		for (int i = 0; i < actions.length; i++) {
			actionElements[i] = actions[i].name();
		}
		actionEditor = new ComboBoxCellEditor(table, actionElements,
				SWT.READ_ONLY);
		codeEditor.addListener(new ICellEditorListener() {
			/**
			 * {@inheritDoc}.
			 */
			public void cancelEditor() {				
			}

			/**
			 * {@inheritDoc}.
			 */
			public void applyEditorValue() {
				String value = (String) codeEditor.getValue();

				// Text that names a category is kept unchanged; anything else is run through
				// GeneralUtils.convertFormat before it is stored.
				Category cat = CoreUI.getCategoryModel().getCategoryByName(value);
				if (cat != null) {
					return;
				}

				value = GeneralUtils.convertFormat(value);
				codeEditor.setValue(value);
			}

			/**
			 * {@inheritDoc}.
			 */
			public void editorValueChanged(boolean oldValidState,
					boolean newValidState) {
			}
		});

	}

	/**
	 * Removing the cell editors makes the table read-only; passing true puts the same two editor
	 * instances back.
	 */
	public void updateUI(boolean enabled) {
		if (enabled) {
			tableViewer.setCellEditors(new CellEditor[] { codeEditor,
					actionEditor });
		} else {
			tableViewer.setCellEditors(null);
		}
	}

	public void addTableModifyListener(ICellEditorListener listener) {
		codeEditor.addListener(listener);
	}

	/**
	 * Returns true only when no row has a non-blank pattern and the text editor currently holds an
	 * empty string; a null editor value gives false.
	 */
	public boolean patternListIsEmpty() {
		ClassMethodMatcher matcher = contentProvider.getClassMethodMatcher();
		if (matcher.getElements().isEmpty()) {
			if (codeEditor.getValue() != null
					&& ((String) codeEditor.getValue()).length() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drag and drop stays within this application through the local selection transfer and allows
	 * only moves.
	 */
	protected void setupDnD() {
		Transfer[] transfers = new Transfer[] { LocalSelectionTransfer
				.getTransfer() };
		tableViewer.addDragSupport(DND.DROP_MOVE, transfers,
				new FilterRowDragListener(tableViewer));
		tableViewer.addDropSupport(DND.DROP_MOVE, transfers,
				new FilterRowDropAdapter(tableViewer));
	}

	protected FilterTableContentProvider getContentProvider(
			IFilterableViewState state) {
		return new FilterTableContentProvider(state);
	}

	protected LabelProvider getLabelProvider() {
		return new FilterTableLabelProvider();
	}

	protected ICellModifier getCellModifier() {
		return new FilterTableCellModifier(tableViewer, action);
	}

	public ClassMethodMatcher getClassMethodMatcher() {
		return contentProvider.getClassMethodMatcher();
	}

	public void addFilters(List<MatcherElement> filters) {
		List<FilterRow> data = new ArrayList<FilterRow>(filters.size());
		for (int i = 0; i < filters.size(); i++) {
			MatcherElement element = filters.get(i);
			data.add(i, new FilterRow(element.name(), element.action()));
		}
		contentProvider.add(data);
		tableViewer.refresh();
	}

	public static class FilterRowDragListener extends DragSourceAdapter {
		private TableViewer viewer;

		public FilterRowDragListener(TableViewer viewer) {
			this.viewer = viewer;
		}

		/**
		 * {@inheritDoc}.
		 */
		@Override
		public void dragStart(final DragSourceEvent event) {
			// The selection is stored when the drag starts, and the drop adapter reads it back
			// from the same transfer.
			LocalSelectionTransfer.getTransfer().setSelection(
					viewer.getSelection());
		}
	}

	public class FilterRowDropAdapter extends ViewerDropAdapter {
		public FilterRowDropAdapter(TableViewer viewer) {
			super(viewer);
		}

		/**
		 * {@inheritDoc}.
		 */
		@Override
		public boolean performDrop(final Object data) {
			ISelection selection = LocalSelectionTransfer.getTransfer()
					.getSelection();
			// Only the first selected row is moved, and it is placed at the row under the drop
			// point.
			if (selection instanceof IStructuredSelection) {
				FilterRow row = (FilterRow) ((IStructuredSelection) selection)
						.getFirstElement();
				contentProvider.moveRows(row, (FilterRow) getCurrentTarget());
				getViewer().refresh();
			}
			return true;
		}

		/**
		 * {@inheritDoc}.
		 */
		@Override
		public boolean validateDrop(final Object target, final int operation,
				final TransferData transferType) {
			// A drop is accepted for any target as long as the transfer type is the local
			// selection.
			return LocalSelectionTransfer.getTransfer().isSupportedType(
					transferType);
		}
	}

}
