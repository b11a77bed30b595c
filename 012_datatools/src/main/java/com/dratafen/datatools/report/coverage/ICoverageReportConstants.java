package com.dratafen.datatools.report.coverage;

/** Various report formatting constants/definitions used for Coverage Reports 
 (ie report options for more or less info in each of the types of report)
*/
public interface ICoverageReportConstants {

	
	/**
	 * Each level adds a tier: application writes only the package summary, package adds
	 * per-package tables, class adds per-class tables, and method adds method tables with source
	 * listings.
	 */
	public static final int APPLICATION_LEVEL = 1;
	
	public static final int PACKAGE_LEVEL = 2;
	
	public static final int CLASS_LEVEL = 3;
	
	/**
	 * The writer tests levels only with == and !=, so their numeric order is not relied on.
	 */
	public static final int METHOD_LEVEL = 4;
	


}
