/*
 * Stand-in for com.google.android.vending.licensing.LicenseCheckerCallback of the Google Play
 * Licensing Library (LVL), which no registry serves: the answer side of a licence check, as
 * com.calbetro.safeboxpro.licensing.LicenseResultHandler implements it.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    /** The application may be used; reason is the policy's response code. */
    void allow(int reason);

    /** The application may not be used; reason is the policy's response code. */
    void dontAllow(int reason);

    /** The check could not be made; errorCode says why. */
    void applicationError(int errorCode);
}
