package com.dratafen.eclipse.coverage.core.launcher;

import com.dratafen.eclipse.core.runtime.launcher.Launcher;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class CoverageLauncher extends Launcher {

	public String[] getAnalysisArgs(ILaunchConfiguration configuration) {

		// Three entries in fixed order: function, granularity, use case; then the triggers saved
		// by the trigger tab, when there are any.
		String triggers = "";
		try {
			triggers = configuration.getAttribute("-jp_trigger", "");
		} catch (CoreException e) {
			// A read failure leaves the launch without triggers.
		}
		String[] out = new String[triggers.length() == 0 ? 3 : 4];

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
			// The tab stores the engine's own values: end_to_end, start_entry or finish_exit.
			buffer.append(configuration.getAttribute("UseCaseControl", "end_to_end"));
		} catch (CoreException e) {
			// Each read comes before its append, so a failure leaves only "-jp_use_case=" ahead of
			// this default.
			buffer.append("end_to_end");
		}
		out[2] = buffer.toString();

		// -jp_trigger=pattern:event:action,...
		if (out.length == 4) {
			out[3] = "-jp_trigger=" + triggers;
		}

		return out;
	}

}
