/*
 * Answer No to replacing icons: it still runs ThumbCreateTask, passing false where the Yes path
 * passes true. IconReplaceNoResultListener handles the outcome.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class IconReplaceNoListener implements PressCallback {
    final IconReplaceConfirmListener confirmListener;

    IconReplaceNoListener(IconReplaceConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onPress() {
        new ThumbCreateTask(this.confirmListener.countListener.clickListener.activity.getContext(), false, new IconReplaceNoResultListener(this)).execute(new Void[0]);
    }
}
