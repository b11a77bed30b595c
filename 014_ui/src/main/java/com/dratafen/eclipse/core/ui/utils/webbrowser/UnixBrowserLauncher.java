package com.dratafen.eclipse.core.ui.utils.webbrowser;

import com.dratafen.util.JPStreamReader;
import com.dratafen.util.JPStringBufferStreamSink;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides a Unix-specific implementation of the WebBrowserLauncher
 * interface This tries to use the open-source friendly methods of launching a
 * web browser.
 * 
 * 
 */
public class UnixBrowserLauncher extends AbstractWebBrowserLauncher {

	public UnixBrowserLauncher() {
	}

	/**
	 * Launches the specified URL in the default Web Browser. The following
	 * are tried in order:
	 * 
	 * <ol>
	 * <li>gnome-open
	 * <li>kfmclient
	 * <li>firefox, netscape, mozilla
	 * <li>konqueror
	 * </ol>
	 * 
	 */
	public boolean displayURL(String displayURLArg) {

		// The checks short-circuit, so the first launcher that succeeds ends the chain and
		// reordering them changes which browser opens. konqueror is started directly, with no
		// -remote attempt.
		if (gnomeOpen(displayURLArg) || kfmclient(displayURLArg)
				|| execBrowser("firefox", displayURLArg, true)
				|| execBrowser("netscape", displayURLArg, true)
				|| execBrowser("mozilla", displayURLArg, true)
				|| execBrowser("konqueror", displayURLArg, false)) {
			return true;
		}
		return false;
	}

	private boolean gnomeOpen(String url) {
		String[] cmd = { "gnome-open", url };
		return exec(cmd);
	}

	private boolean kfmclient(String url) {
		String[] cmd = { "kfmclient", "exec", url };
		return exec(cmd);
	}

	/**
	 * Runs cmd and treats exit status 0 as success. A missing executable surfaces as IOException
	 * and counts as failure.
	 */
	private boolean exec(String[] cmd) {
		Runtime runtime = Runtime.getRuntime();
		JPStringBufferStreamSink streamSink = new JPStringBufferStreamSink();
		try {
			Process process = runtime.exec(cmd);
			// drain both the error and the output stream of the process
			streamSink.setStorageMethod(2);
			// Reading both pipes before waitFor keeps the child from blocking on a full pipe
			// buffer, which would otherwise hang waitFor.
			JPStreamReader.dumpStreamToSink(streamSink, new InputStream[] {
					process.getErrorStream(), process.getInputStream() }, false);

			if (process.waitFor() != 0) {
				return false;
			} else {
				return true;
			}

		} catch (IOException e) {
			return false;
		} catch (InterruptedException e) {
			return false;
		}
	}

	/**
	 * With remote set, this first asks a running instance to open the URL. code stays -1 unless
	 * that command exits with 0, and any other value falls through to starting the browser
	 * directly.
	 */
	private boolean execBrowser(String BROWSER, String URL, boolean remote) {

		Process p;
		int code = -1;

		// Attempt to connect to running Netscape instance
		if (remote) {
			try {
				String[] cmd = { BROWSER, "-remote", "openURL(" + URL + ")" };

				// Wait for Netscape to exit, reflects
				// whether there is a process
				// listening on that port (and if there
				// wasn't, it's going to be the one we
				// started).
				p = Runtime.getRuntime().exec(cmd);

				InputStream in = p.getErrorStream();

				boolean started = false;
				// Any byte on stderr is taken as a failed remote call, so waitFor is skipped and
				// the direct start below is tried.
				if (in.read() == -1)
					started = true;

				if (started)
					code = p.waitFor();
			} catch (Exception e) {
			}
		}

		// Check for call failure
		if (code != 0) {
			try {
				String[] cmd = { BROWSER, URL };

				p = Runtime.getRuntime().exec(cmd);
				// Wait for a second to let it start,
				// and then check to see if the process
				// crashed.
				Thread.sleep(1000);
				// exitValue throws while the process is still alive. A process that already exited
				// within the one-second wait counts as success only with status 0.
				code = p.exitValue();
			} catch (IllegalThreadStateException e) {
				// this is good, since it means that the process
				// is still running after our small wait. We
				// set the code to 0 (success)
				code = 0;
			} catch (Exception e) {
				// startup failed
			}
		}

		if (code == 0)
			return true;
		return false;
	}

}
