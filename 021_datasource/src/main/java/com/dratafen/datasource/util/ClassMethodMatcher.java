package com.dratafen.datasource.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Decides from an ordered filter list whether a class or method is included. The enabled
 * elements are tried in order and the last one that matches decides: the name is included
 * unless that element's action is <code>exclude</code>. A name no element matches is not
 * included, so an empty matcher includes nothing.
 */
public class ClassMethodMatcher {

	private final Categories categories;
	private final List<MatcherElement> elements = new ArrayList<MatcherElement>();

	public ClassMethodMatcher() {
		this((Categories) null);
	}

	/**
	 * @param filters a filter string, see {@link FilterString}
	 * @throws IllegalArgumentException if the string does not parse
	 */
	public ClassMethodMatcher(String filters) {
		this(null, filters);
	}

	/**
	 * @param categories the categories that category elements name
	 */
	public ClassMethodMatcher(Categories categories) {
		this.categories = categories;
	}

	/**
	 * @param categories the categories that category elements name
	 * @param filters a filter string, see {@link FilterString}
	 * @throws IllegalArgumentException if the string does not parse
	 */
	public ClassMethodMatcher(Categories categories, String filters) {
		this(categories);
		elements.addAll(new FilterString(categories).parse(filters));
	}

	public void addElements(List<MatcherElement> list) {
		elements.addAll(list);
	}

	public void addPattern(PatternElement pattern) {
		elements.add(pattern);
	}

	public List<MatcherElement> getElements() {
		return elements;
	}

	/**
	 * @param className a class name such as <code>com.acme.Foo</code>
	 * @param methodName a method name without signature
	 */
	public boolean matches(String className, String methodName) {
		return evaluate(elements, categories, className, methodName, new HashSet<Category>());
	}

	/**
	 * Compares the class alone: a method pattern counts with its class part.
	 */
	public boolean matchesClass(String className) {
		return evaluate(elements, categories, className, null, new HashSet<Category>());
	}

	/**
	 * @param qualifiedName <code>package.Class.method</code>
	 */
	public boolean matchesMethod(String qualifiedName) {
		int open = qualifiedName.indexOf('(');
		String name = open < 0 ? qualifiedName : qualifiedName.substring(0, open);
		int dot = name.lastIndexOf('.');
		return matches(dot < 0 ? "" : name.substring(0, dot), name.substring(dot + 1)); //$NON-NLS-1$
	}

	/**
	 * @return the filter string of the elements, which the <code>(Categories, String)</code>
	 * constructor reads back
	 */
	public String toFilters() {
		FilterString writer = new FilterString();
		StringBuilder sb = new StringBuilder();
		for (MatcherElement element : elements) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(writer.toFilter(element));
		}
		return sb.toString();
	}

	public String toString() {
		return toFilters();
	}

	static boolean evaluate(List<MatcherElement> elements, Categories categories, String className,
			String methodName, Set<Category> visiting) {
		String cls = className.indexOf('.') < 0 ? "." + className : className; //$NON-NLS-1$
		PatternAction last = null;
		for (MatcherElement element : elements) {
			if (element.isEnabled() && element.matches(categories, cls, methodName, visiting)) {
				last = element.action();
			}
		}
		return last != null && last != IncludeExcludeActions.EXCLUDE;
	}
}
