/*
 * Streams a snapshot from the daemon into a local file through an in-memory pipe: one thread
 * pushes deflate-compressed chunks with writeBytes, and another pulls them with readBytes and
 * inflates them into the file. The constructor chooses a free file name inside the session's
 * snapshot directory, marks the Snapshot temporary and opens the file at once. A transfer ends
 * with doneReceivingBytes, which closes the pipe so readBytes eventually returns -1, and then
 * doneProcessingBytes, which closes the file. The cancel and done flags only record state for
 * callers.
 */
package com.dratafen.common.runtime.session;

import com.dratafen.common.snapshot.Snapshot;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.zip.InflaterOutputStream;

/**
 * This class encapsulates the expected functionality for a Snapshot that is in the process of
 * being downloaded from the daemon.
 */
public class DownloadingSnapshot
{
    private final QueuedSnapshot snapshot;
    private boolean isCancelled;
    private boolean isDownloaded;
    private boolean hasRequestedCancel;
    private long numBytesDownloaded;
    private Snapshot snapshotObject; // snapshot to represent this download
    private File outputFile;
    private OutputStream fileOStream;
    private OutputStream pipeSrc;
    private InputStream pipeSink;
    private PipedInputStream pipedIStream;
    private Boolean checkedState;

    private static final int BUFFER_SIZE = 4096;
    private static final int MAX_RENAME_ATTEMPTS = 10000; // 10K is an arbitrary number

    public DownloadingSnapshot( QueuedSnapshot snapshot, Session session) throws IOException
    {
        this.snapshot          = snapshot;
        this.isCancelled       = false;
        this.isDownloaded      = false;
        this.hasRequestedCancel = false;
        this.numBytesDownloaded = 0;

        // writeBytes feeds the buffered write end and readBytes drains pipedIStream, so both ends
        // are connected here before either method can run.
        PipedOutputStream pipedOStream = new PipedOutputStream();
        this.pipedIStream = new PipedInputStream(pipedOStream);

        pipeSrc = new BufferedOutputStream(pipedOStream);

        this.snapshotObject = session.createSnapshot();
        // A null snapshot from the session aborts construction before any file is chosen or
        // created.
        if ( this.snapshotObject == null ) {
            throw new IOException("Failed to construct DownloadingSnapshot");
        }
        this.snapshotObject.setTemporary( true );
        setPhysicalFile( this.snapshotObject, session );

        this.outputFile = this.snapshotObject.getPhysicalFile();
        // Opening the FileOutputStream creates or truncates the chosen file immediately; every
        // byte written through this stream is inflated before it reaches disk.
        fileOStream = new InflaterOutputStream(new FileOutputStream( outputFile) );
    }
    public String getCause() {
	return snapshot.getSnapshotAvailableMsg().getCause();
    }
    /**
     * The extension comes from the daemon's file name and the stem from its basename, so a remote
     * "logs\run.snp" with basename "snap7" gives "snap7.snp" in the snapshot directory. If that
     * name exists, "snap7_1.snp", "snap7_2.snp" and so on are tried up to MAX_RENAME_ATTEMPTS, and
     * the queued display name is updated to match. An IOException is thrown once all of them are
     * taken.
     */
    private void setPhysicalFile(Snapshot snapshotObject, Session session) throws IOException
    {
        char nativeChar = System.getProperty( "file.separator" ).charAt( 0 );
        char alienChar =( nativeChar == '\\' ? '/' : '\\' ); // it's either '\' or '/'; the other is non-native

        File tmpFile = new File(snapshot.getSnapshotAvailableMsg().getFilename().replace( alienChar, nativeChar));
        String displayName = tmpFile.getName();
        int dotIdx = displayName.lastIndexOf( '.');
        // A name without a dot gives index -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String dottedExtension = displayName.substring( dotIdx);

        String baseName = snapshot.getSnapshotAvailableMsg().getBasename();
        String newName = baseName + dottedExtension;
        File physicalFile = new File( session.getSnapshotDirectory(), newName);
        // The directory is made canonical once, so a basename whose separators or '..' lead
        // outside it is rejected by the prefix check.
        File snapshotDir = new File( session.getSnapshotDirectory(), "." ).getCanonicalFile();
        if ( ! isWithinDirectory( snapshotDir, physicalFile ) ) {
            throw new IOException( "snapshot file name is outside the snapshot directory" );
        }
        if ( physicalFile.exists() ) {
        	String coreName = session.getSnapshotDirectory()+ nativeChar +baseName;
        	for ( int i = 1 ; i <= MAX_RENAME_ATTEMPTS; i++ ) {
        		newName = coreName + "_" +i+ dottedExtension;
        		File newFile = new File( newName );
        		if ( ! isWithinDirectory( snapshotDir, newFile ) ) {
        		    throw new IOException( "snapshot file name is outside the snapshot directory" );
        		}
        		if ( ! newFile.exists() ) {
        		    snapshot.setDisplayName( baseName+"_"+i + dottedExtension ); // snapshot file name and display name need to be in sync. so set this.
        	        snapshotObject.setPhysicalFile( newFile );
        		    return;
        		}
        	}
        	throw new IOException( "unable to determine a non-existent local file name" );
        }
        snapshotObject.setPhysicalFile(physicalFile );
    }

