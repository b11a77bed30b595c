package com.dratafen.common.memory.session;

import com.dratafen.common.runtime.session.MessageBroker;
import com.dratafen.util.connect.messages.MDClassInfoMessage;
import com.dratafen.util.connect.messages.MDCollectDataMessage;
import com.dratafen.util.connect.messages.MDDumpStatusMessage;
import com.dratafen.util.connect.messages.MDInstanceDataMessage;
import com.dratafen.util.connect.messages.MDMethodInfoMessage;
import com.dratafen.util.connect.messages.Message;

import java.io.IOException;

/**
 * A specific MessageBroker for memory analysis.  This extension
 * of MessageBroker adds handling of memory messages.
 **/

public class MemoryMessageBroker extends MessageBroker
{
    /**
     * Receives a message, determines which command thread the
     * message is meant for, and dispatches the message to
     * that command thread.
     */
    @Override
    public boolean receive (Message msg)
        throws IOException
    {
         // Only IDs 401, 402, 403, 405 and 409 are dispatched here. Every other ID falls through
         // to the base broker.
         switch (msg.msgID())
         {
            // memory specific messages are dispatched here
            case MDClassInfoMessage.MD_CLASS_INFO_ID:
            case MDMethodInfoMessage.MD_METHOD_INFO_ID:
            case MDDumpStatusMessage.MD_DUMP_STATUS_ID:
            case MDInstanceDataMessage.MD_INSTANCE_DATA_ID:
            case MDCollectDataMessage.MD_COLLECT_DATA_ID:
               return dispatch (msg);
            // The base broker's answer is passed through as is, so false tells the caller nobody
            // handled the message.
            default:
            {
               // we give the signal that we have not handled this msg.
               if (super.receive (msg)) {return true;}
               else {return false;}
            }
         } // switch
    } // receive

} // memory messagebroker
