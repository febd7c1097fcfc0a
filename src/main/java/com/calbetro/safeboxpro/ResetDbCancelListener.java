/*
 * Cancel callback for the first database-reset dialog; its empty body means cancelling ends the
 * reset flow with nothing changed.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ResetDbCancelListener implements CancelCallback {
    final ResetDbPreferenceClickListener owner;

    ResetDbCancelListener(ResetDbPreferenceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }
}
