/*
 * Holds the detail view for one method, taking its session and config from a CallGraphViewState so
 * that listeners registered here go to the call graph's shared config. Navigating builds a fresh
 * state for another method with the same session and config.
 */
package com.dratafen.common.performance.ui.views;

import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.perf.PerfDataObject;
import com.dratafen.datasource.session.perf.PerfSnapshotSession;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.datasource.session.view.callstruct.CallStructListener;

public class MethodDetailViewState implements IViewState {
    protected PerfSnapshotSession session;

    protected CallStructConfig config;

    private ViewBuilder builder;

    private PerfDataObject currentMethod;

    /**
     * The builder is created from the shared config and the chosen node.
     */
    public MethodDetailViewState(PerfDataObject node, CallGraphViewState callGraphState) {
        this.currentMethod = node;
        this.session = callGraphState.getSnapshotSession();
        config = callGraphState.getConfig();

        builder = session.getMethodDetailView(config, node);
    }

    /**
     * Leaves every field null; getNavigateState fills all four before use, and
     * addCallStructListener on an unfilled state would throw NullPointerException.
     */
    public MethodDetailViewState() {
    }

    public PerfSnapshotSession getSession() {
        return session;
    }

    public void addCallStructListener(CallStructListener l) {
        config.addCallStructListener(l);
    }

    public void removeCallStructListener(CallStructListener l) {
        config.removeCallStructListener(l);
    }

    public PerfDataObject getCurrentMethod() {
        return currentMethod;
    }

    public IViewState copy(int criteria) {
        return null;
    }

    /**
     * Does nothing, so the method detail builder is not disposed here.
     */
    public void disposeData() {
    }

    public int getCriteria() {
        return 0;
    }

    public ViewBuilder getViewBuilder() {
        return builder;
    }

    /**
     * The new state gets its own builder from the session while reusing this state's config.
     */
    public MethodDetailViewState getNavigateState(PerfDataObject node) {
        MethodDetailViewState newState = new MethodDetailViewState();
        newState.currentMethod = node;
        newState.session = session;
        newState.config = config;

        newState.builder = session.getMethodDetailView(config, node);

        return newState;
    }
}
