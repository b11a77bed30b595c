/*
 * Routes incoming session messages. The four coverage message ids go straight to dispatch, and
 * receive returns true for them. Any other id goes to the base MessageBroker.receive, whose result
 * is passed back.
 */
package com.dratafen.common.coverage.session;

import com.dratafen.common.runtime.session.MessageBroker;
import com.dratafen.util.connect.messages.CovClassInfoMessage;
import com.dratafen.util.connect.messages.CovHitDataMessage;
import com.dratafen.util.connect.messages.CovMethodInfoMessage;
import com.dratafen.util.connect.messages.CovStateMessage;
import com.dratafen.util.connect.messages.Message;

import java.io.IOException;

public class CoverageMessageBroker extends MessageBroker {

    public boolean receive(Message msg) throws IOException {

        switch (msg.msgID()) {

            // Coverage-specific message ids are dispatched directly
            case CovStateMessage.COV_STATE_ID:
            case CovClassInfoMessage.COV_CLASS_INFO_ID:
            case CovMethodInfoMessage.COV_METHOD_INFO_ID:
            case CovHitDataMessage.COV_HIT_DATA_ID:
                dispatch(msg);
                return true;

            // A false result here means neither this class nor the base broker handled the
            // message.
            default:
                // Allow base class to process any other messages
                if (super.receive(msg))
                    return true;
                return false;

        }
    }

}
