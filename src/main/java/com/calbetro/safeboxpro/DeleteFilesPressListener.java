/*
 * On press, asks the activity's SAF helper whether the folder of the files can be written.
 * DeleteFilesSafCallback then decides what happens next.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

import java.io.File;

class DeleteFilesPressListener implements PressCallback {
    final SafeboxCardViewActivity activity;
    private final File[] files;

    DeleteFilesPressListener(SafeboxCardViewActivity activity, File[] files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public void onPress() {
        // An empty array skips the check, so no callback runs. Otherwise only the first file's
        // parent folder is checked.
        if (this.files.length > 0) {
            this.activity.safHelper.checkPath(this.files[0].getParentFile(),
                    new DeleteFilesSafCallback(this, this.files));
        }
    }
}
