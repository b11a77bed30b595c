/*
 * View state comparing two memory snapshots. The constructor builds an instance view builder for
 * each snapshot from the same matcher, then a SnapDiffViewBuilder over both sessions and both
 * builders. All three go into a MultiTaskViewBuilder, in that order; getViewBuilder returns it and
 * disposeData disposes it. The baseline's session serves as the state's snapshot session, and
 * copies with another criteria or matcher are not offered.
 */
package com.dratafen.common.memory.ui.views.snapdiff;

import com.dratafen.common.memory.snapshot.MemorySnapshot;
import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.model.memory.SnapDiffViewBuilder;
import com.dratafen.datasource.session.md.InstanceViewConfig;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.view.MultiTaskViewBuilder;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.util.ClassMethodMatcher;

import java.util.Vector;

public abstract class SnapDiffViewState implements IMemoryViewState, IFilterableViewState {

    protected MemorySnapshot baseline;
    protected MemorySnapshot other;
    private ClassMethodMatcher matcher;
    private ViewBuilder builder;

    public SnapDiffViewState(MemorySnapshot baselineSession, MemorySnapshot otherSession, ClassMethodMatcher filters) {
        baseline = baselineSession;
        other = otherSession;
        matcher = filters;

        // Both configs use the one matcher, so the two snapshots are filtered alike before being
        // compared.
        InstanceViewConfig baselineConfig = baseline.getSnapshotSession().getInstanceViewConfig(matcher);
        InstanceViewConfig otherConfig = other.getSnapshotSession().getInstanceViewConfig(matcher);

        ViewBuilder baselineBuilder = baseline.getSnapshotSession().getInstanceViewBuilder(baselineConfig);
        ViewBuilder otherBuilder = other.getSnapshotSession().getInstanceViewBuilder(otherConfig);

        SnapDiffViewBuilder builder = new SnapDiffViewBuilder(baseline.getSnapshotSession(), other.getSnapshotSession(), baselineBuilder, otherBuilder);

        // The two component builders are added before the diff builder that reads from them.
        Vector<ViewBuilder> builders = new Vector<ViewBuilder>(3);
        builders.add(baselineBuilder);
        builders.add(otherBuilder);
        ((Vector) builders).add(builder);

        this.builder = new MultiTaskViewBuilder(builders);
    }

    public SnapDiffViewState(MemorySnapshot baselineSession, MemorySnapshot otherSession) {
        // The baseline session's default matcher is used for both snapshots.
        this(baselineSession, otherSession, baselineSession.getSnapshotSession().getDefaultMatcher());
    }

    @Override
    public MDSnapshotSession getSnapshotSession() {
        // Returns the baseline's session; the other snapshot's session is available through
        // getOtherSession.
        return baseline.getSnapshotSession();
    }

    public MemorySnapshot getBaseline() {
        return baseline;
    }

    public MemorySnapshot getOther() {
        return other;
    }

    public MDSnapshotSession getOtherSession() {
        return other.getSnapshotSession();
    }

    public String getBaselineName() {
        return baseline.getLabel();
    }

    public String getOtherName() {
        return other.getLabel();
    }

    /**
     * copying with a different criteria is not supported.
     *
     * @param criteria
     * @return always null
     */
    @Override
    public IViewState copy(int criteria) {
        return null;
    }

    /**
     * dispose data builder data
     */
    public void disposeData() {
        builder.dispose();
    }

    public int getCriteria() {
        // No criteria applies to a diff view, so this is always 0.
        return 0;
    }

    /**
     * returns the associated view builder handling the data.
     *
     * @return the builder
     */
    @Override
    public ViewBuilder getViewBuilder() {
        return builder;
    }

    /**
     * copying with a different filter is not supported.
     *
     * @param matcher
     * @return always null
     */
    public IViewState copy(ClassMethodMatcher matcher) {
        return null;
    }


    public ClassMethodMatcher getClassMethodMatcher() {
        return matcher;
    }
}
