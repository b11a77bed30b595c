/*
 * Holds what a source view needs: source name, class name, snapshot time, execution log and line
 * number. The constructor sets all of them, and only getters expose them. The IViewState members
 * are stubs: copy and getViewBuilder return null, getCriteria returns 0 and disposeData does
 * nothing.
 */
package com.dratafen.common.ui.views;

import com.dratafen.datasource.session.view.ViewBuilder;

import java.util.Properties;

/**
 *  Basic source view state information
 */
public class SourceViewState
    implements IViewState
{
    private String sourceName;
    private Properties executionLog;
    private String className;
    private long snapshotTime;
    private int lineNumber;


    public SourceViewState(String sourceName, String className, long snapshotTime, Properties executionLog, int lineNumber)
    {
        this.executionLog = executionLog;
        this.className = className;
        this.snapshotTime = snapshotTime;
        this.sourceName = sourceName;
        this.lineNumber = lineNumber;
    }

    public String getSource()
    {
        return sourceName;
    }

    public String getClassName()
    {
        return className;
    }

    public Properties getExecutionLog()
    {
        return executionLog;
    }

    public long getSnapshotTime()
    {
        return snapshotTime;
    }

    public int getLineNumber()
    {
        return lineNumber;
    }

    /**
     * Gives null for any criteria, so code that derives states by criteria gets no copy of a
     * source view.
     */
    public IViewState copy(int criteria)
    {
        return null;
    }

    public void disposeData()
    {
    }

    public int getCriteria()
    {
        return 0;
    }

    public ViewBuilder getViewBuilder()
    {
        return null;
    }
}
