package com.dratafen.datasource.session.view;

/**
 * A row of a view, and what a user selects in it.
 */
public interface DataObject {
}
