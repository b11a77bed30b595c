/*
 * Holds one console connection to an engine. connect opens a TCP socket to host:port, retrying
 * every second, and negotiateConnection runs a byte-level handshake that checks a magic number,
 * the product version and the engine type. setBrokers then wires in a MessageBroker and an
 * AnalysisBroker and creates the SnapshotReceiveBroker. listenForMessages starts a thread that
 * reads Message objects from the socket and hands them to the broker, so callers must go connect,
 * setBrokers, listenForMessages. The session listens for use-case replies, program info and engine
 * disconnect, and tells its SessionStateListeners once it has disconnected.
 */
package com.dratafen.common.runtime.session;

import com.dratafen.common.runtime.messages.ConsoleMessage;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.util.Version;
import com.dratafen.util.connect.messages.ConsoleConnectMessage;
import com.dratafen.util.connect.messages.ConsoleDisconnectMessage;
import com.dratafen.util.connect.messages.EngineDisconnectMessage;
import com.dratafen.util.connect.messages.Message;
import com.dratafen.util.connect.messages.ProgramInfoMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class Session implements MessageBroker.MessageListener {
	
	public static final int STATUS_DISCONNECTED = 1;

	public static final int STATUS_RUNNING = 2;

	public static final int STATUS_WAITING_TO_DISCONNECT = 3;
	
	/**
	 * Becomes STATUS_RUNNING only after connect has negotiated a socket; it starts as
	 * STATUS_DISCONNECTED.
	 */
	private int status = STATUS_DISCONNECTED;
	
	public interface SessionStateListener {
		
		public void disconnected(Session session);
		
	}
	
	/**
	 * An engine that reports this product type in the handshake is recorded with
	 * JPATTACH_SESSION_TYPE and flagged through jpAttachSession.
	 */
	private static final int JPATTACH_PRODUCT_TYPE = 0x10;

    private static final int JPATTACH_SESSION_TYPE = 0x08;
    
    /**
     * Assigned only after negotiation succeeds; SocketListenerThread builds its streams from it,
     * so listenForMessages needs a prior successful connect.
     */
    private Socket engineSocket;
    
    /**
     * The engine type byte read in the handshake, except that JPATTACH_PRODUCT_TYPE is stored as
     * JPATTACH_SESSION_TYPE.
     */
    private int sessionType;
    
    /**
     * Set by START_USE_CASE_REPLY and cleared by FINISH_USE_CASE_REPLY in receiveMessage.
     */
    private boolean inUseCase;
    
    private boolean jpAttachSession;
  
    private List<SessionStateListener> sessionListeners = new ArrayList<SessionStateListener>();

	private AnalysisBroker analysisBroker;

	private MessageBroker messageBroker;

	private SnapshotReceiveBroker snapBroker;

	/**
	 * Both streams are created by the SocketListenerThread constructor and stay null until then;
	 * closeStreams relies on that.
	 */
	private DataInputStream inStream;

	private DataOutputStream outStream;

	/**
	 * Taken from the engine's ProgramInfoMessage; zero until one arrives.
	 */
	private long startTime;
    
	public Session() {

	}
	
	/**
	 * messageBroker must be assigned before the SnapshotReceiveBroker is built, because its
	 * constructor registers listeners through addMessageListener on this session.
	 */
	public void setBrokers(MessageBroker mBroker, AnalysisBroker aBroker) {
        messageBroker = mBroker;
        analysisBroker = aBroker;
		snapBroker = new SnapshotReceiveBroker(this);
        messageBroker.addListener(this, ProgramInfoMessage.PROGRAM_INFO_ID);
        messageBroker.addListener(this, EngineDisconnectMessage.ENGINE_DISCONNECT_ID);
        messageBroker.addListener(this, ConsoleMessage.START_USE_CASE_REPLY);
        messageBroker.addListener(this, ConsoleMessage.FINISH_USE_CASE_REPLY);
	}

	/**
	 * The thread's constructor runs here on the caller's thread, opening the socket streams and
	 * sending the connect message before the read loop starts.
	 */
	public void listenForMessages() {
		// Now that we have all the infrastructure set up to listen and send
		// messages,
		// We can listen for incoming messages.
		SocketListenerThread listener = new SocketListenerThread();
		listener.start();
	}

	public int getSessionType() {
		return sessionType;
	}

	public boolean isInUseCase() {
		return inUseCase;
	}

	public MessageBroker getMessageBroker() {
		return messageBroker;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isJPAttachSession() {
		return jpAttachSession;
	}
	
    public Snapshot createSnapshot() {
        return analysisBroker.createSnapshot();
    }

    public void addSnapshot(Snapshot snapshot, String cause) {
        analysisBroker.addSnapshot(snapshot, cause);
    }

    public String getSnapshotDirectory() {
        return analysisBroker.getSnapshotDirectory();
    }

	public SnapshotReceiveBroker getSnapshotReceiveBroker() {
		return snapBroker;
	}
	
	public void addMessageListener(MessageBroker.MessageListener l, int msgID) {
        messageBroker.addListener(l, msgID);
    }

    /**
     * The null check lets removal run even when setBrokers was never called.
     */
    public void removeMessageListener(MessageBroker.MessageListener l, int msgID) {
    	if (messageBroker != null) {
    		messageBroker.removeListener(l, msgID);
    	}
    }

    public boolean send(Message msg) {
        return messageBroker.send(msg);
    }
	
    /**
     * If the connect message can't be sent, a locally built EngineDisconnectMessage is handed to
     * the broker's dispatch, so the session's own disconnect handling runs before its listeners
     * are removed.
     */
    private void sendConnectMsg() {
        if (messageBroker.send(new ConsoleConnectMessage()) == true) {
        }
        else {
        	// Couldn't send connect message - disconnect
        	messageBroker.dispatch(new EngineDisconnectMessage((byte) 0));
        	removeAsMessageListener();
        }
    }

	protected void removeAsMessageListener() {
		removeMessageListener(this, EngineDisconnectMessage.ENGINE_DISCONNECT_ID);
		removeMessageListener(this, ConsoleMessage.START_USE_CASE_REPLY);
		removeMessageListener(this, ConsoleMessage.FINISH_USE_CASE_REPLY);
		removeMessageListener(this, ProgramInfoMessage.PROGRAM_INFO_ID);
	}

	/**
	 * Blocks until the engine accepts and the handshake succeeds. An unparsable port or a failed
	 * handshake throws, and an interrupt during the retry wait returns with the session still
	 * disconnected.
	 */
	public void connect(String hostAndPort) throws SessionFailureException {
        // For example "localhost:4711" gives host "localhost" and port 4711.
        String tokenizer[] = hostAndPort.split(":");
        String hostnameOrIP = tokenizer[0];
        int port;
        
        try {
            port = Integer.parseInt(tokenizer[1]);
        }
        catch (NumberFormatException e) {
        	throw new SessionFailureException(e);
        }
        
        // Opening the socket is allowed to block; retries until the engine accepts
        Socket new_socket = null;

		// Each IOException or SecurityException from opening the socket waits one second and tries
		// again, with no limit on attempts.
		while (true) {
			try {
				new_socket = new Socket(hostnameOrIP, port);
				engineSocket = null;
			}
			catch (IOException | SecurityException e) {
                try {
					Thread.sleep(1000);
					continue;
				}
				catch (InterruptedException e1) {
					return;
				}
			}
            
            try {
                negotiateConnection(new_socket, false);
                engineSocket = new_socket;
                status = STATUS_RUNNING;
                break;
            }
            catch (SessionFailureException e) {
                try {
                    new_socket.close();
                }
                catch (IOException e1) {
                    //ignore
                }
                throw e;
            }
        }
	}

    /**
     * @param socket
     * @param close  if the connection should be closed when negotiation is done
     */
    public void negotiateConnection(Socket socket, boolean close) throws SessionFailureException {
        // Each step reads from the engine and answers with a status byte, 1 for accept and 0 for
        // reject; once rc is false the later steps are skipped. With close set, the engine is told
        // to stop after the magic check, and no exception is thrown.
        boolean rc = true;
        byte magic[] = new byte[4];
        byte tmp2[] = new byte[2];
        byte tmp4[] = new byte[4];
        byte engineType[] = new byte[1];
        BufferedOutputStream out = null;
        DataInputStream in = null;
        String errorMsg = null;
        
        // The first four bytes the engine sends must equal these, byte for byte.
        magic[0] = (byte)0xCA;
        magic[1] = (byte)0xBE;
        magic[2] = 0x6D;
        magic[3] = (byte)0xFE;
        
        try {
            in  = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            in.readFully(tmp4);
            for (int i = 0; i < 4; i++) {
                if (tmp4[i] != magic[i]) {
                    errorMsg = "Invalid magic number";
                    rc = false;
                    break;
                }
            }
            byte status = rc ? (byte)1 : (byte)0;
            out = new BufferedOutputStream(socket.getOutputStream());
            out.write(status); // status
            out.flush();
        }
        catch (IOException e) {
        	throw new SessionFailureException(e);
        }

        if (rc) {
            try {
                // The 15-second read timeout covers only the remaining handshake reads and is
                // reset to 0, meaning no timeout, at the end.
                socket.setSoTimeout(15000);
				// This second byte tells the engine whether to continue the handshake (1) or stop
				// (0).
				byte status = close ? (byte) 0 : (byte) 1; // status
                out.write(status); // status
                out.flush();
                if (close == true) {
                    rc = false;
                }
            }
			catch (IOException e) {
            	throw new SessionFailureException(e);                
            }
        }

        if (rc) {            
            try {
                in.readFully(tmp2);
                // Bytes are signed, so each version part prints as a decimal from -128 to 127.
                // Engine bytes 3 and 1 give "3.1", which a product version of "3.1" or "3.12"
                // accepts through startsWith.
                String majorVersion = String.valueOf(tmp2[0]);
                String minorVersion = String.valueOf(tmp2[1]);
				String agentVersion = majorVersion + "." + minorVersion;
                String versionToCheck = getProductVersion();
                if (!versionToCheck.startsWith(agentVersion)) {
                    rc = false;
                    errorMsg = "Product version mismatch with engine";
                }
            }
            catch (IOException e) {
            	throw new SessionFailureException(e);
            }
            
            try {
				byte status = rc ? (byte) 1 : (byte) 0; // status
                out.write(status); // status
                out.flush();
            }
            catch (IOException e) {
            	throw new SessionFailureException(e);
            }
        }
        
        if (rc) {
            try {
                jpAttachSession = false;
                in.readFully(engineType);
                // An engine type of 0 means the proxy already has a console attached.
                if (engineType[0] == 0) {
                    rc = false;
                    errorMsg = "Proxy is already connected to a console";                    
                }
                else {
                    if (engineType[0] == JPATTACH_PRODUCT_TYPE) {
                    	sessionType = JPATTACH_SESSION_TYPE;
                    	jpAttachSession = true;
                    }
                    else {
                        sessionType = engineType[0];
                    }
                }
            }
            catch (IOException e) {
            	throw new SessionFailureException(e);
            }

            try {
				byte status = rc ? (byte) 1 : (byte) 0; // status
                out.write(status); // status
                out.flush();
            }
            catch (IOException e) {
            	throw new SessionFailureException(e);
            }
        }
        
        try {
            socket.setSoTimeout(0);
        }
        catch (SocketException e) {
            //ignore
        }
        // A reject with close false becomes an exception carrying the step's error text.
        if (!rc && !close) {
        	throw new SessionFailureException(errorMsg);
        }        
    }
	
	/**
	 * Only asks the engine to disconnect; the local teardown happens later, when an
	 * EngineDisconnectMessage arrives in receiveMessage.
	 */
	public void requestDisconnect() {
        messageBroker.send(new ConsoleDisconnectMessage((byte) 0));
	}
    
    /**
     * Returns true for the four IDs registered in setBrokers and false for any other.
     */
    public boolean receiveMessage(Message msg) {
        switch (msg.msgID()) {
        case ConsoleMessage.START_USE_CASE_REPLY:
            inUseCase = true;
            return true;
        case ConsoleMessage.FINISH_USE_CASE_REPLY:
            inUseCase = false;
            return true;
        case EngineDisconnectMessage.ENGINE_DISCONNECT_ID:
        	// While snapshots are still queued or downloading, the disconnect is deferred; the
        	// snapshot worker calls requestDisconnect once its queue is empty.
        	if (snapBroker.hasPendingSnapshots()) {
        		snapBroker.setWaitingToDisconnect(true);
        	}
        	else {
        		disconnect();
        	}
            return true;
        case ProgramInfoMessage.PROGRAM_INFO_ID:
            startTime = ((ProgramInfoMessage)msg).getStartTime();
            return true;
        default:
            break;                    
        }
        return false;
    }
    
    /**
     * The socket is closed and listeners are removed before SessionStateListeners are told, so a
     * listener never sees a session that still receives messages.
     */
    private void disconnect() {
    	closeConnection();
    	removeAsMessageListener();
    	for (int i = 0 ; i < sessionListeners.size() ; i++) {
    		sessionListeners.get(i).disconnected(this);
    	}
    }

	public void closeConnection() {
    	if (engineSocket != null)
    	{
	    	try {
				engineSocket.close();
				engineSocket = null;
			} catch (IOException e) {
				// Can't do anything now
			}
    	}

    	closeStreams();
	}
    
    /**
     * Returns at once when the listener thread never created the streams; otherwise it locks on
     * outStream before closing both.
     */
    public void closeStreams() {
        if (outStream == null) {
            return;
        }
        synchronized(outStream) {
        	if (outStream != null) {
        		try {
        			if (outStream != null) {
        				outStream.close();
        			}
        			if (inStream != null) {
        				inStream.close();
        			}
        		}
        		catch (IOException e) {
                //ignore
        		}
        	}
        }
    }  
	
    private String getProductVersion() {
		return new StringBuilder(String.valueOf(Version.MAJOR)).append('.').append(Version.MINOR).toString();
    }
    
    /**
     * Duplicate listeners are ignored, so each is told of a disconnect once.
     */
    public void addSessionListener(SessionStateListener listener) {
    	if (!sessionListeners.contains(listener)) {
    		sessionListeners.add(listener);    		
    	}
    }
    
    public void removeSessionListener(SessionStateListener listener) {
		sessionListeners.remove(listener);
    }
    
    /**
     * Owns the read side of the socket: each message is read under the inStream lock and passed to
     * messageBroker.receive on this thread.
     */
    public class SocketListenerThread extends Thread {
        public SocketListenerThread() {
            super("SocketListenerThread");
                
            try {
		    	outStream = new DataOutputStream(new BufferedOutputStream(engineSocket.getOutputStream()));
		    	inStream = new DataInputStream(new BufferedInputStream(engineSocket.getInputStream()));
		    	messageBroker.setStreams(outStream);
	        	sendConnectMsg();
			} catch (IOException e1) {
				// Can't do much now.
			}
        }
            
        /**
         * The loop ends only through an exception. Every failure, including an Error, disconnects
         * the session at once, and then the connection is closed.
         */
        public void run() {
        	// Loop while we receive proper messages over the socket
            Message msg;
            try {
                while (true) {
                    synchronized (inStream) {
                        msg = Message.readMessage(inStream);
                    }
                    // Listeners, including this session and the snapshot broker, therefore run on
                    // the socket thread.
                    messageBroker.receive(msg);
                }
            }
            catch (IOException e) {
                // Connection was reset (or something else went wrong), game over!
            	disconnect();
            }
            catch (Exception e) {
                System.out.println("Session: Exception: " + e.getMessage());
            	disconnect();
            }
            catch (Error e) {
                System.out.println("Session: Error: " + e.getMessage());
            	disconnect();
            }
            // Runs after the disconnect in every case, since the loop ends only through an
            // exception.
            closeConnection();
        }
    }
	
}
