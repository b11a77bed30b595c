package com.dratafen.common.coverage.ui.views;

import com.dratafen.common.runtime.session.MessageBroker;

/**
 * Model of a runtime coverage. Stores message broker and whether line data
 * is available.
 */
public class RuntimeCoverageViewState {
  
  private boolean hasLineData;
  private MessageBroker broker;
  
  public RuntimeCoverageViewState(boolean hasLineData, MessageBroker broker) {
    // Both values are fixed here and have no setters, so a different line-data flag needs a new
    // state.
    this.hasLineData = hasLineData;
    this.broker = broker;
  }
  
  public boolean hasLineData() {
    return hasLineData;
  }
  
  public MessageBroker getBroker() {
    return broker;
  }
  
}
