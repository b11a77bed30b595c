/*
 * Integer property identifiers for memory views, grouped as instance counts, referrers and
 * references, edges, allocation points and keep-alive size, running consecutively from 200 to 223.
 */
package com.dratafen.common.memory.ui;

/**
 * Memory constant values.
 *
 */
public interface IMemoryConstants {
	//Instance counts.
	public static final int PROPERTY_LIVE_INSTANCE_COUNT = 200; 
	/**
	 * In this group each instance count takes an even value and the memory amount of the same kind
	 * takes the next odd one, as in 200 and 201.
	 */
	public static final int PROPERTY_LIVE_MEMORY = 201;
	public static final int PROPERTY_HEAP_INSTANCE_COUNT = 202;
	public static final int PROPERTY_HEAP_MEMORY = 203;
	public static final int PROPERTY_DEAD_INSTANCE_COUNT = 204;
	public static final int PROPERTY_DEAD_MEMORY = 205;
	
	//references and referrers.
	public static final int PROPERTY_NBR_REFERRERS = 206;
	public static final int PROPERTY_NBR_REFERENCES = 207;
	public static final int PROPERTY_USE_CASE_INSTANCE = 208;
	
	//Edges.
	public static final int PROPERTY_REFERRER_TYPE = 209;
	public static final int PROPERTY_REFERENCE_TYPE = 210;
	public static final int PROPERTY_INSTANCE_COUNT = 211;
	public static final int PROPERTY_FIELD_NAME = 212;
	public static final int PROPERTY_EDGE_TYPE = 213;
	
	//Allocation points.
	public static final int PROPERTY_STACK_FRAME_NAME = 214;
	public static final int PROPERTY_INSTANCE_SIZE = 215;
	public static final int PROPERTY_ALLOC_TIME = 216;
	public static final int PROPERTY_ALLOC_METHOD = 217;
	public static final int PROPERTY_CUMULATIVE_INSTANCES = 218;
	public static final int PROPERTY_ID = 219;
	public static final int PROPERTY_AMT_MEMORY = 220;	
	public static final int PROPERTY_COMMENT = 221;
	/**
	 * Uniqueness is kept only by hand: the highest value below is 223, so a new identifier would
	 * take 224 to avoid clashing.
	 */
	public static final int PROPERTY_CUMULATIVE_SIZE = 222;
	
	//keep alive points
	public static final int PROPERTY_KEEP_ALIVE_SIZE = 223;
}
