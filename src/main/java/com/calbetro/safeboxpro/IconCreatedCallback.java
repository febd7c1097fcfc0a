package com.calbetro.safeboxpro;

import android.app.Activity;
import com.calbetro.safeboxpro.tasks.RestoreListener;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.ImageThumbnails;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.utils.Toaster;

import java.io.File;

/**
 * Makes restored image bytes into the card's icon. onRestoreFinished builds an icon from the
 * buffer, stores it, records the returned id on the card, saves the card and redraws it. The toast
 * appears after the try block, so it is shown even when the redraw fails.
 */
class IconCreatedCallback implements RestoreListener {
    final SafeboxCardViewActivity activity;

    IconCreatedCallback(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRestoreStarted() {
    }

    @Override
    public void onRestoreFinished(int size, byte[] contentBuffer, File imageFileTmp) {
        // genIcon turns the raw image bytes into icon data, and storeIconBytes returns the id
        // under which that data was stored.
        String iconRId = SafeboxIcon.storeIconBytes(ImageThumbnails.genIcon(contentBuffer));
        this.activity.card.setIconRid(iconRId);
        // The card is saved before showCard, so a redraw error caught below does not lose the new
        // icon id.
        SafeboxCard.saveCard(this.activity.card);
        try {
            this.activity.showCard(true);
            // RESULT_OK without an intent. It is skipped if showCard throws.
            this.activity.setResult(Activity.RESULT_OK);
        } catch (Exception err) {
            AppLog.logThrowable(err);
        }
        Toaster.shortInfo(this.activity.getContext(), R.string.icon_created_successfully);
    }
}
