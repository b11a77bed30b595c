package com.dratafen.common.coverage.session;

import com.dratafen.common.runtime.session.MessageBroker;
import com.dratafen.util.connect.messages.Message;

import java.io.IOException;

/**
 * Handles coverage message ids 600 to 603 itself and passes every other message to MessageBroker.
 */
public class CoverageMessageBroker extends MessageBroker {

    public boolean receive(Message msg) throws IOException {

        switch (msg.msgID()) {

            // Coverage-specific message ids are dispatched directly
            case 600:
            case 601:
            case 602:
            case 603:
                dispatch(msg);
                return true;

            // Returns false only when the base class also declines the message.
            default:
                // Allow base class to process any other messages
                if (super.receive(msg))
                    return true;
                return false;

        }
    }

}
