/*
 * Decides what a back action does in the text editor. While a restore is running (textLoaded is
 * true), it does nothing. Otherwise it shows the save dialog when there are changes, or finishes
 * through backHandler. The boolean argument is ignored.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.BooleanCallback;

class TexteditorBackListener implements BooleanCallback {
    final SafeboxTexteditorActivity activity;

    TexteditorBackListener(SafeboxTexteditorActivity safeboxTexteditorActivity) {
        this.activity = safeboxTexteditorActivity;
    }

    @Override
    public void onResult(boolean value) {
        AppLog.logInfo("SafeboxTexteditorActivity.BackbuttonLogic.OnBackbutton.OnBackPressed()");
        if (!this.activity.textLoaded) {
            if (this.activity.hasChanges()) {
                this.activity.showSaveDialog();
            } else {
                this.activity.backHandler.finish();
            }
        }
    }
}
