/*
 * Closes the NFC write activity as soon as its popup is dismissed.
 */
package com.calbetro.safeboxpro;

import com.calbetro.utils.Popuper;

class NfcWriteDismissListener implements Popuper.OnDismiss {
    final SafeboxNfcWriteActivity owner;

    NfcWriteDismissListener(SafeboxNfcWriteActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.finish();
    }
}
