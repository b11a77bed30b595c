package com.dratafen.eclipse.coverage.ui.views.runtimebrowser;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Rows of the class table: the list of RuntimeClassNode the data handler gives as input, none
 * for a null input.
 */
public class ClassesContentProvider extends ArrayContentProvider {
}
