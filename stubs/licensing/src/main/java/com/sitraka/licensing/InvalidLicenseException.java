/*
 * Stand-in for the licence client library (com.sitraka.licensing), which cannot be had here.
 * It stands for a licence server that always refuses: no key, file or setting makes it accept.
 */
package com.sitraka.licensing;

public class InvalidLicenseException extends Exception {
}
