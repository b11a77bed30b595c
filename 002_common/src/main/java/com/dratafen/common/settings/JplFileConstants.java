package com.dratafen.common.settings;

import com.dratafen.util.Version;

public class JplFileConstants {
    // No default
    public static final String JPL_VERSION_PROPERTY = "jpl_version";
    // No default
    public static final String JPL_VERSION_VALUE = "2.0";
    // No default - this is an output only property in the JPL file
    public static final String DRATAFEN_VERSION_PROPERTY = "dratafen_version";
    // No default - this is an output only property in the JPL file
    public static final String DRATAFEN_VERSION_VALUE = Version.FULL;
    // No default: only one of the two types of programs can be specified.
    public static final String PROGRAM_TYPE_PROPERTY = "-jp_is_application";
    /**
     * The program type property holds these strings, not booleans.
     */
    public static final String PROGRAM_TYPE_APPLICATION_VALUE = "true";
    public static final String PROGRAM_TYPE_APP_SERVER_VALUE = "false";
    // No default
    public static final String BOGUS_PROGRAM_NAME_PROPERTY = "-jp_program_name";
    // No default - either application or class name is required.
    public static final String PROGRAM_NAME_PROPERTY = "application";
    // Default - no arguments.
    public static final String PROGRAM_ARGS_PROPERTY = "app_args";
    // delimiter for program arguments
    public static final String ARGS_DELIMITER = " \t\n";
    // No default
    public static final String VM_LOCATION_PROPERTY = "-jp_java";
    // Default - no arguments
    public static final String VM_ARGUMENTS_PROPERTY = "jvm_args";
    // No default
    public static final String ANALYSIS_TYPE_PROPERTY = "-jp_function";
    // Default - no triggers
    public static final String TRIGGERS_PROPERTY = "-jp_trigger";
    // Value indicating a trigger is disabled
    public static final String DISABLED_VALUE = "disable";
    // Fire count meaning the trigger fires every time
    public static final String DEFAULT_FIRE_NUM_STRING = "all";
    public static final String FILTER_COMMENT = "filter_comment";
    public static final String PROF_TRIGGERS_COMMENT = "prof_triggers_comment";
    // path to source code, to be used by console for viewing
    public static final String CONSOLE_SOURCE_DIR_PROPERTY = "console_source_dir";
    // working directory to be used by console as default starting point for app
    public static final String CONSOLE_WORKING_DIRECTORY_PROPERTY = "console_working_directory";
    // name of the configuration to be used by console
    public static final String CONSOLE_CONFIGURATION_NAME_PROPERTY = "console_configuration_name";
    // category to determine what code, or which code, is 'my' code.
    public static final String CONSOLE_MYCODE_CATEGORY_PROPERTY = "console_mycode_category";
    /**
     * Separates elements of the my-code category value.
     */
    public static final String MYCODE_ELEMENT_DELIMITER = ";";
    // aliases for the classpath
    public static final String CLASSPATH_PROPERTY = "classpath";
    /**
     * The two spellings of the classpath option on the java command line.
     */
    public static final String CLASSPATH_ARGUMENT = "-classpath";
    public static final String ALTERNATE_CLASSPATH_ARGUMENT = "-cp";
    /**
     * This is the platform path separator, ';' on Windows and ':' on Unix-like systems. It is read
     * once when the class is loaded.
     */
    public static final String PATH_DELIMITER = System.getProperty("path.separator");
    public static final String MESSAGING_PROPERTY = "-jp_messages";
    public static final String MESSAGING_DEFAULT_VALUE = "default";
    public static final String PROGRAM_WORKING_DIR_PROPERTY = "-jp_working_dir";
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    /*
     * List all options here which might show up more than once in a jpl file.
     */
    public static final String[] LIST_KEYS = {VM_ARGUMENTS_PROPERTY, PROGRAM_ARGS_PROPERTY};
    // any instance of these characters in comments must be manually escaped
    // when saved to a properties file
    public static final String SPECIAL_SAVE_CHARS = " \t\r\n\f#!";
    // White space characters of a properties file; \b is not treated as white space.
    public static final String WHITE_SPACE_CHARS = " \t\r\n\f";
    /**
     * In the properties file format, a key ends at the first unescaped '=', ':' or white space
     * character.
     */
    public static final String KEY_VALUE_SEPARATORS = "=: \t\r\n\f";
    /**
     * Unlike the white space separators, at most one of these is consumed between key and value.
     */
    public static final String STRICT_KEY_VALUE_SEPARATORS = "=:";
    // prefix to remove in generated start descriptors: a JPL file named
    // dratafen.filename.jpl gives a start descriptor named "...filename.jpl".
    public static final String DISCARD_PREFIX = "dratafen.";
    public static final String RESOURCE_BUNDLE_NAME = "com.dratafen.console.session.settings.jplfile";

