/*
 * Receives formatted data messages from a MessageBroker and assembles deadlock reports from the
 * stream of deadlock-category messages. A deadlock message creates currentDeadlock. Causing and
 * affected thread messages set currentThread, and trace and frame messages fill its stack.
 * End-of-trace and end-of-deadlock messages queue the message and notify every listener. Because
 * currentDeadlock and currentThread carry over between calls, the messages must arrive in this
 * order; a thread message before any deadlock message, or a frame before a trace message,
 * dereferences null. Listeners pull queued items in FIFO order through getNextMessage and
 * getNextObject.
 */
package com.dratafen.common.performance.deadlock;

import com.dratafen.common.runtime.messages.ConsoleMessage;
import com.dratafen.common.runtime.messages.FormattedMsg;
import com.dratafen.common.runtime.session.MessageBroker;
import com.dratafen.util.connect.messages.FormattedDataMessage;
import com.dratafen.util.connect.messages.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class DeadlockManager implements MessageBroker.MessageListener
{
    /**
     * Every deadlock created so far, searched by id when an affected thread names a deadlock other
     * than the current one.
     */
    private List deadlocks;
    
    /**
     * FIFO of end messages, one added per listener notification.
     */
    private List<FormattedMsg> msgList;
    
    /**
     * FIFO of the Deadlock objects and affected ThreadDescription objects, in the order they are
     * created.
     */
    private List objectList;
    
    private List<IDeadlockListener> listeners;
    
    /**
     * Target of the next frame and trace messages.
     */
    private Deadlock.ThreadDescription currentThread;

    private Deadlock currentDeadlock;
    
    private MessageBroker broker;
    
    /**
     * A null broker is accepted; no registration happens, so messages arrive only if
     * receiveMessage is called directly.
     */
    public DeadlockManager(MessageBroker broker) {
        deadlocks = new Vector();
        msgList = new Vector<FormattedMsg>();
        objectList = new Vector();
        listeners = new ArrayList<IDeadlockListener>();
        this.broker = broker;
        if(broker != null) {
            // 309: formatted message type
            broker.addListener(this, ConsoleMessage.FORMATTED_DATA);
        }
    }
    
    protected abstract void writeLog(String msgID, Object [] parameters);
    
    protected abstract Deadlock createDeadlock(Integer id, Integer numCausingThreads);
    
    /**
     * A listener that is already present, by equals, is not added twice.
     */
    public void addDeadlockListener(IDeadlockListener l) {
        if(listeners.contains(l) == false) { 
            listeners.add(l);
        }
    }
    
    public void removeDeadlockListener(IDeadlockListener l) {
        listeners.remove(l);
    }
    
    /**
     * Unregisters for the same message type the constructor registered.
     */
    public void shutdownDeadlockManager() {
        if(broker != null) {
            broker.removeListener(this, ConsoleMessage.FORMATTED_DATA);
        }
    }
    
    /**
     * Vector.remove(0) throws ArrayIndexOutOfBoundsException when nothing is queued, so call it
     * once per handleMsg notification.
     */
    public FormattedMsg getNextMessage() {
        return msgList.remove(0);
    }
    
    /**
     * Objects are queued on deadlock and affected-thread messages, not on notifications, so this
     * queue's length can differ from msgList's.
     */
    public Object getNextObject() {
        return objectList.remove(0);
    }
    
    /**
     * Returns true for every deadlock-category formatted message and false for anything else.
     */
    public boolean receiveMessage(Message msg)
    {
        FormattedMsg fMsg;
        Iterator<IDeadlockListener> iter;
        
        if(msg.msgID() == ConsoleMessage.FORMATTED_DATA) {
            fMsg = (FormattedMsg)msg;
            // category 3: deadlock messages
            if(fMsg.category == FormattedDataMessage.CATEGORY_PR_DEADLOCK) {
                // The first six characters of messageID are dropped before comparing with the
                // FormattedMsg ids; a shorter id throws StringIndexOutOfBoundsException.
                String toMatch = fMsg.messageID.substring(6);
                if (toMatch.equals(FormattedMsg.FRAME_MSG_ID)) {
                    currentThread.addStackTraceFrame((String)fMsg.parameters[0]);
                }
                else if (toMatch.equals(FormattedMsg.LINE_FRAME_MSG_ID)) {
                    currentThread.addStackTraceFrame((String)fMsg.parameters[0],
                    		(Integer)fMsg.parameters[1]);
                }
                else if (toMatch.equals(FormattedMsg.CAUSING_THREAD_MSG_ID)) {
                    // Parameters are thread name, thread id, blocker name and blocker id. Causing
                    // threads are not added to objectList.
                    currentThread = currentDeadlock.addCausingThread(
                            (String)fMsg.parameters[0],
                            (Long)fMsg.parameters[1], 
                            (String)fMsg.parameters[2],
                            (Long)fMsg.parameters[3]);
                }
                else if (toMatch.equals(FormattedMsg.AFFECTED_THREAD_MSG_ID)) {
                    int i;
                    Deadlock deadlock;
                    
                    deadlock = null;
                    // The current deadlock is checked first; otherwise every stored deadlock is
                    // scanned, and the last one with a matching id wins.
                    if (currentDeadlock.getDeadlockID().equals((Integer)fMsg.parameters[0]))
                    {
                        deadlock = currentDeadlock;
                    }
                    else {
                        for(i = 0; i < deadlocks.size(); i++) {
                            Deadlock dl = (Deadlock)deadlocks.get(i);

                            if (dl.getDeadlockID().equals((Integer)fMsg.parameters[0]))
                            {
                                deadlock = dl;
                            }
                        }
                    }
                    // For an unknown deadlock id, the message is logged and a detached description
                    // with a null owner becomes currentThread, so later frames still have a
                    // target; it is not queued or stored.
                    if(deadlock == null) {
                        Object [] msgParameters = new Object[3];
                        msgParameters[0] = (String)fMsg.parameters[1];
                        msgParameters[1] = (Long)fMsg.parameters[2];
                        msgParameters[2] = (Integer)fMsg.parameters[0];
                        
                        writeLog("ThreadAffectedForUnknownDeadlock", msgParameters);
                        currentThread = new Deadlock.ThreadDescription((String)fMsg.parameters[1],
                                (Long)fMsg.parameters[2], null, false, (String)fMsg.parameters[3],
                                (Long)fMsg.parameters[4]);
                    }
                    else {
                        currentThread = deadlock.addAffectedThread((String)fMsg.parameters[1],
                                (Long)fMsg.parameters[2], (String)fMsg.parameters[3],
                                (Long)fMsg.parameters[4]);
	                    objectList.add(currentThread);
                    }
                }
                else if (toMatch.equals(FormattedMsg.TRACE_MSG_ID)) {
                    currentThread.initStackTrace();
                }
                else if ((toMatch.equals(FormattedMsg.NO_TRACE_MSG_ID)) ||
                		(toMatch.equals(FormattedMsg.END_TRACE_MSG_ID))) {
                    // Only affected threads trigger a notification at the end of their trace;
                    // causing threads are reported when the deadlock ends.
                    if(currentThread.isCausingThread() == false) {
                        msgList.add(fMsg);
                        iter = listeners.iterator();
                        while(iter.hasNext()) {
                            iter.next().handleMsg();
                        }
                        return true;
                    }
                }
                else if (toMatch.equals(FormattedMsg.DEADLOCK_MSG_ID)) {
                    // Parameters are the deadlock id and the number of causing threads.
                    currentDeadlock = createDeadlock((Integer)fMsg.parameters[0], 
                    		(Integer)fMsg.parameters[1]);
                    deadlocks.add(currentDeadlock);
                    objectList.add(currentDeadlock);
                }
                else if (toMatch.equals(FormattedMsg.END_DEADLOCK_MSG_ID)) {
                    // Blocked-on lists are filled in before listeners are notified, so they see a
                    // linked deadlock.
                    currentDeadlock.setThreadsBlockedOnMeFields();
                    msgList.add(fMsg);
                    iter = listeners.iterator();
                    while(iter.hasNext()) {
                        iter.next().handleMsg();
                    }
                    return true;
                }
                return true;
            }
        }
        return false;
    }
}
