/*
 * Runs the inherited go-to-source behaviour, then reports the edge's origin node to the locations
 * view.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.eclipse.core.ui.graph.actions.GotoSourceNodeAction;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;
import com.dratafen.eclipse.memory.ui.views.locations.LocationsView;

public class LocationsGotoSourceNodeAction extends GotoSourceNodeAction
{

    private LocationsView view;
    
    public LocationsGotoSourceNodeAction(AbstractLayoutModel layoutModel, LocationsView view)
    {
        super(layoutModel);
        this.view = view;
    }
    
    public void run()
    {
        super.run();
        // The inherited edge field's source node is passed to nodeSelected once the base action is
        // done.
        GraphLayout.Node node = edge.getFrom();
        view.nodeSelected(node);
    }

}
