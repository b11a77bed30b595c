/*
 * Runtime-metrics message with id 310 that carries a timestamp, a metric count and five memory,
 * class and garbage-collection figures. The encoding constructor writes the fields into a byte
 * payload through the inherited dataPut helpers. The getters decode that same payload at fixed
 * offsets through dataGet helpers, so a message built from received bytes is decoded only when a
 * getter runs.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BasicRuntimeMetricsMessage extends Message {
    public static final int BASIC_RUNTIME_METRICS_ID = 310;
    public String msgName() {
        return "Basic_Runtime_Metrics";
    }
    /**
     * Immutable holder for the five metric values.
     */
    public static class MetricData {
        private final long mTotalMemory;
        public long getTotalMemory() { return mTotalMemory; }

        private final long mFreeMemory;
        public long getFreeMemory() { return mFreeMemory; }

        private final long mLoadedClasses;
        public long getLoadedClasses() { return mLoadedClasses; }

        private final long mGCCount;
        public long getGCCount() { return mGCCount; }

        private final long mGCTime;
        public long getGCTime() { return mGCTime; }

        public MetricData( long parmTotalMemory, long parmFreeMemory, long parmLoadedClasses, long parmGCCount, long parmGCTime ) {
            mTotalMemory = parmTotalMemory;
            mFreeMemory = parmFreeMemory;
            mLoadedClasses = parmLoadedClasses;
            mGCCount = parmGCCount;
            mGCTime = parmGCTime;
        }

    }
    public BasicRuntimeMetricsMessage( byte[] data ) {
        super( BASIC_RUNTIME_METRICS_ID, data );
    }

    /**
     * Payload layout: an 8-byte time, a one-byte count, then the five longs in field order, 49
     * bytes in all. The count is written as given and does not change how many longs follow.
     */
    public BasicRuntimeMetricsMessage( long parmTime, short parmNumMetrics, MetricData parmMetrics ) {
        super( BASIC_RUNTIME_METRICS_ID );
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream( buf );
            dataPutLong( out, parmTime );
            dataPutU1( out, parmNumMetrics );
            dataPutLong( out, parmMetrics.getTotalMemory() );
            dataPutLong( out, parmMetrics.getFreeMemory() );
            dataPutLong( out, parmMetrics.getLoadedClasses() );
            dataPutLong( out, parmMetrics.getGCCount() );
            dataPutLong( out, parmMetrics.getGCTime() );
            setData( buf.toByteArray() );
        } catch( IOException never ) {
            assert false;
            throw new RuntimeException( never );
        }
    }

    public long getTime() {
        int offset = 0;
        long val = dataGetLong( offset );
        return val;
    }

    public short getNumMetrics() {
        int offset = 0;
        offset += 8; // time
        short val = dataGetU1( offset );
        return val;
    }

    public MetricData getMetrics() {
        int offset = 0;
        // Skipping 9 bytes puts total memory at offset 9, then free memory at 17, loaded classes
        // at 25, GC count at 33 and GC time at 41.
        offset += 8; // time
        offset += 1; // numMetrics
        long valTotalMemory = dataGetLong( offset );
        offset += 8;
        long valFreeMemory = dataGetLong( offset );
        offset += 8;
        long valLoadedClasses = dataGetLong( offset );
        offset += 8;
        long valGCCount = dataGetLong( offset );
        offset += 8;
        long valGCTime = dataGetLong( offset );
        offset += 8;
        MetricData val = new MetricData( valTotalMemory, valFreeMemory, valLoadedClasses, valGCCount, valGCTime );
        return val;
    }

}
