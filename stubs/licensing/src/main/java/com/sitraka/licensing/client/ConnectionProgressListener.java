/*
 * Stand-in for the licence client library (com.sitraka.licensing), which cannot be had here.
 * It stands for a licence server that always refuses: no key, file or setting makes it accept.
 */
package com.sitraka.licensing.client;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public interface ConnectionProgressListener {

    void connectingToServerBegin(URL serverUrl);

    void connectingToServerSucceeded(URL serverUrl);

    void connectingToServerFailed(URL serverUrl, IOException ioe);

    void getNewLicenseBegin(LicenseManager lm);

    void getNewLicenseSucceeded(LicenseManager lm);

    void getNewLicenseFailed(LicenseManager lm);

    void licenseRenewalBegin(LicenseManager lm);

    void licenseRenewalSucceeded(LicenseManager lm);

    void licenseRenewalFailed(LicenseManager lm);

    void errorReadingFile(File file, IOException ioe);

    void errorWritingFile(File file, IOException ioe);
}
