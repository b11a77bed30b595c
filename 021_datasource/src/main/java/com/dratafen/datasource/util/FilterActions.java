package com.dratafen.datasource.util;

/**
 * An ordered set of filter actions with a default one.
 */
public abstract class FilterActions {

	private final PatternAction[] actions;
	private final PatternAction defaultAction;

	protected FilterActions(PatternAction[] actions, PatternAction defaultAction) {
		this.actions = actions;
		this.defaultAction = defaultAction;
	}

	/**
	 * @return the actions, in the order the tables list them
	 */
	public PatternAction[] getActions() {
		return actions.clone();
	}

	/**
	 * @return the action of an element that names none
	 */
	public PatternAction getDefault() {
		return defaultAction;
	}

	/**
	 * @param word the word of an action
	 * @return the action of this set with that word
	 * @throws IllegalArgumentException if no action of this set has that word
	 */
	public PatternAction find(String word) {
		for (int i = 0; i < actions.length; i++) {
			if (actions[i].name().equals(word)) {
				return actions[i];
			}
		}
		throw new IllegalArgumentException("Unknown filter action: " + word); //$NON-NLS-1$
	}
}
