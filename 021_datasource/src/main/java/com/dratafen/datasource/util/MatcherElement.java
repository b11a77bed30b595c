package com.dratafen.datasource.util;

import java.util.Set;

/**
 * One element of a filter list: a name (a class/method pattern or a category), an action and an
 * enabled flag. Elements are immutable.
 */
public abstract class MatcherElement {

	private final String name;
	private final PatternAction action;
	private final boolean enabled;

	MatcherElement(String name, PatternAction action, boolean enabled) {
		this.name = name;
		this.action = action;
		this.enabled = enabled;
	}

	/**
	 * Makes an element of the given kind.
	 * @param kind 1 for a class/method pattern, 2 for a category name
	 * @throws IllegalArgumentException if the kind is unknown or the spec is not valid for it
	 */
	public static MatcherElement create(int kind, String spec, PatternAction action, boolean enabled) {
		switch (kind) {
		case 1:
			return new PatternElement(spec, action, enabled);
		case 2:
			return new CategoryElement(spec, action, enabled);
		default:
			throw new IllegalArgumentException("Unknown filter kind: " + kind); //$NON-NLS-1$
		}
	}

	public String name() {
		return name;
	}

	public PatternAction action() {
		return action;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param categories the categories that category names are looked up in, may be null
	 * @param className the class name, with a leading '.' when it has no package
	 * @param methodName the method name, or null to match the class alone
	 * @param visiting the filter categories being evaluated, so that a circular reference ends
	 */
	abstract boolean matches(Categories categories, String className, String methodName, Set<Category> visiting);
}
