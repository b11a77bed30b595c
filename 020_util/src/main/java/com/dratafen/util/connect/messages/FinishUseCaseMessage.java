package com.dratafen.util.connect.messages;

public class FinishUseCaseMessage extends Message
{
// fields

/** DRATAFEN_FINISH_USE_CASE message ID. */
public static final int FINISH_USE_CASE_ID = 305;

// properties

@Override public String msgName() { return "Finish_Use_Case"; }

// constructors

/** Creates message from data byte array. */
public FinishUseCaseMessage(byte[] data)
    { super(FINISH_USE_CASE_ID, data); }

/**
 * There are no fields, so the body is set to an empty byte array.
 */
public FinishUseCaseMessage()
    {
    super(FINISH_USE_CASE_ID);
    setData(new byte[0]);
    } // constructor

} // class FinishUseCaseMessage
