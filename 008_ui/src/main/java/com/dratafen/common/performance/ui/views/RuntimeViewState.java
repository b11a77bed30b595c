/*
 * Runtime view state holding a message broker and whether deadlocks are tracked, both fixed at
 * construction.
 */
package com.dratafen.common.performance.ui.views;

import com.dratafen.common.runtime.session.MessageBroker;
import com.dratafen.common.ui.views.IRuntimeViewState;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.view.ViewBuilder;

public class RuntimeViewState implements IRuntimeViewState {

    private MessageBroker broker;
    private boolean trackingDeadlocks;

    public RuntimeViewState(MessageBroker broker, boolean trackingDeadlocks) {
        this.broker = broker;
        this.trackingDeadlocks = trackingDeadlocks;
    }

    public MessageBroker getBroker() {
        return broker;
    }

    public boolean isTrackingDeadlocks() {
        return trackingDeadlocks;
    }

    public void disposeData() {
    }

    public ViewBuilder getViewBuilder() {
        return null;
    }

    /**
     * Returns the same instance regardless of criteria; since nothing here changes after
     * construction, sharing it is equivalent to a copy.
     */
    public IViewState copy(int criteria) {
        return this;
    }

    public int getCriteria() {
        return 0;
    }
}
