package com.dratafen.datatools.report.coverage;

import com.dratafen.datasource.model.coverage.RuntimeClassNode;
import com.dratafen.datasource.model.coverage.RuntimeCoverageNode;
import com.dratafen.datasource.model.coverage.RuntimeMethodNode;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.Report;
import com.dratafen.util.GeneralUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * IReportWriter implementation for runtime coverage reports.
 *
 */
public class RuntimeReportWriter implements IReportWriter {

    private List<RuntimeClassNode> classes;
    private ClassMethodMatcher filters;
    private boolean hasLineData;
    private double threshold;
    /**
     * Never reset, so labels stay unique across every class table this instance writes.
     */
    private int nodeCount; // needed for anchor tags in class tables

    /**
     * Creates the report writer.
     *
     * @param classes  the ClassNode objects in the coverage
     * @param filters  the filters that were applied to the coverage
     * @param lineData true if the coverage contains line level data
     * @param threshold methods with a higher line hit percentage are left out of the method tables
     */
    public RuntimeReportWriter(List<RuntimeClassNode> classes, ClassMethodMatcher filters,
                               boolean lineData, double threshold) {
        // The list is kept by reference. Its order fixes the row order in both the summary table
        // and the method tables.
        this.classes = classes;
        this.filters = filters;
        this.hasLineData = lineData;
        this.threshold = threshold;
    }

    /**
     * Get the filters that were applied to the coverage.
     *
     * @return a ClassMethodMatcher object.
     */
    @Override
    public ClassMethodMatcher getFilters() {
        return filters;
    }

    /**
     * Should the report write the filters as part of the report.
     *
     * @return true
     */
    @Override
    public boolean reportFilters() {
        return true;
    }

    /**
     * Write the coverage report.<p>
     *
     * @param report the Report object being written.
     */
    @Override
    public void writeReport(Report report) throws Exception {
        // Attributes are written even when there are no classes. An empty list ends the report
        // right after them.
        writeReportAttributes(report);
        if (classes.size() == 0) {
            return;
        }
        // The class table must come first: writeClassData assigns the report labels that
        // writeMethodTable later anchors with makeLabel.
        writeClassesTable(report);
        // report level 4 also gets a method table per class
        if (((RuntimeCoverageHTMLReport) report).getReportLevel() == 4) {
            Iterator<RuntimeClassNode> iter = classes.iterator();
            while (iter.hasNext()) {
                RuntimeClassNode clazz = iter.next();
                if (filters.matches(clazz.getClassFilter(), clazz.getMethodFilter())) {
                    writeMethodTable(report, clazz);
                }
            }
        }

    }

    /**
     * Write the table with the report attributes.<p>
     * <pre>
     * Line to Bytecode Info	Available
     * Catch Exceptions Filter	No
     * </pre>
     *
     * @param report the Report object being written.
     */
    private void writeReportAttributes(Report report) throws IOException {
        report.writeStartLogTable();
        if (hasLineData) {
            report.writeRow(CoverageReportMessages.getString("LineInfoCaption"),
                    CoverageReportMessages.getString("LineInfoAvailable"));
        } else {// not available
            report.writeRow(CoverageReportMessages.getString("LineInfoCaption"),
                    CoverageReportMessages.getString("LineInfoNotAvailable"));
        }
        report.writeRow(CoverageReportMessages.getString("ReportCatchFilter"),
                CoverageReportMessages.getString("NoString"));
        report.writeEndTable();
    }

    /**
     * Write the classes table.<p>
     * <pre>
     * Name                                      Hit %
     * somePackage.SomeClass                     35.2
     * somePackage.AnotherClass                  21.3
     * </pre>
     *
     * @param report the Report object being written.
     */
    protected void writeClassesTable(Report report)
            throws IOException {

        // The report must be a RuntimeCoverageHTMLReport. Any other Report type throws
        // ClassCastException here and in writeReport.
        RuntimeCoverageHTMLReport covReport = (RuntimeCoverageHTMLReport) report;
        report.writeStartTable(CoverageReportMessages.getString("ClassSummary"), true);
        StringBuffer sb = new StringBuffer();
        report.writeStartRow(sb);
        report.writeTitleField(sb, CoverageReportMessages.getString("NameColumn"), null, 1);

        report.writeTitleField(sb, CoverageReportMessages.getString(
                "MethodsHitColumn"), null, 1);
        report.writeEndRow(sb);

        // Links are wanted only at report level 4, the only level where the method tables they
        // point to are written.
        writeClassData(report, true, "ClassesSummary",
                covReport.getReportLevel() == 4, "Class");

        report.writeEndTable();
    }

