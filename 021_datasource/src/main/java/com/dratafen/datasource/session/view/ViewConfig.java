package com.dratafen.datasource.session.view;

/**
 * What a session needs to build a view; made cheaply on the UI thread before the builder runs.
 */
public abstract class ViewConfig {
}
