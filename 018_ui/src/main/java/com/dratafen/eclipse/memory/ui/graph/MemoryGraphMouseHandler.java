/*
 * Handles mouse input on a memory graph. Double-clicking a node either expands its referrers or
 * references, when the click lands on a parent or child arrow, or opens the instance detail view.
 * Right-clicking a node opens a menu of show and mark actions, and right-clicking an edge offers
 * to go to its source or destination. The view-taking constructor builds all actions and menus
 * once. Each popup or double-click then points the relevant actions at the hit element and runs or
 * shows them.
 */
package com.dratafen.eclipse.memory.ui.graph;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IView;
import com.dratafen.eclipse.core.ui.graph.AbstractGraphMouseHandler;
import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.actions.GotoDestinationNodeAction;
import com.dratafen.eclipse.core.ui.graph.actions.GotoSourceNodeAction;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;
import com.dratafen.eclipse.core.ui.graph.renderer.DefaultNodeRenderer;
import com.dratafen.eclipse.memory.ui.graph.actions.MarkNodeHiddenAction;
import com.dratafen.eclipse.memory.ui.graph.actions.MarkNodeInterestingAction;
import com.dratafen.eclipse.memory.ui.graph.actions.MarkNodeUninterestingAction;
import com.dratafen.eclipse.memory.ui.graph.actions.MarkNodeUnknownAction;
import com.dratafen.eclipse.memory.ui.graph.actions.MarkReachableFromNodeHiddenAction;
import com.dratafen.eclipse.memory.ui.graph.actions.MarkReachableFromNodeInterestingAction;
import com.dratafen.eclipse.memory.ui.graph.actions.MarkReachableFromNodeUninterestingAction;
import com.dratafen.eclipse.memory.ui.graph.actions.MarkReachableFromNodeUnknownAction;
import com.dratafen.eclipse.memory.ui.graph.actions.ShowInstanceDetailViewFromGraphAction;
import com.dratafen.eclipse.memory.ui.graph.actions.ShowReferencesAction;
import com.dratafen.eclipse.memory.ui.graph.actions.ShowReferrersAction;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Menu;

public class MemoryGraphMouseHandler extends AbstractGraphMouseHandler {
  /**
   * Builds every action and both menus against the given view, so the popup and double-click paths
   * have their fields set.
   */
  public MemoryGraphMouseHandler(final Graph graph, final GraphLayout graphLayout, final AbstractLayoutModel graphModel, IView view) {
    super(graph, graphLayout, graphModel);
    createPopups(view);
  }
  
  /**
   * Builds no actions or menus; node double-clicks and both popup handlers use fields that only
   * createPopups sets.
   */
  public MemoryGraphMouseHandler(final Graph graph, final GraphLayout graphLayout, final AbstractLayoutModel graphModel) {
    super(graph, graphLayout, graphModel);
  }
  
  private Menu nodePopup;
  private Menu edgePopup;
  private MarkNodeInterestingAction markNodeInterestingAction;
  private MarkNodeUninterestingAction markNodeUninterestingAction;
  private MarkNodeUnknownAction markNodeUnknownAction;
  private MarkNodeHiddenAction markNodeHiddenAction;
  private MarkReachableFromNodeInterestingAction markReachableFromNodeInterestingAction;
  private MarkReachableFromNodeUninterestingAction markReachableFromNodeUninterestingAction;
  private MarkReachableFromNodeUnknownAction markReachableFromNodeUnknownAction;
  private MarkReachableFromNodeHiddenAction markReachableFromNodeHiddenAction;
  private ShowReferencesAction showReferencesAction;
  private ShowReferrersAction showReferrersAction;
  private ShowInstanceDetailViewFromGraphAction showInstanceDetailViewAction;
  private GotoSourceNodeAction gotoSourceNodeAction;
  private GotoDestinationNodeAction gotoDestinationNodeAction;
  
  protected void doubleClickGraph(MouseEvent me) {}
  protected void mousePressed(GraphLayout.Node hitNode, MouseEvent me) {}
  protected void mousePressed(GraphLayout.Edge hitEdge, MouseEvent me) {}
  
  /**
   * Decides by click position. Example: a double-click on the parent arrow of a node whose parent
   * state is 5 runs show referrers; if that state is 101, nothing happens. A click elsewhere on
   * the node opens the instance detail view.
   */
  protected void doubleClick(GraphLayout.Node hitNode, MouseEvent me) {
    // The node renderer must be a DefaultNodeRenderer, since the arrow hit tests come from it.
    DefaultNodeRenderer renderer = (DefaultNodeRenderer)graph.getNodeRenderer(hitNode);
    if(renderer.inParentArrow(graph, hitNode, me)) {
      // Referrers are only shown when the layout model's parent state for this node's data differs
      // from 101.
      if(layoutModel.getNodeParentState(hitNode.getModelNode().getData()) != 101) {
        showReferrersAction.setActionNode(hitNode);
        showReferrersAction.run();
      }
    } else if(renderer.inChildArrow(graph, hitNode, me)) {
      // The child-arrow case is the same check, using the child state and the references action.
      if(layoutModel.getNodeChildState(hitNode.getModelNode().getData()) != 101) {
        showReferencesAction.setActionNode(hitNode);
        showReferencesAction.run();
      }
    } else {
      // Any double-click outside both arrows opens the instance detail for the node.
      showInstanceDetailViewAction.setActionNode(hitNode);
      showInstanceDetailViewAction.run();
    }
  }
  
