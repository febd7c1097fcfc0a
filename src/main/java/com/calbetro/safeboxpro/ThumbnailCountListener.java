/*
 * Turns the invalid-thumbnail count into the next prompt. A non-zero count opens a dialog asking
 * whether to create thumbnails, and its Yes leads to the icon-replacement question in
 * IconReplaceConfirmListener. A zero count only shows an info popup saying no icons need creating.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.utils.Popuper;

class ThumbnailCountListener implements CountCallback {
    final ThumbnailClickListener clickListener;

    ThumbnailCountListener(ThumbnailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCount(int invalidCount) {
        if (invalidCount != 0) {
            AppDialog dialog = new AppDialog(this.clickListener.activity.getContext(), Integer.valueOf(this.clickListener.activity.resolveAttributeId(R.attr.actionImageCropDrawable)), new ThumbnailCancelListener(this));

            dialog.setTitle(R.string.thumbnail_creation);
            // The count is formatted into the message text, so 3 invalid images put 3 into the
            // string's placeholder.
            dialog.setMessageText(String.format(this.clickListener.activity.getString(R.string.are_your_sure_to_create_thumbnails), new Object[]{Integer.valueOf(invalidCount)}));
            dialog.setButton1Content(null, Integer.valueOf(R.string.yes), new IconReplaceConfirmListener(this));
            dialog.setButton2Content(null, Integer.valueOf(R.string.no), null);

            dialog.show();
        } else {
            Popuper.windowInfo(this.clickListener.activity.getContext(), R.string.thumbnail_creation, R.string.no_need_to_create_images_icons, null);
        }
    }
}
