package com.dratafen.eclipse.core.ui.report;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Any elements implementing this interface intend to provide content that can be exported in CSV format.
 * <br>
 * This ensures that when the content is exported then it is done correctly.
 */
public interface IExportableToCSV {

	/**
	 * Performs the export of this class to CSV format.
	 * @param writer - the writer used to write the data to.
	 * @throws IOException 
	 */
	public void exportToCSV(BufferedWriter writer) throws IOException ;
}
