/*
 * Notified by DeadlockManager after it queues a message; fetch it with getNextMessage.
 */
package com.dratafen.common.performance.deadlock;

public interface IDeadlockListener
{
    public void handleMsg();
}
