/*
 * Holds the query state for the instances view and hands out modified copies instead of changing
 * itself. Each copy method clones the criteria, session, matcher and categories through the
 * private constructor and then replaces one value through a setter, so the original state keeps
 * its values. getCategories reads the core UI category model rather than the stored field.
 */
package com.dratafen.eclipse.memory.ui.views.instances;

import com.dratafen.common.memory.ui.views.instances.InstancesViewState;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.eclipse.core.ui.CoreUI;

/**
 * State for the {@link InstancesView}.
 */
public class EclipseInstancesViewState extends InstancesViewState {

	public EclipseInstancesViewState(MDSnapshotSession session, int criteria) {
		super(session, criteria);
	}

	public EclipseInstancesViewState(MDSnapshotSession session) {
		super(session);
	}

	/**
	 * Plain field assignment, so the copy shares the same session, matcher and categories objects
	 * with the source.
	 */
	private EclipseInstancesViewState(EclipseInstancesViewState state) {
		this.criteria = state.criteria;
		this.session = state.session;
		this.matcher = state.matcher;
		this.categories = state.categories;
	}

	public Categories getCategories() {
		return CoreUI.getCategoryModel().getCategories();
	}

	@Override
	public EclipseInstancesViewState copy(int criteria) {
		EclipseInstancesViewState newState = new EclipseInstancesViewState(this);
		newState.setCriteria(criteria);
		return newState;
	}

	@Override
	public EclipseInstancesViewState copy(ClassMethodMatcher matcher) {
		EclipseInstancesViewState newState = new EclipseInstancesViewState(this);
		newState.setClassMethodMatcher(matcher);
		return newState;
	}
}
