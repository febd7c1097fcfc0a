package com.calbetro.safeboxpro;

import android.app.Activity;

/**
 * Handles the result of creation without replacement.
 */
class IconReplaceNoResultListener implements ThumbCreateListener {
    final IconReplaceNoListener noListener;

    IconReplaceNoResultListener(IconReplaceNoListener noListener) {
        this.noListener = noListener;
    }

    @Override
    public void onResult(int icon_creation_result) {
        // As with replacement, only a result of 0 sets the activity result to RESULT_OK.
        if (icon_creation_result == 0) {
            this.noListener.confirmListener.countListener.clickListener.activity.setResult(Activity.RESULT_OK);
        }
    }
}
