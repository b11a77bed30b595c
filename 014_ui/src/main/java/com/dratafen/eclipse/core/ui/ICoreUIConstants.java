/*
 * Collects constant keys, defaults and localized column labels that the UI shares. The localized
 * strings are fetched through CommonUI's resource manager when the interface is first initialized.
 * CommonUI.getDefault() must therefore already return a running plugin at that point. The values
 * stay fixed afterwards, because they are static finals.
 */
package com.dratafen.eclipse.core.ui;

import com.dratafen.common.ui.CommonUI;

public interface ICoreUIConstants
{
	/**
	 * Utils.getDrataFenProjects passes this to IProject.hasNature to pick out the workspace
	 * projects that carry this nature.
	 */
	public static final String DRATAFEN_PROJECT_NATURE_ID = "com.dratafen.eclipse.core.ui.dratafenProjectNature";
	
	// Common Strings
	public static final String NAME_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("NameColumn");
	public static final String CLASS_NAME_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("ClassNameColumn");
	public static final String METHOD_NAME_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("MethodNameColumn");
	public static final String SOURCE_NAME_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("SourceColumn");
	public static final String LINE_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("LineColumn");
	public static final String TRUE = CommonUI.getDefault().getResourceManager().getString("true");
	public static final String FALSE = CommonUI.getDefault().getResourceManager().getString("false");

	// Attach to running session dialog settings
	public static final String ATTACH_TO_RUNNING_SESSION_SECTION_NAME = "AttachToRunningSessionDialog";
	public static final String HOST = "Host";
	public static final String PORT = "Port";
	public static final String DEFAULT_PORT = "52991";
	public static final String DEFAULT_HOST = "localhost";

	// Internal execution log settings
	public static final String EXECUTION_LOG_SETTINGS = "ExecutionLog";
	public static final String SETTING_COLUMN_WIDTH_KEY = "SettingColumnWidth";
	public static final int SETTING_COLUMN_WIDTH_DEFAULT = 200;
	public static final String SETTING_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("SettingColumn");
	public static final String VALUE_COLUMN_WIDTH_KEY = "ValueColumnWidth";
	public static final int VALUE_COLUMN_WIDTH_DEFAULT = 200;
	public static final String VALUE_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("ValueColumn");
}
