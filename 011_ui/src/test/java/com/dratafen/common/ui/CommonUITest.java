package com.dratafen.common.ui;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class CommonUITest {

	/**
	 * Help > About opens the bundle entry named by the string table; a missing entry opens nothing.
	 */
	@Test
	public void aboutPagesAreInTheBundle() {
		new CommonUI();
		for (String key : new String[] { "AboutWithoutLicense", "AboutWithLicense" }) {
			String path = CommonUI.getDefault().getResourceManager().getString(key);
			assertNotNull(path, CommonUI.class.getResource("/" + path));
		}
	}
}
