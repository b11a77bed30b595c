/*
 * Compares two performance snapshots by building an initial call structure for each from its own
 * session, wrapping both in a PerformanceSnapDiffViewBuilder, and exposing all three through one
 * MultiTaskViewBuilder. The names and snapshots returned by the getters are the ones passed to the
 * constructor.
 */
package com.dratafen.common.performance.ui.views;

import com.dratafen.common.performance.snapshot.PerformanceSnapshot;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.model.performance.PerformanceSnapDiffViewBuilder;
import com.dratafen.datasource.session.view.MultiTaskViewBuilder;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.datasource.util.Categories;

import java.util.Vector;

public class PerformanceSnapDiffViewState implements IViewState {
    private PerformanceSnapshot baseline;

    private PerformanceSnapshot other;

    private ViewBuilder builder;

    /**
     * Each snapshot gets its own config from the same categories, so both structures are built
     * under matching category settings.
     */
    public PerformanceSnapDiffViewState(PerformanceSnapshot baseline, PerformanceSnapshot other, Categories cats) {
        this.baseline = baseline;
        this.other = other;

        CallStructConfig baselineConfig = baseline.getSnapshotSession().getCallStructConfig(cats);
        CallStructConfig otherConfig = other.getSnapshotSession().getCallStructConfig(cats);

        ViewBuilder baselineBuilder = baseline.getSnapshotSession().initialCallStruct(baselineConfig);
        ViewBuilder otherBuilder = other.getSnapshotSession().initialCallStruct(otherConfig);

        PerformanceSnapDiffViewBuilder builder = new PerformanceSnapDiffViewBuilder(baselineBuilder, otherBuilder);
        // Capacity 3 matches the three builders, kept in order baseline, other, diff.
        Vector<ViewBuilder> builders = new Vector<ViewBuilder>(3);
        builders.add(baselineBuilder);
        builders.add(otherBuilder);
        ((Vector) builders).add(builder);
        // The local builder shadows the field; the field holds the multi-task wrapper, not the
        // diff builder.
        this.builder = new MultiTaskViewBuilder(builders);
    }

    public String getBaselineName() {
        return baseline.getLabel();
    }

    public String getOtherName() {
        return other.getLabel();
    }

    public PerformanceSnapshot getBaseline() {
        return baseline;
    }

    public PerformanceSnapshot getOther() {
        return other;
    }

    public IViewState copy(int criteria) {
        return null;
    }

    public void disposeData() {
    }

    public int getCriteria() {
        return 0;
    }

    public ViewBuilder getViewBuilder() {
        return builder;
    }
}
