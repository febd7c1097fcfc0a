/*
 * Cancel callback tied to the card view activity; its onCancel body is empty, so cancelling the
 * dialog has no effect.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class DialogCancelListener implements CancelCallback {

    final SafeboxCardViewActivity activity;

    DialogCancelListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }
}
