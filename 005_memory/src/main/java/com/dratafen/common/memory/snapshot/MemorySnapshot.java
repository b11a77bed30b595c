package com.dratafen.common.memory.snapshot;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.snapshot.ReadOnlyException;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.md.MDSnapshotSessionFactory;

import java.io.File;
import java.io.IOException;

/**
 * This is a specialization of snapshot for memory snapshots.
 */
public class MemorySnapshot extends Snapshot
{
    // the identifier for the snapshot session
    private MDSnapshotSession snapshotSession;

    // information about the snapshot
    private SnapshotSession.SnapshotInfo snapshotInfo;

    // variable to keep track if we ever tried to read
    // snapshot information
    private boolean snapshotInfoRead;

    // if the snapshot is being diffed at the moment
    private boolean beingDiffed = false;


    /**
     * This method returns the memory analysis type
     *
     * @return The Integer type for memory analysis
     */
    public Integer getType ()
    {
            // return the memory snapshot constant
            // for the used analysis type.
        return ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE;
    }

    /**
     * This is null before loadData succeeds and again after close.
     */
    public MDSnapshotSession getSnapshotSession ()
    {
        return snapshotSession;
    }

    // this method returns information about the snapshot,
    // if it has not been read yet it will try to read it.
    private SnapshotSession.SnapshotInfo getSnapshotInfo ()
    {
        // check if we have never tried to read the snapshot info
        if (snapshotInfo == null && !snapshotInfoRead)
        {
            // try to get snapshot info
            readSnapshotInfo();
        } // if

        // return the snapshot info, will be null if the read
        // operation failed
        return snapshotInfo;
    } // getSnapshotInfo


    /**
     * Reads the header of the snapshot and extracts information from it
     */
    protected void readSnapshotInfo ()
    {
        // A failed read is only printed. snapshotInfo then stays null and the getters fall back to
        // the base class values.
        try
        {
            // read the snapshot info from the snapshot file
            snapshotInfo = MDSnapshotSessionFactory.getSnapshotInfo(physicalFile
                    .getAbsolutePath());

        } // try
        catch (SnapshotSessionException e)
        {
            e.printStackTrace();
        } // Catch
        finally
        {
            // This is set even on failure, so getSnapshotInfo never retries a bad header.
            snapshotInfoRead = true;
        } // finally
    } // readSnapshotInfo


    /**
     * This method returns the name of the program in this snapshot
     */
    @Override
    public String getApplicationName ()
    {
        // check if we have the snapshot info
        if (getSnapshotInfo() != null)
        {
            // return the program name saved in the snapshot
            return snapshotInfo.getProgramName();
        }// if
        else
        {
            // otherwise return the default
            return super.getApplicationName();
        }// else
    } // getApplicationName


    /**
     * This method returns the timestamp where the program in this snapshot was started
     */
    @Override
    public long getApplicationStartTime ()
    {
        // check if we have the snapshot info
        if (getSnapshotInfo() != null)
        {
                // return the program start time of the snapshot session
            return snapshotInfo.getProgramStartTime() / 1000000L;
        } // if
        else
            // otherwise return the default
        {
            // Only the header branch divides by 1,000,000, for example 5,000,000,000 becomes
            // 5,000. The base value is returned unscaled.
            return super.getApplicationStartTime();
        }// else
    } // getApplicationStartTime


    /**
     * This method returns the timestamp when this snapshot file
     * was created
     */
    @Override
    public long getSnapshotTime ()
    {
        // check if we have the snapshot info
        if (getSnapshotInfo() != null)
        {
            // return the snapshot time of the snapshot session
            return snapshotInfo.getSnapshotTime() / 1000000L;
        } else
        // otherwise return the default
        {
            // Same fallback as getApplicationStartTime: the header value is divided by 1,000,000
            // and this one is not.
            return super.getSnapshotTime();
        } // else
    } // getSnapshotTime


