/*
 * Gathers coverage class data from several snapshot files into one set and writes it out as a new
 * snapshot. mergeInSnapshot is called once per input. It records execution log properties and the
 * line and condition flags, then folds each class into mergedClasses by name according to the
 * consolidate and retain-conflicts options. write is called last and emits every class that is not
 * discarded, plus its retained conflicting versions, together with the combined log.
 */
package com.dratafen.datatools.coverage.merge;

import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.SnapshotSessionFactory;
import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.CovSnapshotSession;
import com.dratafen.datasource.session.cov.CovSnapshotSessionFactory;
import com.dratafen.datasource.session.cov.MethodData;
import com.dratafen.datasource.util.AbstractTask;
import com.dratafen.datasource.util.TaskUpdate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MergedData  {
	public static final String RETAIN_CONFLICTS = ".retain_conflicts";
	public static final String CONSOLIDATE = ".consolidate";
	public static final String NUM_SNAPSHOTS = ".num_snapshots";
	public static final String DRATAFEN_MERGE_PREFIX = "dratafen.merge";

	/**
	 * Count of execution logs loaded so far; it is also the index used in the copied key names.
	 */
	private int logIndex;
	private Properties combinedExecutionLog;
	private Map mergedClasses;
	private boolean keepConflictingElements;
	private boolean mergeClassesWithSameName;
	private boolean mergeExecutionLogs;
	private boolean hasSomeLineData;
	private boolean hasSomeConditionData;
	private String programName;
	private String tempDir;

	public MergedData(boolean mergeClassesWithSameName,
			boolean keepConflictingElements, boolean mergeExecutionLogs,
			String dir) {
		this.keepConflictingElements = keepConflictingElements;
		this.mergeClassesWithSameName = mergeClassesWithSameName;
		this.mergeExecutionLogs = mergeExecutionLogs;
		this.tempDir = dir;
		mergedClasses = new HashMap();
		logIndex = 0;
		combinedExecutionLog = new Properties();
		hasSomeConditionData = false;
		hasSomeLineData = false;
	}

	public void mergeInSnapshot(String snapshotFile, TaskUpdate updater)
			throws com.dratafen.datatools.error.SnapshotException, SnapshotSessionException,
			AbstractTask.TaskCancelled {
		// The progress step below assumes 100 expected updates per snapshot.
		assert updater.getExpectedUpdates() == 100;

		SnapshotSession generic = SnapshotSessionFactory.getSnapshotSession(
				snapshotFile, tempDir);
		// Only coverage sessions can be merged; any other kind of session is closed before the
		// error is raised.
		if (!(generic instanceof CovSnapshotSession)) {
			generic.close();
			throw new com.dratafen.datatools.error.SnapshotException((String)null);
		}
		CovSnapshotSession snapshotSession = (CovSnapshotSession) generic;
		ClassData[] classes;
		try {
			// When logs are not merged, only the first snapshot's log is loaded, because logIndex
			// stays at 1 afterwards.
			if (mergeExecutionLogs || logIndex == 0)
				loadExecutionLog(snapshotSession);

			hasSomeLineData |= snapshotSession.getSnapshotInfo().hasLineData();
			hasSomeConditionData |= snapshotSession.getSnapshotInfo().hasConditionData();
			classes = snapshotSession.getClassData();
		} finally {
			// The session is closed before the classes are processed, so the log, the flags and
			// the class array are all fetched inside the try.
			snapshotSession.close();
		}

		// Aiming for about 100 updates per snapshot
		int counter = Math.max(1, classes.length / updater.getExpectedUpdates());

		for (int i = 0; i < classes.length; i++) {
			if (i % counter == 0)
				updater.update();

			com.dratafen.datatools.coverage.SnapshotClass snapClass =
					new com.dratafen.datatools.coverage.SnapshotClass(classes[i]);
			com.dratafen.datatools.coverage.SnapshotClass duplicateClass =
					(com.dratafen.datatools.coverage.SnapshotClass) 
					mergedClasses.get(snapClass.getName());

			// Once a name is marked discarded, every later version of that class is ignored and
			// write leaves it out.
			if (duplicateClass != null && duplicateClass.isDiscarded())  {
				continue;
			}

			MethodData[] methods = classes[i].getMethods();
			snapClass.addMethods(methods);

			if (duplicateClass == null) {
				mergedClasses.put(snapClass.getName(), snapClass);
				continue;
			}

			// With consolidation on, classes with the same name are merged whatever their method
			// sets are.
			if (mergeClassesWithSameName) {
				duplicateClass.merge(snapClass, keepConflictingElements);
				continue;
			}

			// Otherwise the new class merges into whichever stored version has the same methods. A
			// version with no match is either kept alongside the stored one or causes the whole
			// name to be discarded.
			com.dratafen.datatools.coverage.SnapshotClass match = duplicateClass.getMatch(snapClass);
			if (match != null)
				match.merge(snapClass, keepConflictingElements);
			else if (keepConflictingElements)
				duplicateClass.addDuplicateClass(snapClass);
			else
				duplicateClass.setDiscarded(true);
		}
	}

	public void loadExecutionLog(CovSnapshotSession snapshot)
			throws com.dratafen.datatools.error.SnapshotException, SnapshotSessionException {
		Properties executionLog = snapshot.getExecutionLog();

		// The program name comes from the first loaded log that defines it.
		if (programName == null)
			programName = executionLog.getProperty("dratafen.general.program");

		// Only the first log is copied under its own keys, together with the flags that record the
		// merge options.
		if (logIndex == 0) {
			combinedExecutionLog.putAll(executionLog);
			combinedExecutionLog.setProperty(DRATAFEN_MERGE_PREFIX, Boolean.toString(true));
			combinedExecutionLog.setProperty(DRATAFEN_MERGE_PREFIX + CONSOLIDATE,
					Boolean.toString(mergeClassesWithSameName));
			combinedExecutionLog.setProperty(DRATAFEN_MERGE_PREFIX + RETAIN_CONFLICTS,
					Boolean.toString(keepConflictingElements));
		}
		// Rewritten on each load, so it ends up as the number of logs loaded.
		combinedExecutionLog.setProperty(DRATAFEN_MERGE_PREFIX+NUM_SNAPSHOTS,
                Integer.toString(logIndex+1));

		final String NEW_KEY = DRATAFEN_MERGE_PREFIX+".";

		// Every log is also copied under indexed keys, e.g. "dratafen.general.program" from the
		// first log becomes "dratafen.merge.0.dratafen.general.program".
		Enumeration keys = executionLog.propertyNames();
		StringBuffer newKeyName = new StringBuffer();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			newKeyName.append(NEW_KEY);
			newKeyName.append(Integer.toString(logIndex));
			newKeyName.append(".");
			newKeyName.append(key);
			combinedExecutionLog.setProperty(newKeyName.toString(),
					(String)executionLog.get(key));
			newKeyName.setLength(0);
		}

		logIndex++;
	}

	public void write(String outputFileName) throws SnapshotSessionException {
		Collection classes = mergedClasses.values();
		List classesWeWant = new ArrayList();

		Iterator iter = classes.iterator();

		while (iter.hasNext()) {
			com.dratafen.datatools.coverage.SnapshotClass clazz =
					(com.dratafen.datatools.coverage.SnapshotClass) iter.next();
			// Discarded names drop out together with all of their conflicting versions.
			if (clazz.isDiscarded())
				continue;

			classesWeWant.add(clazz);
			classesWeWant.addAll(clazz.getDuplicateClasses());
		}

		ClassData[] classData = new ClassData[classesWeWant.size()];
		classesWeWant.toArray(classData);

		// One timestamp, the current epoch milliseconds multiplied by one million, serves as both
		// the program start time and the snapshot time.
		final long millis = 1000L * 1000L * new Date().getTime();

		// The anonymous info reads the fields at the time it is queried, so it reports their state
		// when the snapshot is created.
		CovSnapshotSession.CovSnapshotInfo info = new CovSnapshotSession.CovSnapshotInfo() {
			public boolean hasLineData() {
				return hasSomeLineData;
			}

			public boolean hasConditionData() {
				return hasSomeConditionData;
			}

			public boolean hasAbstractMethods() {
				return false;
			}

			public String getProgramName() {
				return programName;
			}
            public long getProgramStartTime() {
                return millis;
            }

            public long getSnapshotTime() {
                return millis;
            }

            public int getSequenceNumber() {
                return 1;
            }

			public boolean hasExecutionLog() {
				return combinedExecutionLog.size() > 0;
			}

			public Properties getExecutionLog() {
				return combinedExecutionLog;
			}

			public boolean wasImported() {
				return false;
			}
		};

		CovSnapshotSessionFactory.createSnapshot(outputFileName, info, classData);
	}

}
