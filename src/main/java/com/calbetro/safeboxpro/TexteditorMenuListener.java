/*
 * Sends popup menu selections in the text editor to the matching activity action, each after a
 * short vibration.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.utils.Vibro;

class TexteditorMenuListener implements PopupMenuCallback {
    final SafeboxTexteditorActivity activity;

    TexteditorMenuListener(SafeboxTexteditorActivity safeboxTexteditorActivity) {
        this.activity = safeboxTexteditorActivity;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onItemSelected(int i) {
        Vibro.doShort(this.activity.getContext());
        // Ids 1 to 4 open the font size dialog, toggle word wrap, open the load-text dialog and
        // open the encoding dialog; any other id only vibrates.
        switch (i) {
            case 1:
                this.activity.showFontSizeDialog();
                return;
            case 2:
                this.activity.toggleWordWrap();
                return;
            case 3:
                this.activity.showLoadTextDialog();
                return;
            case 4:
                this.activity.showEncodingDialog();
                return;
            default:
                return;
        }
    }
}
