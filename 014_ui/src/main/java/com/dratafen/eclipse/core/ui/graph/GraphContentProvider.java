package com.dratafen.eclipse.core.ui.graph;

import org.eclipse.jface.viewers.Viewer;

/**
 * A default graph content provider that supplies no content.
 */
public class GraphContentProvider implements IGraphContentProvider
{
    /**
     * Get the elements for the input.
     */
    public Object[] getElements(Object inputElement)
    {
        // This returns null, not an empty array, so callers must accept null.
        return null;
    }

    /**
     * Get the start node for the edge.
     */
    @Override
    public Object getStartNode(Object edge)
    {
        // Every edge reports a null start and end node.
        return null;
    }

    /**
     * Get the end node for the edge.
     */
    @Override
    public Object getEndNode(Object edge)
    {
        return null;
    }
    
    public void dispose()
    {        
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {        
    }
}
