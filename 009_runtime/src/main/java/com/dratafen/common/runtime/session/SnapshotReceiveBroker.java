/*
 * Downloads snapshots announced by the engine, one at a time. Snapshot-available messages,
 * arriving on the session's socket thread, queue a QueuedSnapshot and start a low-priority worker
 * thread if none is alive. The worker takes the queue head, opens a DownloadingSnapshot, asks the
 * engine for it and reads bytes until readBytes returns -1. Snapshot-data messages, also on the
 * socket thread, are written into the current DownloadingSnapshot, which ends when their status is
 * 1, 2 or 3. When the queue empties after a download and Session has deferred a disconnect through
 * setWaitingToDisconnect, the worker requests the disconnect and exits.
 */
package com.dratafen.common.runtime.session;

import com.dratafen.util.connect.messages.Message;
import com.dratafen.util.connect.messages.SnapshotAvailableMessage;
import com.dratafen.util.connect.messages.SnapshotCancelMessage;
import com.dratafen.util.connect.messages.SnapshotDataMessage;
import com.dratafen.util.connect.messages.SnapshotDownloadMessage;
import com.dratafen.util.connect.messages.SnapshotReceivedMessage;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

public class SnapshotReceiveBroker implements Runnable, MessageBroker.MessageListener {

	public interface ISnapshotReceiveListener {
		
		public void setCurrent(QueuedSnapshot snapshot);
		
		public void updateDownloadStatus(int progress);
		
		public boolean currentIsDone();

	};
	
	/**
	 * Replaced with a new thread whenever a request arrives and the previous worker has ended.
	 */
	private Thread snapshotReceiveThread = null;
	
	private SnapshotQueue pendingSnapshotsQueue;
	
	/**
	 * Set by Session when an engine disconnect arrives during downloads; read by
	 * finishCurrentDownload once the queue is empty.
	 */
	private boolean waitingToShutdown;

	/**
	 * True from the first queued request until a download finishes with an empty queue; Session
	 * reads it to decide whether to defer disconnect.
	 */
	private boolean hasPendingSnapshots;
	
	/**
	 * Shared by the worker and the socket thread; replaced under this object's lock.
	 */
	private DownloadingSnapshot currentSnapshot = null;

	private Session session;

	private List<ISnapshotReceiveListener> listeners;
	
	public SnapshotReceiveBroker(Session session) {
		super();
		pendingSnapshotsQueue = new SnapshotQueue();
		waitingToShutdown = false;
		hasPendingSnapshots = false;
		this.session = session;
		listeners = new ArrayList<ISnapshotReceiveListener>();
		// Registering here means the broker receives snapshot messages as soon as
		// Session.setBrokers creates it.
		addListeners();
	}
	
	public void setWaitingToDisconnect(boolean b) {
		waitingToShutdown = b;
	}
	
	public SnapshotQueue getSnapshotQueue() {
		return pendingSnapshotsQueue;
	}

	// Listener callbacks
	public boolean receiveMessage(Message msg) {
		switch (msg.msgID()) {
		case SnapshotAvailableMessage.SNAPSHOT_AVAILABLE_ID:
			addSnapshotRequest((SnapshotAvailableMessage) msg);
			break;
		case SnapshotDataMessage.SNAPSHOT_DATA_ID:
			handleSnapshotDataMsg((SnapshotDataMessage) msg);
			break;
		default:
			break;
		}
		// Always reports the message as handled, even for IDs this broker did not register for.
		return true;
	}

    /**
     * A Snapshot Available message notifies the console of snapshot information.
     * The snapshot is queued and the receive thread is started if it isn't running.
     */
    public synchronized void addSnapshotRequest(SnapshotAvailableMessage spbm)
    {
    	// Set before the add, so Session already sees pending work while the worker thread is
    	// being started.
    	hasPendingSnapshots = true;
    	pendingSnapshotsQueue.add(new QueuedSnapshot(spbm));

        if ((snapshotReceiveThread == null) || (snapshotReceiveThread.isAlive() == false)) {
            snapshotReceiveThread = new Thread(this);
            snapshotReceiveThread.setPriority(Thread.MIN_PRIORITY);
            snapshotReceiveThread.setName("snapshotReceiveThread");
            snapshotReceiveThread.start();
        }
    }

