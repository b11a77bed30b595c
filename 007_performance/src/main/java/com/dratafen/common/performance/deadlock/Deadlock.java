/*
 * Models one deadlock as causing threads and affected threads, each a ThreadDescription that
 * records the thread blocking it and gathers the threads blocked on it. All descriptions are
 * indexed by thread id in allThreads, so a blocker must be added before any thread that names it.
 * Subclasses supply the ResourceManager for localized labels. The constructor loads those labels
 * into static fields that every instance and ThreadDescription reads, and each new Deadlock
 * overwrites them. Both getExtendedInfo methods turn the model into display lines.
 */
package com.dratafen.common.performance.deadlock;

import com.dratafen.common.resources.ResourceManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public abstract class Deadlock
{
	/**
	 * These labels stay null until the first Deadlock is constructed, and StringBuffer.append then
	 * writes the text "null".
	 */
	private static String ID_PREFIX;
	private static String STACK_TRACE_FOR;
	private static String NO_STACK_TRACE_AVAILABLE;
	
    /**
     * Stack frame that has a line number; toString gives "name:line", e.g. "run:42", or "run:null"
     * when lineNum is null.
     */
    static class TraceFrame {
        private final Integer lineNum;
        
        private final String methodName;
        
        public TraceFrame(String name, Integer line) {
            methodName = name;
            lineNum = line;
        }
        
        public String toString() {
            return methodName +':' + lineNum;
        }
    }
    
    /**
     * One thread taking part in a deadlock: its identity, the name and id of the thread blocking
     * it, and the threads it blocks.
     */
    public static class ThreadDescription {

        private final String name;

        private final Long id;
        
        /**
         * May be null for a thread not tied to a known deadlock; getDeadlockOwnerID needs a
         * non-null owner.
         */
        private final Deadlock deadlockOwner;
        
        private final String threadNameBlockingMe;

        private final Long threadIdBlockingMe;

        /**
         * Null until initStackTrace runs, and a frame added before that throws
         * NullPointerException. Entries are either plain String names or TraceFrame objects; both
         * are rendered through toString.
         */
        private List stackTrace;

        private final List threadsBlockedOnMe;

        private final boolean isCausingThread;
        
        /**
         * Opaque value the caller attaches; this class only stores and returns it.
         */
        private Object treeNode;

        public ThreadDescription(String name, Long id, Deadlock deadlock, 
                boolean isCausingThread, String threadNameBlockingMe, Long threadIdBlockingMe ) {
            this.name = name;
            this.id = id;
            this.deadlockOwner = deadlock;
            this.isCausingThread = isCausingThread;
            this.threadNameBlockingMe = threadNameBlockingMe;
            this.threadIdBlockingMe = threadIdBlockingMe;
            threadsBlockedOnMe = new Vector();
        }
        
        public String getName() {
            return name;
        }

        public String getThreadNameBlockingMe()
        {
            return threadNameBlockingMe;
        }
        
        public Long getThreadID() {
            return id;
        }
        
        public Deadlock getDeadlockOwner() {
            return deadlockOwner;
        }

        public Integer getDeadlockOwnerID() {
            return deadlockOwner.getDeadlockID();
        }

        public boolean isCausingThread() {
            return isCausingThread;
        }
        
        public Long getThreadIdBlockingMe() {
            return threadIdBlockingMe;
        }

        public Object getTreeNode() {
            return treeNode;
        }

        public void setTreeNode(Object node) {
            treeNode = node;
        }
        
        public void addBlockedThread(ThreadDescription thread) {
            threadsBlockedOnMe.add(thread);
        }
        
        /**
         * Starts a new empty trace and discards any earlier frames.
         */
        public void initStackTrace() {
            stackTrace = new Vector();
        }
        
        public void addStackTraceFrame(String methodName) {
            stackTrace.add(methodName);
        }
        
        public void addStackTraceFrame(String methodName,
                Integer lineNum) {
            stackTrace.add(new TraceFrame(methodName, lineNum));
        }
        
        /**
         * Builds a header line of the label, two spaces, the name, a space, the id prefix, the id
         * and ")", then a blank line, then one line per frame.
         */
        public Vector getExtendedInfo() {
	        Vector extendedInfo;
	        StringBuffer sb;
	        
	        extendedInfo = new Vector();
	        sb = new StringBuffer(100);
	        
	        sb.append(Deadlock.STACK_TRACE_FOR);
	        sb.append("  ");
	        sb.append(name);
	        sb.append(' ');
	        sb.append(ID_PREFIX);
	        sb.append(id);
	        sb.append(')');
	        
	        extendedInfo.add(sb.toString());
	        extendedInfo.add(" ");
	        
	        // A null trace (never initialized) prints the no-trace label, while an initialized but
	        // empty trace prints only the header and the blank line.
	        if(stackTrace != null) {
	        	int i;
	        	
	        	for(i = 0; i < stackTrace.size(); i++) {
	        		extendedInfo.add(stackTrace.get(i).toString());
	        	}
	        }
	        else {
	        	extendedInfo.add(Deadlock.NO_STACK_TRACE_AVAILABLE);
	        }
	        
	        return extendedInfo;
	    }
    }
    
	private Integer deadlockID;
	private List causingThreads;
    private List affectedThreads;
	/**
	 * Keyed by thread id; a later thread with the same id replaces the earlier entry here but
	 * stays in its list.
	 */
	protected Hashtable allThreads;
	
	/**
	 * numCausingThreads only sets the initial capacity of the causing list; null throws
	 * NullPointerException on unboxing, and a negative value makes the Vector constructor throw
	 * IllegalArgumentException.
	 */
	public Deadlock(Integer id, Integer numCausingThreads) {
		// The abstract getResourceManager is called from this constructor before subclass fields
		// are initialized, so a subclass implementation must not depend on its own instance state.
		ID_PREFIX = getResourceManager().getString("ThreadIdPrefix");
		STACK_TRACE_FOR = getResourceManager().getString("ThreadStackTraceFor");
		NO_STACK_TRACE_AVAILABLE = getResourceManager().getString("NoStackTraceAvailable");
		
		this.deadlockID = id;
		causingThreads = new Vector(numCausingThreads.intValue());
		affectedThreads = new Vector();
		allThreads = new Hashtable();
	}

	public abstract ResourceManager getResourceManager();
	
	public abstract Object getTreeNodeForThread(Long threadID);

	public Integer getDeadlockID()
    {
        return deadlockID;
    }

	public int getNumCausingThreads()
    {
        return causingThreads.size();
    }

	public int getNumAffectedThreads()
    {
        return affectedThreads.size();
    }

	public List getCausingThreads()
    {
        return causingThreads;
    }

	/**
	 * Hashtable rejects null keys, so a null threadID throws NullPointerException.
	 */
	public ThreadDescription addCausingThread(String threadName, Long threadID, String blockingName,
	        Long blockingID) {
		ThreadDescription thread;
		
		thread = new ThreadDescription(threadName, threadID, this, true, blockingName, blockingID );
		causingThreads.add(thread);
		allThreads.put(thread.getThreadID(), thread);
		
		return thread;
	}
	
	/**
	 * The blocking thread must already be in allThreads: a missing id returns null and the
	 * addBlockedThread call throws NullPointerException, and a null blockingID throws from
	 * Hashtable.get.
	 */
	public ThreadDescription addAffectedThread(String threadName,
	        Long threadID, String blockingName, Long blockingID) {
        ThreadDescription thread;
        ThreadDescription blockingThread;
	    
	    thread = new ThreadDescription(threadName, threadID, this, false, blockingName, blockingID);
	    affectedThreads.add(thread);
	    allThreads.put(thread.getThreadID(), thread);
	    
	    blockingThread = (ThreadDescription)allThreads.get(thread.getThreadIdBlockingMe());
	    blockingThread.addBlockedThread(thread);
      	    
	    return thread;
	}
	
	/**
	 * Walks every recorded thread, causing and affected, and appends it to the list of its
	 * blocker; each blocker id must therefore resolve in allThreads.
	 */
	public void setThreadsBlockedOnMeFields() {
	   	Enumeration threads;
	    ThreadDescription thread;
	    ThreadDescription blockingThread;
	    
	    threads = allThreads.elements();
	    
	    while (threads.hasMoreElements()) {
	        thread = (ThreadDescription)threads.nextElement();
	        blockingThread = (ThreadDescription)allThreads.get(thread.getThreadIdBlockingMe());
	        blockingThread.addBlockedThread(thread);
	    }
	}
	
	/**
	 * With 2 causing and 0 affected threads this returns 7 lines: the id, the two counts, a blank
	 * line, the causing header and one line per causing thread.
	 */
	public Vector getExtendedInfo() {
        ThreadDescription thread;
	    ResourceManager mgr;
	    Vector extendedInfo;
	    StringBuffer sb;
	    int i;
	    
	    mgr = getResourceManager();
	    extendedInfo = new Vector();
	    sb = new StringBuffer(100);
	    
	    sb.append(mgr.getString("DeadlockId"));
	    sb.append(' ');
	    sb.append(deadlockID);
	    extendedInfo.add(sb.toString());

	    // The buffer is cleared and reused for each line instead of allocating a new one.
	    sb.setLength(0);
	    sb.append(causingThreads.size());
	    sb.append(' ');
	    sb.append(mgr.getString("deadlockInfoCausingThreads"));
	    extendedInfo.add(sb.toString());

	    sb.setLength(0);
	    sb.append(affectedThreads.size());
	    sb.append(' ');
	    sb.append(mgr.getString("deadlockInfoAffectedThreads"));
	    extendedInfo.add(sb.toString());

	    extendedInfo.add(" ");
	    extendedInfo.add(mgr.getString("CausingThreads"));
	    
	    for(i = 0; i < causingThreads.size(); i++) {
	        sb.setLength(0);
	        thread = (ThreadDescription)causingThreads.get(i);
	        sb.append(thread.getName());
	        sb.append(' ');
	        sb.append(ID_PREFIX);
	        sb.append(((ThreadDescription)causingThreads.get(i)).getThreadID());
	        sb.append(')');
	        extendedInfo.add(sb.toString());
	    }

	    // The affected section, with its blank separator and header, is left out when there are no
	    // affected threads.
	    if(affectedThreads.size() > 0) {
		    extendedInfo.add(" ");
		    extendedInfo.add(mgr.getString("AffectedThreads"));
		    
		    for(i = 0; i < affectedThreads.size(); i++) {
		        sb.setLength(0);
		        thread = (ThreadDescription)affectedThreads.get(i);
		        sb.append(thread.getName());
		        sb.append(' ');
		        sb.append(ID_PREFIX);
		        sb.append(((ThreadDescription)affectedThreads.get(i)).getThreadID());
		        sb.append(')');
		        extendedInfo.add(sb.toString());
		    }
	    }
        return extendedInfo;	    
	}
}
