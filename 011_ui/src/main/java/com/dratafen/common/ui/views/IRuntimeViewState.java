package com.dratafen.common.ui.views;

import com.dratafen.common.runtime.session.MessageBroker;

/**
 * Views that need to interactively communicate with the agent initiate this interface
 */
public interface IRuntimeViewState
        extends IViewState
{
    /**
     * Get message broker instance
     * @return message broker
     */
    MessageBroker getBroker();

}
