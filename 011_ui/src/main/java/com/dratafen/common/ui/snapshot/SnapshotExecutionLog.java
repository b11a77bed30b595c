/*
 * Builds the general-information rows shown for a snapshot's execution log, turning selected log
 * properties and facts about the snapshot file into label/value rows. Labels come from
 * ResourceManager, and rows are added in a fixed order, skipping any property that is absent.
 */
package com.dratafen.common.ui.snapshot;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.common.ui.ExecutionLog;
import com.dratafen.util.GeneralUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class SnapshotExecutionLog extends ExecutionLog {
	protected Snapshot snapshot;
	
	public SnapshotExecutionLog(Snapshot snapshot) {
		// The superclass is built from the snapshot's own execution log; the snapshot is kept for
		// the file-related rows below.
		super(snapshot.getExecutionLog());

		this.snapshot = snapshot;
	}

	public ExecutionLogRow[] getGeneralProperties() {
		ResourceManager mgr = ResourceManager.getInstance();
		
		File snapshotFile = snapshot.getPhysicalFile();
		DateFormat dtFormat = DateFormat.getDateTimeInstance();
		
		List<ExecutionLogRow> content = new ArrayList<ExecutionLogRow>();
		
		String value;
		
		value = (String)logProperties.get("dratafen.general.version");
		if (value != null) content.add(new ExecutionLogRow(mgr.getLabel("dratafenVMVersion"), value));
		
		// The file path and size rows are always present, unlike the property rows around them.
		content.add(new ExecutionLogRow(mgr.getLabel("snapshotFile"), snapshotFile.toString()));
		content.add(new ExecutionLogRow(mgr.getLabel("snapshotFileSize"), GeneralUtils.formatNumericValue(snapshotFile.length())));
		
		value = (String)logProperties.get("dratafen.general.program");
		if (value != null) content.add(new ExecutionLogRow(mgr.getLabel("ELprogram"), value));
		
		// A missing or unparsable start time makes parseLong throw, so both date rows are skipped
		// and the remaining rows are still built.
		try {
			long startTime = Long.parseLong((String)logProperties.get("dratafen.general.start_time"));
			// The start time is divided by 1,000,000 to get milliseconds for Date, i.e. it is
			// treated as nanoseconds: 2,000,000,000 becomes 2,000 ms.
			long startTimeMilli = startTime/1000000L;
			
			content.add(new ExecutionLogRow(mgr.getLabel("programDate"), dtFormat.format(new Date(startTimeMilli))));
			
			if (logProperties.containsKey("dratafen.general.use_case_time")) {
				long useCaseTime = Long.valueOf((String)logProperties.get("dratafen.general.use_case_time"));
				// The use-case time is an offset from the start, added before converting: start
				// 5,000,000,000 plus offset 1,000,000,000 gives 6,000 ms.
				long useCaseStartTime = (useCaseTime + startTime)/1000000L;
				
				content.add(new ExecutionLogRow(mgr.getLabel("useCaseDate"), dtFormat.format(new Date(useCaseStartTime))));
			}
		} catch (Exception e) {
			
		}
		
		value = (String)logProperties.get("dratafen.general.hostname");
		if (value != null) content.add(new ExecutionLogRow(mgr.getLabel("machineName"), value));
		
		value = (String)logProperties.get("os.name");
		if (value != null) content.add(new ExecutionLogRow(mgr.getLabel("osName"), value));

		value = (String)logProperties.get("os.version");
		if (value != null) content.add(new ExecutionLogRow(mgr.getLabel("osVersion"), value));
		
		return content.toArray(new ExecutionLogRow[0]);
	}
}