  protected void doubleClick(GraphLayout.Edge hitEdge, MouseEvent me) { }

  /**
   * Each node action is pointed at the clicked node before the menu opens, so the chosen entry
   * acts on that node.
   */
  protected void showPopupMenu(GraphLayout.Node hitNode, MouseEvent me) {
    markNodeInterestingAction.setActionNode(hitNode);
    markNodeUninterestingAction.setActionNode(hitNode);
    markNodeUnknownAction.setActionNode(hitNode);
    markNodeHiddenAction.setActionNode(hitNode);
    markReachableFromNodeInterestingAction.setActionNode(hitNode);
    markReachableFromNodeUninterestingAction.setActionNode(hitNode);
    markReachableFromNodeUnknownAction.setActionNode(hitNode);
    markReachableFromNodeHiddenAction.setActionNode(hitNode);
    showReferencesAction.setActionNode(hitNode);
    showReferrersAction.setActionNode(hitNode);
    showInstanceDetailViewAction.setActionNode(hitNode);
    // Menu locations are in screen coordinates, so the event's graph point is converted first.
    Point p = graph.getScreenCoords(new Point(me.x, me.y));
    nodePopup.setLocation(p.x,p.y);
    nodePopup.setVisible(true);
  }
  
  /**
   * Only the two go-to actions need the edge; the node actions keep their last node.
   */
  protected void showPopupMenu(GraphLayout.Edge hitEdge, MouseEvent me) {
    gotoSourceNodeAction.setActionEdge(hitEdge);
    gotoDestinationNodeAction.setActionEdge(hitEdge);
    
    Point p = graph.getScreenCoords(new Point(me.x, me.y));
    edgePopup.setLocation(p.x,p.y);
    edgePopup.setVisible(true);
  }

  /**
   * Builds all actions first, then adds them to menus. The node menu lists referrers, references,
   * instance detail, a separator, a submenu that marks the node, and a submenu that marks what is
   * reachable from it. The edge menu holds the go-to actions.
   */
  private void createPopups(IView view) {
    markNodeInterestingAction = new MarkNodeInterestingAction(view);
    markNodeUninterestingAction = new MarkNodeUninterestingAction(view);
    markNodeUnknownAction = new MarkNodeUnknownAction(view);
    markNodeHiddenAction = new MarkNodeHiddenAction(view);
    markReachableFromNodeInterestingAction = new MarkReachableFromNodeInterestingAction(view);
    markReachableFromNodeUninterestingAction = new MarkReachableFromNodeUninterestingAction(view);
    markReachableFromNodeUnknownAction = new MarkReachableFromNodeUnknownAction(view);
    markReachableFromNodeHiddenAction = new MarkReachableFromNodeHiddenAction(view);
    showReferencesAction = new ShowReferencesAction(view);
    showReferrersAction = new ShowReferrersAction(view);
    showInstanceDetailViewAction = new ShowInstanceDetailViewFromGraphAction(view);
    
    MenuManager nodePopupMenuManager = new MenuManager();
    nodePopupMenuManager.add(showReferrersAction);
    nodePopupMenuManager.add(showReferencesAction);
    nodePopupMenuManager.add(showInstanceDetailViewAction);
    nodePopupMenuManager.add(new Separator());
    
    // The submenu label is read from the shared resource manager, so it follows the loaded
    // resource strings.
    MenuManager markNodeMenuManager = new MenuManager(CommonUI.getDefault().getResourceManager().getString("MarkNodeSubmenu"));
    markNodeMenuManager.add(markNodeInterestingAction);
    markNodeMenuManager.add(markNodeUninterestingAction);
    markNodeMenuManager.add(markNodeUnknownAction);
    markNodeMenuManager.add(markNodeHiddenAction);
    
    MenuManager markReachableFromNodeMenuManager = new MenuManager(CommonUI.getDefault().getResourceManager().getString("MarkReachableFromNodeSubmenu"));
    markReachableFromNodeMenuManager.add(markReachableFromNodeInterestingAction);
    markReachableFromNodeMenuManager.add(markReachableFromNodeUninterestingAction);
    markReachableFromNodeMenuManager.add(markReachableFromNodeUnknownAction);
    markReachableFromNodeMenuManager.add(markReachableFromNodeHiddenAction);
    
    nodePopupMenuManager.add(markNodeMenuManager);
    nodePopupMenuManager.add(markReachableFromNodeMenuManager);
    
    // The menu is created once on the graph's parent composite and reused for every node popup.
    nodePopup = nodePopupMenuManager.createContextMenu(graph.getCompositeParent());
    
    MenuManager edgePopupManager = new MenuManager();
    
    // The edge actions take the layout model rather than the view, unlike the node actions.
    gotoSourceNodeAction = new GotoSourceNodeAction(layoutModel);
    gotoDestinationNodeAction = new GotoDestinationNodeAction(layoutModel);
    
    // The destination entry is added first, so it appears above the source entry.
    edgePopupManager.add(gotoDestinationNodeAction);
    edgePopupManager.add(gotoSourceNodeAction);
    edgePopup = edgePopupManager.createContextMenu(graph.getCompositeParent());
  }
}
