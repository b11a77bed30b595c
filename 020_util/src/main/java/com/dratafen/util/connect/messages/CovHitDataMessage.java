/*
 * Coverage hit-data message with id 603 carrying a method count followed by one fixed-size record
 * per method, each holding an id, hit lines and hit catch lines. The constructor writes the
 * records from a MethodHitData array. getMethodHitData rebuilds a new array from the payload on
 * every call.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CovHitDataMessage extends Message {
    public static final int COV_HIT_DATA_ID = 603;
    public String msgName() {
        return "Cov_Hit_Data";
    }
    /**
     * Immutable per-method record of three long values.
     */
    public static class MethodHitData {
        private final long mid;
        public long getid() { return mid; }

        private final long mhitLines;
        public long gethitLines() { return mhitLines; }

        private final long mhitCatchLines;
        public long gethitCatchLines() { return mhitCatchLines; }

        public MethodHitData( long parmid, long parmhitLines, long parmhitCatchLines ) {
            mid = parmid;
            mhitLines = parmhitLines;
            mhitCatchLines = parmhitCatchLines;
        }

    }
    public CovHitDataMessage( byte[] data ) {
        super( COV_HIT_DATA_ID, data );
    }

    /**
     * Writes the count into two bytes, then parmNumMethods records of 24 bytes each. The array
     * must hold at least that many entries, and any extra entries are not written. Three methods
     * give 2 + 3 * 24 = 74 bytes.
     */
    public CovHitDataMessage( int parmNumMethods, MethodHitData[] parmMethodHitData ) {
        super( COV_HIT_DATA_ID );
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream( buf );
            dataPutU2( out, parmNumMethods );
            for( int nMethodHitData = 0; nMethodHitData < parmNumMethods; nMethodHitData++ ) {
                dataPutLong( out, parmMethodHitData[ nMethodHitData ].getid() );
                dataPutLong( out, parmMethodHitData[ nMethodHitData ].gethitLines() );
                dataPutLong( out, parmMethodHitData[ nMethodHitData ].gethitCatchLines() );
            }
            setData( buf.toByteArray() );
        } catch( IOException never ) {
            assert false;
            throw new RuntimeException( never );
        }
    }

    public int getNumMethods() {
        int offset = 0;
        int val = dataGetU2( offset );
        return val;
    }

    public MethodHitData[] getMethodHitData() {
        int offset = 0;
        offset += 2; // numMethods
        // Record i starts at 2 + 24 * i: for i = 1 the id is at 26, hit lines at 34 and hit catch
        // lines at 42.
        int len = getNumMethods();
        MethodHitData[] buf = new MethodHitData[ len ];
        for( int i = 0; i < len; i++ ) {
            long valid = dataGetLong( offset );
            offset += 8;
            long valhitLines = dataGetLong( offset );
            offset += 8;
            long valhitCatchLines = dataGetLong( offset );
            offset += 8;
            buf[ i ] = new MethodHitData( valid, valhitLines, valhitCatchLines );
        }
        return buf;
    }

}
