/*
 * Writes an HTML report whose log table is filled from a Properties execution log. The base
 * class's process() opens the file, then writeCSSAndTitle asks getProgramName for the title and
 * heading, then writeExecutionLogs runs, then each report writer in list order.
 */
package com.dratafen.datatools.report;

import java.io.IOException;
import java.text.DateFormat;
import java.util.List;
import java.util.Properties;

/**
 * This class is used to display a very basic HTML Report with the information contained in the
 * DrataFen(tm) Execution Log.
 * 
 */
public class RuntimeReport extends Report {

    private Properties executionLog;

    public RuntimeReport(int numRows, String outputFileName, List<IReportWriter> writers,
            Properties executionLog) {
        // A null product name makes the title and heading read "Report of" followed by the program
        // name.
        this((String) null, numRows, outputFileName, writers, executionLog);
    }

    public RuntimeReport(String productName, int numRows, String outputFileName,
            List<IReportWriter> writers, Properties executionLog) {
        super(productName, numRows, outputFileName, writers);
        this.executionLog = executionLog;
    }

    @Override
    public void writeExecutionLogs() throws IOException {
        writeStartLogTable();
        writeExecutionLog();
        writeEndTable();
        writeNewLine();
    }

    protected void writeExecutionLog() throws IOException {
        // With no log, the table is still opened and closed by writeExecutionLogs, so it is left
        // empty.
        if (executionLog == null)
            return;
        DateFormat dtFormat = DateFormat.getDateTimeInstance();
        writeRow(ReportMessages.getString("dratafenVMVersion"),
                (String) executionLog.get("dratafen.general.version"));
        writeRow(ReportMessages.getString("applicationName"),
                (String) executionLog.get("dratafen.general.program"));
        // The start time is stored in nanoseconds, so dividing by one million gives epoch
        // milliseconds; for example 2,000,000 ns becomes 2 ms.
        long startTime = Long.valueOf((String) executionLog.get("dratafen.general.start_time"));
        // start time is in nanoseconds
        writeRow(ReportMessages.getString("programDate"), dtFormat.format(Long.valueOf(startTime
                / 1000000L)));
    }

    @Override
    protected String getProgramName() {
        if (executionLog == null)
            return ReportMessages.getString("unknown");
        // If the key is absent this returns null, and string concatenation then prints "null" in
        // the title.
        return (String) executionLog.get("dratafen.general.program");
    }
}
