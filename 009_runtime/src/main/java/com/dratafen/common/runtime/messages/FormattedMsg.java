/*
 * Turns a received formatted data message into category, severity, message name and a typed
 * parameter array that listeners can render. The converting constructor copies the header fields
 * and then calls readParameters, which reads the payload once per declared parameter. formattedMsg
 * is never filled here, so toString returns whatever a caller assigned to it, or null.
 */
package com.dratafen.common.runtime.messages;

import com.dratafen.common.runtime.io.JPDataInputStream;
import com.dratafen.util.connect.messages.FormattedDataMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Message class for formatted messages.  A Formatted messages is a Message that has
 * a message id, severity, category, and zero or more parameters.
 */
public class FormattedMsg extends ConsoleMessage
{
    //deadlock information
    public static String DEADLOCK_MSG_ID = "deadlock";
    public static String CAUSING_THREAD_MSG_ID = "causing_thread";
    public static String NO_TRACE_MSG_ID = "no_trace";
    public static String TRACE_MSG_ID = "trace";
    public static String FRAME_MSG_ID = "frame";
    public static String LINE_FRAME_MSG_ID = "line_frame";
    public static String END_TRACE_MSG_ID = "end_trace";
    public static String END_DEADLOCK_MSG_ID = "end_deadlock";
    public static String AFFECTED_THREAD_MSG_ID = "affected_thread";

    public byte category;
    public byte severity;
    public String messageID;
    /** Parameters can be Integers, Longs, Strings or Dates */
    public Object parameters[];

    // the entire formatted message string
    public String formattedMsg;

    /**
     * Builds a message with no payload; the implicit super call leaves the message id at NOVALUE,
     * and parameters stays null.
     */
    public FormattedMsg(byte category, String messageID, byte severity){
	this.category = category;
	this.messageID = messageID;
	this.severity = severity;
    }

    public FormattedMsg(FormattedDataMessage msg) throws IOException
    {
	super( FORMATTED_DATA);
	this.category = msg.getCategory();
	this.severity = msg.getSeverity();
	this.messageID = msg.getMessageName();
        readParameters(msg);
    }


    public void readParameters(FormattedDataMessage msg ) throws IOException
    {
        // With zero parameters the array stays null rather than empty, so callers must check for
        // null.
        if ( msg.getNumParams() == 0 )
           return;
        this.parameters = new Object[msg.getNumParams()];
	JPDataInputStream in = new JPDataInputStream(new ByteArrayInputStream(msg.getData()));

	for ( int i = 0; i < msg.getNumParams(); i++ )
        {
	    // Each parameter is a tag byte followed by its value: tags 1 to 4 mean String, int, long
	    // and timestamp, and any other tag leaves that slot null and consumes only the tag byte.
	    byte parmType = in.readByte();

	    switch ( parmType )
            {
                case 1:
                   parameters[i] = in.readString();
                   break;
                case 2:
                   int iParm = in.readInt();
                   parameters[i] = Integer.valueOf( iParm);
                   break;
                case 3:
                   long lParm = in.readLong();
                   parameters[i] = Long.valueOf( lParm);
                   break;
                case 4:
                   // The timestamp is treated as nanoseconds and integer-divided down to the
                   // milliseconds Date expects, e.g. 1500000000 becomes 1500 ms.
                   long dParm = (long) (in.readLong() / 1000000);
                   parameters[i] = new Date( dParm);
                   break;
	    }
        }
    }

    public String toString()
    {
	return this.formattedMsg;
    }
}
