package com.dratafen.eclipse.core.ui.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public interface IPreferenceConstants {

	//P_SNAPSHOT_PROJECT refers to the name of the Eclipse project that
	//DrataFen snapshots and log files will be written to
	public static final String P_SNAPSHOT_PROJECT = "snapshotProjectPreference";
	public static final String P_SHOW_PACKAGE_NAMES="showPackageNames";
	public static final String P_SHOW_METHOD_SIGNATURES="showMethodSignatures";
	public static final String P_PROMPT_WHEN_DIFFERENT_APPS="promptWhenDifferentApps";
	
	public static final String CSV_FILE_DELIMITER_KEY="CSVFileDelimiter" ;
	/**
	 * Delimiter choices are index strings into delimiters; for example, "3" selects the tab.
	 * Values and array order must stay in step.
	 */
	public static final String COMMA_VALUE = "0";
	public static final String COLON_VALUE = "1";
	public static final String SEMI_COLON_VALUE = "2";
	public static final String TAB_VALUE = "3";
	public static final String SPACE_VALUE = "4";
	
	public static final String CSV_EXPORT_COLUMN_HEADINGS_KEY="CSVExportColumnHeadings";
	
	public static final char[] delimiters = {',', ':', ';', '\t', ' '};
}
