/*
 * Holds the shared constants of the memory UI: view IDs paired with short settings names, import
 * wizard section names and directory keys, a memory units preference key with its three values,
 * and for each table column a width key, a default width and a header label. The string keys and
 * int widths are compile-time constants, which the compiler copies into every class that reads
 * them, so changing one needs those classes rebuilt. The header labels are not constants: they are
 * looked up through CommonUI's resource manager, in declaration order, when the interface is first
 * initialized, and that happens only when a label field is first read.
 */
package com.dratafen.eclipse.memory.ui;

import com.dratafen.common.ui.CommonUI;

/**
 * Fields of an interface are implicitly public, static and final, so the modifiers written below
 * add nothing; implementing the interface only brings the names into scope.
 */
public interface IMemoryUIConstants {

	// View IDs
	static final String INSTANCES_VIEW_ID = "com.dratafen.eclipse.memory.ui.views.instancesView"; //$NON-NLS-1$

	/**
	 * Each view has a full ID and a separate short settings name without the package prefix; none
	 * of the settings names below repeats another.
	 */
	static final String INSTANCES_VIEW_SETTINGS = "InstancesView"; //$NON-NLS-1$

	/**
	 * Unlike the pairs around it, this name, like INSTANCE_QUERY_SETTINGS and HEAP_GRAPH_COLOR_BY,
	 * has no view ID of its own.
	 */
	static final String INSTANCES_VIEW_CRITERIA = "Criteria"; //$NON-NLS-1$

	static final String INSTANCE_QUERY_VIEW_ID = "com.dratafen.eclipse.memory.ui.views.instanceQueryView"; //$NON-NLS-1$

	static final String INSTANCE_QUERY_VIEW_SETTINGS = "InstanceQueryView"; //$NON-NLS-1$

	static final String INSTANCE_QUERY_SETTINGS = "InstanceQueries"; //$NON-NLS-1$

	static final String INSTANCES_GRAPH_VIEW_ID = "com.dratafen.eclipse.memory.ui.views.instancesGraphView"; //$NON-NLS-1$

	static final String INSTANCES_GRAPH_VIEW_SETTINGS = "InstancesGraphView"; //$NON-NLS-1$

	static final String INSTANCE_DETAIL_VIEW_ID = "com.dratafen.eclipse.memory.ui.views.instanceDetailView"; //$NON-NLS-1$

	static final String INSTANCE_DETAIL_VIEW_SETTINGS = "InstanceDetailView"; //$NON-NLS-1$

	static final String HEAP_GRAPH_VIEW_ID = "com.dratafen.eclipse.memory.ui.views.heapGraphView"; //$NON-NLS-1$

	static final String HEAP_GRAPH_VIEW_SETTINGS = "HeapGraphView1"; //$NON-NLS-1$

	static final String HEAP_GRAPH_COLOR_BY = "HeapGraphColorBy"; //$NON-NLS-1$

	static final String RUNTIME_SUMMARY_VIEW_ID = "com.dratafen.eclipse.memory.ui.views.runtimeSummaryView"; //$NON-NLS-1$

	static final String RUNTIME_SUMMARY_VIEW_SETTINGS = "MemoryRuntimeSummaryView"; //$NON-NLS-1$

	static final String LOCATIONS_VIEW_ID = "com.dratafen.eclipse.memory.ui.views.locations.LocationsView"; //$NON-NLS-1$

	static final String LOCATIONS_VIEW_SETTINGS = "LocationsView"; //$NON-NLS-1$

	static final String MERGED_ALLOCATION_POINTS_VIEW_ID = "com.dratafen.eclipse.memory.ui.views.mergedallocationpoints.MergedAllocationPointsView"; //$NON-NLS-1$

	static final String MERGED_ALLOCATION_POINTS_VIEW_SETTINGS = "MergedAllocationPointsView"; //$NON-NLS-1$

	static final String SOURCE_VIEW_ID = "com.dratafen.eclipse.memory.ui.views.source.SourceView"; //$NON-NLS-1$

	static final String SOURCE_VIEW_SETTINGS = "SourceView"; //$NON-NLS-1$

	static final String LEAK_DOCTOR_VIEW_ID = "com.dratafen.eclipse.memory.ui.views.leakdoctor.leakDoctorView"; //$NON-NLS-1$

	static final String LEAK_DOCTOR_VIEW_SETTINGS = "LeakDoctorView"; //$NON-NLS-1$

