package com.dratafen.util.connect.messages;

public class MDFullInstanceMessage extends Message
{
// fields

/** DRATAFEN_MD_FULL_INSTANCE message ID. */
public static final int MD_FULL_INSTANCE_ID = 404;

// properties

@Override public String msgName() { return "MD_Full_Instance"; }

// constructors

/** Creates message from data byte array. */
public MDFullInstanceMessage(byte[] data)
    { super(MD_FULL_INSTANCE_ID, data); }

/**
 * This message has no fields, so its body is an empty byte array.
 */
public MDFullInstanceMessage()
    {
    super(MD_FULL_INSTANCE_ID);
    setData(new byte[0]);
    } // constructor

} // class MDFullInstanceMessage
