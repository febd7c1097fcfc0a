/*
 * Resizes the card once the items layout has been laid out, then unregisters itself so later
 * layout passes do not resize it again.
 */
package com.calbetro.safeboxpro;

import android.os.Build;
import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SafeboxCardViewActivity activity;

    LayoutReadyListener(SafeboxCardViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.updateCardSize();
        // Before Jelly Bean, only the older removal method named removeGlobalOnLayoutListener is
        // available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            activity.itemsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        else
            activity.itemsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
