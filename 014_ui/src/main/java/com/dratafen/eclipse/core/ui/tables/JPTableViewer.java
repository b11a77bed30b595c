package com.dratafen.eclipse.core.ui.tables;

import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.preferences.IPreferenceConstants;
import com.dratafen.eclipse.core.ui.report.IExportableToCSV;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * TableViewer which can export self to CSV file
 *
 */
public class JPTableViewer extends TableViewer implements IExportableToCSV {

	/**
	 * @param parent
	 */
	public JPTableViewer(Composite parent) {
		super(parent);
	}

	/**
	 * @param parent
	 * @param style
	 */
	public JPTableViewer(Composite parent, int style) {
		super(parent, style);
	}

	/* (non-Javadoc)
	 * @see com.dratafen.eclipse.core.ui.report.IExportableToCSV#exportToCSV(java.io.BufferedWriter)
	 */
	@Override
	public void exportToCSV(BufferedWriter writer) throws IOException {
		IPreferenceStore store = CoreUI.getDefault().getPreferenceStore();
		String delimiterValue = store.getString("CSVFileDelimiter");
		// The preference stores an index into the delimiters array as text; a non-numeric value
		// makes parseInt throw NumberFormatException.
		char delimiter = IPreferenceConstants.delimiters[Integer.parseInt(delimiterValue)];
		Vector<Integer> colsToOutput = new Vector<Integer>();
		Table table = getTable();

		// Output header
		if (store.getBoolean("CSVExportColumnHeadings")) {
			for(int i = 0; i < table.getColumnCount(); i++) {
				TableColumn tableColumn = table.getColumn(i);
				
				// Zero-width columns count as hidden and are left out of both the header and the
				// rows.
				if (tableColumn.getWidth() > 0) {
					String txt = tableColumn.getText();
					txt = txt.replace('\n', ' ');
					writer.write(txt);
					// Every field, including the last, is followed by the delimiter, so each line
					// ends with one.
					writer.write(delimiter);
				}
			}
			writer.newLine();
		}

		// Collect the visible columns and decide comma handling per column
		int columnCount = table.getColumnCount();
		boolean[] stripCommas = new boolean[columnCount];
		for (int i = 0; i < columnCount; i++) {
			TableColumn tableColumn = table.getColumn(i);
			if (tableColumn.getWidth() > 0)
				colsToOutput.add(i);
			// Only left-aligned columns keep their commas; in any other column "1,234" is written
			// as "1234".
			if (tableColumn.getAlignment() == SWT.LEFT) { 
				// Left-aligned (text) columns keep their commas
				stripCommas[i] = false;
			} else {
				// For any other alignment we do not put commas into any string outputs
				stripCommas[i] = true;
			}
		}
		
		int numRows = table.getItemCount();
		
		for (int i = 0; i < numRows; i++) {
			for(int j = 0; j < colsToOutput.size(); j++) {
				int col = colsToOutput.get(j);
				String text = table.getItem(i).getText(col);
				
				// A null cell is written as a single space so the field is not empty.
				if (text == null)
					writer.write(" ");
				else if (!stripCommas[col] && (text.indexOf(delimiter) != -1 || text.indexOf('\n') != -1 || text.indexOf('\r') != -1))
					writer.write('"' + text.trim().replace("\"", "\"\"") + '"');
				else
					writeCells(text, stripCommas[col], writer);
				writer.write(delimiter);
			}
			writer.newLine();
		}
		
		// A blank line follows the last row.
		writer.newLine();
	}
	
	/**
	 * @param s
	 * @param stripCommas
	 * @param writer
	 * @throws IOException 
	 */
	protected void writeCells(String s, boolean stripCommas, BufferedWriter writer) throws IOException {
		s = s.trim();
		
		if (stripCommas) {
			// We need to strip any commas from the answer
			if (-1 != s.indexOf(',')) {
				// Joining the parts with nothing between them removes every comma, e.g.
				// "12,345,678" becomes "12345678".
				String[] st = s.split(",");
				for(int i = 0; i < st.length; i++) {
					writer.write(st[i]);
				}
			} else {
				writer.write(s);
			}
		} else
			writer.write(s);
	}
	
	/**
	 * @param item model instance in viewer
	 * @param scrollToItem - set to true if need scroll
	 */
	public boolean selectItem(Object item, boolean scrollToItem) {
		// Items are compared by identity in sorted and filtered order, so the index matches the
		// table row; false means the item is not shown.
		Object[] sortedChildren = getSortedChildren(getInput());
		for (int i = 0; i < sortedChildren.length; i++) { 
			if (sortedChildren[i]==item) {
				getTable().select(i);
				if (scrollToItem) {
					getTable().showSelection();
				}
				return true;
			}
		}
		return false;
	}
}
