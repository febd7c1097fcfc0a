package com.calbetro.safeboxpro;

import android.app.Activity;

/**
 * Handles the result of creation with replacement on.
 */
class IconReplaceResultListener implements ThumbCreateListener {
    final IconReplaceYesListener yesListener;

    IconReplaceResultListener(IconReplaceYesListener yesListener) {
        this.yesListener = yesListener;
    }

    @Override
    public void onResult(int icon_replacement_result) {
        // Only a result of 0 sets the activity result to RESULT_OK; any other result leaves it
        // unchanged.
        if (icon_replacement_result == 0) {
            this.yesListener.confirmListener.countListener.clickListener.activity.setResult(Activity.RESULT_OK);
        }
    }
}
