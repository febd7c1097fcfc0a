/*
 * Handles the view screen's options menu after a short vibration. Item 1 toggles the favourite
 * flag, syncs it, sets RESULT_OK and refreshes the star. Item 2 opens the restore security dialog
 * with true, and item 3 opens the share security dialog.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;

import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.utils.Vibro;

class FileViewOptionCallback implements PopupMenuCallback {
    final SafeboxFileViewActivity activity;

    FileViewOptionCallback(SafeboxFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int resId) {
        Vibro.doShort(activity.getContext());

        // Any id other than 1, 2 or 3 is ignored apart from the vibration.
        switch (resId) {
            case 1:
                SafeboxFile.setFavouriteAndSync(activity.file, !activity.file.isFavourite());
                activity.setResult(Activity.RESULT_OK);
                activity.updateFavouriteStar();
                break;
            case 2:
                activity.showRestoreSecurityDialog(true);
                break;
            case 3:
                activity.showShareSecurityDialog();
                break;
        }
    }

    @Override
    public void onDismissed() {
    }
}
