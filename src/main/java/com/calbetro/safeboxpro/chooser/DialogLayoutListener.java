/*
 * Sizes a MultiProgressDialog's window on the first global layout after it is shown, then
 * unregisters itself so later layouts leave that size alone.
 */
package com.calbetro.safeboxpro.chooser;

import android.os.Build;
import android.view.Display;
import android.view.ViewTreeObserver;

class DialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MultiProgressDialog dialog;

    @Override
    public void onGlobalLayout() {
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        // The width is the shorter screen side so the dialog fits in either orientation, e.g. a
        // 1080x1920 display gives 1080; -2 is WRAP_CONTENT for the height.
        dialog.getWindow().setLayout(Math.min(display.getWidth(), display.getHeight()), -2);
        // The removal method was renamed in API 16, so older devices need the old name.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            dialog.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        else
            dialog.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    DialogLayoutListener(MultiProgressDialog multiprogressdialog) {
        dialog = multiprogressdialog;
    }
}
