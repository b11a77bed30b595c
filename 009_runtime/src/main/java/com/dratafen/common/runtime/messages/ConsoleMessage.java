/*
 * Abstract base for messages handed to the console side, defining the reply ids its subclasses
 * pass to Message; the no-argument constructor uses NOVALUE as the id, and type always starts as
 * NOVALUE.
 */
package com.dratafen.common.runtime.messages;

import com.dratafen.util.connect.messages.Message;

public abstract class ConsoleMessage extends Message
{
   public int type;


   public static final int NOVALUE                = -1;
   public static final int START_USE_CASE_REPLY   = 0x55; // 85
   public static final int FINISH_USE_CASE_REPLY  = 0x57; // 87
   public static final int FORMATTED_DATA         = 0x135;// 309

   public ConsoleMessage()
   {
      this(NOVALUE);
   }

   public ConsoleMessage(int msgID)
   {
      super( msgID);
      type = NOVALUE;
   }

}
