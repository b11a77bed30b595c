package com.dratafen.datatools.report.memory;

import com.dratafen.util.memory.MemoryUnitFormat;

/**
 * Provides information for formatting the memory columns.
 *
 */
public interface IMemoryFormatter {

    /**
     * Returns the memory format object.
     *
     * @return the memory format object.
     */
    MemoryUnitFormat getMemoryFormat();

    /**
     * Returns the suffix string used to print what units the memory columns
     * use.
     *
     * @return the unit suffix string.
     */
    String getUnitSuffix();
}  // interface IMemoryFormatter
