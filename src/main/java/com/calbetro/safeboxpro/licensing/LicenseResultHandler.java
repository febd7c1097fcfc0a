/*
 * Records the outcome of a license check in the shared AppSettings flags for three cases: allowed,
 * refused, or failed with an application error. Each callback sets all three flags and then calls
 * save().
 */
package com.calbetro.safeboxpro.licensing;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

/** Реализация обработчика результата проверки лицензии */
public class LicenseResultHandler implements LicenseCheckerCallback {
    @Override
    public void allow(int reason) {
        AppSettings.setNotLicensed(false);
        // 291 - код ответа Policy.RETRY
        AppSettings.setLicenseRetry(reason == 291);
        AppSettings.setApplicationError(false);

        // save() runs only after all three flags are set, so it sees the complete new state.
        AppSettings.save();
    }

    @Override
    public void dontAllow(int reason) {
        AppSettings.setNotLicensed(true);
        // 291 - код ответа Policy.RETRY
        AppSettings.setLicenseRetry(reason == 291);
        AppSettings.setApplicationError(false);

        AppSettings.save();
    }

    @Override
    public void applicationError(int errorCode) {
        AppSettings.setNotLicensed(true);
        // An application error never counts as a retry, whatever errorCode is.
        AppSettings.setLicenseRetry(false);
        AppSettings.setApplicationError(true);

        AppSettings.save();
    }
}
