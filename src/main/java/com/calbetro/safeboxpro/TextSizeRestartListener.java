/*
 * Runs when a new text size is confirmed: it saves the index and relaunches SafeboxActivity with
 * restartFlag set.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

@SuppressWarnings({"ClassWithoutLogger"})
class TextSizeRestartListener implements PressCallback {
    final TextSizeSelectListener sizeSelect;
    private final int textSize;

    TextSizeRestartListener(TextSizeSelectListener sizeSelect, int textSize) {
        this.sizeSelect = sizeSelect;
        this.textSize = textSize;
    }

    @Override
    public void onPress() {
        // Saving first means the relaunched activity reads the new size; FLAG_ACTIVITY_CLEAR_TOP
        // closes activities above an existing SafeboxActivity in the task.
        AppSettings.setTextSize(textSize);
        sizeSelect.clickHandler.activity.startActivity(new Intent(sizeSelect.clickHandler.activity.getContext(), SafeboxActivity.class)
                .putExtra("restartFlag", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