	static final String SNAPSHOT_DIFF_VIEW_ID = "com.dratafen.eclipse.memory.ui.views.snapdiff.SnapshotDiffView"; //$NON-NLS-1$

	static final String SNAPSHOT_DIFF_VIEW_SETTINGS = "SnaphotDiffView"; //$NON-NLS-1$

	// Dialog settings
	static final String IBM_TEXT_IMPORT_SECTION_NAME = "IBMTextImportWizard"; //$NON-NLS-1$

	/**
	 * The import names come in four pairs, each a section name and a directory key: IBM text, IBM
	 * PHD, binary HPROF and text HPROF.
	 */
	static final String IBM_TEXT_IMPORT_DIRECTORY = "IBMTextImportDirectory"; //$NON-NLS-1$

	static final String IBM_PHD_IMPORT_SECTION_NAME = "IBMPHDImportWizard"; //$NON-NLS-1$

	static final String IBM_PHD_IMPORT_DIRECTORY = "IBMPHDImportDirectory"; //$NON-NLS-1$

	static final String BINARY_HPROF_IMPORT_SECTION_NAME = "BinaryHPROFImportWizard"; //$NON-NLS-1$

	static final String BINARY_HPROF_IMPORT_DIRECTORY = "BinaryHPROFImportDirectory"; //$NON-NLS-1$

	static final String TEXT_HPROF_IMPORT_SECTION_NAME = "TextHPROFImportWizard"; //$NON-NLS-1$

	static final String TEXT_HPROF_IMPORT_DIRECTORY = "TextHPROFImportDirectory"; //$NON-NLS-1$

	// Preference keys
	static final String P_MEMORY_UNITS = "Memory.Units"; //$NON-NLS-1$

	/**
	 * These three are plain lowercase values rather than dotted keys like P_MEMORY_UNITS, so any
	 * stored or compared value must match them exactly, case included.
	 */
	static final String UNITS_BYTES = "bytes"; //$NON-NLS-1$

	static final String UNITS_KILOBYTES = "kilobytes"; //$NON-NLS-1$

	static final String UNITS_MEGABYTES = "megabytes"; //$NON-NLS-1$

	// Classname column
	static final String CLASS_COLUMN_WIDTH_KEY = "ClassColumnWidth"; //$NON-NLS-1$

	/**
	 * The class name column has the widest default at 400; counts and amounts mostly use 120, the
	 * referrer and reference type columns 200, and use case instance and edge type the narrowest,
	 * 50.
	 */
	static final int CLASS_COLUMN_WIDTH_DEFAULT = 400;

	/**
	 * This getString call runs while the interface is initialized; if CommonUI.getDefault()
	 * returns null then or the lookup throws, initialization fails with
	 * ExceptionInInitializerError, and every later read of any label field gives
	 * NoClassDefFoundError. The string is fixed once read, so it does not follow a later change in
	 * the resource manager.
	 */
	static final String CLASS_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("NameColumn"); //$NON-NLS-1$

	// ID column for classes and objects
	static final String ID_COLUMN_WIDTH_KEY = "IDColumnWidth"; //$NON-NLS-1$

	static final int ID_COLUMN_WIDTH_DEFAULT = 120;

	static final String ID_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("IDColumn"); //$NON-NLS-1$

	// Live count column
	static final String LIVE_COUNT_COLUMN_WIDTH_KEY = "LiveCountColumnWidth"; //$NON-NLS-1$

	static final int LIVE_COUNT_COLUMN_WIDTH_DEFAULT = 120;

	/**
	 * The argument is a resource name and need not match the field name: here
	 * NbrLiveInstancesColumn, and for the class column NameColumn; edit translations by the
	 * argument, not by the constant.
	 */
	static final String LIVE_COUNT_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("NbrLiveInstancesColumn"); //$NON-NLS-1$

	// Live memory column
	static final String LIVE_MEMORY_COLUMN_WIDTH_KEY = "LiveMemoryColumnWidth"; //$NON-NLS-1$

	static final int LIVE_MEMORY_COLUMN_WIDTH_DEFAULT = 120;

	static final String LIVE_MEMORY_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("AmtLiveMemoryColumn"); //$NON-NLS-1$

	// Heap count column
	static final String HEAP_COUNT_COLUMN_WIDTH_KEY = "HeapCountColumnWidth"; //$NON-NLS-1$

