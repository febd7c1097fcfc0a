package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.tasks.CreateDbCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.FingerprintHelper;

/**
 * Completion handler for creation from the enhanced layout; the result is ignored.
 */
class EnhancedNewDoneCallback implements CreateDbCallback {
    final EnhancedNewConfirmListener owner;

    EnhancedNewDoneCallback(EnhancedNewConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCreateDbResult(Integer result) {
        AppSettings.setFingerprintEnabled(false);
        FingerprintHelper.getInstance().clearMasterPass();
        // -1 equals Activity.RESULT_OK.
        owner.owner.owner.setResult(-1);
        owner.owner.owner.finish();
    }
}
