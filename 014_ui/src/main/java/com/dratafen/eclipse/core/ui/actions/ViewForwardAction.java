/*
 * Drop-down toolbar action that moves a view forward through its state history. A click goes
 * forward one step, and the menu jumps to any later entry. The constructor registers it with the
 * view site's handler service as the forward-history command handler and sets label and enablement
 * from the history. historyChanged recomputes both whenever the history source calls it. The
 * toolbar menu is rebuilt from the forward history on every show, with one ViewGoToAction per
 * entry. Each path applies the chosen element's view state only after the history pointer has
 * moved.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.history.HistorySource;
import com.dratafen.common.ui.history.ViewHistoryElement;
import com.dratafen.common.ui.views.IView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

/**
 * Action that allows to browse forward history of ViewState. Starts disabled.
 */
public class ViewForwardAction extends Action implements HistorySource.IHistoryListener, IMenuCreator {

    /**
     * Must also be a ViewPart, because the constructor casts it to obtain the handler service.
     */
    private IView parentView;

    /**
     * Holds only the menu from getMenu(Control); menus created under a Menu parent are not
     * tracked.
     */
    private Menu forwardMenu;

    public ViewForwardAction(IView parentView) {
        // AS_DROP_DOWN_MENU adds the arrow; the menu itself comes from setMenuCreator(this).
        super("", Action.AS_DROP_DOWN_MENU);
        this.parentView = parentView;
        setMenuCreator(this);
        
        ImageDescriptor image = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_FORWARD);
        setImageDescriptor(image);
        setText(CommonUI.getDefault().getResourceManager().getString("ViewForwardActionText"));
        setToolTipText(CommonUI.getDefault().getResourceManager().getString("ViewForwardActionTooltip"));
        setActionDefinitionId("org.eclipse.ui.navigate.forwardHistory");
        IHandlerService handlerService = ((ViewPart) parentView).getSite().getService(IHandlerService.class);
        // The ActionHandler wrapper routes the forward-history command to this action's run.
        handlerService.activateHandler("org.eclipse.ui.navigate.forwardHistory", new ActionHandler(this), null);
        // Starts disabled; updateButtonUI then enables it if forward history is already
        // available.
        setEnabled(false);
        updateButtonUI();
    }

    /**
     * Moves the view to the next state in its history.
     * If there is no such state, then do nothing.
     */
    public void run() {
        HistorySource history = parentView.getHistory();
        // Does nothing if the history has no forward entry, even when the button was still
        // enabled.
        if (history.canGoForward()) {
            ViewHistoryElement element = parentView.getHistory().goForward();
            parentView.setState(element.getViewState(), false);
        }
    }

    /**
     * Sets tooltips and enable/disable button
     */
    private void updateButtonUI() {
        HistorySource history = parentView.getHistory();
        ResourceManager mgr = CommonUI.getDefault().getResourceManager();

        if (history.canGoForward()) {
            // For example, "ForwardTo" resolving to "Forward to" and a description "Filter B" give
            // "Forward to Filter B" as both text and tooltip.
            String text = mgr.getString("ForwardTo") + ' ' + history.getForwardDescription();
            setText(text);
            setToolTipText(text);
            setEnabled(true);
        } else {
            // Without forward history, the default text and tooltip are restored and the button is
            // turned off.
            setText(mgr.getString("ViewForwardActionText"));
            setToolTipText(mgr.getString("ViewForwardActionTooltip"));
            setEnabled(false);
        }
    }

    /**
     * Updates buttons tooltips and enabling.
     */
    public void historyChanged() {
        updateButtonUI();
    }

    /* IMenuCreator */
    public Menu getMenu(Control parent) {
        // Also checks isDisposed, so a menu already disposed elsewhere is not disposed a second
        // time.
        if (forwardMenu != null && !forwardMenu.isDisposed()) {
            forwardMenu.dispose();
        }
        Menu menu = new Menu(parent);
        forwardMenu = menu;
        menu.addMenuListener(new MenuAdapter() {

            /**
             * Suggests user with proposals, where view state can be forward
             */
            public void menuShown(MenuEvent e) {
                // Clearing and refilling on each show keeps the entries in step with the current
                // forward history.
                Menu m = (Menu) e.widget;
                MenuItem[] items = m.getItems();

                for (int i = 0; i < items.length; i++) {
                    items[i].dispose();
                }
                fillMenu(m);
            }
        });

        return menu;
    }

    public Menu getMenu(Menu parent) {
        // Menus created under another menu rebuild themselves the same way but are not stored for
        // dispose.
        Menu menu = new Menu(parent);
        menu.addMenuListener(new MenuAdapter() {

            public void menuShown(MenuEvent e) {
                Menu m = (Menu) e.widget;
                MenuItem[] items = m.getItems();

                for (int i = 0; i < items.length; i++) {
                    items[i].dispose();
                }
                fillMenu(m);
            }
        });

        return menu;
    }

    public void dispose() {
        // forwardMenu is set to null even when the menu was already disposed.
        if (forwardMenu != null && !forwardMenu.isDisposed()) {
            forwardMenu.dispose();
        }
        forwardMenu = null;
    }

    /**
     * Fills menu with proposals items, where view state can go forward
     * @param menu
     */
    private void fillMenu(Menu menu) {
        // Menu order follows the array returned by getForwardHistory.
        ViewHistoryElement[] elements = parentView.getHistory().getForwardHistory();

        for (int i = 0; i < elements.length; i++) {
            ViewGoToAction gotoAction = new ViewGoToAction(elements[i], parentView);
            ActionContributionItem item = new ActionContributionItem(gotoAction);
            // An index of -1 appends each entry after the existing items.
            item.fill(menu, -1);
        }
    }
}
