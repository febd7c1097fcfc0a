/*
 * Runs when Yes is pressed in the thumbnail-creation dialog, and asks whether existing icons
 * should be replaced. Both buttons start a thumbnail task: Yes replace through
 * IconReplaceYesListener, No through IconReplaceNoListener. Only cancelling this dialog starts no
 * task.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.PressCallback;

class IconReplaceConfirmListener implements PressCallback {
    final ThumbnailCountListener countListener;

    IconReplaceConfirmListener(ThumbnailCountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public void onPress() {
        AppDialog dialog = new AppDialog(this.countListener.clickListener.activity.getContext(), Integer.valueOf(this.countListener.clickListener.activity.resolveAttributeId(R.attr.actionImageCropDrawable)), new IconReplaceCancelListener(this));

        dialog.setTitle(R.string.icon_replacement);
        dialog.setMessageRes(R.string.replace_icon_question);
        dialog.setButton1Content(null, Integer.valueOf(R.string.yes_replace), new IconReplaceYesListener(this));
        dialog.setButton2Content(null, Integer.valueOf(R.string.no), new IconReplaceNoListener(this));

        dialog.show();
    }
}
