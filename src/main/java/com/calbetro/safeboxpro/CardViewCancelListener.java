/*
 * Cancel callback that holds the card view activity but does nothing when the dialog is cancelled.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class CardViewCancelListener implements CancelCallback {

    final SafeboxCardViewActivity activity;

    CardViewCancelListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }
}
