/*
 * An Eclipse Job that polls the connection file every 100 ms until it holds an end marker, then
 * passes the `host:port` client data to the session manager. It ends with an INFO status on
 * cancel, an ERROR status on an `IOException` or `SessionFailureException`, and OK after
 * connecting. The `finally` block calls `monitor.done()` on every exit.
 */
package com.dratafen.eclipse.core.runtime.launcher;

import com.dratafen.common.runtime.session.SessionFailureException;
import com.dratafen.eclipse.core.runtime.RuntimeCore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class WaitForConnectionFileJob extends Job {
    private String connectionFileName;
    
    public WaitForConnectionFileJob(String connectionFileName) {
        // The job name is shown to the user while it runs.
        super("Connecting to Engine...");
        this.connectionFileName = connectionFileName;
    }
    
    @Override
    protected IStatus run(IProgressMonitor monitor) {
        
        try {
            // The loop exits only through a return: on cancel, on error, or after one successful
            // connect.
            while(true) {
                try {
                    Thread.currentThread().setName("ConnectionFileThread");
                    // An interrupt only ends the sleep early, and polling goes on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // wake up
                }
                
                if (monitor.isCanceled()) {
                    return new Status(IStatus.INFO, "com.dratafen.eclipse.core.runtime", 0,
                            "Wait for connection file cancelled", null);
                }
                
                try {
                    String clientData = getClientData();
                    if (clientData == null) {
                        // The file exists but is not yet complete, so it is polled again after the
                        // next sleep.
                        continue;
                    }
                    
                    // `clientData` is always in `host:port` form at this point.
                    RuntimeCore.getSessionManager().connect(clientData);
                } catch (SessionFailureException e) {
                    return getStatus("Couldn't connect to session", e, 1);
                } catch (IOException e) {
                    return getStatus("Couldn't connect to session", e, 1);
                }
                
                return new Status(IStatus.OK, "com.dratafen.eclipse.core.runtime", 0,
                        "Connection File Found and Parsed", null);
            }
        } finally {
            monitor.done();
        }
    }
 
    // Returns null while the connection file is not yet complete.
    private String getClientData() throws IOException {
        // A missing file throws `FileNotFoundException`, an `IOException`, which ends the wait
        // with an error. The file `Launcher` created starts empty, so early polls load no keys.
        InputStream inputStream = new FileInputStream(connectionFileName);
        Properties connectionFileProperties = new Properties();
        
        connectionFileProperties.load(inputStream);
        inputStream.close();
        
        // The end marker is checked first, so a file that is still being written is never parsed.
        if (connectionFileProperties.getProperty("Connection.File.End")
                == null) {
            return null;
        }

        String data = connectionFileProperties.getProperty("Client.Port");
        if (data == null) {
            // With no Client.Port, the engine's error text ends the wait.
            String error = connectionFileProperties.getProperty("Connection.File.Error");
            throw new IOException(error == null ? "Missing client data in connection file" : error);
        }
        
        data = data.trim();
        
        // A bare port gets the local host name put in front, so `5000` becomes `myhost:5000`,
        // while `host:5000` is kept as it is.
        if (data.indexOf(':') == -1) {
            String hostname;
            try {
                hostname = InetAddress.getLocalHost().getHostName();
                
                // if the hostname aliases itself on 0.0.0.0 then use
                // localhost
                if (hostname.equals("0.0.0.0")) {
                    hostname = "localhost";
                }
            } catch (UnknownHostException e) {
                // If the host cannot be resolved, the code falls back to `localhost`.
                hostname = "localhost";
            }
            
            data = hostname + ":" + data;
        }
        
        return data;
    }

    /**
     * Builds an ERROR status under the runtime plug-in id, carrying the given code and cause.
     */
    private IStatus getStatus(String message, Throwable exception, int code) {
        return new Status(IStatus.ERROR, "com.dratafen.eclipse.core.runtime", code, message,
                exception);
    }
}
