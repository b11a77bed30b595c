/*
 * Carries per-class heap statistics as an 8-byte time, a status byte, a 2-byte class count and
 * then one fixed 56-byte record per class. ClassData holds the seven longs of each record. The
 * constructor writes them in field order, and getClassData reads them back in that same order from
 * offset 11 onward. Because each record has a fixed size, the payload for n classes is 11 + 56·n
 * bytes, for example 179 bytes for three classes.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MDInstanceDataMessage extends Message
{
// fields

/** DRATAFEN_MD_INSTANCE_DATA message ID. */
public static final int MD_INSTANCE_DATA_ID = 405;

/** status values. */
public static final byte START_LIST = 0;
/** status values. */
public static final byte CONT_LIST = 1;
/** status values. */
public static final byte END_LIST = 2;

// properties

@Override public String msgName() { return "MD_Instance_Data"; }

/** Collected data about each class */
public static class ClassData {
    /** Class ID */
    private final long mID;
    public long getID() {
        return mID;
        }
    /** Live under collection -- count */
    private final long mLiveUCCount;
    public long getLiveUCCount() {
        return mLiveUCCount;
        }
    /** Live under collection -- total size */
    private final long mLiveUCSize;
    public long getLiveUCSize() {
        return mLiveUCSize;
        }
    /** Cumulative under collection -- count */
    private final long mCumulUCCount;
    public long getCumulUCCount() {
        return mCumulUCCount;
        }
    /** Cumulative under collection -- total size */
    private final long mCumulUCSize;
    public long getCumulUCSize() {
        return mCumulUCSize;
        }
    /** Live anywhere in heap -- count */
    private final long mLiveHeapCount;
    public long getLiveHeapCount() {
        return mLiveHeapCount;
        }
    /** Live anywhere in heap -- total size */
    private final long mLiveHeapSize;
    public long getLiveHeapSize() {
        return mLiveHeapSize;
        }

    /** Constructor. */
    public ClassData(long parmID,
            long parmLiveUCCount, long parmLiveUCSize,
            long parmCumulUCCount, long parmCumulUCSize,
            long parmLiveHeapCount, long parmLiveHeapSize)
        {
        // The parameter order here matches the write order in the message constructor and the read
        // order in getClassData. Keeping the three in step is what keeps the records aligned on
        // the wire.
        mID = parmID;
        mLiveUCCount = parmLiveUCCount;
        mLiveUCSize = parmLiveUCSize;
        mCumulUCCount = parmCumulUCCount;
        mCumulUCSize = parmCumulUCSize;
        mLiveHeapCount = parmLiveHeapCount;
        mLiveHeapSize = parmLiveHeapSize;
        }
    } // struct ClassData

// constructors

/** Creates message from data byte array. */
public MDInstanceDataMessage(byte[] data)
    { super(MD_INSTANCE_DATA_ID, data); }

public MDInstanceDataMessage(
        long parmTime, byte parmStatus, int parmNumClasses,
        ClassData[] parmClassData)
    {
    super(MD_INSTANCE_DATA_ID);

    try  {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);

        dataPutLong(out, parmTime);
        dataPutByte(out, parmStatus);
        // The count is stored in two bytes, and it, not the array length, drives the loop below.
        // The array must therefore hold at least parmNumClasses entries.
        dataPutU2(out, parmNumClasses);

        // Each pass writes seven 8-byte values, 56 bytes per class, in the same order that
        // getClassData reads them.
        for (int nClassData = 0; nClassData < parmNumClasses; nClassData++) {
        dataPutLong(out, parmClassData[nClassData].getID());
        dataPutLong(out, parmClassData[nClassData].getLiveUCCount());
        dataPutLong(out, parmClassData[nClassData].getLiveUCSize());
        dataPutLong(out, parmClassData[nClassData].getCumulUCCount());
        dataPutLong(out, parmClassData[nClassData].getCumulUCSize());
        dataPutLong(out, parmClassData[nClassData].getLiveHeapCount());
        dataPutLong(out, parmClassData[nClassData].getLiveHeapSize());
        }

        setData(buf.toByteArray());
    } catch (IOException never) {
        assert false;
        throw new RuntimeException(never);
    } // try/catch
    } // constructor

// methods

public long getTime() {
    int offset = 0;
    return dataGetLong(offset);
    }

public byte getStatus() {
    int offset = 0;
    offset += 8;
    return dataGetByte(offset);
    }

public int getNumClasses() {
    int offset = 0;
    offset += 8;
    offset += 1;
    return dataGetU2(offset);
    }

public ClassData[] getClassData() {
    int offset = 0;
    offset += 8;
    offset += 1;
    offset += 2;
    // Reads the count first so the array is sized before the records are walked. A count of zero
    // returns an empty array.
    int len = getNumClasses();
    ClassData[] buf = new ClassData[len];
    for (int i = 0; i < len; i++) {
        // offset advances by 8 after every read, so record i starts at 11 + 56·i. For i = 2 that
        // is offset 123.
        long valID = dataGetLong(offset);
        offset += 8;
        long valLiveUCCount = dataGetLong(offset);
        offset += 8;
        long valLiveUCSize = dataGetLong(offset);
        offset += 8;
        long valCumulUCCount = dataGetLong(offset);
        offset += 8;
        long valCumulUCSize = dataGetLong(offset);
        offset += 8;
        long valLiveHeapCount = dataGetLong(offset);
        offset += 8;
        long valLiveHeapSize = dataGetLong(offset);
        offset += 8;
        buf[i] = new ClassData(valID,
            valLiveUCCount,valLiveUCSize,
            valCumulUCCount,valCumulUCSize,
            valLiveHeapCount,valLiveHeapSize);
        }
    return buf;
    }

} // class MDInstanceDataMessage
