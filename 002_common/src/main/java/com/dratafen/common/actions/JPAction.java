package com.dratafen.common.actions;

import com.dratafen.common.resources.ResourceManager;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Generic action class to hold values common to all actions.
 * Each action is configured by specifying a base name. This base name is used to
 * retrieve all configuration information from the ResourceManager.
 * For example:
 *	"New" --> NewAction
 *	 obtains its configuration from keys:
 *	 NewText, NewLargeIcon, NewSmallIcon, NewMnemonic, NewTooltip
 */
public abstract class JPAction extends AbstractAction {

	/**
	 * Constructor for JPAction.  Reads in the configuration information for the action from the
	 * specified base name.
	 *	 
	 * @param actionName
	 * 	base name of the action (i.e. "New")
	 */
	public JPAction(String actionName) {
		// Each property is read from the resource key formed by appending a suffix to the base
		// name, e.g. "New" reads "NewText".
		putValue(Action.NAME, ResourceManager.getInstance().getString(actionName+"Text"));
		putValue(Action.LARGE_ICON_KEY, ResourceManager.getInstance().getIcon(actionName+"LargeIcon"));
		putValue(Action.SMALL_ICON, ResourceManager.getInstance().getIcon(actionName+"SmallIcon"));
		String mnemonic  = ResourceManager.getInstance().getString(actionName+"Mnemonic");
		// The mnemonic resource must hold at least one character. Its first char's code becomes
		// the key code, e.g. 'N' gives 78, the same as KeyEvent.VK_N.
		Integer vkValue = (int)mnemonic.charAt(0);
		putValue(Action.MNEMONIC_KEY, vkValue);
		putValue(Action.SHORT_DESCRIPTION, ResourceManager.getInstance().getString(actionName+"Tooltip"));
	}
}
