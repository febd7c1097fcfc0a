/*
 * Cancel callback for the password-generator symbols dialog; onCancel does nothing, so cancelling
 * leaves the stored symbols unchanged.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class PassgenCancelListener implements CancelCallback {
    final PassgenSymbolsClickListener clickListener;

    PassgenCancelListener( PassgenSymbolsClickListener passgenSymbolsClickListener) {
        this.clickListener = passgenSymbolsClickListener;
    }

    @Override
    public void onCancel() {
    }
}
