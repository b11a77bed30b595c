package com.dratafen.datatools.report.coverage;

import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.SnapshotReport;

import java.util.List;

/** Coverage HTML report built from a snapshot.
 	Column title names are read from the com.dratafen.datatools.report.coverage.CoverageReport resource bundle.
*/
public class CoverageHTMLReport extends SnapshotReport {
	
	/**
	 * Detail level, one of the ICoverageReportConstants levels. ReportWriter reads it to decide
	 * which tiers of tables to write.
	 */
	private int reportLevel;
	

	/**
	 * @param snapshot the snapshot session to report on
	 * @param snapshotFileName the snapshot file name
	 * @param reportLevel the level of detail, one of the ICoverageReportConstants levels
	 * @param outputFileName the report file to write
	 * @param writers the writers that produce the report content
	 */
	public CoverageHTMLReport(SnapshotSession snapshot, String snapshotFileName, int reportLevel, String outputFileName, List<IReportWriter> writers) {
		// The product name comes from the bundle, or is the key itself if the bundle has no entry
		// for it.
		super(CoverageReportMessages.getString("ProductName"), snapshot, snapshotFileName, 0, outputFileName, writers);
		this.reportLevel = reportLevel;
	}
	
	/**
	 * ReportWriter casts its report to this class to call this method.
	 */
	public int getReportLevel() {
		return reportLevel;
	}

}
