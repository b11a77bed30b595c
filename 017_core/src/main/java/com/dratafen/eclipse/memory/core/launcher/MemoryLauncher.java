/*
 * Gives the launcher a single analysis argument that selects the memory function.
 */
package com.dratafen.eclipse.memory.core.launcher;

import com.dratafen.eclipse.core.runtime.launcher.Launcher;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Memory launcher
 */
public class MemoryLauncher extends Launcher {

	/**
	 * Creates the argument -jp_function=memory
	 */
	public String[] getAnalysisArgs(ILaunchConfiguration configuration) {
		String[] analysisArgs = new String[1];
		StringBuffer sb = new StringBuffer();
		sb.append("-jp_function");
		sb.append('=');
		sb.append("memory");
		// The configuration parameter is never read, so every launch gets this same one-element
		// array.
		analysisArgs[0] = sb.toString();
		return analysisArgs;
	}

}
