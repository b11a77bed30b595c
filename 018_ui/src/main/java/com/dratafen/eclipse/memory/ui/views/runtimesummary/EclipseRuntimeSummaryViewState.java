/*
 * Runtime summary view state that takes its categories from the shared CoreUI category model and
 * produces modified copies of itself. Each copy starts from a private copy constructor that shares
 * the source's criteria, session, matcher and broker. It then changes only the criteria or only
 * the matcher, so the source state keeps its own values.
 */
package com.dratafen.eclipse.memory.ui.views.runtimesummary;

import com.dratafen.common.memory.ui.views.runtime.RuntimeMemoryViewState;
import com.dratafen.common.runtime.session.MessageBroker;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.eclipse.core.ui.CoreUI;

public class EclipseRuntimeSummaryViewState extends RuntimeMemoryViewState {

    /**
     * Constructor.
     * @param broker The message broker
     * @param criteria The summary view search/filter criteria
     */
    public EclipseRuntimeSummaryViewState(final MessageBroker broker, final int criteria) {
        super(broker, criteria);
    }

    /**
     * Constructor.
     * @param state to copy 
     */
    private EclipseRuntimeSummaryViewState(final EclipseRuntimeSummaryViewState state) {
        this.criteria = state.criteria;
        this.session = state.session;
        this.matcher = state.matcher;
        this.broker = state.broker; 
    }

	/**
     * {@inheritDoc}
     * @see com.dratafen.common.memory.ui.views.runtime.RuntimeMemoryViewState#getCategories()
     */
    public Categories getCategories() {
        // Read from the model on every call, so the result follows changes to the category model.
        return CoreUI.getCategoryModel().getCategories();
    }

    /**
     * {@inheritDoc}
     * @see com.dratafen.common.memory.ui.views.runtime.RuntimeMemoryViewState#copy(int)
     */
    @Override
    public EclipseRuntimeSummaryViewState copy(final int criteria) {
        // Only the criteria differ in the new state; the matcher and session stay the same as in
        // this state.
        final EclipseRuntimeSummaryViewState newState = new EclipseRuntimeSummaryViewState(this);
        newState.setCriteria(criteria);
        return newState;
    }

    /**
     * {@inheritDoc}
     * @see com.dratafen.common.memory.ui.views.runtime.RuntimeMemoryViewState#copy(com.dratafen.datasource.util.ClassMethodMatcher)
     */
    public EclipseRuntimeSummaryViewState copy(final ClassMethodMatcher matcher) {
        // The matcher is replaced only in the copy, and this state keeps its current one.
        final EclipseRuntimeSummaryViewState newState = new EclipseRuntimeSummaryViewState(this);
        newState.setClassMethodMatcher(matcher);
        return newState;
    }
}
