/*
 * Tests that Utils.loadCategories rebuilds categories from a snapshot's execution log. A category
 * set is stored to bytes and loaded into a Properties object. A stub session then returns that
 * object as its log, and the test checks the root name, the child count and the first filter
 * pattern.
 */
package com.dratafen.eclipse.core.ui;

import static org.junit.Assert.assertEquals;

import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.FolderCategory;
import com.dratafen.datasource.util.MatcherElement;
import com.dratafen.datasource.util.PatternElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class UtilsTest {

	@BeforeClass
	public static void start() throws Exception {
		// The activators must be running before Utils reads the string table; later calls to start
		// return at once.
		TestPlugins.start();
	}

	/**
	 * The categories travel in the snapshot's execution log and come back from it, under the root
	 * name of the string table.
	 */
	@Test
	public void categoriesAreReadFromTheSnapshotLog() throws Exception {
		Categories stored = new Categories();
		((FolderCategory) stored.getRoot()).addFilterCategory("Mine",
				Arrays.<MatcherElement>asList(new PatternElement("com.mine.*.*()", true)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		stored.store(out);
		final Properties log = new Properties();
		// Loading the stored bytes as properties puts the category entries into the same object
		// the stub hands back as the execution log.
		log.load(new ByteArrayInputStream(out.toByteArray()));
		log.setProperty("dratafen.general.program", "demo.Main");
		// The stub reports zero times, an always-present log and no import; saveAs and close do
		// nothing.
		SnapshotSession session = new SnapshotSession() {
			public SnapshotInfo getSnapshotInfo() {
				return new SnapshotInfo() {
					public String getProgramName() {
						return "demo.Main";
					}
					public long getProgramStartTime() {
						return 0;
					}
					public long getSnapshotTime() {
						return 0;
					}
					public boolean hasExecutionLog() {
						return true;
					}
					public Properties getExecutionLog() {
						return log;
					}
					public boolean wasImported() {
						return false;
					}
				};
			}
			public void saveAs(String absolutePath) {
			}
			public void close() {
			}
		};

		Categories categories = Utils.loadCategories(session);

		assertEquals("All Categories", categories.getRoot().getName());
		assertEquals(1, categories.getRoot().getNumChildren());
		assertEquals("com.mine.*.*()", categories.getCategory("Mine").getFilters()[0].name());
	}
}