    /**
     * This method loads the data for a snapshot.
     * Upon loading, a snapshot session is created and the
     * execution log is loaded.
     */
    public synchronized void loadData (String tempDir)
        throws SnapshotSessionException
    {
            // don't reload if it's already loaded.
        if (snapshotLoaded)
        {
            // An already loaded snapshot keeps its session, and tempDir is ignored.
            return;
        }

            // retrieve the filename
        String fileName = physicalFile.getPath();

            // close a session left by a failed earlier load
        if (snapshotSession != null)
        {
            snapshotSession.close();
        }

            // create a snapshot session
        snapshotSession = MDSnapshotSessionFactory.createMDSnapshotSession(fileName, tempDir);

            // load the execution log, again, if needed.
        loadExecutionLog();

        // This is set only after both the session and the log load succeed. If either throws, the
        // flag stays false and the next call starts over.
        snapshotLoaded = true;
    }

    /**
     * This method saves the information in the snapshot to the
     * given file, which then becomes the physical file of this snapshot.
     *
     * @param file    The file to save the snapshot to.
     * @param tempDir The temporary directory used when a new session is opened.
     * @throws ReadOnlyException When the file is read only.
     * @throws IOException       When IO exceptions occur saving the file.
     */
    public void save (File file, String tempDir)
        throws ReadOnlyException, IOException
    {
        // if the file is null we can't save
        if (file == null) { return; }

        // if the file is write protected we can't save either
        if (file.exists() && !file.canWrite()) { throw new ReadOnlyException(); }

        try
        {
            // check if we already closed the snapshot
            if (snapshotSession == null)
            {
                 // With no open session (never loaded, or closed), a session is opened on the
                 // current file just for this copy and closed afterwards.
                 MDSnapshotSession session = MDSnapshotSessionFactory.createMDSnapshotSession(physicalFile
                        .getPath(), tempDir);

                try
                {
                    // save the snapshot to the file specified
                    session.saveAs(file.getAbsolutePath());
                }
                finally
                {
                    // close the session so it will flush the file we selected
                    session.close();
                }

            } // if
            else
            {
                // save the snapshot to the file
                snapshotSession.saveAs(file.getAbsolutePath());
            } // else

        } // try
        catch (SnapshotSessionException m)
        {
            // Only the deepest message survives. On failure, physicalFile and the temporary flag
            // are left unchanged.
            throw new IOException(m.getDeepestKnownMessage());
        } // catch

            // we need to reset whether the snapshot was
            // temporary or not, this does not mean we
            // will keep any old file.
        if (isTemporary() &&
            !physicalFile.getAbsolutePath().equals(file.getAbsolutePath()))
        {
            // The old file is removed only when it was temporary and differs from the target.
            // Saving onto the same path keeps it.
            physicalFile.delete();
        }

        // From here on the snapshot points at the saved file and is no longer temporary, even if
        // it was before.
        physicalFile = file;
        setTemporary(false);

    } // save


    /**
     * Sets the flag to indicate that the snapshot is being diffed at the moment.
     * Snapshots that are being diffed at the moment can't be closed.
     */
    public void setBeingDiffed(boolean b)
    {
            // While this is true, close() refuses and leaves the session open, so the flag must be
            // reset to false afterwards.
            beingDiffed = b;
    }

    /**
     * Close this snapshot, closes the session and removes all local references.
     */
    public boolean close() throws SnapshotSessionException
    {
            /**
             * Snapshots that are diffed at the moment can't be closed.
             */
            if(beingDiffed){
                    // Nothing is released and snapshotLoaded stays as it was.
                    return false;
            }
        // if we already opened a snapshot session
        if (snapshotSession != null)
        {
           // close the snapshot session
           snapshotSession.close();
        } // if

        // remove the opened snapshot session
        snapshotLoaded = false;
        // Clearing this lets a later loadData open a fresh session and makes save open its own.
        snapshotSession = null;

            return true;
    } // close

}
