/*
 * Cancel callback for the create-database confirmation dialog; it does nothing, so dismissing the
 * dialog changes no setting.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class EnhancedNewCancelListener implements CancelCallback {
    final EnhancedNewClickListener owner;

    EnhancedNewCancelListener(EnhancedNewClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }
}
