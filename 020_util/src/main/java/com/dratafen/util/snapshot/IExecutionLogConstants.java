package com.dratafen.util.snapshot;

/**
 * Contains common names used in execution log
 */
public interface IExecutionLogConstants {
    /**
     * General prefix for reporting general information about snapshot or application
     */
    public static String GENERAL_PREFIX = "dratafen.general";

    /**
     * Actual arguments which were used during profiling application
     */
    public static String ACTUAL_PREFIX = "dratafen.actual";


    /**
     * Requested arguments used in profile snapshot
     */
    public static String REQUESTED_PREFIX = "dratafen.jplauncher.requested";

    /**
     * Prefix to be used for all DrataFen keys.
     */
    public static final String DRATAFEN_PREFIX = "dratafen.";

    /**
     * Prefix to be used for all JPLauncher keys
     */
    public static final String JPL_PREFIX = "dratafen.jplauncher.jpl";

    /**
     * Version of DrataFen which is used during profiling of application.
     */
    public static String DRATAFEN_VERSION_KEY = GENERAL_PREFIX + ".version";

    /**
     * Use case start time.
     */
    public static String USE_CASE_START_TIME_KEY = GENERAL_PREFIX + ".use_case_time";

    /**
     * Time of snapshot.
     */
    public static String SNAPSHOT_TIME_KEY = GENERAL_PREFIX + ".snapshot_time";
    
    /**
     * Host name where application has been profiled.
     */
    public static String HOST_NAME_KEY = GENERAL_PREFIX + ".hostname";

    /**
     * OS name where application has been profiled.
     */
    public static final String OS_NAME_KEY = "os.name";

    /**
     * OS version where application has been profiled.
     */
    public static final String OS_VERSION_KEY = "os.version";    

    /**
     * Application name
     */
    public static String APPLICATION_NAME_KEY = GENERAL_PREFIX + ".program";

    /**
     * Start time for application
     */
    public static String APPLICATION_START_TIME_KEY = GENERAL_PREFIX + ".start_time";

    /**
     * This property defines key for holding arguments for application
     */
    public static final String PROGRAM_ARGS_PROPERTY = "app_args";

    /**
     * This property defines key for JVM arguments of profiled application
     */
    public static final String VM_ARGUMENTS_PROPERTY = "jvm_args";

    /**
     * This property defines key or JPLauncher arguments of profiled application
     */
    public static final String JPLAUNCHER_ARGUMENTS_PROPERTY = "arg";

    /**
     * Classpath property
     */
    public static final String CLASSPATH_PROPERTY = "java.class.path";	
}
