/*
 * Reacts to the result of ImportFreeDbTask. Results 9 and 1 each show their own error popup and
 * keep the activity open; any other value counts as success, which turns fingerprint unlock off,
 * clears the master password, shows a toast and finishes with RESULT_OK.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;

import com.calbetro.safeboxpro.tasks.BackupCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.FingerprintHelper;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Toaster;

class ImportResultCallback implements BackupCallback {
    final ImportConfirmListener owner;

    ImportResultCallback(ImportConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Integer result) {
        // Unboxing with intValue() throws on a null result, so the task must always pass a value.
        if (result.intValue() == 9) {
            Popuper.windowError(owner.owner.activity, R.string.import_usuccessful, null);
        } else if (result.intValue() == 1) {
            Popuper.windowError(owner.owner.activity, R.string.freedb_version_too_old, null);
        } else {
            AppSettings.setFingerprintEnabled(false);
            FingerprintHelper.getInstance().clearMasterPass();
            Toaster.shortInfo(owner.owner.activity.getContext(), R.string.import_completed);
            owner.owner.activity.setResult(Activity.RESULT_OK);
            owner.owner.activity.finish();
        }
    }
}
