/*
 * Press callback that passes a press on to the card view activity's shareCard method and holds no
 * state besides that activity.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;

class ActivityPressListener implements PressCallback {
    final SafeboxCardViewActivity activity;

    ActivityPressListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        this.activity.shareCard();
    }
}
