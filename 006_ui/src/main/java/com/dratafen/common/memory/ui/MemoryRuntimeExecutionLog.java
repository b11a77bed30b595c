/*
 * Execution log whose Properties go unchanged to the superclass; classifyProperty answers false
 * for every property, whatever the two lists hold.
 */
package com.dratafen.common.memory.ui;

import com.dratafen.common.ui.ExecutionLog;

import java.util.List;
import java.util.Properties;

public class MemoryRuntimeExecutionLog extends ExecutionLog {
	
	public MemoryRuntimeExecutionLog(Properties log) {
		super(log);
	}
	
	/*
	 * @see com.dratafen.common.ui.ExecutionLog#classifyProperty(java.lang.String, java.util.List, java.util.List)
	 */
	protected boolean classifyProperty(String property, List<String> actual, List<String> requested) {
		return false;
	}
}
