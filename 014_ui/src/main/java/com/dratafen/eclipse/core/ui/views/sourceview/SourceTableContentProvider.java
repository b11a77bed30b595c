package com.dratafen.eclipse.core.ui.views.sourceview;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Content of a source table: the list of SourceData rows it is given.
 */
public class SourceTableContentProvider extends ArrayContentProvider {
}
