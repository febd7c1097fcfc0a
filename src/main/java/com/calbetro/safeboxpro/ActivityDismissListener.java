/*
 * Cancel callback for the card view; it keeps a reference to its activity but takes no action when
 * invoked.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class ActivityDismissListener implements CancelCallback {
    final SafeboxCardViewActivity activity;

    ActivityDismissListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }
}