    // analysis type values
    public static final String PROF_ANALYSIS_TYPE_VALUE = "performance";
    public static final String MEM_ANALYSIS_TYPE_VALUE = "memory";
    public static final String COV_ANALYSIS_TYPE_VALUE = "coverage";
    // PROFILING - use case control
    public static final String PROF_USE_CASE_CONTROL_PROPERTY = "-jp_use_case";
    /**
     * These are the values allowed for the use case control property.
     */
    public static final String PROF_END_TO_END_VALUE = "end_to_end";
    public static final String PROF_START_USE_CASE_ENTRY_VALUE = "start_entry";
    public static final String PROF_FINISH_USE_CASE_EXIT_VALUE = "finish_exit";
    public static final String PROF_NONE_VALUE = "none";
    // use case control must have some default - ours is end to end
    public static final String PROF_USE_CASE_CONTROL_DEFAULT_VALUE = PROF_END_TO_END_VALUE;

    // PROFILING - object tracking
    public static final String PROF_TRACK_OBJECTS_PROPERTY = "-jp_track_objects";
    /**
     * Boolean defaults are stored as the strings "true" or "false".
     */
    public static final String PROF_TRACK_OBJECTS_DEFAULT_VALUE = FALSE;

    // PROFILING - deadlock detection
    public static final String PROF_DETECT_DEADLOCKS_PROPERTY = "-jp_detect_deadlocks";
    public static final String PROF_DETECT_DEADLOCKS_DEFAULT_VALUE = FALSE;

    // PROFILING - timing (CPU or elapsed)
    public static final String PROF_TIMING_PROPERTY = "-jp_measurement";
    public static final String PROF_TIMING_ELAPSED_VALUE = "elapsed";
    public static final String PROF_TIMING_CPU_VALUE = "cpu";
    /**
     * Timing defaults to elapsed time unless cpu is given.
     */
    public static final String PROF_TIMING_DEFAULT_VALUE = PROF_TIMING_ELAPSED_VALUE;

    // PROFILING - encapsulated methods collected or ignored
    public static final String PROF_SHOW_ENCAPSULATED_PROPERTY = "-jp_collect_encapsulated";
    public static final String PROF_SHOW_ENCAPSULATED_NONE = "none";
    public static final String PROF_SHOW_ENCAPSULATED_GROUPED = "grouped";
    public static final String PROF_SHOW_ENCAPSULATED_FULL = "full";
    public static final String PROF_SHOW_ENCAPSULATED_DEFAULT_VALUE = PROF_SHOW_ENCAPSULATED_GROUPED;

    // PROFILING - filters
    public static final String PROF_FILTER_PROPERTY = "-jp_collect_data";
    public static final String PROF_FILTERS_COMMENT = "prof_filters_comment";

    // PROFILING - list of property names
    public static final String[] PROF_ANALYSIS_PROPERTIES = {PROF_TRACK_OBJECTS_PROPERTY,
            PROF_DETECT_DEADLOCKS_PROPERTY, PROF_TIMING_PROPERTY, PROF_USE_CASE_CONTROL_PROPERTY,
            PROF_SHOW_ENCAPSULATED_PROPERTY};
}
