/*
 * Cancel callback for the switch-to-enhanced-layout dialog; it does nothing, so the basic layout
 * stays shown.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class NewDbCancelListener implements CancelCallback {
    final NewDbClickListener owner;

    NewDbCancelListener(NewDbClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }
}
