package com.dratafen.common.coverage.snapshot;

import com.dratafen.common.coverage.ICommonCoverageConstants;
import com.dratafen.common.snapshot.ReadOnlyException;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.cov.CovSnapshotSession;
import com.dratafen.datasource.session.cov.CovSnapshotSessionFactory;

import java.io.File;
import java.io.IOException;

/**
 * Extension of the prototype Snapshot class to represent coverage data.
 */
public class CoverageSnapshot extends Snapshot {

    /**
     * The coverage snapshot session which actually collects the snapshot data embedded in this object.
     */
    private CovSnapshotSession snapshotSession;

    /**
     * The snapshot info
     */
    private SnapshotSession.SnapshotInfo snapshotInfo;
    /**
     * Set after the first read attempt, even a failed one, so a null snapshotInfo is not read
     * again on every call.
     */
    private boolean snapshotInfoRead;

    public CovSnapshotSession getSnapshotSession() {
        return snapshotSession;
    }

    /**
     * Returns the snapshot info for this snapshot.
     *
     * @return SnapshotInfo for this snapshot.  May be <b>null</b>.
     */
    private SnapshotSession.SnapshotInfo getSnapshotInfo() {
        if (snapshotInfo == null && !snapshotInfoRead) {
            readSnapshotInfo();
        }
        return snapshotInfo;
    }

    /**
     * Used to signal that access to the data for this snapshot has expired.  After this method returns, the content of this
     * snapshot should not be viewed through any other JMAS API calls.  Any presentations should be disposed.
     */
    public boolean close() throws SnapshotSessionException {

        // Clearing snapshotLoaded lets loadData open a new session after close. Repeated calls
        // only reset the fields.
        if (snapshotSession != null)
            snapshotSession.close();
        snapshotLoaded = false;
        snapshotSession = null;
        return true;
    }

    /**
     * Returns the analysis type which a snapshot represents.
     *
     * @return The analysis type which this snapshot represents as defined in {@link com.dratafen.datasource.IAnalysisType IAnalysisType}.
     */
    public Integer getType() {
        return ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE;
    }

    /**
     * Returns the original name of the application which was profiled in this snapshot.
     *
     * @return the name of the application profiled in this snapshot.
     */
    public String getApplicationName() {

        if (getSnapshotInfo() != null) {
            // getSnapshotInfo has just filled the field, so reading it directly returns the same
            // object.
            return snapshotInfo.getProgramName();
        }
        return super.getApplicationName();
    }

    /**
     * Returns the profiled application start time when this snapshot was originally taken.
     *
     * @return start time of the profiled application taken when the snapshot was originally taken.
     */
    public long getApplicationStartTime() {

        if (getSnapshotInfo() != null) {
            // Info times are divided by 1,000,000 with integer division, so 2,500,999,999 gives
            // 2,500.
            return snapshotInfo.getProgramStartTime() / 1000000L;
        }
        return super.getApplicationStartTime();
    }

    public long getSnapshotTime() {

        if (getSnapshotInfo() != null) {
            return snapshotInfo.getSnapshotTime() / 1000000L;
        }
        return super.getSnapshotTime();
    }

    /**
     * Causes the Snapshot to read the data it contains from the source specified at the creation of this snapshot.
     */
    public void loadData(String tempDir) throws SnapshotSessionException {
        // No effect until close clears the flag.
        if (snapshotLoaded) {
            return;
        }
        String snapshotFileName = physicalFile.getPath();
        if (snapshotSession != null)
            snapshotSession.close();
        snapshotSession = CovSnapshotSessionFactory.getSnapshotSession(snapshotFileName, tempDir);
        loadExecutionLog();
        // Set only after both the session and the execution log are in place. If either step
        // throws, the snapshot stays unloaded and a later call tries again.
        snapshotLoaded = true;
    }


    /**
     * Reads the snapshot info from the snapshot
     */
    protected void readSnapshotInfo() {
        try {
            snapshotInfo = CovSnapshotSessionFactory.getSnapshotInfo(physicalFile.getAbsolutePath());
        } catch (SnapshotSessionException e) {
            // A failure leaves snapshotInfo null, and the getters then fall back to the base class
            // values.
            e.printStackTrace();
        } finally {
            snapshotInfoRead = true;
        }
    }

    /**
     * Saves the contents of this snapshot to the specified file
     *
     * @param file The file which this snapshot should be saved to.
     * @param tempDir The temporary directory used when opening a session on the snapshot file.
     * @throws ReadOnlyException Thrown if the file exists and cannot be written.
     * @throws IOException       If an error occurs writing the snapshot to disk.
     */
    public void save(File file, String tempDir) throws ReadOnlyException, IOException {

        // A null file is ignored without error.
        if (file == null) return;

        // Only an existing read-only file is refused. A file that does not exist yet passes this
        // check.
        if (file.exists() && !file.canWrite()) {
            throw new ReadOnlyException();
        }

        try {
            if (snapshotSession == null) {
                // No open session: open a temporary one on the snapshot file for the copy
                CovSnapshotSession tmpSession;
                String snapshotFileName = physicalFile.getPath();
                tmpSession = CovSnapshotSessionFactory.getSnapshotSession(snapshotFileName, tempDir);
                try {
                    tmpSession.saveAs(file.getAbsolutePath());
                } finally {
                    tmpSession.close();
                }
            } else
                snapshotSession.saveAs(file.getAbsolutePath());
        } catch (SnapshotSessionException e) {
            // Session errors reach the caller as an IOException carrying the deepest known
            // message.
            throw new IOException(e.getDeepestKnownMessage());
        }

        // A temporary snapshot's old file is deleted once it has been copied elsewhere. It is kept
        // when the target is the same path, since that file now holds the saved data.
        if (isTemporary() && !physicalFile.getAbsolutePath().equals(file.getAbsolutePath())) {
            physicalFile.delete();
        }
        // From here on the snapshot refers to the saved file and is no longer temporary, so a
        // later save will not delete it.
        physicalFile = file;
        setTemporary(false);
    }


}
