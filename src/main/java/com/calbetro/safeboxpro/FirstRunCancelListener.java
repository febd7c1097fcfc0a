/*
 * Cancel callback for the first-run confirmation dialog; its empty body means cancelling leaves
 * everything as it was.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class FirstRunCancelListener implements CancelCallback {
    final FirstRunGoClickListener owner;

    FirstRunCancelListener(FirstRunGoClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }
}
