/*
 * Wraps a performance snapshot file and opens a perf snapshot session over it on demand. loadData
 * opens the session and loads the execution log, guarded by the inherited snapshotLoaded flag;
 * close releases the session unless the snapshot is marked as being diffed. Name and time queries
 * use header info read once from the file and fall back to the base class when it could not be
 * read. save writes through the open session or a short-lived one, then points the snapshot at the
 * destination file and clears its temporary status.
 */
package com.dratafen.common.performance.snapshot;

import com.dratafen.common.performance.ICommonPerformanceConstants;
import com.dratafen.common.snapshot.ReadOnlyException;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.perf.PerfSnapshotSession;
import com.dratafen.datasource.session.perf.PerfSnapshotSessionFactory;

import java.io.File;
import java.io.IOException;

public class PerformanceSnapshot extends Snapshot
{
    private PerfSnapshotSession snapshotSession;    
    
    /**
     * The snapshot info read from the snapshot file, kept in memory once read.
     */
    private SnapshotSession.SnapshotInfo snapshotInfo;
    /**
     * Set even when reading fails, so a failed read is not retried and the info stays null.
     */
    private boolean snapshotInfoRead;
    
    /**
     * While true, close leaves the session open and returns false.
     */
    private boolean beingDiffed = false;
    
    public void setBeingDiffed (boolean beingDiffed)
    {
    	this.beingDiffed = beingDiffed;
    }
    
    public boolean close() throws SnapshotSessionException {
    	if (beingDiffed) {
    		return false;
    	} else {
	        if (snapshotSession != null) {            	
	        	snapshotSession.close();
	        }
	        // Clearing the loaded flag lets a later loadData open a fresh session.
	        snapshotLoaded = false;
	        snapshotSession = null;
        	return true;
    	}
    }
    
    public Integer getType ()
    {
    	return ICommonPerformanceConstants.PERFORMANCE_ANALYSIS_TYPE;
    }

    public PerfSnapshotSession getSnapshotSession() 
    {
        return snapshotSession;
    }    
    
    /**
     * Returns the snapshot info, reading it from the file on first use.
     * @see #readSnapshotInfo
     */
    private SnapshotSession.SnapshotInfo getSnapshotInfo() 
    {
    	if (snapshotInfo == null && !snapshotInfoRead) {
    		readSnapshotInfo();
    	}
    	return snapshotInfo;
    }
    
    public String getApplicationName ()
    {
    	String name = null;
    	SnapshotSession.SnapshotInfo info = getSnapshotInfo();
    	
    	if (info != null)
    		name = info.getProgramName();
    	else
    		name = super.getApplicationName();
    	return name;
    }
    
    public long getApplicationStartTime()
    {
    	long startTime;
    	SnapshotSession.SnapshotInfo info = getSnapshotInfo();
    	
    	if (info != null)
    		startTime = info.getProgramStartTime()/1000000;
    	else
    		startTime = super.getApplicationStartTime();
    	return startTime;
    }
    
    public long getSnapshotTime()
    {    	
    	long snapshotTime;
    	SnapshotSession.SnapshotInfo info = getSnapshotInfo();
    	
    	if (info != null)
    		snapshotTime = info.getSnapshotTime()/1000000;
    	else
    		snapshotTime = super.getSnapshotTime();
    	return snapshotTime;    	
    }
    
    /** 
    * Opens the snapshot session and loads the execution log.
    * 
    * <p> Once the data is loaded, any subsequent calls return immediately.
    */
    public void loadData(String tempDir) throws SnapshotSessionException
    {
    	if (snapshotLoaded)
    		return;

    	String snapShotPath = physicalFile.getPath();
    	// A session left over from earlier is closed before a new one replaces it.
    	if (snapshotSession != null) {
    		snapshotSession.close();
    	}
    	snapshotSession = PerfSnapshotSessionFactory.getSnapshotSession(snapShotPath, tempDir);
    	loadExecutionLog();    	
    	snapshotLoaded = true;
    }
    
    /**
     * Reads the snapshot info of the snapshot file into memory.
     */
    protected void readSnapshotInfo() 
    {
    	try {
    		snapshotInfo = PerfSnapshotSessionFactory.getSnapshotInfo(physicalFile.getAbsolutePath());
    	} catch (SnapshotSessionException sse) {
    		sse.printStackTrace();
    	} finally {
    		snapshotInfoRead = true;
    	}
    }

    public void save (File destFile, String tempDir) throws ReadOnlyException, IOException
    {
        if (destFile == null) {
            return;
        }
        // A destination that does not exist yet is accepted; only an existing file that cannot be
        // written is refused.
        if (destFile.exists() && !destFile.canWrite()) {
            throw new ReadOnlyException ();
        } else {
        	try
        	{
        		if (snapshotSession == null) {
        			// With no open session, a temporary one is created just for this save and
        			// closed in finally even if saveAs throws.
        			PerfSnapshotSession session = PerfSnapshotSessionFactory.getSnapshotSession(physicalFile.getPath(), tempDir);
        			
        			try {
        				session.saveAs (destFile.getAbsolutePath());
        			} finally {
        				session.close ();
        			}
        		} else {
        		    snapshotSession.saveAs (destFile.getAbsolutePath()); 
        		}
                
        	} catch (SnapshotSessionException sse) {
        		throw new IOException (sse.getDeepestKnownMessage());
        	}
        }
		// The temporary source file is deleted only when the data went to a different path, so
		// saving onto itself keeps the data.
		if (isTemporary() && !physicalFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
			physicalFile.delete();
		}
		physicalFile = destFile;
		setTemporary (false); 
    }
}
