package com.dratafen.common.ui.views;

import com.dratafen.common.ui.history.HistorySource;
import com.dratafen.datatools.report.IReportWriter;

/**
 * All views that will be placed in view area
 */
public interface IView
{
    /**
     * Set view state and force GUI to show corrsponding data in view
     * @param vstate new view state, <code>null</code> clears view to idle state.
     * @param forceFetch force data to be read from the data source.
     */
    public void setState(IViewState vstate, boolean forceFetch);

    /**
     * Get current view's state.
     * This method always returns view state object, if data is not still loaded, then some of the
     * methods (<em>getSnapshot</em>, <em>getCategoryStatistics</em>) will throw
     * IllegalStateException. View is not loaded if <em>isDataReady()</em> returns false.
     * @return current view state or <code>null</code> if none exist
     */
    IViewState getState();

    /**
     * Set view data. This method is called by ViewController for refreshing views
     * @param vstate current view type
     * @param forceFetch force data to be read from the data source.
     */
    void setData(IViewState vstate, boolean forceFetch);

    /**
     * Returns human readable view name to be displayed in GUI
     * @return view title
     */
    String getViewName();

    /**
     * Returns view's type constant
     * @return view type constant. Return <code>null</code> if this view is not predefined view
     */
    Integer getViewType();

    /**
     * Return view's history source - used for navigation history
     * @return view history
     */
    HistorySource getHistory();

    /**
     * Returns export writer for current view.
     * The reason why export writer is placed here is because write gets the view specific data implicitly
     * from the view on export writer's <code>writeToStream</code> method.
     * @return export writer for current view. Writer is configured and ready to write selected information of the view.
     *  If return value is <code>null</code> then export is not supported for current view
     */
    IReportWriter getReportWriter();
}
