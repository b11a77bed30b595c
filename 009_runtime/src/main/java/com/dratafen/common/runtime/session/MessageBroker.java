/*
 * Routes incoming protocol messages to listeners registered per message id, and writes outgoing
 * messages to a single output stream. receive decides which ids are forwarded unchanged, which are
 * first converted into console messages, and which are only printed; dispatch then calls every
 * listener registered for that id. Registration and dispatch share one static lock across all
 * brokers, while send serializes writes on the stream itself and reports write failures locally as
 * an engine disconnect. send fails until setStreams has supplied a stream.
 */
package com.dratafen.common.runtime.session;

import com.dratafen.common.runtime.messages.FinishUseCaseReplyMsg;
import com.dratafen.common.runtime.messages.FormattedMsg;
import com.dratafen.common.runtime.messages.StartUseCaseReplyMsg;
import com.dratafen.util.connect.messages.BasicRuntimeMetricsMessage;
import com.dratafen.util.connect.messages.EngineDisconnectMessage;
import com.dratafen.util.connect.messages.ExecutionLogMessage;
import com.dratafen.util.connect.messages.FormattedDataMessage;
import com.dratafen.util.connect.messages.GCStartMessage;
import com.dratafen.util.connect.messages.Message;
import com.dratafen.util.connect.messages.ProgramInfoMessage;
import com.dratafen.util.connect.messages.RuntimeClassLoadMetricsMessage;
import com.dratafen.util.connect.messages.RuntimeGCMetricsMessage;
import com.dratafen.util.connect.messages.RuntimeMemoryMetricsMessage;
import com.dratafen.util.connect.messages.RuntimeMetricNameMessage;
import com.dratafen.util.connect.messages.SnapshotAvailableMessage;
import com.dratafen.util.connect.messages.SnapshotDataMessage;
import com.dratafen.util.connect.messages.UseCaseStateMessage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dispatches received messages to registered listeners and sends messages
 */
public abstract class MessageBroker
{
   /**
    * Listeners return whether they handled the message; dispatch reports true if any of them did.
    */
   public interface MessageListener
      {
         /** @return true if the message was handled */
         public boolean receiveMessage( Message msg);
      }

   /**
    * Maps a message id to its listeners; the one-argument removeListener can leave an empty list
    * under an id.
    */
   protected Hashtable<Integer, Vector<MessageListener>> listeners = new Hashtable<Integer, Vector<MessageListener>>();
   /**
    * Static, so this one lock guards the listener tables of every broker instance.
    */
   private static Object listenersLock = new Object();
   private DataOutputStream out;

   public void setStreams( DataOutputStream out)
   {
      this.out = out;
   }

   public void addListener( MessageListener listener, int type)
   {
      Integer type_int = Integer.valueOf( type);
      synchronized( MessageBroker.listenersLock)
      {
         Vector<MessageListener> list = this.listeners.get( type_int);
         // The list is stored only when a listener is actually added, so registering the same
         // listener twice changes nothing.
         if( list == null)
         {
            list = new Vector<MessageListener>( 1);
         }
         if( !list.contains( listener))
         {
            list.add( listener);
            this.listeners.put( type_int, list);
         }
      }
   }

   public void removeListener( MessageListener listener, int type)
   {
      Integer type_int = Integer.valueOf( type);
      synchronized( MessageBroker.listenersLock)
      {
         Vector<MessageListener> list = this.listeners.get( type_int);
         if( list == null || !list.contains( listener))
         {
            return;
         }
         list.remove( listener);
         // Removing the empty list makes dispatch return false at once for that id.
         if( list.isEmpty())
         {
            this.listeners.remove( type_int);
         }
      }
   }

   public void removeListener( MessageListener listener)
   {
      synchronized( MessageBroker.listenersLock)
      {
         // Removes the listener from every id; lists it leaves empty stay in the table.
         Enumeration<Vector<MessageListener>> enu = this.listeners.elements();
         while( enu.hasMoreElements())
         {
            Vector<MessageListener> list = enu.nextElement();
            list.remove( listener);
         }
      }
   }

