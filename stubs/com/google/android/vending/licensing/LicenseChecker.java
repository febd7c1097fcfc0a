/*
 * Stand-in for com.google.android.vending.licensing.LicenseChecker of the Google Play Licensing
 * Library (LVL), which no registry serves. The licence server cannot be reached from here, so
 * this checker always refuses: every check answers the callback with dontAllow and the policy's
 * not-licensed response code. There is no key, setting or switch that makes it allow.
 */
package com.google.android.vending.licensing;

public class LicenseChecker {
    /** The policy's response code for "not licensed" (Policy.NOT_LICENSED, 0x231). */
    private static final int NOT_LICENSED = 561;

    public LicenseChecker() {
    }

    /** Answers at once, on the calling thread: the application is not licensed. */
    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
