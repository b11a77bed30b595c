package com.dratafen.common.memory;

/**
 * Shared memory-analysis constants. Every *_COLUMN_KEY value is a distinct string, so two keys
 * sharing a value could not be told apart. TRACES_* run 1 to 4, and each step up collects more: 1
 * turns traces, field summary and garbage collection off; 2 adds traces only; 3 turns all three
 * on. CUSTOM_SETTING (4) instead defers to the separate setting flags. MEMORY_ANALYSIS_TYPE is a
 * boxed Integer here but a primitive int in IMemoryLaunchConstants, and both copies must stay 8.
 */
public interface ICommonMemoryConstants
{
    /**
     * The analysis type value for memory.
     * The string used as a value in dratafen.analysis or
     * memory.snapshot.perm.preference
     */
    static final String ANALYSIS_VALUE = "memory";

    /**
     * The int used to indicate memory analysis to the runtime.
     * This value is sent to the runtime to indicate that the user
     * wants memory analysis enabled.
     */
    static final Integer MEMORY_ANALYSIS_TYPE = 8;

        // The column keys for Live Instances view
    public static final String NBR_LIVE_INSTANCES_COLUMN_KEY = "NbrLiveInstancesColumn";
    /**
     * The live, heap and dead views each pair a count key with an amount key, and each pair uses
     * its own prefix so the values stay unique.
     */
    public static final String AMT_LIVE_MEMORY_COLUMN_KEY = "AmtLiveMemoryColumn";

        // The column keys for Heap Instances view
    public static final String NBR_HEAP_INSTANCES_COLUMN_KEY = "NbrHeapInstancesColumn";
    public static final String AMT_HEAP_MEMORY_COLUMN_KEY = "AmtHeapMemoryColumn";

        // The column keys for Dead Instances view
    public static final String NBR_DEAD_INSTANCES_COLUMN_KEY = "NbrDeadInstancesColumn";
    public static final String AMT_DEAD_MEMORY_COLUMN_KEY = "AmtDeadMemoryColumn";

        // The column keys for the referrals view
    public static final String NBR_REFERRERS_COLUMN_KEY = "NbrReferrersColumn";
    public static final String NBR_REFERENCES_COLUMN_KEY = "NbrReferencesColumn";

    /**
     * This key belongs to no view group and sits between the referrals and retainer keys.
     */
    public static final String USE_CASE_INSTANCE_COLUMN_KEY = "UseCaseInstanceColumn";

        // The column keys for the retainer and retained views
    public static final String REFERRER_TYPE_COLUMN_KEY = "ReferrerTypeColumn";
    public static final String REFERENCE_TYPE_COLUMN_KEY = "ReferenceTypeColumn";

        // The column keys for the Field Summary view
    public static final String NBR_INSTANCES_COLUMN_KEY = "NbrInstancesColumn";

        // The column key for the Field Summary view
    public static final String FIELD_NAME_COLUMN_KEY = "FieldNameColumn";

        // The column key for retainers/retained views
    public static final String EDGE_TYPE_COLUMN_KEY = "EdgeTypeColumn";

        // The column key for the stack frame name column
    public static final String STACK_FRAME_NAME_COLUMN_KEY = "StackFrameNameColumn";

        // The column key for the instance size column
    public static final String INSTANCE_SIZE_COLUMN_KEY = "InstanceSizeColumn";

        // The column key for the allocation time column
    public static final String ALLOC_TIME_COLUMN_KEY = "AllocationTimeColumn";

        // the column key for the allocating method in the import summary
    public static final String ALLOC_METHOD_COLUMN_KEY = "AllocatingMethodColumn";

        // The column key for the nbr cumulative instances for stack frame summary view
    public static final String NBR_CUMULATIVE_INSTANCES_COLUMN_KEY = "CumulativeInstancesColumn";

        // The id column key for the path to reference root view
    public static final String ID_COLUMN_KEY = "IDColumn";

        // The amount of memory key
    public static final String AMT_MEMORY_COLUMN_KEY = "AmtMemoryColumn";

        // The column key for the comment column for the path to reference root view
    public static final String COMMENT_COLUMN_KEY = "CommentColumn";

        // The column key for referrer index in the referrers and references view
    public static final String REFERRER_INDEX_COLUMN_KEY = "ReferrerIndexColumn";

        // The column key for the cumulative Class size
    public static final String CUMULATIVE_SIZE_COLUMN_KEY = "CumulativeSizeColumn";

        // The column key for the keep alive Class size
    public static final String KEEP_ALIVE_SIZE_COLUMN_KEY = "KeepAliveSizeColumn";


    // custom values for custom memory settings collections definitions
        // deactivates traces in the mdagent as well as the field summary and garbage collection
    public static final int TRACES_OFF = 1;
        // activates traces in the mdagent but not the field summary nor the garbage collection
    public static final int TRACES_ON = 2;
        // default trace setting which activates traces, garbage collection and field summary
    public static final int TRACES_AND_GARBAGE_ON = 3;
        // this value requires the processing of the setting flags
    public static final int CUSTOM_SETTING = 4;

} // interface