    /**
     * Write the class rows in the class summary table. The table is split
     * into a continuation table after every 250 rows.
     *
     * @param report      the Report object being written.
     * @param limit       unused
     * @param continuationTitleKey message key for the continuation table caption
     * @param wantLinks   should we write out class links or methods table links
     * @param labelPrefix prefix to be used for label names
     */
    private void writeClassData(Report report, boolean limit,
                                String continuationTitleKey, boolean wantLinks, String labelPrefix)
            throws IOException {
        // Only classes passing the filters get a row and a label. rowCount counts written rows,
        // not list positions.
        Iterator<RuntimeClassNode> iter = classes.iterator();
        int rowCount = 0;
        while (iter.hasNext()) {
            RuntimeClassNode clazz = iter.next();
            if (!filters.matches(clazz.getClassFilter(), clazz.getMethodFilter())) {
                continue;
            }
            // Before a row that follows every 250th written row the table is closed and a new one
            // is opened with a continuation caption. For example, 600 rows give tables of 250, 250
            // and 100. The title row is not repeated in a continuation table.
            if (rowCount++ == 250) {
                rowCount = 1;
                report.writeLine("</table>");
                report.writeLine("<p /><table class=\"dratafen\">");
                report.writeLine("<caption>Continuation of " +
                        CoverageReportMessages.getString(continuationTitleKey) + "</caption>");
            }
            // Labels are the prefix plus a running count, e.g. Class0, Class1. The count carries
            // on from earlier calls.
            clazz.setReportLabel(labelPrefix + (nodeCount++));
            writeClassRow(report, clazz, wantLinks);
        }
    }

    /**
     * Write the ClassNode object in a row.
     *
     * @param report    the Report object being written.
     * @param node      the nodes to write out.
     * @param wantLinks true if links should be generated
     */
    private void writeClassRow(Report report, RuntimeClassNode node, boolean wantLinks)
            throws IOException {
        String name;
        // Unhit classes are written as plain names with no link.
        if (wantLinks && node.wasHit()) {               // add the link
            name = report.makeLink(node.getReportLabel(),
                    report.replaceChars(node.getName(true)));
        } else {
            name = report.replaceChars(node.getName(true));
        }
        StringBuffer sb = new StringBuffer();
        report.writeStartRow(sb);
        report.writeField(sb, name);
        report.writeRightAlignedField(sb,
                GeneralUtils.decimalFormat.format(node.getPercentageHitMethods()) + "%");
        report.writeEndRow(sb);
    }

    /**
     * Write each individual class table.<p>
     * <pre>
     * Class:    somePackage.SomeClass
     * Name             Hit? % Lines Hit
     * <MethodNode>
     * </pre>
     *
     * @param report the Report object being written.
     * @param clazz  the classNode object which is being reported.
     */
    private void writeMethodTable(Report report, RuntimeClassNode clazz)
            throws IOException {
        // Only the title text goes through replaceChars. The label markup from makeLabel is
        // appended afterwards, so it is not escaped.
        report.writeStartTable(report.replaceChars(CoverageReportMessages.
                getString("ClassTableTitle") + ' ' + clazz.getName(true))
                + report.makeLabel(clazz.getReportLabel()), true);
        StringBuffer sb = new StringBuffer();
        report.writeStartRow(sb);
        report.writeTitleField(sb, CoverageReportMessages.getString("NameColumn"), null, 1);

        report.writeTitleField(sb, CoverageReportMessages.
                getString("MethodHitColumn"), null, 1);

        report.writeTitleField(sb, CoverageReportMessages.
                getString("LinesHitColumn"), null, 1);
        report.writeEndRow(sb);

        // Every child is cast to RuntimeMethodNode. Any other child type throws
        // ClassCastException.
        Iterator<RuntimeCoverageNode> methods = clazz.getChildren().iterator();
        while (methods.hasNext()) {
            RuntimeMethodNode method = (RuntimeMethodNode) methods.next();
            // Only methods strictly above the threshold are dropped. For example, a threshold of
            // 80 keeps 80.0 and drops 80.1.
            if (method.getPercentageHitLines (false) > this.threshold)
                continue;
            sb = new StringBuffer();
            report.writeStartRow(sb);
            report.writeField(sb, method.getName(true, true));

            // write out the hit field.
            report.writeField(sb, (method.wasHit() ? Report.TRUE
                    : Report.FALSE));

            // When the value for ID 608 is the "-" string, the lines column shows a dash instead
            // of a percentage.
            if (method.getValueFromID(608, false, true) == "-") {
                report.writeRightAlignedField(sb,
                        "-");
            } else {
                report.writeRightAlignedField(sb,
                        GeneralUtils.decimalFormat.format(method.getPercentageHitLines(false))
                                + "%");
            }

            report.writeEndRow(sb);
        }
        report.writeEndTable();
    }
}
