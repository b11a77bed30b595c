package com.dratafen.datatools.report.utils;

import com.dratafen.util.sort.DescendingSynchSort;

/**
 * Sorts report data by its long values, keeping the data array in step
 * with the values array on every swap.
 */
public class ReportDescendingSynchSort extends DescendingSynchSort {

    private Object data[];
    private long values[];

    public ReportDescendingSynchSort(Object data[], long values[]) {

        // Keeps the caller's arrays, so sorting reorders them in place.
        this.data = data;
        this.values = values;
    }

    protected int compare(int i, int j) {

        // Compares directly instead of subtracting, since a long difference could overflow and
        // flip the sign.
        if (values[i] > values[j]) {
            return 1;
        } else if (values[i] < values[j]) {
            return -1;
        } else {
            return 0;
        }
    }

    protected void swap(int i, int j) {
        long value = values[i];
        values[i] = values[j];
        values[j] = value;

        // Swapping data alongside values keeps each entry paired with its value.
        Object dataValue = data[i];
        data[i] = data[j];
        data[j] = dataValue;
    }

}
