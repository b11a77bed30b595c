package com.dratafen.datatools.coverage.merge;

import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.util.AbstractTask;
import com.dratafen.datatools.error.SnapshotException;
import com.dratafen.util.logging.CommonLogger;

import java.io.File;
import java.io.IOException;
import java.util.NoSuchElementException;

/**
* Merges multiple coverage snapshots into one.
*
*/
public class SnapshotMerger extends AbstractTask
{           
    /**
     * OVERWRITE deletes an existing output before writing, and KEEP makes mergeSnapshots fail
     * before any input is read. PROMPT asks on the console and then acts as one of the two.
     */
    public static final int OVERWRITE = 0;
    public static final int PROMPT = 1;
    public static final int KEEP = 2;
    
    public static final String COVERAGE_SNAPSHOT_SUFFIX = ".jpc";
    
    private static int CONFIRMATION = 'y';
    private static int CONFIRMATION_UPPERCASE = 'Y';
    
    private MergedData mergedData;
    private String [] inputSnapshots;
    private String output;
    private int overwrite;
    private CommonLogger logger;
    private String outputFileName;
    
    /**
    * Constructs a new SnapshotMerger.
    * @param inputSnapshots an array of snapshot file names
    * @param output the name of the output snapshot
    * @param overwrite flag to indicate how existing files should be handled
    *            (<code>OVERWRITE</code>, <code>PROMPT</code>, or <code>KEEP</code>).
    *            If <code>KEEP</code> is specified and the output file exists, the
    *            merge fails.
    * @param consolidate true iff orphan snapshots should be consolidated
    * @param keepConflictingElements whether conflicting elements are retained
    * @param mergeExecutionLogs whether results of runs in the execution log are
    *            kept in the merged coverage data
    * @param logger a CommonLogger for error messages
    * @param tempDir a temporary directory used by the merged data
    */
    public SnapshotMerger(String [] inputSnapshots, String output, int overwrite, boolean consolidate,
                          boolean keepConflictingElements, boolean mergeExecutionLogs, CommonLogger logger, String tempDir)
    {
        super(true);
        this.inputSnapshots = inputSnapshots;
        this.output = output;
        this.overwrite = overwrite;
        this.logger = logger;
        mergedData = new MergedData(consolidate, keepConflictingElements, mergeExecutionLogs, tempDir);
    }
    
    /**
    * Actually performs the merge operation.
    */
    public synchronized void process() throws Exception {
        reset();
        // Each input gets 100 progress units, so three inputs give a maximum of 300. merge() sets
        // 100 expected updates per file to match.
        setMax(100 * inputSnapshots.length);
        try
        {
            // A cancellation that escapes here ends the task quietly, and setComplete is not
            // reached.
            mergeSnapshots();
            finishExpectedUpdates();
            setComplete();
        }
        catch (AbstractTask.TaskCancelled e)
        {}
    }
    
