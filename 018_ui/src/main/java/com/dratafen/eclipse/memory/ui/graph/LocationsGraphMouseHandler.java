/*
 * Shows context menus on a locations graph. Right-clicking a node points a caller-supplied set of
 * actions at that node and shows them. Right-clicking an edge points two go-to actions at that
 * edge, and they jump to its source or destination node. Both menus are built once in the
 * constructor and are then only moved and shown. Presses and double-clicks do nothing.
 */
package com.dratafen.eclipse.memory.ui.graph;

import com.dratafen.common.ui.views.IView;
import com.dratafen.eclipse.core.ui.actions.AbstractConfigStructAction;
import com.dratafen.eclipse.core.ui.graph.AbstractGraphMouseHandler;
import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;
import com.dratafen.eclipse.memory.ui.actions.LocationsGotoDestinationNodeAction;
import com.dratafen.eclipse.memory.ui.actions.LocationsGotoSourceNodeAction;
import com.dratafen.eclipse.memory.ui.views.locations.LocationsView;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Menu;

public class LocationsGraphMouseHandler extends AbstractGraphMouseHandler {
	private AbstractConfigStructAction[] graphActions;
	
	/**
	 * The view must be a LocationsView, because createPopups casts it when building the edge
	 * actions.
	 */
	public LocationsGraphMouseHandler(final Graph graph, final GraphLayout graphLayout, final AbstractLayoutModel graphModel, IView view, AbstractConfigStructAction[] graphActions) {
		super(graph, graphLayout, graphModel);
		
		// Must be assigned before createPopups runs, because that method reads graphActions to
		// fill the node menu.
		this.graphActions = graphActions;
		createPopups(view);
	}
	
	/**
	 * Created once against the graph's parent composite and reused for every popup.
	 */
	protected Menu nodePopup;
	protected Menu edgePopup;
	private LocationsGotoSourceNodeAction gotoSourceNodeAction;
	private LocationsGotoDestinationNodeAction gotoDestinationNodeAction;
	
	protected void doubleClickGraph(MouseEvent me) {}
	protected void mousePressed(GraphLayout.Node hitNode, MouseEvent me) {}
	protected void mousePressed(GraphLayout.Edge hitEdge, MouseEvent me) {}
	protected void doubleClick(GraphLayout.Node hitNode, MouseEvent me) {}
	protected void doubleClick(GraphLayout.Edge hitEdge, MouseEvent me) { }
	
	protected void showPopupMenu(GraphLayout.Node hitNode, MouseEvent me) {
		// Every action gets the clicked node before the menu opens, so whichever entry is chosen
		// acts on that node.
		for(int i = 0; i < graphActions.length; i++) {
			graphActions[i].setGraphNode(hitNode);
		}
		// Turns the event's graph coordinates into screen coordinates, which the menu location is
		// given in.
		Point p = graph.getScreenCoords(new Point(me.x, me.y));
		nodePopup.setLocation(p.x,p.y);
		nodePopup.setVisible(true);
	}
	
	protected void showPopupMenu(GraphLayout.Edge hitEdge, MouseEvent me) {
		gotoSourceNodeAction.setActionEdge(hitEdge);
		gotoDestinationNodeAction.setActionEdge(hitEdge);
		
		Point p = graph.getScreenCoords(new Point(me.x, me.y));
		edgePopup.setLocation(p.x,p.y);
		edgePopup.setVisible(true);
	}
	protected void createPopups(IView view) {
	    MenuManager nodePopupMenuManager = new MenuManager();

	    for(int i = 0; i < graphActions.length; i++) {
	      nodePopupMenuManager.add(graphActions[i]);
	    }
	    
	    // The node menu holds exactly the caller's actions, in array order; an empty array gives
	    // an empty menu.
	    nodePopup = nodePopupMenuManager.createContextMenu(graph.getCompositeParent());
	    
	    MenuManager edgePopupMenuManager = new MenuManager();
	    
	    gotoSourceNodeAction = new LocationsGotoSourceNodeAction(layoutModel, (LocationsView)view);
	    gotoDestinationNodeAction = new LocationsGotoDestinationNodeAction(layoutModel, (LocationsView)view);
	    
	    // The destination entry is added first, so it appears above the source entry.
	    edgePopupMenuManager.add(gotoDestinationNodeAction);
	    edgePopupMenuManager.add(gotoSourceNodeAction);
	    edgePopup = edgePopupMenuManager.createContextMenu(graph.getCompositeParent());
	 
	}
}