	static final int HEAP_COUNT_COLUMN_WIDTH_DEFAULT = 120;

	/**
	 * Heap, live and dead columns each come as a count and an amount pair, all six defaulting to
	 * 120.
	 */
	static final String HEAP_COUNT_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("NbrHeapInstancesColumn"); //$NON-NLS-1$

	// Heap memory column
	static final String HEAP_MEMORY_COLUMN_WIDTH_KEY = "HeapMemoryColumnWidth"; //$NON-NLS-1$

	static final int HEAP_MEMORY_COLUMN_WIDTH_DEFAULT = 120;

	static final String HEAP_MEMORY_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("AmtHeapMemoryColumn"); //$NON-NLS-1$

	// Dead count column
	static final String DEAD_COUNT_COLUMN_WIDTH_KEY = "DeadCountColumnWidth"; //$NON-NLS-1$

	static final int DEAD_COUNT_COLUMN_WIDTH_DEFAULT = 120;

	static final String DEAD_COUNT_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("NbrDeadInstancesColumn"); //$NON-NLS-1$

	// Dead memory column
	static final String DEAD_MEMORY_COLUMN_WIDTH_KEY = "DeadMemoryColumnWidth"; //$NON-NLS-1$

	static final int DEAD_MEMORY_COLUMN_WIDTH_DEFAULT = 120;

	static final String DEAD_MEMORY_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("AmtDeadMemoryColumn"); //$NON-NLS-1$

	// # Referrers column
	static final String NBR_REFERRERS_COLUMN_WIDTH_KEY = "NbrReferrersColumnWidth"; //$NON-NLS-1$

	static final int NBR_REFERRERS_COLUMN_WIDTH_DEFAULT = 120;

	/**
	 * Referrer and reference columns mirror each other with equal defaults, 120 for the counts and
	 * 200 for the type columns.
	 */
	static final String NBR_REFERRERS_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("NbrReferrersColumn"); //$NON-NLS-1$

	// #References column
	static final String NBR_REFERENCES_COLUMN_WIDTH_KEY = "NbrReferencesColumnWidth"; //$NON-NLS-1$

	static final int NBR_REFERENCES_COLUMN_WIDTH_DEFAULT = 120;

	static final String NBR_REFERENCES_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("NbrReferencesColumn"); //$NON-NLS-1$

	// Referrer type column
	static final String REFERRER_TYPE_COLUMN_WIDTH_KEY = "ReferrerTypeColumnWidth"; //$NON-NLS-1$

	static final int REFERRER_TYPE_COLUMN_WIDTH_DEFAULT = 200;

	static final String REFERRER_TYPE_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("ReferrerTypeColumn"); //$NON-NLS-1$

	// Reference type column
	static final String REFERENCE_TYPE_COLUMN_WIDTH_KEY = "ReferenceTypeColumnWidth"; //$NON-NLS-1$

	static final int REFERENCE_TYPE_COLUMN_WIDTH_DEFAULT = 200;

	static final String REFERENCE_TYPE_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("ReferenceTypeColumn"); //$NON-NLS-1$

	// #Instances column
	static final String NBR_INSTANCES_COLUMN_WIDTH_KEY = "NbrInstancesColumnWidth"; //$NON-NLS-1$

	static final int NBR_INSTANCES_COLUMN_WIDTH_DEFAULT = 120;

	static final String NBR_INSTANCES_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("NbrInstancesColumn"); //$NON-NLS-1$

	// Amt memory column
	static final String AMT_MEMORY_COLUMN_WIDTH_KEY = "AmtMemoryColumnWidth"; //$NON-NLS-1$

	static final int AMT_MEMORY_COLUMN_WIDTH_DEFAULT = 120;

	static final String AMT_MEMORY_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("AmtMemoryColumn"); //$NON-NLS-1$

	// Use case instance
	static final String USE_CASE_INSTANCE_COLUMN_WIDTH_KEY = "UseCaseInstanceColumnWidth";

	/**
	 * The same key, default and label triple continues from here; a new column should follow it
	 * with a distinct width key.
	 */
	static final int USE_CASE_INSTANCE_COLUMN_WIDTH_DEFAULT = 50;

	static final String USE_CASE_INSTANCE_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("UseCaseInstanceColumn"); //$NON-NLS-1$

	// Edge Type
	static final String EDGE_TYPE_COLUMN_WIDTH_KEY = "EdgeTypeColumnWidth";

