/*
 * Collects the constants the coverage UI shares: workbench view ids, names for each view's
 * settings, preference keys, and, for each table column, a width key, a default width and a header
 * text. The ids and keys are compile-time constants, so reading them does not initialise the
 * interface. The header texts and YES/NO are looked up through CommonUI's resource manager when
 * the interface is initialised. That happens on the first read of any such non-constant field, and
 * every lookup runs at that moment, so CommonUI.getDefault() must already be usable.
 */
package com.dratafen.eclipse.coverage.ui;

import com.dratafen.common.ui.CommonUI;

/**
 * Fields in an interface are implicitly public, static and final; implementing it only brings the
 * names into scope and adds no behaviour.
 */
public interface ICoverageUIConstants {
	/**
	 * Passed to findView and showView on the active workbench page by OpenInSnapshotBrowserAction,
	 * so it must match the view's registered id exactly.
	 */
	public static final String	COVERAGE_SNAPSHOT_BROWSER_ID 		= "com.dratafen.eclipse.coverage.ui.views.snapshotBrowserView"; //$NON-NLS-1$
	/**
	 * A short plain name, distinct from the dotted view id above; the two strings are separate and
	 * must not be swapped.
	 */
	public static final String	COVERAGE_SNAPSHOT_BROWSER_SETTINGS	= "CoverageSnapshotBrowser"; //$NON-NLS-1$
	public static final String	COVERAGE_RUNTIME_BROWSER_ID 		= "com.dratafen.eclipse.coverage.ui.views.runtimeBrowserView"; //$NON-NLS-1$
	public static final String COVERAGE_RUNTIME_BROWSER_SETTINGS	= "CoverageRuntimeBrowser"; //$NON-NLS-1$
	/**
	 * Opened through showView by OpenSourceFromSnapshotBrowserAction, which casts the result to
	 * SourceView, so the view registered under this id must be of that class.
	 */
	public static final String SOURCE_VIEW_ID = "com.dratafen.eclipse.coverage.ui.views.sourceView"; //$NON-NLS-1$
	public static final String SOURCE_VIEW_SETTINGS	= "CoverageSourceView"; //$NON-NLS-1$
	/** Preference key for filtering catch blocks */
	public static final String P_FILTER_CATCH_BLOCKS = "Coverage.FilterCatchBlocks"; //$NON-NLS-1$
	/** Preference key for missed lines colour */
	public static final String P_MISSED_LINES_COLOUR = "Coverage.MissedLinesColour"; //$NON-NLS-1$
	/** Preference key for missed conditions colour */
	public static final String P_MISSED_CONDITIONS_COLOUR = "Coverage.MissedConditionsColour"; //$NON-NLS-1$
	/** Preference key for no-data colour */
	public static final String P_NO_DATA_COLOUR = "Coverage.NoDataColour"; //$NON-NLS-1$
	/** Preference key for filtered catch blocks colour */
	public static final String P_FILTERED_CATCH_BLOCK_COLOUR = "Coverage.FilteredCatchBlockColour"; //$NON-NLS-1$
	
