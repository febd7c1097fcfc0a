/*
 * Completes a camera capture once the image has been inserted into the card. For a resultCode of
 * 0, it titles the new file as a captured image, adds a description with the current date
 * formatted by AppSettings, and saves the file. It then clears the activity's camera file,
 * refreshes the list and sets RESULT_OK. Any other resultCode leaves everything unchanged.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import com.calbetro.safeboxpro.tasks.InsertResultListener;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxFile;

import java.util.ArrayList;
import java.util.Date;

class ImageCaptureCallback implements InsertResultListener {
    final SafeboxCardViewActivity activity;

    ImageCaptureCallback(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInsertDone(int resultCode, ArrayList files) {
        // Only when resultCode is 0; files must then hold at least one entry, since item 0 is read
        // without a check.
        if (resultCode == 0) {
            SafeboxFile file = (SafeboxFile) files.get(0);
            file.setTitle(this.activity.getString(R.string.captured_image));
            // The current time is formatted by AppSettings.formatDate and substituted into the
            // image_was_captured_at string.
            file.setDescription(this.activity.getString(R.string.image_was_captured_at,
                    new Object[]{AppSettings.formatDate(new Date(System.currentTimeMillis()))}));
            SafeboxFile.updateFile(file);
            this.activity.cameraFile = null;
            this.activity.refreshFiles();
            this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
        }
    }
}
