package com.dratafen.datasource.session.view;

/**
 * A node of a graph view. Graph models key their nodes by identity.
 */
public interface DataNode extends DataObject {
}
