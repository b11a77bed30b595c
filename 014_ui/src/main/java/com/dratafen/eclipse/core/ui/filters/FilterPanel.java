/*
 * Lays out a three-column grid. The first row holds three labels; the second holds the category
 * tree of the view state, a column with the Include and Exclude buttons, and the filter table. The
 * tree has a single top-level node, the root of the state's categories. Each button turns the
 * current tree selection into category elements and appends them to the table.
 * getClassMethodMatcher then builds the matcher from whatever rows the table holds. The state's
 * existing filters are copied into the table once, in the constructor.
 */
package com.dratafen.eclipse.core.ui.filters;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.datasource.util.Category;
import com.dratafen.datasource.util.CategoryElement;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.FilterActions;
import com.dratafen.datasource.util.MatcherElement;
import com.dratafen.eclipse.core.ui.categories.CategoryTreeContentProvider;
import com.dratafen.eclipse.core.ui.categories.CategoryTreeLabelProvider;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Filter panel with the category tree of the view state beside the filter table. Include and
 * Exclude add the selected categories to the table, as in the Manage Categories panel.
 */
public class FilterPanel extends Composite {
	private TreeViewer categoryTree;
	private FilterTableView filterTable;

	public FilterPanel(Composite parent, FilterActions action,
			IFilterableViewState state) {
		super(parent, SWT.NONE);
		ResourceManager mgr = CommonUI.getDefault().getResourceManager();
		// With three grid columns, the three labels fill the header row, and the tree, the button
		// composite and the table fill the next row in that order.
		setLayout(new GridLayout(3, false));

		new Label(this, SWT.NONE).setText(mgr.getString("Categories"));
		// This empty label fills the header cell above the button column, so the FilterList label
		// sits over the table.
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE).setText(mgr.getString("FilterList"));

		categoryTree = new TreeViewer(this, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		CategoryTreeContentProvider contentProvider = new CategoryTreeContentProvider();
		categoryTree.setContentProvider(contentProvider);
		categoryTree.setLabelProvider(new CategoryTreeLabelProvider());
		// The tree's roots are set on the provider before setInput, so the placeholder input below
		// already shows the root category.
		contentProvider.setTopLevelCategories(new Category[] { state
				.getCategories().getRoot() });
		categoryTree.setInput(new Object());
		GridData data = new GridData(GridData.FILL_VERTICAL);
		data.widthHint = 250;
		data.heightHint = 400;
		categoryTree.getTree().setLayoutData(data);

		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new GridLayout());
		// true marks Include and false marks Exclude. The flag is captured by the listener and
		// passed on to each CategoryElement.
		addButton(buttons, mgr.getString("Include"), true);
		addButton(buttons, mgr.getString("Exclude"), false);

		filterTable = new FilterTableView(this, action, state);
		data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 450;
		filterTable.setLayoutData(data);
		// A state without a matcher adds nothing here.
		if (state.getClassMethodMatcher() != null) {
			filterTable.addFilters(state.getClassMethodMatcher().getElements());
		}
	}

	private void addButton(Composite buttons, String text, final boolean include) {
		Button button = new Button(buttons, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event ev) {
				addCategories(include);
			}
		});
	}

	/**
	 * Adds every selected category except the root, by name, with the include flag.
	 */
	private void addCategories(boolean include) {
		Iterator<?> iter = ((IStructuredSelection) categoryTree.getSelection()).iterator();
		ArrayList<MatcherElement> elements = new ArrayList<MatcherElement>();
		while (iter.hasNext()) {
			Category cat = (Category) iter.next();
			// The root is skipped, so a selection of only the root still calls addFilters, with an
			// empty list.
			if (!cat.isRoot()) {
				elements.add(new CategoryElement(cat.getName(), include));
			}
		}
		filterTable.addFilters(elements);
	}

	/**
	 * Builds the matcher from the table rows.
	 *
	 * @throws IllegalArgumentException
	 *             if a row holds an invalid filter
	 */
	public ClassMethodMatcher getClassMethodMatcher() {
		return filterTable.getClassMethodMatcher();
	}
}
