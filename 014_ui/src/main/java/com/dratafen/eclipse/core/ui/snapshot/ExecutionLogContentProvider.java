package com.dratafen.eclipse.core.ui.snapshot;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Content of an execution log table: the ExecutionLog.ExecutionLogRow array it is given.
 */
public class ExecutionLogContentProvider extends ArrayContentProvider {
}
