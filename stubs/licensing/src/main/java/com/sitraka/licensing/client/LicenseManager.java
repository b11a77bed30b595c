/*
 * Stand-in for the licence client library (com.sitraka.licensing), which cannot be had here.
 * It stands for a licence server that always refuses: no key, file or setting makes it accept.
 */
package com.sitraka.licensing.client;

import com.sitraka.licensing.LicenseProperties;

import java.io.File;
import java.io.IOException;

/**
 * Client of the floating-licence server. The stand-in's server declines every request.
 */
public class LicenseManager {

    private final String product;
    private final ConnectionProgressListener listener;

    public LicenseManager(String product, String version, File serverConfig, boolean heartBeat,
                          ConnectionProgressListener listener) throws IOException {
        this.product = product;
        this.listener = listener;
    }

    public boolean isConfigured() {
        return true;
    }

    public boolean getNewServerLicense() {
        if (listener != null) {
            listener.getNewLicenseBegin(this);
            listener.getNewLicenseFailed(this);
        }
        return false;
    }

    public boolean hasValidLicense() {
        return false;
    }

    public LicenseProperties getLicenseProperties() {
        return null;
    }

    public String getErrorMessage() {
        return "The licence server refused a licence for " + product + ".";
    }

    public String getLicensingServer() {
        return "licence server stand-in";
    }

    public boolean returnLicense() {
        return false;
    }
}
