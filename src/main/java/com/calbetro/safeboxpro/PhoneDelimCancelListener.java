/*
 * Cancel callback for the phone delimiter dialog; onCancel does nothing, so the stored delimiters
 * stay as they were.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class PhoneDelimCancelListener implements CancelCallback {
    final PhoneDelimClickListener clickListener;

    PhoneDelimCancelListener( PhoneDelimClickListener phoneDelimClickListener) {
        this.clickListener = phoneDelimClickListener;
    }

    @Override
    public void onCancel() {
    }
}
