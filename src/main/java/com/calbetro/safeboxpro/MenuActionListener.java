/*
 * Dispatches popup menu choices on the folder screen to actions on the folders list activity. Each
 * choice first gives a short vibration, then by item id adds a subfolder, adds a card from a
 * template, picks files to destroy, takes a photo or inserts a folder. The subfolder, photo and
 * insert actions first check whether the app is restricted and show the no-license dialog instead.
 * Chooser results come back through CardTemplateListener and FilesSelectListener, which reach the
 * activity through this listener's activity field.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.safeboxpro.chooser.TemplateSelector;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.io.File;
import java.util.UUID;

class MenuActionListener implements PopupMenuCallback {
    final SafeboxFoldersListActivity activity;

    MenuActionListener(final SafeboxFoldersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onItemSelected(int itemId) {
        Vibro.doShort(activity.getContext());

        // Ids other than 3, 4, 5, 6 and 23 match no case and do nothing, though the vibration has
        // already run.
        switch (itemId) {
            case 3:
                if (AppSettings.isRestricted()) {
                    SafeboxActivity.showNoLicenseDialog(activity.getContext());
                } else {
                    final Intent intent = new Intent(activity, SafeboxFolderEditActivity.class);
                    // The folder editor is told which folder the new one goes under; its result
                    // comes back with REQUEST_BROWSE.
                    intent.putExtra("parentRId", activity.currentFolder.getRid());
                    activity.startActivityForResult(intent, SafeboxFoldersListActivity.REQUEST_BROWSE);
                }
                break;
            case 4:
                if (activity.currentFolder.getTemplateRid().equals("00000000-0000-0000-0000-000000000000")) {
                    activity.showFolderProperties();
                } else {
                    // The chooser starts from the folder's current template and reports through
                    // CardTemplateListener.
                    new TemplateSelector(activity,
                            activity.currentFolder.getTemplateRid(),
                            new CardTemplateListener(this));
                }
                break;
            case 5:
                // Selected files go to FilesSelectListener, which hands them to the destroy-files
                // dialog.
                new FileSelector(activity,
                        activity.getString(R.string.select_file),
                        new FilesSelectListener(this),
                        null, ".*");
                break;
            case 6:
                if (AppSettings.isRestricted()) {
                    SafeboxActivity.showNoLicenseDialog(activity.getContext());
                } else {
                    // A random UUID name gives each capture its own file in the temp directory
                    // instead of reusing one path.
                    activity.capturedImageFile = new File(AppSettings.getTempDir(), UUID.randomUUID().toString() + ".jpg");
                    // Set before the camera starts, because leaving for the camera app pauses this
                    // activity.
                    activity.skipOnPauseSave = true;
                    AppLog.logInfo("SafeboxFoldersListActivity.onActivityResult() start activity for capture image");
                    // REQUEST_CAMERA tells the activity's result handler that this was a camera
                    // capture.
                    activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.capturedImageFile)), SafeboxFoldersListActivity.REQUEST_CAMERA);
                }
                break;
            case 23:
                if (AppSettings.isRestricted()) {
                    SafeboxActivity.showNoLicenseDialog(activity.getContext());
                } else {
                    activity.showFolderInsertDialog();
                }
                break;
        }
    }

}
