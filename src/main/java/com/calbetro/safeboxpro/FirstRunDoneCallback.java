/*
 * Completes the first-run database creation regardless of the result value: fingerprint unlock is
 * turned off, the saved master password is cleared, and the new-database activity finishes with
 * RESULT_OK.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import com.calbetro.safeboxpro.tasks.CreateDbCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.FingerprintHelper;

class FirstRunDoneCallback implements CreateDbCallback {
    final FirstRunConfirmListener owner;

    FirstRunDoneCallback(FirstRunConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCreateDbResult(Integer result) {
        AppSettings.setFingerprintEnabled(false);
        FingerprintHelper.getInstance().clearMasterPass();
        owner.owner.owner.setResult(Activity.RESULT_OK);
        owner.owner.owner.finish();
    }
}
