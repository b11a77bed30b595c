/*
 * Drop-down toolbar action that moves a view back through its state history. A click goes back one
 * step, and the menu jumps to any earlier entry. The constructor binds it to the workbench
 * backward-history command through the view site's handler service, so the standard key binding
 * also runs it. It then sets the label and enabled state from the history. historyChanged
 * refreshes both whenever the history source calls it. The menu is emptied and rebuilt on every
 * show, with one ViewGoToAction per back-history entry.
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
 * Action that allows to browse back history of ViewState.
 */
public class ViewBackAction extends Action implements HistorySource.IHistoryListener, IMenuCreator {

    /**
     * Must also be a ViewPart, because the constructor casts it to reach the site's handler
     * service.
     */
    private IView parentView;

    /**
     * Tracks only the toolbar menu made by getMenu(Control); menus made for a Menu parent are not
     * kept here.
     */
    private Menu dropDownMenu;


    public ViewBackAction(IView parentView) {
        // AS_DROP_DOWN_MENU gives the button an arrow, and its menu comes from the creator set
        // just below.
        super("", Action.AS_DROP_DOWN_MENU);
        this.parentView = parentView;
        setMenuCreator(this);
       
        ImageDescriptor image = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_BACK);
        setImageDescriptor(image);
        setActionDefinitionId("org.eclipse.ui.navigate.backwardHistory");
        IHandlerService handlerService = ((ViewPart) parentView).getSite().getService(IHandlerService.class);
        // The ActionHandler wrapper lets the navigate command run this action's run method.
        handlerService.activateHandler("org.eclipse.ui.navigate.backwardHistory", new ActionHandler(this), null);
        
        // Initial text and enablement come from the history as it is at construction.
        updateButtonUI();
    }

    /**
     * Returns the view to the previous state in its history.
     * If there is no such state, then do nothing.
     */
    public void run() {
        HistorySource history = parentView.getHistory();
        // Guard so a stale enabled button does nothing when the history cannot go back.
        if(history.canGoBack()){
            ViewHistoryElement element = parentView.getHistory().goBack();
            parentView.setState(element.getViewState(), false);
        }
    }

    /**
     * Sets tooltips and enable/disable button
     */
    private void updateButtonUI() {
        ResourceManager mgr = CommonUI.getDefault().getResourceManager();
        HistorySource history = parentView.getHistory();

        if(history.canGoBack()) { 
            // For example, if "BackTo" resolves to "Back to" and the description is "Query 3", the
            // text and tooltip both become "Back to Query 3".
            String text = mgr.getString("BackTo") + ' ' + history.getBackDescription();
            setText(text);
            setToolTipText(text);
            setEnabled(true);
        } else {
            setText(mgr.getString("ViewBackActionText"));
            setToolTipText(mgr.getString("ViewBackActionTooltip"));
            setEnabled(false);
        }
    }

    /* HistorySource.IHistoryListener */
    public void historyChanged() {
        updateButtonUI();
    }

    /* IMenuCreator */
    public Menu getMenu(Control parent) {
        // The previous toolbar menu is disposed before a new one replaces it, so at most one stays
        // alive.
        if (dropDownMenu != null) {
            dropDownMenu.dispose();
        }
        Menu menu = new Menu(parent);
        dropDownMenu = menu;
        menu.addMenuListener(new MenuAdapter() {

            /**
             * Suggests user with proposals, where view state can be return
             */
            public void menuShown(MenuEvent e) {
                // Existing items are removed on each show so the menu reflects the current back
                // history.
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
        // Same rebuild-on-show behaviour as the toolbar menu, but this menu is not stored and
        // dispose does not touch it.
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
        if (dropDownMenu != null) {
            dropDownMenu.dispose();
            dropDownMenu = null;
        }
    }

    /**
     * Fills menu with proposals items, where view state can return
     * @param menu
     */
    private void fillMenu(Menu menu) {
        // Menu order follows the array returned by getBackHistory.
        ViewHistoryElement[] elements = parentView.getHistory().getBackHistory();

        for(int i = 0; i < elements.length; i++) {
            ViewGoToAction gotoAction = new ViewGoToAction(elements[i], parentView);
            ActionContributionItem item = new ActionContributionItem(gotoAction);
            // An index of -1 appends each item at the end of the menu.
            item.fill(menu, -1);
        }
    }


}
