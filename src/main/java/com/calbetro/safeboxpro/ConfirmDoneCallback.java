/*
 * Insert-finished callback for the card view. Whatever resultCode or files the insert reports, it
 * clears the pending file list in settings, refreshes the card's files and sets RESULT_OK.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import com.calbetro.safeboxpro.tasks.InsertResultListener;
import com.calbetro.safeboxpro.utils.AppSettings;

import java.util.ArrayList;

class ConfirmDoneCallback implements InsertResultListener {
    final SafeboxCardViewActivity activity;

    ConfirmDoneCallback(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInsertDone(int resultCode, ArrayList files) {
        // Pending files are cleared without checking resultCode, so a failed insert also discards
        // them.
        AppSettings.clearPendingFiles();
        this.activity.refreshFiles();
        // RESULT_OK signals the caller to reload this card.
        this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
    }
}
