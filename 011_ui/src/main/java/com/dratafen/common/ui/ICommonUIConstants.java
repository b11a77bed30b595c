package com.dratafen.common.ui;

/**
 * Common constants used by console implementations.
 */
public interface ICommonUIConstants {

    /**
     * Key of name column in properties file.
     */
    public static final String NAME_COLUMN_KEY = "NameColumn";
    
    /**
     * Key of method name column in properties file.
     */
    public static final String METHOD_NAME_COLUMN_KEY = "MethodNameColumn";
    
    /**
     * Key of class column in properties file.
     */
    public static final String CLASS_NAME_COLUMN_KEY = "ClassNameColumn";
    
    /**
     * Key of line column in properties file.
     */
    public static final String LINE_COLUMN_KEY = "LineColumn";
    
    /**
     * Key of source line column in properties file.
     */
    public static final String SOURCE_COLUMN_KEY = "SourceColumn";

    /**
     * Key of the setting column in properties file. Column displaying execution log property name.
     */
    public static final String SETTING_COLUMN_KEY = "SettingColumn";

    /**
     * Key of the value column in properties file.
     */
    public static final String VALUE_COLUMN_KEY = "ValueColumn";
    
    /**
     * Key of name column width in properties file. Width of name column in pixels.
     */
    public static final String NAME_COLUMN_WIDTH_KEY = "NameColumnWidth";
    
    /**
    * Default width of name column in pixels.
    */
    public static final int NAME_COLUMN_WIDTH_DEFAULT = 300;
    
    /**
     * Key of class column width in properties file. Width of class column in pixels.
     */
    public static final String CLASS_COLUMN_WIDTH_KEY = "ClassColumnWidth";
    
    public static final int CLASS_COLUMN_WIDTH_DEFAULT = 100;
    
    /**
     * Key of method name column width in properties file. Width of method column in pixels.
     */
    public static final String METHOD_NAME_COLUMN_WIDTH_KEY = "MethodColumnWidth";
    
    public static final int METHOD_NAME_COLUMN_WIDTH_DEFAULT = 100;
    
    /**
     * Key of source line width in properties file. Width of source column in pixels.
     */
    public static final String SOURCE_COLUMN_WIDTH_KEY = "SourceColumnWidth";
    
    public static final int SOURCE_COLUMN_WIDTH_DEFAULT = 400;
    
    /**
     * Key of line column width in properties file. Width of line column in pixels.
     */
    public static final String LINE_COLUMN_WIDTH_KEY = "LineColumnWidth";
    
    public static final int LINE_COLUMN_WIDTH_DEFAULT = 30;
    
    /**
     * Key of column order in properties file.
     */
    public static final String COLUMN_ORDER_KEY = "ColumnOrder";

    /**
     * Key of the property file entry containing configured filters.
     */
    public static final String FILTERS_KEY = "Filters";
    
    /**
     * File open dialog directory key in resource manager.
     */
    public static final String FILE_CHOOSER_DIRECTORY = "FileChooserDirectory";
    
    /**
     * Column property identifiers.
     */
    public static final int PROPERTY_NAME = 1;

    public static final int PROPERTY_EXECUTIONLOG_SETTING = 2;
    
    public static final int PROPERTY_EXECUTIONLOG_VALUE = 3;
    
    public static final int PROPERTY_METHOD_NAME = 4;
    
    public static final int PROPERTY_CLASS_NAME = 5;
    
    public static final int PROPERTY_LINE = 6;
    
    public static final int PROPERTY_SOURCE = 7;
    
}
