package com.dratafen.util.connect.messages;

public class ExecutionLogQueryMessage extends Message
{
// fields

/** DRATAFEN_EXECUTION_LOG_QUERY message ID. */
public static final int EXECUTION_LOG_QUERY_ID = 313;

// properties

@Override public String msgName() { return "Execution_Log_Query"; }

// constructors

/** Creates message from data byte array. */
public ExecutionLogQueryMessage(byte[] data)
    { super(EXECUTION_LOG_QUERY_ID, data); }

/**
 * This request has no fields, so its body is an empty byte array.
 */
public ExecutionLogQueryMessage()
    {
    super(EXECUTION_LOG_QUERY_ID);
    setData(new byte[0]);
    } // constructor

} // class ExecutionLogQueryMessage
