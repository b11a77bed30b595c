/*
 * Exposes source-level data for one method of a snapshot: its source text, class, the execution
 * log saved with the snapshot and per-line performance data from the session. It has no
 * ViewBuilder; callers may store arbitrary view data on it instead.
 */
package com.dratafen.common.performance.ui.views;

import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.perf.PerfClassInfo;
import com.dratafen.datasource.session.perf.PerfData;
import com.dratafen.datasource.session.perf.PerfMethodInfo;
import com.dratafen.datasource.session.perf.PerfSnapshotSession;
import com.dratafen.datasource.session.view.ViewBuilder;

import java.util.Properties;

public class PerformanceSourceViewState implements IViewState {

    private PerfSnapshotSession session;

    /**
     * execution log at time of snapshot
     */
    private Properties executionLog;

    private PerfMethodInfo method;

    private Object viewData;

    public PerformanceSourceViewState(PerfMethodInfo method, Properties executionLog, PerfSnapshotSession session) {
        this.session = session;
        this.method = method;
        this.executionLog = executionLog;
    }

    public PerfMethodInfo getMethodOfInterest() {
        return method;
    }

    public String getSource() {
        return method.getSource();
    }

    public String getClassName() {
        return method.getClassName();
    }

    public Properties getExecutionLog() {
        return executionLog;
    }

    public long getSnapshotTime() {
        // Adds snapshot time to program start time and divides by 1,000,000 with integer division;
        // for example 3,000,000,000 plus 2,000,000 gives 3,002.
        return (session.getSnapshotInfo().getSnapshotTime() + session.getSnapshotInfo().getProgramStartTime()) / 1000000L;
    }

    public PerfClassInfo[] getClasses() {
        return session.getSourceClasses(method.getClassInfo());
    }

    /**
     * Asks the session each call; the result is not cached here.
     */
    public PerfData[] getLineData(PerfMethodInfo method) {
        return session.getLineData(method);
    }

    public boolean lineHasData(PerfMethodInfo method, int line) {
        PerfData[] lineData = getLineData(method);
        int l = line - method.getStartLine();
        if (lineData[l] != null) {
            return true;
        }

        return false;
    }

    /**
     * Uses the same start-line offset as lineHasData and returns null where a line has no data.
     */
    public PerfData getLineData(PerfMethodInfo method, int line) {
        int l = line - method.getStartLine();
        return session.getLineData(method)[l];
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
        return null;
    }

    /**
     * Opaque holder for whatever the view attaches; nothing here reads it.
     */
    public void setViewData(Object data) {
        viewData = data;
    }

    public Object getViewData() {
        return viewData;
    }
}