    /**
     * Prefix test on canonical paths; the appended separator stops a sibling such as
     * /data/snaps2/x from matching the directory /data/snaps.
     */
    private static boolean isWithinDirectory(File canonicalDir, File file) throws IOException
    {
        String dirPath = canonicalDir.getPath();
        if ( ! dirPath.endsWith( File.separator ) ) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith( dirPath );
    }

    /***
     * Return true on success. Caller should check the isCancelled field
     * in the event of an IOException.
     */
    public boolean writeBytes(int numBytes, byte [] theBytes)
    {
        try
        {
            // writing the bytes here will block the caller until we pull enough
            // bytes from the pipe in order to make room for the caller's bytes.
            pipeSrc.write(theBytes, 0, numBytes);
    	}
        catch ( IOException e )
        {
        	// A failed write closes the write end and marks the download cancelled, so the reader
        	// then sees end of stream.
        	doneReceivingBytes();
    		this.isCancelled = true;
        	return false;
        }
        return true;
    }

    /**
     * Return number of bytes read. -1 returned when file has been entirely read.
     */
    public int readBytes() throws IOException
    {
    	// A new buffer is allocated on each call; read blocks until the writer supplies bytes or
    	// closes the pipe.
    	byte[] buffer = new byte[BUFFER_SIZE];
        int count = 0;

        if ( pipeSink == null )
        {
        	pipeSink = new BufferedInputStream(pipedIStream);
        }
        count = pipeSink.read(buffer, 0, BUFFER_SIZE);

        // Only real reads are inflated and counted, so numBytesDownloaded tracks compressed bytes
        // received, not the size of the file.
        if (count != -1)
        {
            fileOStream.write(buffer, 0, count);
            this.numBytesDownloaded += count;
        }

        return count;
    }


    public int getSnapshotID()
    {
        return snapshot.getSnapshotAvailableMsg().getSnapshotID();
    }

    public long getNumBytesDownloaded()
    {
        return this.numBytesDownloaded;
    }

    /** The snapshot that represents this download */
    public Snapshot getSnapshot()
    {
        return snapshotObject;
    }

    public void setCancelled()
    {
        this.isCancelled = true;
    }

    public boolean isCancelled()
    {
        return this.isCancelled;
    }

    public boolean isDoneDownloading()
    {
        return this.isDownloaded;
    }

    public void setIsDownloaded(boolean downloaded)
    {
        isDownloaded = downloaded;
    }

    public boolean hasRequestedCancel()
    {
        return this.hasRequestedCancel;
    }
    
    public QueuedSnapshot getQueuedSnapshot() {
    	return this.snapshot;
    }

    public void setHasRequestedCancel(boolean hasRequestedCancel)
    {
        this.hasRequestedCancel = hasRequestedCancel;
    }

    /**
     * Flushing before close pushes the last buffered bytes into the pipe, so the reader gets all
     * data before -1; errors on close are ignored.
     */
    public void doneReceivingBytes()
    {
        try {
            pipeSrc.flush();
            pipeSrc.close();
        }
        catch (IOException e) {}
    }

    /**
     * Closing the inflater stream writes the rest of the inflated output and closes the file, so
     * this belongs after readBytes has returned -1.
     */
    public void doneProcessingBytes()
    {
        try
        {
        	if ( pipeSink != null )
        		pipeSink.close();
            fileOStream.flush();
            fileOStream.close();
        }
        catch( IOException e )
        {
        	System.out.println("IOException on closing pipe: "+e);
        }

    }

    /**
     * Only a SecurityException is reported; the boolean result of File.delete is not checked.
     */
    public void deleteOutputFile()
    {
    	try {
        	outputFile.delete();
    	} catch ( SecurityException e ) {
    		System.out.println("SecurityException on deleting output file "+e);
    	}

    }
}