    /**
    * Merge all the snapshots and write the result.  Stores the name of the merged file.
    */
    private void mergeSnapshots() throws SnapshotException {
    	// Add the snapshot suffix if absent.
        if (!output.toLowerCase().endsWith(COVERAGE_SNAPSHOT_SUFFIX))
            output += COVERAGE_SNAPSHOT_SUFFIX;
        // By now output always ends in the suffix, compared case-insensitively: "run" becomes
        // "run.jpc" and "Run.JPC" is kept as is.
        File outputFile = new File(output);
        try {
            // Get the full canonical path to the target file
            output = outputFile.getCanonicalPath();
            
            // Refuse to touch an existing file when it is to be kept
            if (outputFile.exists() && overwrite == KEEP)
                throw new SnapshotException(MergeMessages.getMessage(0, "SnapshotMerger.fatalFileExist"));
            
            // Ask before touching an existing file when so requested; only y or Y overwrites it
            if (outputFile.exists() && overwrite == PROMPT) {
                System.out.print(MergeMessages.getMessage(4, "SnapshotMerger.promptOverwrite", output));
                int answer = System.in.read();
                if (answer != CONFIRMATION && answer != CONFIRMATION_UPPERCASE)
                    throw new SnapshotException(MergeMessages.getMessage(0, "SnapshotMerger.fatalFileExist"));
                overwrite = OVERWRITE;
            }
        } catch (IOException ioe) {
            // A failure to resolve the output path aborts the merge before any input is read.
            throw new SnapshotException(MergeMessages.getMessage(0, ioe.getMessage()));
        }
        
        // Convert all input file names to canonical form.
        // If any can't be converted, just leave them as-is.
        for (int i = 0; i < inputSnapshots.length; i++) {
            String inputSnapshot = inputSnapshots[i];
            try {
                // If this fails, the entry keeps the name it was given and is still read under
                // that name.
                inputSnapshots[i] = new File(inputSnapshot).getCanonicalPath();
            } catch (IOException ignored) {}
        }
        
        boolean success = false;
        // With an empty array the loop below reads nothing and the merge still goes on to write
        // the output.
        assert (1 <= inputSnapshots.length);

        // Read and merge into memory all input files for a total of one output file. 
        for (int i = 0; i < inputSnapshots.length; i++) {
            try {
                logger.logInfo(MergeMessages.getMessage(4, "SnapshotMerger.verboseMergingInput", inputSnapshots[i]));
                // An unreadable input is logged as a warning and skipped, and the remaining inputs
                // are still merged. A cancellation during one input finishes that input's
                // progress and then ends the merge.
                merge(inputSnapshots[i]);
            } catch (SnapshotException e) {
                logger.logWarning(MergeMessages.getMessage(3, "SnapshotMerger.warningReadSnapshot", inputSnapshots[i]));
                logger.logFine(e.getLocalizedMessage());
            } catch (SnapshotSessionException e) {
                logger.logWarning(MergeMessages.getMessage(3, "SnapshotMerger.warningReadSnapshot", inputSnapshots[i]));
                logger.logFine(e.getLocalizedMessage());
            } catch (NoSuchElementException e) {
                logger.logWarning(MergeMessages.getMessage(3, "SnapshotMerger.warningReadSnapshot", inputSnapshots[i]));
                logger.logFine(e.getLocalizedMessage());
            } catch (AbstractTask.TaskCancelled t) {
                finishExpectedUpdates();
                throw t;
            }
        }
        
        // If this is a new file, or if we have chosen to overwrite, then operate on the file.
        if (outputFile.exists()) {
        	// KEEP, or PROMPT answered no, with an existing file already threw above. The delete
        	// only happens after every input has been merged.
        	assert (overwrite == OVERWRITE);
            if (!outputFile.delete()) {
                throw new SnapshotException(MergeMessages.getMessage(0, "SnapshotMerger.fatalCannotOverwrite", output));
            }
        }
        
        // The file either didn't exist or was deleted.  Write the merged results to the file. 
        try {
            logger.logInfo(MergeMessages.getMessage(4, "SnapshotMerger.verboseWritingOutput", output));
            write(output);
            logger.logInfo(MergeMessages.getMessage(4, "SnapshotMerger.verboseDone"));
            success = true;
        } catch (IOException e1) {  // I/O error writing the file
            logger.logFine(e1.getLocalizedMessage());
            // I/O failures and inconsistent contents both surface as SnapshotException with
            // different messages. The underlying detail is logged only at fine level.
            throw new SnapshotException(MergeMessages.getMessage(0, "SnapshotMerger.errorWriteSnapshotIO", output));
        } catch (SnapshotException e2) {  // Inconsistency with contents of file
            logger.logFine(e2.getLocalizedMessage());
            throw new SnapshotException(MergeMessages.getMessage(0, "SnapshotMerger.errorWriteSnapshot", output));
        }
        if (success) {
        	// outputFileName is set only after a successful write. If any exception is thrown, it
        	// keeps whatever value an earlier run left.
        	this.outputFileName = output;
        }
        else
        	this.outputFileName = null;
    }
    
    /**
    * return the fully qualified path to the merged file, or 
    * null if there was a problem with the merge
    */

    public synchronized String getOutputFileName(){
    	return outputFileName;
    }

    /**
    * Merge the given snapshot into the merged data.
    * @param inputSnapshot the name of the snapshot to merge
    * @exception SnapshotException if anything goes wrong
    */
    private void merge(String inputSnapshot) throws SnapshotException, SnapshotSessionException
    {
        // 100 units per input, matching the maximum set in process().
        setExpectedUpdates(100);
        mergedData.mergeInSnapshot(inputSnapshot, this);
        finishExpectedUpdates();
    }
    
    private void write(String outputName) throws IOException, SnapshotException
    {
       try {
        // Session errors from writing are rethrown as SnapshotException carrying the deepest known
        // message.
        mergedData.write(outputName);
       } catch (SnapshotSessionException e) {
        // rethrow it as a SnapshotException
           throw new SnapshotException(e.getDeepestKnownMessage());
       }
    }
}