	//Table column widths and texts
	public static final String	HIT_COLUMN_WIDTH_KEY			= "HitColumnWidth"; //$NON-NLS-1$
	/**
	 * Each column below follows one pattern: a _WIDTH_KEY string, an int _WIDTH_DEFAULT and a
	 * _COLUMN_TEXT read from the resource manager. Adding a column means adding all three plus a
	 * resource entry under the key passed to getString.
	 */
	public static final int		HIT_COLUMN_WIDTH_DEFAULT		= 50;
	/**
	 * The resource key passed to getString is not derived from the constant's name;
	 * HIT_COLUMN_TEXT reads MethodHitColumn.
	 */
	public static final String	HIT_COLUMN_TEXT					= CommonUI.getDefault().getResourceManager().getString("MethodHitColumn"); //$NON-NLS-1$
	/**
	 * At 200, the percent-of-methods-hit column has the widest default of all the columns here.
	 */
	public static final String	PERCENT_METHODS_HIT_COLUMN_WIDTH_KEY	= "PercentMethodsHitColumnWidth"; //$NON-NLS-1$
	public static final int		PERCENT_METHODS_HIT_COLUMN_WIDTH_DEFAULT	= 200;
	public static final String	PERCENT_METHODS_HIT_COLUMN_TEXT	= CommonUI.getDefault().getResourceManager().getString("PercentHitMethodsColumn"); //$NON-NLS-1$
	public static final String	PERCENT_MISSED_CLASSES_COLUMN_WIDTH_KEY	= "PercentMissedClassesColumnWidth"; //$NON-NLS-1$
	public static final int		PERCENT_MISSED_CLASSES_COLUMN_WIDTH_DEFAULT	= 100;
	public static final String	PERCENT_MISSED_CLASSES_COLUMN_TEXT	= CommonUI.getDefault().getResourceManager().getString("PercentMissedClassesColumn"); //$NON-NLS-1$
	public static final String	MISSED_CLASSES_COLUMN_WIDTH_KEY	= "MissedClassesColumnWidth"; //$NON-NLS-1$
	public static final int		MISSED_CLASSES_COLUMN_WIDTH_DEFAULT	= 50;
	public static final String	MISSED_CLASSES_COLUMN_TEXT		= CommonUI.getDefault().getResourceManager().getString("MissedClassesColumn"); //$NON-NLS-1$
	public static final String	TOTAL_CLASSES_COLUMN_WIDTH_KEY	= "TotalClassesColumnWidth"; //$NON-NLS-1$
	public static final int		TOTAL_CLASSES_COLUMN_WIDTH_DEFAULT	= 50;
	public static final String	TOTAL_CLASSES_COLUMN_TEXT		= CommonUI.getDefault().getResourceManager().getString("TotalClassesColumn"); //$NON-NLS-1$
	public static final String	PERCENT_MISSED_METHODS_COLUMN_WIDTH_KEY	= "PercentMissedMethodsColumnWidth"; //$NON-NLS-1$
	public static final int		PERCENT_MISSED_METHODS_COLUMN_WIDTH_DEFAULT	= 100;
	public static final String	PERCENT_MISSED_METHODS_COLUMN_TEXT	= CommonUI.getDefault().getResourceManager().getString("PercentMissedMethodsColumn"); //$NON-NLS-1$
	public static final String	MISSED_METHODS_COLUMN_WIDTH_KEY	= "MissedMethodsColumnWidth"; //$NON-NLS-1$
	public static final int		MISSED_METHODS_COLUMN_WIDTH_DEFAULT	= 50;
	public static final String	MISSED_METHODS_COLUMN_TEXT		= CommonUI.getDefault().getResourceManager().getString("MissedMethodsColumn"); //$NON-NLS-1$
	public static final String	TOTAL_METHODS_COLUMN_WIDTH_KEY	= "TotalMethodsColumnWidth"; //$NON-NLS-1$
	public static final int		TOTAL_METHODS_COLUMN_WIDTH_DEFAULT	= 50;
	public static final String	TOTAL_METHODS_COLUMN_TEXT		= CommonUI.getDefault().getResourceManager().getString("TotalMethodsColumn"); //$NON-NLS-1$
	public static final String	PERCENT_MISSED_LINES_COLUMN_WIDTH_KEY	= "PercentMissedLinesColumnWidth"; //$NON-NLS-1$
	public static final int		PERCENT_MISSED_LINES_COLUMN_WIDTH_DEFAULT	= 100;
	public static final String	PERCENT_MISSED_LINES_COLUMN_TEXT	= CommonUI.getDefault().getResourceManager().getString("PercentMissedLinesColumn"); //$NON-NLS-1$
	public static final String	MISSED_LINES_COLUMN_WIDTH_KEY	= "MissedLinesColumnWidth"; //$NON-NLS-1$
	/**
	 * Line columns default to 100, twice the 50 used for the missed and total class and method
	 * counts.
	 */
	public static final int		MISSED_LINES_COLUMN_WIDTH_DEFAULT	= 100;
	public static final String	MISSED_LINES_COLUMN_TEXT		= CommonUI.getDefault().getResourceManager().getString("MissedLinesColumn"); //$NON-NLS-1$
	public static final String	TOTAL_LINES_COLUMN_WIDTH_KEY	= "TotalLinesColumnWidth"; //$NON-NLS-1$
	public static final int		TOTAL_LINES_COLUMN_WIDTH_DEFAULT	= 100;
	public static final String	TOTAL_LINES_COLUMN_TEXT			= CommonUI.getDefault().getResourceManager().getString("TotalLinesColumn"); //$NON-NLS-1$
	/**
	 * The PC_ prefix pairs with the resource key PercentMethodsWithLinesColumn, so searching the
	 * resources for the constant's name finds nothing.
	 */
	public static final String	PC_WITH_LINES_COLUMN_WIDTH_KEY	= "PCWithLinesColumnWidth"; //$NON-NLS-1$
	public static final int		PC_WITH_LINES_COLUMN_WIDTH_DEFAULT	= 100;
	public static final String	PC_WITH_LINES_COLUMN_TEXT		= CommonUI.getDefault().getResourceManager().getString("PercentMethodsWithLinesColumn"); //$NON-NLS-1$
	public static final String	MISSED_CONDITIONS_COLUMN_WIDTH_KEY	= "MissedConditionsColumnWidth"; //$NON-NLS-1$
	public static final int		MISSED_CONDITIONS_COLUMN_WIDTH_DEFAULT	= 100;
	public static final String	MISSED_CONDITIONS_COLUMN_TEXT	= CommonUI.getDefault().getResourceManager().getString("MissedConditionsColumn"); //$NON-NLS-1$
	public static final String	TOTAL_CONDITIONS_COLUMN_WIDTH_KEY	= "TotalConditionsColumnWidth"; //$NON-NLS-1$
	public static final int		TOTAL_CONDITIONS_COLUMN_WIDTH_DEFAULT	= 100;
	public static final String	TOTAL_CONDITIONS_COLUMN_TEXT	= CommonUI.getDefault().getResourceManager().getString("TotalConditionsColumn"); //$NON-NLS-1$
	public static final String	PERCENT_MISSED_CONDITIONS_COLUMN_WIDTH_KEY	= "PercentMissedConditionsColumnWidth"; //$NON-NLS-1$
	public static final int		PERCENT_MISSED_CONDITIONS_COLUMN_WIDTH_DEFAULT	= 100;
	public static final String	PERCENT_MISSED_CONDITIONS_COLUMN_TEXT	= CommonUI.getDefault().getResourceManager().getString("PercentMissedConditionsColumn"); //$NON-NLS-1$
	/**
	 * Same naming split as PC_WITH_LINES: the text comes from PercentMethodsWithConditionsColumn.
	 */
	public static final String	PC_WITH_CONDITIONS_COLUMN_WIDTH_KEY	= "PCWithConditionsColumnWidth"; //$NON-NLS-1$
	public static final int		PC_WITH_CONDITIONS_COLUMN_WIDTH_DEFAULT	= 100;
	public static final String	PC_WITH_CONDITIONS_COLUMN_TEXT	= CommonUI.getDefault().getResourceManager().getString("PercentMethodsWithConditionsColumn"); //$NON-NLS-1$
	public static final String	PERCENT_HIT_LINES_COLUMN_WIDTH_KEY	= "PercentHitLinesColumnWidth"; //$NON-NLS-1$
	public static final int		PERCENT_HIT_LINES_COLUMN_WIDTH_DEFAULT	= 100;
	public static final String	PERCENT_HIT_LINES_COLUMN_TEXT	= CommonUI.getDefault().getResourceManager().getString("PercentHitLinesColumn"); //$NON-NLS-1$
	public static final String	METHOD_MISSED_COLUMN_WIDTH_KEY	= "MethodMissedColumnWidth"; //$NON-NLS-1$
	public static final int		METHOD_MISSED_COLUMN_WIDTH_DEFAULT	= 50;
	public static final String	METHOD_MISSED_COLUMN_TEXT		= CommonUI.getDefault().getResourceManager().getString("MethodMissedColumn"); //$NON-NLS-1$
	/**
	 * Single-outcome columns such as missed, true, false and case default to 30, the narrowest
	 * width in this list.
	 */
	public static final String	MISSED_COLUMN_WIDTH_KEY			= "MissedColumnWidth"; //$NON-NLS-1$
	public static final int		MISSED_COLUMN_WIDTH_DEFAULT		= 30;
	public static final String	MISSED_COLUMN_TEXT				= CommonUI.getDefault().getResourceManager().getString("MissedColumn"); //$NON-NLS-1$
	public static final String	OPCODE_COLUMN_WIDTH_KEY			= "OpcodeColumnWidth"; //$NON-NLS-1$
	/**
	 * Opcode is the only column in this last group that defaults to 50 instead of 30.
	 */
	public static final int		OPCODE_COLUMN_WIDTH_DEFAULT		= 50;
	public static final String	OPCODE_COLUMN_TEXT				= CommonUI.getDefault().getResourceManager().getString("OpcodeColumn"); //$NON-NLS-1$
	public static final String	TRUE_COLUMN_WIDTH_KEY			= "TrueColumnWidth"; //$NON-NLS-1$
	public static final int		TRUE_COLUMN_WIDTH_DEFAULT		= 30;
	public static final String	TRUE_COLUMN_TEXT				= CommonUI.getDefault().getResourceManager().getString("TrueColumn"); //$NON-NLS-1$
	public static final String	FALSE_COLUMN_WIDTH_KEY			= "FalseColumnWidth"; //$NON-NLS-1$
	public static final int		FALSE_COLUMN_WIDTH_DEFAULT		= 30;
	public static final String	FALSE_COLUMN_TEXT				= CommonUI.getDefault().getResourceManager().getString("FalseColumn"); //$NON-NLS-1$

	public static final String	CASE_COLUMN_WIDTH_KEY			= "CaseColumnWidth"; //$NON-NLS-1$
	public static final int		CASE_COLUMN_WIDTH_DEFAULT		= 30;
	public static final String	CASE_COLUMN_TEXT				= CommonUI.getDefault().getResourceManager().getString("CaseColumn"); //$NON-NLS-1$
	/**
	 * YES and NO are localised cell values rather than column headers, resolved during the same
	 * initialisation as the texts above.
	 */
	public static final String	YES								= CommonUI.getDefault().getResourceManager().getString("Yes"); //$NON-NLS-1$
	public static final String	NO								= CommonUI.getDefault().getResourceManager().getString("No"); //$NON-NLS-1$

}
