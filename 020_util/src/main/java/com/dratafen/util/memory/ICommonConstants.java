/*
 * Memory unit divisors are powers of 1000, not 1024, beside one filter property name.
 */
package com.dratafen.util.memory;

public interface ICommonConstants {

	public static final String MEM_FILTER_PROPERTY = "-jp_collect_data";
    
	public static final int I_UNITS_BYTES = 1;
    public static final int I_UNITS_KILOBYTES = 1000;
    public static final int I_UNITS_MEGABYTES = 1000 * 1000;
}
