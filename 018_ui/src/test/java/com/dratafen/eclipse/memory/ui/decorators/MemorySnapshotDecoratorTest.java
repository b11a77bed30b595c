/*
 * Checks which file names the memory snapshot decorator marks. It passes three names close to, but
 * not exactly, a lowercase ".jph" suffix, and expects the decoration to be left untouched for
 * each.
 */
package com.dratafen.eclipse.memory.ui.decorators;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IDecoration;
import org.junit.Test;

/**
 * Which files get the snapshot overlay. The overlay itself comes from the running bundle.
 */
public class MemorySnapshotDecoratorTest {

	@Test
	public void onlyJphSuffixIsDecorated() {
		final List<String> calls = new ArrayList<String>();
		// Records the name of every method called on the decoration, so any overlay the decorator
		// adds shows up as an entry.
		IDecoration decoration = (IDecoration) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDecoration.class }, (p, m, a) -> {
					calls.add(m.getName());
					return null;
				});
		MemorySnapshotDecorator decorator = new MemorySnapshotDecorator();
		// The names differ from a lowercase ".jph" ending by extension, by letter case, and by a
		// further suffix.
		for (String name : new String[] { "heap.jpc", "heap.JPH", "heap.jph.txt" })
			decorator.decorate(file(name), decoration);
		assertEquals(0, calls.size());
	}

	private static IFile file(final String name) {
		// The fake file answers only getName; each of its other methods returns null.
		return (IFile) Proxy.newProxyInstance(MemorySnapshotDecoratorTest.class.getClassLoader(),
				new Class<?>[] { IFile.class }, (p, m, a) -> "getName".equals(m.getName()) ? name : null);
	}
}
