/*
 * Holds one step of a call-graph view: the snapshot session, categories, their call-structure
 * config and the ViewBuilder producing the view data. The public constructor builds the initial
 * structure; each get...State method makes a new state through the private constructor, shares
 * session, categories and config, and asks the session for a builder derived from this one. Those
 * derivations cast the builder to CallStructBuilder, so it must be one; getResetState alone
 * rebuilds without it. Prune, isolate and top-N also set graphOperation on this originating state,
 * not on the new one.
 */
package com.dratafen.common.performance.ui.views;

import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.perf.PerfData;
import com.dratafen.datasource.session.perf.PerfSnapshotSession;
import com.dratafen.datasource.session.perf.cct.CCTViewData;
import com.dratafen.datasource.session.perf.enums.EncapsulationDetail;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallStructBuilder;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.datasource.session.view.callstruct.CallTreeNode;
import com.dratafen.datasource.util.Categories;

public class CallGraphViewState implements IViewState {

    protected PerfSnapshotSession session;

    protected CallStructConfig config;

    private ViewBuilder builder;

    protected Categories categories;

    /**
     * Set by prune, isolate and top-N on the state they start from: false for a CallTreeNode, true
     * for a CallGraphNode or top-N; other operations leave it unchanged.
     */
    protected boolean graphOperation = false;
    /**
     * At most one of these is set on a state, and only by prune or isolate; every other state
     * leaves both null.
     */
    protected CallTreeNode treeNodeOfInterest;
    protected CallGraphNode graphNodeOfInterest;

    /**
     * The config must exist before initialCallStruct, which builds the first view from it.
     */
    public CallGraphViewState(PerfSnapshotSession session, Categories cats) {
        this.session = session;
        categories = cats;
        config = session.getCallStructConfig(categories);
        builder = session.initialCallStruct(config);
    }

    /**
     * Leaves every field null; each derived-state method fills session, categories, config and
     * builder before returning.
     */
    private CallGraphViewState() {
    }

    public PerfSnapshotSession getSnapshotSession() {
        return session;
    }

    public EncapsulationDetail getEncapsulationDetailMinimum() {
        return session.getEncapsulationDetailMinimum();
    }

    /**
     * Casts the builder's data to CCTViewData and its graph model to CCTGraphModel, so a builder
     * holding other data throws ClassCastException; getTopNCriteria relies on the same casts.
     */
    public int getTopNValue() {
        return ((CCTViewData.CCTGraphModel)((CCTViewData)builder.getData()).getGraphModel()).getNumTopGraphNodes();
    }

    public PerfData.Criteria getTopNCriteria() {
        return ((CCTViewData.CCTGraphModel)((CCTViewData)builder.getData()).getGraphModel()).getNumTopGraphNodesCriteria();
    }

    public IViewState copy(int criteria) {
        return null;
    }

    /**
     * Disposes only this state's builder; session and config stay in use by states derived from
     * it.
     */
    public void disposeData() {
        builder.dispose();
    }

    public int getCriteria() {
        return 0;
    }

    public ViewBuilder getViewBuilder() {
        return builder;
    }

    public CallStructConfig getConfig() {
        return config;
    }

    /**
     * Tree-node prune records graphOperation as false on this state, unlike the CallGraphNode
     * overload.
     */
    public CallGraphViewState getPruneState(CallTreeNode node) {
        CallGraphViewState newState = new CallGraphViewState();

        newState.session = session;
        newState.categories = categories;
        newState.config = config;
        newState.treeNodeOfInterest = node;
        newState.builder = session.prune((CallStructBuilder)builder, node);
        graphOperation = false;

        return newState;
    }

    public CallGraphViewState getIsolateState(CallTreeNode node) {
        CallGraphViewState newState = new CallGraphViewState();

        newState.session = session;
        newState.categories = categories;
        newState.config = config;
        newState.treeNodeOfInterest = node;

        newState.builder = session.isolate((CallStructBuilder)builder, node);
        graphOperation = false;

        return newState;
    }

    public CallGraphViewState getPruneState(CallGraphNode node) {
        CallGraphViewState newState = new CallGraphViewState();

        newState.session = session;
        newState.categories = categories;
        newState.config = config;
        newState.graphNodeOfInterest = node;
        newState.builder = session.prune((CallStructBuilder)builder, node);

        graphOperation = true;

        return newState;
    }

    public CallGraphViewState getIsolateState(CallGraphNode node) {
        CallGraphViewState newState = new CallGraphViewState();

        newState.session = session;
        newState.categories = categories;
        newState.config = config;
        newState.graphNodeOfInterest = node;
        newState.builder = session.isolate((CallStructBuilder)builder, node);

        graphOperation = true;

        return newState;
    }

    /**
     * The new state has no node of interest; only the builder records the top-N count and
     * criteria.
     */
    public CallGraphViewState getTopNState(int topN, PerfData.Criteria criteria) {
        CallGraphViewState newState = new CallGraphViewState();

        newState.session = session;
        newState.categories = categories;
        newState.config = config;

        newState.builder = session.showTopGraphMethods((CallStructBuilder)builder, topN, criteria);

        graphOperation = true;

        return newState;
    }

    /**
     * Leaves graphOperation untouched, as do the reset and hide/show operations below.
     */
    public CallGraphViewState getToggleThreadsState(boolean wantThreads) {
        CallGraphViewState newState = new CallGraphViewState();

        newState.session = session;
        newState.categories = categories;
        newState.config = config;

        newState.builder = session.showThreads((CallStructBuilder)builder, wantThreads);

        return newState;
    }

    /**
     * Ignores the current builder; the session rebuilds the structure from scratch.
     */
    public CallGraphViewState getResetState() {
        CallGraphViewState newState = new CallGraphViewState();

        newState.session = session;
        newState.categories = categories;
        newState.config = config;
        newState.builder = session.resetCallStruct();

        return newState;
    }

    /**
     * Hide and show of children, parents or a node each pass this builder and the graph node to
     * the matching session call and set no node of interest.
     */
    public CallGraphViewState getHideChildrenState(CallGraphNode node) {
        CallGraphViewState newState = new CallGraphViewState();

        newState.session = session;
        newState.categories = categories;
        newState.config = config;
        newState.builder = session.hideChildren((CallStructBuilder)builder, node);

        return newState;
    }

    public CallGraphViewState getShowChildrenState(CallGraphNode node) {
        CallGraphViewState newState = new CallGraphViewState();

        newState.session = session;
        newState.categories = categories;
        newState.config = config;
        newState.builder = session.showChildren((CallStructBuilder)builder, node);

        return newState;
    }

    public CallGraphViewState getHideParentsState(CallGraphNode node) {
        CallGraphViewState newState = new CallGraphViewState();

        newState.session = session;
        newState.categories = categories;
        newState.config = config;
        newState.builder = session.hideParents((CallStructBuilder)builder, node);

        return newState;
    }

    public CallGraphViewState getShowParentsState(CallGraphNode node) {
        CallGraphViewState newState = new CallGraphViewState();

        newState.session = session;
        newState.categories = categories;
        newState.config = config;
        newState.builder = session.showParents((CallStructBuilder)builder, node);

        return newState;
    }

    public CallGraphViewState getHideNodeState(CallGraphNode node) {
        CallGraphViewState newState = new CallGraphViewState();

        newState.session = session;
        newState.categories = categories;
        newState.config = config;
        newState.builder = session.hide((CallStructBuilder)builder, node);

        return newState;
    }
}
