/*
 * Loads the SystemMessages bundle through ResourceManager. It then checks a plain string, a
 * message with one argument filled in, and two icons resolved from files of the same bundle.
 */
package com.dratafen.common.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SystemMessagesTest {

	@Test
	public void systemMessagesAreFoundByThisBundle() {
		ResourceManager manager = new ResourceManager();
		assertTrue(manager.readProperties("com.dratafen.common.ui.SystemMessages"));
		assertEquals("New Folder", manager.getString("CreateFolderText"));
		// getMessage puts the argument after the fixed text of the AddCategoryError entry.
		assertEquals("The category could not be created: name taken",
			manager.getMessage("AddCategoryError", "name taken"));
		// the category icons resolve to files of this bundle
		assertNotNull(manager.getIcon("CategoryIcon"));
		assertNotNull(manager.getIcon("CategoryFolderIcon"));
	}
}
