package com.dratafen.common.memory.launcher;

/**
 * This repeats MEMORY_ANALYSIS_TYPE (as an int) and ANALYSIS_VALUE from ICommonMemoryConstants, so
 * keep both copies equal.
 */
public interface IMemoryLaunchConstants
{
    /**
     * The int used to indicate memory analysis to the runtime.
     * This value is sent to the runtime to indicate that the user
     * wants memory analysis enabled.
     */
    static final int MEMORY_ANALYSIS_TYPE = 8;

    /**
     * The analysis type value for memory.
     * The string used as a value in dratafen.analysis or
     * memory.snapshot.perm.preference
     */
    static final String ANALYSIS_VALUE = "memory";

} // interface
