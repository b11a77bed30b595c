package com.dratafen.eclipse.coverage.core.launcher;

import com.dratafen.eclipse.core.runtime.launcher.Launcher;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class CoverageLauncher extends Launcher {

	public String[] getAnalysisArgs(ILaunchConfiguration configuration) {

		// Three entries in fixed order: function, granularity, use case.
		String[] out = new String[3];

		// -jp_function=coverage
		StringBuffer buffer = new StringBuffer("-jp_function");
		buffer.append('=');
		buffer.append("coverage");
		out[0] = buffer.toString();

		// -jp_granularity=line|condition|method
		buffer = new StringBuffer(ICoverageLauncherConstants.COVERAGE_LEVEL_ARGUMENT);
		buffer.append('=');
		try {
			buffer
					.append(configuration.getAttribute(ICoverageLauncherConstants.COVERAGE_LEVEL,
							ICoverageLauncherConstants.COVERAGE_LEVEL_DEFAULT));
		} catch (CoreException e) {
			// On a read failure the argument still becomes "-jp_granularity=line".
			buffer.append(ICoverageLauncherConstants.COVERAGE_LEVEL_DEFAULT);
		}
		out[1] = buffer.toString();

		// -jp_use_case=end_to_end|start_entry|finish_exit|none
		buffer = new StringBuffer("-jp_use_case");
		buffer.append('=');
		try {
			boolean e2e = configuration.getAttribute("EndToEndAnalysis", true);
			if (e2e) {
				buffer.append("end_to_end");
			} else {
				boolean start = configuration.getAttribute("StartOnJVMLaunch", false);
				boolean finish = configuration.getAttribute("FinishOnJVMExit", false);
				// Start-on-launch wins when both flags are set; neither set gives "none".
				if (start) {
					buffer.append("start_entry");
				} else if (finish){
					buffer.append("finish_exit");
				} else {
					buffer.append("none");
				}
			}
		} catch (CoreException e) {
			// Each read comes before its append, so a failure leaves only "-jp_use_case=" ahead of
			// this default.
			buffer.append("end_to_end");
		}
		out[2] = buffer.toString();

		return out;
	}

}
