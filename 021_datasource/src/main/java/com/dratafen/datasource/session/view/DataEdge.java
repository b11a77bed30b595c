package com.dratafen.datasource.session.view;

/**
 * An edge of a graph view. Graph models key their edges by identity.
 */
public interface DataEdge {
}
