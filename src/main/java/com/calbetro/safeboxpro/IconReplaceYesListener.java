/*
 * Answer Yes to replacing icons: it starts ThumbCreateTask with true, where the No path passes
 * false. The result goes to IconReplaceResultListener.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class IconReplaceYesListener implements PressCallback {
    final IconReplaceConfirmListener confirmListener;

    IconReplaceYesListener(IconReplaceConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onPress() {
        new ThumbCreateTask(this.confirmListener.countListener.clickListener.activity.getContext(), true, new IconReplaceResultListener(this)).execute(new Void[0]);
    }
}
