/*
 * Cancel callback for the final reset dialog; it does nothing, so the database is not reset.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ResetDbFinalCancelListener implements CancelCallback {
    final ResetDbConfirmListener owner;

    ResetDbFinalCancelListener(ResetDbConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }
}
