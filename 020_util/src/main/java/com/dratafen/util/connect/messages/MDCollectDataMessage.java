package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The body holds only the filter string, starting at offset 0. No other field comes before or
 * after it.
 */
public class MDCollectDataMessage extends Message
{
// fields

/** DRATAFEN_MD_COLLECT_DATA message ID. */
public static final int MD_COLLECT_DATA_ID = 409;

// properties

@Override public String msgName() { return "MD_Collect_Data"; }

// constructors

/** Creates message from data byte array. */
public MDCollectDataMessage(byte[] data)
    { super(MD_COLLECT_DATA_ID, data); }

/**
 * parmFilters is written as given. Its contents are not checked here.
 */
public MDCollectDataMessage(String parmFilters)
    {
    super(MD_COLLECT_DATA_ID);

    try  {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);

        dataPutString(out, parmFilters);

        setData(buf.toByteArray());
    } catch (IOException never) {
        assert false;
        throw new RuntimeException(never);
    } // try/catch
    } // constructor

// methods

/** Filters selecting the classes to collect. */
public String getFilters() {
    int offset = 0;
    return dataGetString(offset);
    }

} // class MDCollectDataMessage
