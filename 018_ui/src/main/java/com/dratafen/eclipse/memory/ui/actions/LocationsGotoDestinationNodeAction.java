/*
 * Runs the inherited go-to-destination behaviour, then tells the locations view which node the
 * edge leads to.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.eclipse.core.ui.graph.actions.GotoDestinationNodeAction;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;
import com.dratafen.eclipse.memory.ui.views.locations.LocationsView;

public class LocationsGotoDestinationNodeAction extends GotoDestinationNodeAction
{
    private LocationsView view;
    public LocationsGotoDestinationNodeAction(AbstractLayoutModel layoutModel, LocationsView view)
    {
        super(layoutModel);
        this.view = view;
    }

    public void run()
    {
        super.run();
        // The inherited edge field's target node is passed to the view after the base action has
        // run.
        GraphLayout.Node node = edge.getTo();
        view.nodeSelected(node);
    }

}