   /**
    * Method called when a message is received that must be delivered locally.
    * Publish/Subscribe model. Listeners that are registered to receive the
    * message will be notified.
    */
   @SuppressWarnings( "unchecked")
   public boolean dispatch( Message msg)
   {
      boolean status = false;
      synchronized( MessageBroker.listenersLock)
      {
         // msgID() is autoboxed to an Integer so it matches the keys stored by addListener.
         Vector<MessageListener> list = this.listeners.get( msg.msgID());
         if( list == null)
         {
            return false;
         }
         // we need to clone to avoid problem of concurrency
         // modification
         Vector<MessageListener> cloned_list = (Vector<MessageListener>) list.clone();
         // Every listener is called even after one returns true, and the lock is held through each
         // callback, so other threads cannot register or remove listeners until dispatch finishes.
         for( int i = 0; i < cloned_list.size(); i++)
         {
            if( cloned_list.get( i).receiveMessage( msg))
            {
               status = true;
            }
         }
         return status;
      }
   }

   /**
    * Method called when a message is received.
    */
   public boolean receive( Message msg) throws IOException
   {
      // Ids that appear in neither group are printed and reported as unhandled.
      switch( msg.msgID())
      {
         case EngineDisconnectMessage.ENGINE_DISCONNECT_ID:
         case SnapshotAvailableMessage.SNAPSHOT_AVAILABLE_ID:
         case SnapshotDataMessage.SNAPSHOT_DATA_ID:
         case ProgramInfoMessage.PROGRAM_INFO_ID:
         case BasicRuntimeMetricsMessage.BASIC_RUNTIME_METRICS_ID:
         case GCStartMessage.GC_START_ID:
         case ExecutionLogMessage.EXECUTION_LOG_ID:
         case RuntimeMetricNameMessage.RUNTIME_METRIC_NAME_ID:
         case RuntimeMemoryMetricsMessage.RUNTIME_MEMORY_METRICS_ID:
         case RuntimeGCMetricsMessage.RUNTIME_GC_METRICS_ID:
         case RuntimeClassLoadMetricsMessage.RUNTIME_CLASS_LOAD_METRICS_ID:
            return dispatch( msg);

            // Map the received use case state to a start or finish reply
         case UseCaseStateMessage.USE_CASE_STATE_ID:
            UseCaseStateMessage uMsg = (UseCaseStateMessage) msg;
            // Any state other than ACTIVE counts as finished, and true is returned even if no
            // listener took the reply.
            if( uMsg.getActive() == UseCaseStateMessage.ACTIVE)
            {
               dispatch( new StartUseCaseReplyMsg( uMsg.getTime()));
            }
            else
            {
               dispatch( new FinishUseCaseReplyMsg( uMsg.getTime()));
            }
            return true;
         case FormattedDataMessage.FORMATTED_DATA_ID:
        	// Reading the parameters can throw IOException, which propagates out of receive.
        	FormattedMsg fMsg = new FormattedMsg((FormattedDataMessage) msg);
            return dispatch( fMsg);
         default:
            System.out.println( "Received msg "+msg.msgID());
      }
      return false;
   }

   /**
    * Method called to send a message.
    */
   public boolean send( Message msg)
   {
      // Until setStreams supplies a stream, every send fails without writing anything.
      if( this.out == null)
      {
         return false;
      }

      try
      {
         // Locking on the stream keeps concurrent sends from interleaving the bytes of different
         // messages, and the flush sends each message at once.
         synchronized( this.out)
         {
            msg.write( this.out);
            this.out.flush();
         }
         return true;
      }
      catch( IOException e)
      {
         // A write failure is delivered only to local listeners, as a new EngineDisconnectMessage.
         dispatch( new EngineDisconnectMessage( (byte)0x0));
         return false;
      }
   }
}
