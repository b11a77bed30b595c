package com.dratafen.common.runtime.messages;

/**
 * Notify the console that the use case was started
 */
public class StartUseCaseReplyMsg extends ConsoleMessage
{
   public long time = 0;

   /**
    * MessageBroker builds this when a received use case state message has an active flag of 1.
    */
   public StartUseCaseReplyMsg( long time)
   {
      super( START_USE_CASE_REPLY);
      this.time = time;
   }


   public String toString()
   {
      return "START_USE_CASE_REPLY time="+this.time;
   }
}
