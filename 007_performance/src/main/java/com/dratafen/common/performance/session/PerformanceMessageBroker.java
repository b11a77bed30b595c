/*
 * Routes incoming messages: performance state messages are dispatched here and reported as
 * handled, and any other message goes to the parent broker, whose answer is returned.
 */
package com.dratafen.common.performance.session;

import com.dratafen.common.runtime.session.MessageBroker;
import com.dratafen.util.connect.messages.Message;
import com.dratafen.util.connect.messages.PerfStateMessage;

import java.io.IOException;

public class PerformanceMessageBroker extends MessageBroker
{
	
	
	public boolean receive (Message msg) throws IOException
	{
		switch (msg.msgID())
		{
			// performance data message, handled by this broker
			case PerfStateMessage.PERF_STATE_ID:
				dispatch (msg);
				return true;
		}
		
		if (super.receive (msg))
			return true;
		else {
			
			return false;
		}
	}
}