    /**
     * Returns false when there is nothing to cancel, a cancel was already requested, or the
     * download finished; otherwise it reports whether the cancel message was sent.
     */
    public synchronized boolean cancelCurrentSnapshot() {
        if (currentSnapshot == null)
            return false;
        if (currentSnapshot.hasRequestedCancel() || currentSnapshot.isDoneDownloading())
            return false;

        boolean rc = session.send(new SnapshotCancelMessage(currentSnapshot.getSnapshotID()));
        if (rc) {
        	currentSnapshot.setHasRequestedCancel(true);
        }
        return rc;
    }

	public void addListeners() {
		session.addMessageListener(this, SnapshotAvailableMessage.SNAPSHOT_AVAILABLE_ID);
		session.addMessageListener(this, SnapshotDataMessage.SNAPSHOT_DATA_ID);
	}
	
	public void removeAsListener() {
		session.removeMessageListener(this, SnapshotAvailableMessage.SNAPSHOT_AVAILABLE_ID);
		session.removeMessageListener(this, SnapshotDataMessage.SNAPSHOT_DATA_ID);
	}
	
	/**
	 * Peeks without removing: the head stays queued until run has sent its download request. An
	 * empty queue shows up as IndexOutOfBoundsException, and the thread then blocks until the next
	 * add.
	 */
	public QueuedSnapshot getNextPendingSnapshot() throws InterruptedException {
		QueuedSnapshot item = null;
		
		while (item == null) {
	    	try {
				item = (QueuedSnapshot) pendingSnapshotsQueue.get(0);
				break;
			}
	    	catch (IndexOutOfBoundsException e) {
	    		item = null;
				pendingSnapshotsQueue.waitForAdd();
	    	}
		}
		
		return item;
	}

	public synchronized boolean hasPendingSnapshots() {
		return hasPendingSnapshots;
	}

	/**
	 * Data for any snapshot other than the current one is dropped without notice.
	 */
	private synchronized void handleSnapshotDataMsg(SnapshotDataMessage msg) {
        if (currentSnapshot != null) {
            if (currentSnapshot.getSnapshotID() == msg.getSnapshotID()) {
                if (!currentSnapshot.writeBytes(msg.getDataBytes(), msg.getData())) {
                    System.out.println("Error writing bytes for SNAPSHOT_DATA");
                    fireCurrentDone();
                }

                // Progress is reported only for in-progress chunks; statuses 2 and 3 are
                // cancellations and skip the update.
                if (msg.getStatus() != 3 &&
                    msg.getStatus() != 2) {
                    fireUpdatedStatus(msg.getProgress());
                }
                checkDownloadStatus(msg);
            }
        }
        else {
            System.out.println("SNAPSHOT_DATA msg but no current snapshot");
        }
	}
	
	private synchronized void checkDownloadStatus(SnapshotDataMessage msg) {
        boolean done = false;
        if (currentSnapshot != null) {
            // Received a snapshot msg
            if (msg.getSnapshotID() == currentSnapshot.getSnapshotID()) {
                // Statuses 2 and 3 both mark the snapshot cancelled and finished, 1 marks it
                // complete, and any other value leaves the download running.
                if (msg.getStatus() == 2) {
                    currentSnapshot.setCancelled();
                    done = true;
                }
                else if (msg.getStatus() == 3) {
                    currentSnapshot.setCancelled();
                    done = true;
                }
                else if (msg.getStatus() == 1) {
                    done = true;
                }

                if (done) {
                    currentSnapshot.setIsDownloaded(true);
                    // After this call the worker's readBytes loop can reach -1 and end.
                    currentSnapshot.doneReceivingBytes();
                    fireCurrentDone();
                }
            }
            else {
                System.out.println("Received a message but ID doesn't match current snapshot's ID");
            }
        }
        else {
            System.out.println("Received a message but current snapshot is null");
        }
		
	}

