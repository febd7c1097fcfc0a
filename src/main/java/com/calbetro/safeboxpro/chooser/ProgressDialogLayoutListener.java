/*
 * On the first layout of a ProgressDialog, sets the window width to the smaller display dimension,
 * with the height wrapping the content, and then unregisters itself.
 */
package com.calbetro.safeboxpro.chooser;

import android.os.Build;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class ProgressDialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ProgressDialog dialog;

    ProgressDialogLayoutListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onGlobalLayout() {
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        // Example: a 1080 by 1920 display gives a width of 1080 in either orientation.
        dialog.getWindow().setLayout(Math.min(display.getWidth(), display.getHeight()), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Before API level 16 (JELLY_BEAN) the remover is named removeGlobalOnLayoutListener, and
        // from that level on it is removeOnGlobalLayoutListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            @SuppressWarnings("deprecation")
            ViewTreeObserver vto = dialog.contentView.getViewTreeObserver();
            vto.removeGlobalOnLayoutListener(this);
        } else {
            ViewTreeObserver vto = dialog.contentView.getViewTreeObserver();
            vto.removeOnGlobalLayoutListener(this);
        }
    }
}
