/*
 * Base state for instance views that filter by a class and method matcher and a numeric criteria.
 * Each state holds a session, a matcher and a criteria value, plus the config and builder the
 * session derives from those and from the subclass's categories. The protected setters rebuild the
 * config and builder after each change. The constructors call the abstract getCategories before a
 * subclass's own field initializers have run, so that method must not depend on them.
 */
package com.dratafen.common.memory.ui.views.instances;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.datasource.session.md.InstanceViewBuilder;
import com.dratafen.datasource.session.md.InstanceViewConfig;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.ClassMethodMatcher;

public abstract class InstancesViewState implements IMemoryViewState, IFilterableViewState {
	protected MDSnapshotSession session;
	protected InstanceViewBuilder builder;
	protected InstanceViewConfig config;
	protected ClassMethodMatcher matcher;
	protected int criteria;
	protected Categories categories;

	public abstract Categories getCategories();

	public InstancesViewState() {

	}

	public InstancesViewState(MDSnapshotSession session, int criteria) {
		this.session = session;

		// Fall back to a criterion the snapshot has data for
		if (criteria == 3 || criteria == 4) {
			// Within each pair, odd values map to odd and even to even: 3 becomes 1 and 4 becomes
			// 2.
			if (!session.getSnapshotInfo().hasUseCase()) {
				if (criteria == 3)
					criteria = 1;
				else
					criteria = 2;
			}
		} else if (criteria == 1 || criteria == 2) {
			// A value that falls back to 3 or 4 here is not checked again for a use case.
			if (!session.getSnapshotInfo().hasHeapDump()) {
				if (criteria == 1)
					criteria = 3;
				else
					criteria = 4;
			}
		} else if (criteria == 5 || criteria == 6) {
			// For example, 6 on a snapshot without dead class counts becomes 4 if it has a use
			// case, and 2 if it has neither. Values outside 1 to 6 pass through unchanged.
			if (!session.getSnapshotInfo().hasDeadClassCounts()) {
				if (session.getSnapshotInfo().hasUseCase()) {
					if (criteria == 5)
						criteria = 3;
					else
						criteria = 4;
				} else {
					if (criteria == 5)
						criteria = 1;
					else
						criteria = 2;
				}
			}
		}
		this.criteria = criteria;
		this.matcher = session.getDefaultMatcher();
		// Uses this.criteria, the adjusted value, rather than the value requested.
		this.config = session.getInstanceViewConfig(matcher, this.criteria, getCategories());
		this.builder = session.getInstanceViewBuilder(config);
	}

	/**
	 * Always starts at criteria 1 and skips the fallback checks above.
	 */
	public InstancesViewState(MDSnapshotSession session) {
		this.session = session;
		this.criteria = 1;
		this.matcher = session.getDefaultMatcher();
		this.config = session.getInstanceViewConfig(matcher, this.criteria, getCategories());
		this.builder = session.getInstanceViewBuilder(config);
	}

	public InstanceViewBuilder getViewBuilder() {
		return builder;
	}

	public InstanceViewConfig getViewConfig() {
		return config;
	}

	public int getCriteria() {
		return criteria;
	}

	public MDSnapshotSession getSnapshotSession() {
		return session;
	}

	protected void setClassMethodMatcher(ClassMethodMatcher matcher) {
		this.matcher = matcher;
		config = session.getInstanceViewConfig(matcher, criteria, getCategories());
		builder = session.getInstanceViewBuilder(config);
	}

	public ClassMethodMatcher getClassMethodMatcher() {
		return matcher;
	}

	/**
	 * The value is taken as given, without the fallback the constructor applies.
	 */
	protected void setCriteria(int newCriteria) {
		this.criteria = newCriteria;
		config = session.getInstanceViewConfig(matcher, criteria, getCategories());
		builder = session.getInstanceViewBuilder(config);
	}

	public void disposeData() {
		builder.dispose();
	}

}
