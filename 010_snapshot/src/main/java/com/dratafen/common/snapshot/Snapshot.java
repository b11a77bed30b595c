/*
 * Abstract base for a file-backed snapshot: subclasses supply loading, saving, closing and type,
 * while this class tracks the file, its display label and the execution log properties.
 * setPhysicalFile must run first, since the label, log lookups, loadSnapshotData and dispose all
 * use physicalFile. loadSnapshotData checks the file before delegating to loadData, and dispose
 * closes the snapshot, then deletes the file if temporary.
 */
package com.dratafen.common.snapshot;

import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.SnapshotSessionFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public abstract class Snapshot {
	
	protected File physicalFile;
	protected String label;
	protected Properties executionLog;
	
	protected boolean snapshotLoaded = false;
    protected boolean isTemporary; // If true, then base file will be erased in dispose() method
	
	public abstract Integer getType();
	
	public abstract void loadData(String temp_dir) throws SnapshotSessionException;
	
	public abstract void save(File tf, String label) throws ReadOnlyException, IOException;

	public abstract boolean close() throws SnapshotSessionException;

	protected abstract void readSnapshotInfo();
	
	public void setPhysicalFile(File f){
		this.physicalFile = f;
		label = getFilenameLabel();
	}
	
	public File getPhysicalFile(){
		return physicalFile;
	}
	
	public void setTemporary(boolean b){
		isTemporary = b;
	}

	public boolean isTemporary(){
		return isTemporary;
	}
	
	/**
	 * Strips the last extension: "a.b.snap" gives "a.b"; ".snap" stays whole because the dot must
	 * sit past index zero.
	 */
	public String getFilenameLabel(){
		String s = physicalFile.getName();
		int ix = s.lastIndexOf(".");
		if (ix>0) s = s.substring(0,ix);
		return s;
	}
	
	public String getLabel(){
		return label;
	}
	
	public void setLabel(String s){
		label = s;
	}
	
	/* SNAPSHOT INFORMATION */
	
	public String getApplicationName(){
		if (this.executionLog!=null)
			return executionLog.getProperty("dratafen.general.program");
		return "Unknown Application";
	}
	
	/**
	 * Reads the cached field only, so it returns -1 until getExecutionLog has loaded the log; a
	 * stored 5000000000 yields 5000.
	 */
	public long getApplicationStartTime(){
		if (this.executionLog!=null){
			long l = Long.valueOf(executionLog.getProperty("dratafen.general.start_time"));
			return l / 1000000;		// We want time in miliseconds
		}
		return -1;
	}
	
	public long getSnapshotTime(){
		if (this.executionLog!=null){
			long l = Long.valueOf(executionLog.getProperty("dratafen.general.snapshot_time"));
			return l / 1000000;	 // We want time in miliseconds
		}
		return -1;
	}

	/**
	 * Failures leave executionLog null, so the next getExecutionLog call retries the lookup.
	 */
	protected void loadExecutionLog(){
		SnapshotSession.SnapshotInfo sti;
		try {
			sti = SnapshotSessionFactory.getSnapshotInfo(physicalFile.getAbsolutePath());
			if (sti==null) return;
			executionLog = sti.getExecutionLog();
		} catch (SnapshotSessionException e) {
		}
	}
	
	public Properties getExecutionLog(){
		if (executionLog==null)
			loadExecutionLog();
		return executionLog;
	}

	/**
	 * Queries the factory on every call instead of using the cached log.
	 */
	public boolean hasExecutionLog(){
		SnapshotSession.SnapshotInfo sti;
		try {
			sti = SnapshotSessionFactory.getSnapshotInfo(physicalFile.getAbsolutePath());
			return sti.hasExecutionLog();
		} catch (SnapshotSessionException e) {}
		return false;
	}	

	/**
	 * Existence is checked before writability, so a missing file raises FileNotFoundException
	 * rather than ReadOnlyException.
	 */
	public void loadSnapshotData(String temp_dir) throws FileNotFoundException, ReadOnlyException, SnapshotSessionException {
		if (snapshotLoaded) return;
		if (!physicalFile.exists()) throw new FileNotFoundException("File not found");
		if (!physicalFile.canWrite()) throw new ReadOnlyException();
		loadData(temp_dir);
	}
	
	/**
	 * If close fails, or deleting a temporary file fails, this returns false; in the delete case
	 * physicalFile is kept.
	 */
	public boolean dispose() throws SnapshotSessionException{
		boolean res = close();

		// If the snapshot is open in temporary mode, physicalFile is the temporary output file
        if (res && (physicalFile!=null) && isTemporary() && !physicalFile.delete())
            return false;
		physicalFile = null;

		return res;
	}
	
 	public String toString(){
		return getLabel();
	}
	
}
