package com.dratafen.datatools.report;

/**
 * Interface defining constants used by the DrataFen(tm) reporting facility.
 * 
 */
public interface IReportConstants {

    /**
     * Interface fields are implicitly public, static and final, so implementing classes see this
     * unqualified.
     */
    public static final String REPORT_PREFIX = "jpr";
}
