/*
 * Runs after ResetDatabaseTask ends, whatever its result: it disables fingerprint unlock, clears
 * the master password and the database password, then brings SafeboxActivity forward. The settings
 * activity used to start it is reached through the chain of four owner fields.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.FingerprintHelper;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;

 class ResetDbDoneCallback implements ResetDatabaseListener {
    final ResetDbFinalConfirmListener owner;

    ResetDbDoneCallback(ResetDbFinalConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResetFinished(Integer result) {
        AppSettings.setFingerprintEnabled(false);
        FingerprintHelper.getInstance().clearMasterPass();
        SafeboxDatabase.clearPassword();
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above SafeboxActivity.
        owner.owner.owner.owner.startActivity(new Intent(owner.owner.owner.owner, SafeboxActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
