/*
 * Receives the outcome of the viewer app chooser. Cancelling clears externalViewing and wipes the
 * temp files. A chosen intent sets externalViewing and starts that intent for a result with
 * request code 2.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.ActivityChooserListener;

class FileViewIntentCallback implements ActivityChooserListener {
    final SafeboxFileViewActivity activity;

    FileViewIntentCallback(SafeboxFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled() {
        activity.externalViewing = false;
        activity.destroyTempFilesAndMaybeFinish(activity.action > SafeboxFileViewActivity.ACTION_NONE);
    }

    @Override
    public void onIntentChosen(Intent intent) {
        activity.externalViewing = true;
        activity.startActivityForResult(intent, 2);
    }
}
