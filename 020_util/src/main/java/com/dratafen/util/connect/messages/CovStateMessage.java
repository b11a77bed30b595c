/*
 * Encodes a coverage state message whose payload is a one-byte state count followed by a single
 * granularity byte taken from a FeatureStates holder. The building constructor writes those two
 * bytes in order, and the getters read them back at offsets 0 and 1.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CovStateMessage extends Message
{
// fields

/** DRATAFEN_COV_STATE message ID. */
public static final int COV_STATE_ID = 600;

/** granularity values. */
public static final byte GRANULARITY_LINE = 1;
/** granularity values. */
public static final byte GRANULARITY_METHOD = 2;
/** granularity values. */
public static final byte GRANULARITY_CONDITION = 3;

// properties

@Override public String msgName() { return "Cov_State"; }

/** The state of a single feature */
public static class FeatureStates {
    private final byte mGranularity;
    public byte getGranularity() {
        return mGranularity;
        }

    /** Constructor. */
    public FeatureStates(byte parmGranularity)
        {mGranularity = parmGranularity;}
    } // struct FeatureStates

// constructors

/** Creates message from data byte array. */
public CovStateMessage(byte[] data)
    { super(COV_STATE_ID, data); }

public CovStateMessage(short parmNumStates, FeatureStates parmStates)
    {
    super(COV_STATE_ID);

    try  {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);

        // The count goes in as one byte at offset 0. Only one FeatureStates entry is written after
        // it, whatever the count.
        dataPutU1(out, parmNumStates);
        dataPutByte(out, parmStates.getGranularity());

        setData(buf.toByteArray());
    } catch (IOException never) {
        assert false;
        throw new RuntimeException(never);
    } // try/catch
    } // constructor

// methods

public short getNumStates() {
    int offset = 0;
    return dataGetU1(offset);
    }

public FeatureStates getStates() {
    int offset = 0;
    offset += 1;
    // The granularity byte sits right after the one-byte count, at offset 1. Each call wraps it in
    // a new FeatureStates.
    byte valGranularity = dataGetByte(offset);
    offset += 1;
    return new FeatureStates(valGranularity);
    }

} // class CovStateMessage
