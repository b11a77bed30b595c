/*
 * Writes one timestamped line per licensing-client connection event to a log file opened in the
 * constructor. Every callback builds its message and passes it to logEvent, the only place the
 * shared PrintWriter is written, and nothing is logged while that writer is null. deleteLogFile
 * closes the writer and removes the file, and the writer stays closed afterwards.
 */
package com.dratafen.util.licensing;

import com.sitraka.licensing.client.ConnectionProgressListener;
import com.sitraka.licensing.client.LicenseManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
* A simple implementation of a {@link com.sitraka.licensing.client.ConnectionProgressListener}.
* It writes messages into a log file as the connection activity occurs.
*/
public class JPConnectionProgressLogger implements ConnectionProgressListener {
    /** Reference to the log file. */
    private File logFile = null;
    /** Reference to the PrintWriter. */
    private PrintWriter prWriter = null;
    /** Reference to the SimpleDateFormat object for logging records. */
    private SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MM.dd HH:mm:ss ");

    public JPConnectionProgressLogger(File logFile, boolean isEngine) throws IOException {
        this.logFile = logFile;

        try {
            // FileWriter truncates any existing file. Autoflush on the PrintWriter makes each
            // println reach the file immediately instead of waiting in the buffer.
            prWriter = new PrintWriter(new BufferedWriter(new FileWriter(logFile)), true);
        } catch (IOException ioe) {
            prWriter = null;
            throw ioe;
        }

        // The first line records whether the events come from the engine or the console.
        if (isEngine) {
            logEvent("Logging engine events");
        } else {
            logEvent("Logging console events");
        }
    }

    public void connectingToServerBegin(URL server_url) {
        StringBuffer msg = new StringBuffer("Connecting to server");

        // A null URL is allowed; the message then ends without the server part.
        if (server_url != null) {
            msg.append(": ");
            msg.append(server_url.toString());
        }

        logEvent(msg.toString());
    }

    public void connectingToServerSucceeded(URL server_url) {
        StringBuffer msg = new StringBuffer("Successfully connected to server");

        if (server_url != null) {
            msg.append(": ");
            msg.append(server_url.toString());
        }

        logEvent(msg.toString());
    }

    public void connectingToServerFailed(URL server_url, IOException ioe) {
        StringBuffer msg = new StringBuffer("Failed to connect to server");

        if (server_url != null) {
            msg.append(": ");
            msg.append(server_url.toString());
        }

        logEvent(msg.toString());
        // The error detail goes on a separate tab-indented line after the failure line.
        if (ioe != null) {
            logEvent("\terror: " + ioe.getMessage());
        }
    }

    public void getNewLicenseBegin(LicenseManager lm) {
        // lm is dereferenced without a null check, as in the failed-request callbacks that read
        // its error message.
        logEvent("REQ new license from: " + lm.getLicensingServer());
    }

    public void getNewLicenseSucceeded(LicenseManager lm) {
        logEvent("New license REQ succeeded.");
    }

    public void getNewLicenseFailed(LicenseManager lm) {
        logEvent("New license REQ failed. Message: " + lm.getErrorMessage());
    }

    public void licenseRenewalBegin(LicenseManager lm) {
        logEvent("REQ renew license from: " + lm.getLicensingServer());
    }

    public void licenseRenewalSucceeded(LicenseManager lm) {
        logEvent("Renew license REQ succeeded.");
    }

    public void licenseRenewalFailed(LicenseManager lm) {
        logEvent("Renew license REQ failed. Message: " + lm.getErrorMessage());
    }

    public void errorReadingFile(File file, IOException ioe) {
        StringBuffer msg = new StringBuffer("Error reading file");

        if (file != null) {
            msg.append(": ");
            msg.append(file.getPath());
        }

        // Unlike file, ioe is not null-checked, so callers must pass an exception.
        msg.append(" msg: ");
        msg.append(ioe.getMessage());

        logEvent(msg.toString());
    }

    public void errorWritingFile(File file, IOException ioe) {
        StringBuffer msg = new StringBuffer("Error writing file");

        if (file != null) {
            msg.append(": ");
            msg.append(file.getPath());
        }

        msg.append(" msg: ");
        msg.append(ioe.getMessage());

        logEvent(msg.toString());
    }

    /**
     * Close the writer and delete the log file.
     *
     * @exception java.lang.SecurityException Thrown if there is a security problem deleting the log file.
     */
    public void deleteLogFile() throws IOException, SecurityException {
        // Closing before deleting releases the file handle, which some platforms require for the
        // delete to succeed. prWriter is not cleared, so later logEvent calls write to a closed
        // PrintWriter, which records the error for checkError instead of throwing.
        if (prWriter != null) {
            prWriter.close();
        }
        if (logFile != null) {
            logFile.delete();
        }
    }

    /**
     * Write a message to the log file.
     *
     * @param msg The log message.
     */
    public void logEvent(String msg) {
        if (prWriter != null) {
            // The date pattern ends with a space, so the timestamp is followed directly by the
            // message text.
            prWriter.println(formatter.format(new Date()) + msg);
        }
    }
}