	static final int EDGE_TYPE_COLUMN_WIDTH_DEFAULT = 50;

	static final String EDGE_TYPE_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("EdgeTypeColumn"); //$NON-NLS-1$

	// Field Name
	static final String FIELD_NAME_COLUMN_WIDTH_KEY = "FieldNameColumnWidth";

	static final int FIELD_NAME_COLUMN_WIDTH_DEFAULT = 75;

	static final String FIELD_NAME_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("FieldNameColumn"); //$NON-NLS-1$

	// Frame Name
	static final String FRAME_NAME_COLUMN_WIDTH_KEY = "FrameNameColumnWidth";

	static final int FRAME_NAME_COLUMN_WIDTH_DEFAULT = 75;

	/**
	 * The resource name is StackFrameNameColumn, longer than the constant's FRAME_NAME prefix
	 * suggests.
	 */
	static final String FRAME_NAME_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("StackFrameNameColumn"); //$NON-NLS-1$

	// Instance Size
	static final String INSTANCE_SIZE_COLUMN_WIDTH_KEY = "InstanceSizeColumnWidth";

	static final int INSTANCE_SIZE_COLUMN_WIDTH_DEFAULT = 75;

	static final String INSTANCE_SIZE_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("InstanceSizeColumn"); //$NON-NLS-1$

	// Alloc time
	static final String ALLOC_TIME_COLUMN_WIDTH_KEY = "AllocTimeColumnWidth";

	static final int ALLOC_TIME_COLUMN_WIDTH_DEFAULT = 100;

	/**
	 * AllocationTimeColumn and, two entries down, AllocatingMethodColumn spell out what the ALLOC
	 * prefix of the constants shortens.
	 */
	static final String ALLOC_TIME_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("AllocationTimeColumn"); //$NON-NLS-1$

	// Alloc method
	static final String ALLOC_METHOD_COLUMN_WIDTH_KEY = "AllocMethodColumnWidth";

	static final int ALLOC_METHOD_COLUMN_WIDTH_DEFAULT = 100;

	static final String ALLOC_METHOD_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("AllocatingMethodColumn"); //$NON-NLS-1$

	// Cumulative size
	static final String CUMULATIVE_SIZE_COLUMN_WIDTH_KEY = "CumulativeSizeColumnWidth";

	/**
	 * Cumulative size and keep alive size share a default of 100 with the allocation and comment
	 * columns.
	 */
	static final int CUMULATIVE_SIZE_COLUMN_WIDTH_DEFAULT = 100;

	static final String CUMULATIVE_SIZE_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("CumulativeSizeColumn"); //$NON-NLS-1$

	// Keep alive size
	static final String KEEP_ALIVE_SIZE_COLUMN_WIDTH_KEY = "KeepAliveSizeColumnWidth";

	static final int KEEP_ALIVE_SIZE_COLUMN_WIDTH_DEFAULT = 100;

	static final String KEEP_ALIVE_SIZE_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("KeepAliveSizeColumn"); //$NON-NLS-1$

	// Comment
	static final String COMMENT_COLUMN_WIDTH_KEY = "CommentColumnWidth";

	static final int COMMENT_COLUMN_WIDTH_DEFAULT = 100;

	static final String COMMENT_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("CommentColumn"); //$NON-NLS-1$

	// # cumulative instances
	static final String NBR_CUMULATIVE_INSTANCES_COLUMN_WIDTH_KEY = "NbrCumulativeInstancesColumnWidth"; //$NON-NLS-1$

	static final int NBR_CUMULATIVE_INSTANCES_COLUMN_WIDTH_DEFAULT = 120;

	/**
	 * The resource name CumulativeInstancesColumn lacks the Nbr prefix that the constant carries.
	 */
	static final String NBR_CUMULATIVE_INSTANCES_COLUMN_TEXT = CommonUI.getDefault().getResourceManager().getString("CumulativeInstancesColumn"); //$NON-NLS-1$

	// Memory report page
	static final String MEMORY_REPORT_SETTINGS = "MemoryReport"; //$NON-NLS-1$

	/**
	 * REPORT_TOP_N_FIELDS sits beside MEMORY_REPORT_SETTINGS and, unlike the column keys, has no
	 * default value defined here.
	 */
	static final String REPORT_TOP_N_FIELDS = "TopNFields"; //$NON-NLS-1$

}
