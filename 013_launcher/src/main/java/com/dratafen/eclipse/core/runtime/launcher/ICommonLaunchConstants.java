/*
 * Shared preference keys with their boolean defaults, plus a VM argument name and the values it
 * can take, which pick how an analysis use case starts and ends.
 */
package com.dratafen.eclipse.core.runtime.launcher;

public interface ICommonLaunchConstants {
    public static final String END_TO_END_ANALYSIS = "EndToEndAnalysis";
    public static final boolean END_TO_END_ANALYSIS_DEFAULT = true;

    public static final String START_ON_JVM_LAUNCH = "StartOnJVMLaunch";
    public static final boolean START_ON_JVM_LAUNCH_DEFAULT = true;

    public static final String FINISH_ON_JVM_EXIT = "FinishOnJVMExit";
    public static final boolean FINISH_ON_JVM_EXIT_DEFAULT = true;
    
    /**
     * This argument takes one of the four values below, and the end-to-end value is the default.
     */
    public static final String END_TO_END_ANALYSIS_ARGUMENT = "-jp_use_case";
    public static final String END_TO_END_VALUE = "end_to_end";
    public static final String START_USE_CASE_ENTRY_VALUE = "start_entry";
    public static final String FINISH_USE_CASE_EXIT_VALUE = "finish_exit";
    public static final String NO_USE_CASE_VALUE = "none";
    public static final String END_TO_END_DEFAULT = END_TO_END_VALUE;
}
