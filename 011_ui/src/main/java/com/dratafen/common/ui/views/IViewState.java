package com.dratafen.common.ui.views;

import com.dratafen.datasource.session.view.ViewBuilder;

/**
 * For every view in view area there is corresponding view state. These creates view creation
 * object and basic information for view specific data completion
 *
 */
public interface IViewState
{
    /**
     * Get view data builder that should be used for this view state
     * @return view data builder for this view type
     */
    ViewBuilder getViewBuilder();

    /**
     * Get criteria for this state. User is free to interpret criteria
     * according to data source interface implementation
     * @return criteria value
     */
    int getCriteria();

    /**
     * Creates new instance of this class with specific criteria
     * @param criteria criteria for the new instance
     */
    public IViewState copy(int criteria);

    /**
     * Free the resources that are no longer needed
     */
    public void disposeData();
}
