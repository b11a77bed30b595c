/*
 * Builds an HTML report for a snapshot session, optionally compared with a baseline session. The
 * log table lists the current snapshot first, then the baseline behind a horizontal-rule row. Each
 * block shows either just the file name or, when the snapshot carries an execution log, the
 * version, file name and snapshot date. The title and heading text comes from the current session,
 * so snapshotSession must not be null.
 */
package com.dratafen.datatools.report;

import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.session.SnapshotSessionException;

import java.io.IOException;
import java.text.DateFormat;
import java.util.List;
import java.util.Properties;

/**
 * The SnapshotReport is the base class that generates a DrataFen(tm) report for a snapshot session.
 * A snapshot session can consist of a snapshot file and an optional baseline snapshot file.
 * <p>
 * This class uses a list of IReportWriter objects to generate the majority of the report output.
 * 
 */
public class SnapshotReport extends Report {

    protected SnapshotSession snapshotSession;

    protected SnapshotSession baseSnapshot;

    private String snapshotFileName;

    private String baseFileName;

    public SnapshotReport(String productName, SnapshotSession snapshot, String snapshotFileName,
            int numRows, String outputFileName, List<IReportWriter> writers) {
        // No baseline is given, and writeExecutionLog returns at once for a null session, so only
        // the current snapshot's block appears.
        this(productName, snapshot, null, snapshotFileName, null, numRows, outputFileName, writers);
    }

    public SnapshotReport(String productName, SnapshotSession snapshot,
            SnapshotSession baseSnapshot, String snapshotFileName, String baseFileName,
            int numRows, String outputFileName, List<IReportWriter> writers) {
        super(productName, numRows, outputFileName, writers);
        snapshotSession = snapshot;
        this.baseSnapshot = baseSnapshot;
        this.snapshotFileName = snapshotFileName;
        this.baseFileName = baseFileName;
    }

    @Override
    public void writeExecutionLogs() throws IOException {
        writeStartLogTable();

        writeExecutionLog(snapshotSession, snapshotFileName, false);
        // The baseline flag adds the separator row and switches the file label to "baselineFile".
        writeExecutionLog(baseSnapshot, baseFileName, true);

        writeEndTable();
        writeNewLine();
    }

    /**
     * This overload pairs the given session with snapshotFileName, whatever the baseline flag
     * says.
     */
    protected void writeExecutionLog(SnapshotSession snap, boolean baseline) throws IOException {
        writeExecutionLog(snap, snapshotFileName, baseline);
    }

    protected void writeExecutionLog(SnapshotSession snap, String snapFile, boolean baseline)
            throws IOException {
        if (snap == null)
            return;
        if (baseline)
            writeRow("<hr />", "<hr />");
        if (!snap.getSnapshotInfo().hasExecutionLog()) {
            // Without an execution log, only the file name row is written.
            writeRow(ReportMessages.getString(baseline ? "baselineFile" : "snapshotFile"), snapFile);
        } else {
            // Problems reading the execution log from a snapshot file are ignored.
            try {
                // If this call throws, the catch below ends the block with no rows. A later
                // failure keeps the rows already written.
                Properties logProperties = snap.getExecutionLog();
                DateFormat dtFormat = DateFormat.getDateTimeInstance();
                writeRow(ReportMessages.getString("dratafenVMVersion"),
                        (String) logProperties.get("dratafen.general.version"));
                writeRow(ReportMessages.getString(baseline ? "baselineFile" : "snapshotFile"),
                        snapFile);

                long startTime = Long.valueOf((String) logProperties
                        .get("dratafen.general.start_time"));
                // Snapshot time is added to the start time before converting nanoseconds to
                // milliseconds; for example, start 1,000,000,000 ns plus snapshot 3,000,000 ns
                // gives 1,003 ms.
                long snapshotTime = Long.valueOf((String) logProperties
                        .get("dratafen.general.snapshot_time"));
                // times are in nanoseconds
                writeRow(ReportMessages.getString("snapshotDate"), dtFormat.format(Long.valueOf(
                        (snapshotTime + startTime) / 1000000L)));

            } catch (SnapshotSessionException sse) {
            }
        }
    }

    @Override
    protected String getProgramName() {
        // This is called while the title is written, before any writer runs.
        return snapshotSession.getSnapshotInfo().getProgramName();
    }
}
