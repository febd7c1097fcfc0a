/*
 * Finishes the database-creation flow. Whatever result CreateDbTask passes, it disables
 * fingerprint unlock, clears the stored master password, and closes the new-database activity with
 * RESULT_OK, which it reaches through two listeners.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import com.calbetro.safeboxpro.tasks.CreateDbCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.FingerprintHelper;

class EnhancedNewDoneCallback implements CreateDbCallback {
    final EnhancedNewConfirmListener owner;

    EnhancedNewDoneCallback(EnhancedNewConfirmListener owner) {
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
