package com.dratafen.datasource.util;

/**
 * What a filter element does with the code it matches. The name is the word that stands for the
 * action in filter strings and in the filter tables.
 */
public class PatternAction {

	private final String name;

	PatternAction(String name) {
		this.name = name;
	}

	/**
	 * @return the word of this action
	 */
	public String name() {
		return name;
	}

	public String toString() {
		return name;
	}
}
