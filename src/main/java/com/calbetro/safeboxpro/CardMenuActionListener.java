/*
 * Handles the card's popup menu. Every selection gives a short vibration, then the item id picks
 * an action. Ids 1 to 5 delegate to card view methods, 6 toggles the card's stored favourite flag
 * and marks the result as changed, and 7 starts the camera to capture an image into a new
 * temporary file. Any other id does nothing.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import android.provider.MediaStore;
import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.utils.Vibro;

import java.io.File;
import java.util.UUID;

class CardMenuActionListener implements PopupMenuCallback {
    final SafeboxCardViewActivity activity;

    CardMenuActionListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int id) {
        boolean newFavourite;
        Vibro.doShort(this.activity.getContext());
        Uri apkURI;
        switch (id) {
            case 1:
                this.activity.chooseFile();
                return;
            case 2:
                this.activity.showSortMenu();
                return;
            case 3:
                // The multi-select top buttons are shown before the list is refreshed, so the
                // refresh happens with the buttons already in place.
                this.activity.showMultiTopButtons();
                this.activity.refreshFiles();
                return;
            case 4:
                this.activity.confirmCopyCard();
                return;
            case 5:
                this.activity.confirmShareCard();
                return;
            case 6:
                SafeboxCardViewActivity safeboxCardViewActivity = this.activity;
                SafeboxCard safeboxCard = this.activity.card;
                // The requested flag is the inverse of the activity's current favourite field; for
                // example, true becomes false.
                if (this.activity.favourite) {
                    newFavourite = false;
                } else {
                    newFavourite = true;
                }
                // The flag returned by setFavouriteFlag becomes the activity's favourite state, so
                // updateFavouriteStar draws what storage reports rather than the requested value.
                safeboxCardViewActivity.favourite = SafeboxCard.setFavouriteFlag(safeboxCard.getCardRid(), newFavourite);
                this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
                this.activity.updateFavouriteStar();
                return;
            case 7:
                // Under a restricted license, capture stops here, before any temp file or activity
                // state is set.
                if (AppSettings.isRestricted()) {
                    SafeboxActivity.showNoLicenseDialog(this.activity.getContext());
                    return;
                }
                // A random UUID name gives each capture its own .jpg in the temp directory, so a
                // new capture never overwrites an earlier one.
                this.activity.cameraFile = new File(AppSettings.getTempDir(), UUID.randomUUID().toString() + ".jpg");
                this.activity.sharing = true;
                AppLog.logInfo("SafeboxCardViewActivity.onActivityResult() start activity for capture image");
                // an empty VM policy lets a file:// Uri be handed to the camera app
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                apkURI = Uri.fromFile(this.activity.cameraFile);
                // REQUEST_CAMERA routes the camera result back to this activity; the image is
                // written to cameraFile.
                this.activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, apkURI), SafeboxCardViewActivity.REQUEST_CAMERA);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDismissed() {
    }
}
