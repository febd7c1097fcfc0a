/*
 * Cancel handler for the insert confirmation dialog; it keeps its InsertConfirmCallback but does
 * nothing on cancel.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class InsertCancelCallback implements CancelCallback {
    final InsertConfirmCallback parent;

    InsertCancelCallback(InsertConfirmCallback insertConfirmCallback) {
        this.parent = insertConfirmCallback;
    }

    @Override
    public void onCancel() {
    }
}
