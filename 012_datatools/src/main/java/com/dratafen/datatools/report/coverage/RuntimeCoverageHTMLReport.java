package com.dratafen.datatools.report.coverage;

import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.RuntimeReport;

import java.util.List;
import java.util.Properties;

/** Coverage HTML report built at runtime.
 	Column title names are read from the com.dratafen.datatools.report.coverage.CoverageReport resource bundle.
*/
public class RuntimeCoverageHTMLReport extends RuntimeReport {
	
	/**
	 * Detail level, one of the ICoverageReportConstants levels, used to decide which tiers of
	 * tables are written.
	 */
	private int reportLevel;
	

	/**
	 * @param reportLevel the level of detail, one of the ICoverageReportConstants levels
	 * @param outputFileName the report file to write
	 * @param writers the writers that produce the report content
	 * @param executionLog the execution log properties
	 */
	public RuntimeCoverageHTMLReport(int reportLevel, String outputFileName, List<IReportWriter> writers, Properties executionLog) {
		// The product name falls back to the key text "ProductName" if the bundle lacks it.
		super(CoverageReportMessages.getString("ProductName"), 0, outputFileName, writers, executionLog); //$NON-NLS-1$
		this.reportLevel = reportLevel;
	}
	
	public int getReportLevel() {
		return reportLevel;
	}
}
