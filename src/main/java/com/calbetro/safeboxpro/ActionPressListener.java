/*
 * Passes a dialog button press on to the card view activity, which copies the current card to the
 * clipboard.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class ActionPressListener implements PressCallback {

    final SafeboxCardViewActivity activity;

    ActionPressListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        activity.copyCardToClipboard();
    }
}
