package com.dratafen.common.runtime.messages;

/**
 * Notify the console that the use case was finished
 */
public class FinishUseCaseReplyMsg extends ConsoleMessage
{
   public long time = 0;

   /**
    * MessageBroker builds this when a received use case state message has an active flag other
    * than 1.
    */
   public FinishUseCaseReplyMsg( long time)
   {
      super( FINISH_USE_CASE_REPLY);
      this.time = time;
   }


   public String toString()
   {
      return "FINISH_USE_CASE_REPLY time="+this.time;
   }
}