    /**
     * Remove items from the queue and receive snapshots.
     */
	@Override
	public void run() {
        QueuedSnapshot item;
		
        while (true) {
            try {
                // Blocks until the queue has an item; an interrupt ends the worker.
                item = getNextPendingSnapshot();
            }
            catch (InterruptedException e) {
                System.out.println("Snapshot Broker thread interrupted");
                return;
            }

            // Create a new DownloadingSnapshot for this QueuedSnapshot
            DownloadingSnapshot newSnapshot;
            try {
                newSnapshot = new DownloadingSnapshot(item, session);
            }
            catch (IOException e1) {
                System.out.println("Unable to open streams to download snapshot: " + e1);
                // The head is dropped on failure so the next pass doesn't retry the same request.
                pendingSnapshotsQueue.remove(0);
                if (finishCurrentDownload())
                    return;
                continue;
            }

            synchronized (this) {
                currentSnapshot = newSnapshot;
            }

            // Sent before the head is removed, so queue listeners still see the item while it
            // becomes current.
            boolean rc = session.send(new SnapshotDownloadMessage(currentSnapshot.getSnapshotID()));

            fireCurrentSet(item);

            pendingSnapshotsQueue.remove(0);

            if (!rc) {
                System.out.println("Sending of SnapshotDownloadReqMsg failed");
                // With the request unsent, the snapshot is closed on both sides and its file
                // deleted before moving on.
                currentSnapshot.doneReceivingBytes();
                currentSnapshot.doneProcessingBytes();
                currentSnapshot.deleteOutputFile();
                if (finishCurrentDownload())
                    return;
                continue;
            }

            // Now read bytes as they come
            try {
                // Returns once doneReceivingBytes has been called from the socket thread after a
                // final data message.
                while (currentSnapshot.readBytes() != -1) { }
            }
            catch (InterruptedIOException e) {
                System.out.println("InterruptedIOException while reading bytes: " + e);
                currentSnapshot.doneProcessingBytes();
                // Delete the output file
                currentSnapshot.deleteOutputFile();
                // An interrupted read ends the worker whatever finishCurrentDownload returns,
                // leaving any queued items for the next request to restart it.
                finishCurrentDownload();
                return;
            }
            catch (IOException e) {
                System.out.println("IOException while reading bytes from pipe: " + e);
                currentSnapshot.doneProcessingBytes();
                // Delete the output file
                currentSnapshot.deleteOutputFile();
                // A read failure on a snapshot that was already cancelled counts as the expected
                // end of its stream.
                if (!currentSnapshot.isCancelled()) {
                    currentSnapshot.setCancelled();
                }
                else {
                    System.out.println("EOFException expected since we cancelled the snapshot");
                }
                if (finishCurrentDownload())
                    return;
                continue;
            }
            currentSnapshot.doneProcessingBytes();

            // We're done processing bytes, but we might not have received all the bytes.

            // If we got all the bytes, then finish processing
            if (currentSnapshot.isDoneDownloading()) {
                if (!currentSnapshot.isCancelled()) {
                    // Add the snapshot to the session
                    session.addSnapshot(currentSnapshot.getSnapshot(), currentSnapshot.getCause());
                    // Let the engine know we're done
                    session.send(new SnapshotReceivedMessage(currentSnapshot.getSnapshotID()));
                }
            }
            else {
                System.out.println("Download failed, missing bytes for snapshotID: " +
                        item.getSnapshotAvailableMsg().getSnapshotID());
                // Delete the file
                currentSnapshot.deleteOutputFile();
            }
            if (finishCurrentDownload())
                return;
        }
    }
	
	public QueuedSnapshot getCurrentSnapshot() {
        if (currentSnapshot == null)
            return null;
        return currentSnapshot.getQueuedSnapshot();
	}
	
	/**
	 * Clean up after a download
	 * 
	 * @return boolean - true if the thread should terminate
	 */
	private boolean finishCurrentDownload() {
		currentSnapshot = null;
        fireCurrentDone();

		boolean disconnect = false;
		// The queue check and the flag update share the lock that addSnapshotRequest takes, so a
		// request arriving at that moment is either seen here or sets the flag back to true.
		synchronized (this) {
			if (pendingSnapshotsQueue.size() == 0) {
				hasPendingSnapshots = false;
				disconnect = waitingToShutdown;
			}
		}
		// Returning true ends the worker; a later request would start a new one.
		if (disconnect) {
			session.requestDisconnect();
			return true;
		}
		return false;
	}

	public void addSnapshotReceiveListener(ISnapshotReceiveListener l) {
		listeners.add(l);
		
	}
	
	public void removeSnapshotReceiveListener(ISnapshotReceiveListener l) {
		listeners.remove(l);
	}

	/**
	 * Listeners run on the worker thread.
	 */
	public void fireCurrentSet(QueuedSnapshot snapshot) {
		for (int i = 0 ; i < listeners.size() ; i++) {
			listeners.get(i).setCurrent(snapshot);
		}
	}

	/**
	 * Listeners run on the socket thread that delivered the data message.
	 */
	public void fireUpdatedStatus(int progress) {
		for (int i = 0 ; i < listeners.size() ; i++) {
			listeners.get(i).updateDownloadStatus(progress);
		}
	}
	
	public void fireCurrentDone() {
		for (int i = 0 ; i < listeners.size() ; i++) {
			listeners.get(i).currentIsDone();
		}
	}
	
}
