/*
 * Checks that a JPComboBox built from plain strings writes its selected item as a string and that
 * readIni selects that item again. The anonymous subclass keeps the ini values in memory, in a
 * Properties object keyed "section.key", and ignores list and int writes.
 */
package com.dratafen.common.components;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

public class JPComboBoxTest {

	@Test
	public void theSavedItemOfAComboWithoutValuesIsSelectedAgain() {
		final Properties ini = new Properties();
		JPComboBox combo = new JPComboBox(new String[] { "1", "2", "4" }) {
			public String[] readIniList(String section, String key, String[] def_value) { return def_value; }
			public void writeIniList(String section, String key, String[] values) { }
			public String readIniString(String section, String key, String def_value) {
				return ini.getProperty(section + "." + key, def_value);
			}
			public void writeIniString(String section, String key, String value) {
				ini.setProperty(section + "." + key, value);
			}
			public void writeIniInt(String section, String key, int value) { }
		};
		combo.setName("depth");
		combo.setSelectedIndex(1);
		combo.writeIni("view");
		// The selection is moved away from index 1 before reading, so the asserts can only pass if
		// readIni restores "2" from the stored value.
		combo.setSelectedIndex(0);
		assertEquals("2", combo.readIni("view"));
		assertEquals("2", combo.getLabel());
	}
}
