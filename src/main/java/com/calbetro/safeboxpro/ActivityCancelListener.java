/*
 * Cancel callback for the card view; it keeps a reference to its activity but does nothing when a
 * cancel is reported.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ActivityCancelListener implements CancelCallback {
    final SafeboxCardViewActivity activity;

    ActivityCancelListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }
}
