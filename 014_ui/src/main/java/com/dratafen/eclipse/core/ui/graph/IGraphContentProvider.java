/*
 * Structured content provider that also returns start and end nodes for each element.
 */
package com.dratafen.eclipse.core.ui.graph;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public interface IGraphContentProvider extends IStructuredContentProvider {
	
	public Object getStartNode(Object element);
	public Object getEndNode(Object element);

}
