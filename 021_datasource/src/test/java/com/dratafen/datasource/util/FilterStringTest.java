/*
 * Tests ClassMethodMatcher and FilterString, which turn filter text into an ordered list of
 * elements and decide whether a class or method is included. The tests check that the text is
 * written back as given, that separators, default actions and disabled elements are handled, and
 * that bad text is rejected. They also show how class and method patterns match names.
 */
package com.dratafen.datasource.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FilterStringTest {

	/**
	 * Includes all of com.acme and then excludes its internal package.
	 */
	private static final String ACME = "com.acme.*.*():include,com.acme.internal.*.*():exclude";

	@Test
	public void filterStringIsWrittenBackUnchangedAndDecides() {
		ClassMethodMatcher matcher = new ClassMethodMatcher(null, ACME);
		assertEquals(ACME, matcher.toString());
		assertTrue(matcher.matches("com.acme.Foo", "run"));
		// the later matching element wins
		assertFalse(matcher.matches("com.acme.internal.Bar", "run"));
		// no element matches: not included
		assertFalse(matcher.matches("org.other.Foo", "run"));
		// A matcher with no elements includes nothing.
		assertFalse(new ClassMethodMatcher().matches("com.acme.Foo", "run"));
	}

	@Test
	public void textRules() {
		// Both ";" and "," separate entries, surrounding spaces are trimmed, empty entries are
		// skipped, and a trailing ":disable" turns an element off, giving three elements.
		List<MatcherElement> elements = new FilterString(CoverageActions.instance(), null)
			.parse(" com.acme.Foo.bar(int, java.lang.String):exclude ; *.*.*() , ,x.Y.z():include:disable");
		assertEquals(3, elements.size());
		assertEquals("com.acme.Foo.bar(int, java.lang.String)", elements.get(0).name());
		assertSame(IncludeExcludeActions.EXCLUDE, elements.get(0).action());
		// no action: the set's default
		assertSame(IncludeExcludeActions.INCLUDE, elements.get(1).action());
		assertFalse(elements.get(2).isEnabled());
		// toFilter writes a disabled element with its action and the ":disable" suffix.
		assertEquals("x.Y.z():include:disable", new FilterString().toFilter(elements.get(2)));

		// The action names come from the set given to the parser, so "trace" is valid here but
		// "alloc" fails below under the default set.
		assertSame(RuntimeMemoryActions.TRACE,
			new FilterString(RuntimeMemoryActions.instance(), null).parse("*.*.*():trace").get(0).action());
	}

	@Test
	public void badTextIsRefused() {
		// The rejected texts are an unknown action, a space inside a name, an unclosed parameter
		// list, and an action that is not in the default set.
		String[] bad = { "com.acme.*.*():maybe", "com acme", "com.Foo.bar(:include", "*.*.*():alloc" };
		for (String text : bad) {
			try {
				new ClassMethodMatcher(text);
				fail(text);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void patternsMatchClassAndMethodNames() {
		// "String" has no package, so it matches that simple class name in any package.
		ClassMethodMatcher matcher = new ClassMethodMatcher("String,java.util.*.get():include");
		// a class pattern matches every method, the package may be any
		assertTrue(matcher.matches("java.lang.String", "equals"));
		assertFalse(matcher.matches("java.lang.StringBuilder", "append"));
		assertTrue(matcher.matchesMethod("java.util.concurrent.ConcurrentHashMap.get"));
		assertFalse(matcher.matchesMethod("java.util.HashMap.put"));
		// a method pattern counts with its class part for a class
		assertTrue(matcher.matchesClass("java.util.HashMap"));
		// a class without a package
		assertTrue(matcher.matchesClass("String"));
		// A lone "*" matches any class and method.
		assertTrue(new ClassMethodMatcher("*").matches("Foo", "bar"));
		assertTrue(new ClassMethodMatcher("*.*").matchesClass("Foo"));
	}

	@Test
	public void disabledElementsAreSkipped() {
		List<MatcherElement> elements = new ArrayList<MatcherElement>();
		// The second element would exclude com.Foo, but it is disabled, so the class stays
		// included while the element is still written out.
		elements.add(MatcherElement.create(1, "com.*.*()", IncludeExcludeActions.INCLUDE, true));
		elements.add(MatcherElement.create(1, "com.Foo.*()", IncludeExcludeActions.EXCLUDE, false));
		ClassMethodMatcher matcher = new ClassMethodMatcher();
		matcher.addElements(elements);
		assertTrue(matcher.matches("com.Foo", "run"));
		assertEquals("com.*.*():include,com.Foo.*():exclude:disable", matcher.toFilters());
	}
}
