/*
 * Stand-in for the licence client library (com.sitraka.licensing), which cannot be had here.
 * It stands for a licence server that always refuses: no key, file or setting makes it accept.
 */
package com.sitraka.licensing;

/**
 * One licence's properties. The stand-in never creates one; if one is made anyway, every check fails.
 */
public class LicenseProperties {

    public String getType() {
        return null;
    }

    public String getExpiryDate() {
        return null;
    }

    public String getSerialNumber() {
        return null;
    }

    public String getProduct() {
        return null;
    }

    public String getProperty(String name) {
        return null;
    }

    public String getValidationMessage(int status, String name) {
        return name + " is not valid";
    }

    public boolean isValid() {
        return false;
    }

    public boolean isDateExpired(String name) {
        return true;
    }

    public boolean isIssueDateValid(String name) {
        return false;
    }

    /** @return 1 for a match; the stand-in never matches */
    public int validateOperatingSystem(String name) {
        return 0;
    }

    /** @return 1 for a match; the stand-in never matches */
    public int validateHost(String name) {
        return 0;
    }
}
