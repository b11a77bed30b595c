/*
 * Checks the CSV export of JPTableViewer. Each test sets the delimiter in the plugin's preference
 * store, fills a table of plain SWT columns and items, exports it into a StringWriter and compares
 * the whole text. The CSV defaults are written once for the class. Each test then sets the
 * delimiter key itself, so the outcome does not depend on the order the tests run in. Expected
 * texts use the platform line separator and end with an empty line after the last row.
 */
package com.dratafen.eclipse.core.ui.tables;

import static org.junit.Assert.assertEquals;

import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.TestPlugins;
import com.dratafen.eclipse.core.ui.preferences.CSVPreferenceInitializer;
import com.dratafen.eclipse.core.ui.preferences.IPreferenceConstants;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.BeforeClass;
import org.junit.Test;

public class JPTableViewerTest {

	@BeforeClass
	public static void start() throws Exception {
		TestPlugins.start();
		// Writes the defaults first, so every CSV key the tests leave alone still has a value.
		new CSVPreferenceInitializer().initializeDefaultPreferences();
	}

	/**
	 * The rows as the table shows them, with the chosen delimiter; the hidden (zero-width) column
	 * is left out and the number column loses its thousands separators.
	 */
	@Test
	public void exportsVisibleColumnsWithChosenDelimiter() throws Exception {
		CoreUI.getDefault().getPreferenceStore().setValue(IPreferenceConstants.CSV_FILE_DELIMITER_KEY,
				IPreferenceConstants.SEMI_COLON_VALUE);
		Shell shell = TestPlugins.shell();
		JPTableViewer viewer = new JPTableViewer(shell);
		Table table = viewer.getTable();
		// Three columns: a left-aligned text column, a zero-width column and a right-aligned
		// column.
		column(table, "Class", SWT.LEFT, 100);
		column(table, "Hidden", SWT.LEFT, 0);
		column(table, "Count", SWT.RIGHT, 60);
		new TableItem(table, SWT.NONE).setText(new String[] { "a.B, inner", "x", "1,234" });
		new TableItem(table, SWT.NONE).setText(new String[] { "a.C", "y", "7" });

		StringWriter out = new StringWriter();
		// The BufferedWriter is closed before the text is read; closing flushes its buffer into
		// out, which could otherwise still be empty or partial.
		BufferedWriter writer = new BufferedWriter(out);
		viewer.exportToCSV(writer);
		writer.close();
		shell.dispose();

		String nl = System.lineSeparator();
		// Each row, header included, ends with a delimiter after its last field. With a semicolon
		// as delimiter, the comma in "a.B, inner" needs no quotes and "1,234" is written as 1234.
		assertEquals("Class;Count;" + nl + "a.B, inner;1234;" + nl + "a.C;7;" + nl + nl, out.toString());
	}

	/**
	 * A text cell holding the delimiter is quoted, so the row keeps its number of fields.
	 */
	@Test
	public void quotesTextCellHoldingDelimiter() throws Exception {
		CoreUI.getDefault().getPreferenceStore().setValue(IPreferenceConstants.CSV_FILE_DELIMITER_KEY,
				IPreferenceConstants.COMMA_VALUE);
		Shell shell = TestPlugins.shell();
		JPTableViewer viewer = new JPTableViewer(shell);
		Table table = viewer.getTable();
		column(table, "Class", SWT.LEFT, 100);
		column(table, "Count", SWT.RIGHT, 60);
		new TableItem(table, SWT.NONE).setText(new String[] { "a.B, inner", "1,234" });

		StringWriter out = new StringWriter();
		BufferedWriter writer = new BufferedWriter(out);
		viewer.exportToCSV(writer);
		writer.close();
		shell.dispose();

		String nl = System.lineSeparator();
		// Here the comma is the delimiter, so "a.B, inner" is quoted, while "1,234" is written as
		// 1234 with no quotes.
		assertEquals("Class,Count," + nl + "\"a.B, inner\",1234," + nl + nl, out.toString());
	}

	/**
	 * Adds a column with the given header, alignment style and width; a width of 0 makes it the
	 * column that the export leaves out.
	 */
	private static void column(Table table, String text, int style, int width) {
		TableColumn column = new TableColumn(table, style);
		column.setText(text);
		column.setWidth(width);
	}
}
