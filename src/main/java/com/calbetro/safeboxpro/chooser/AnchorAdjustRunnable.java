/*
 * Caps a shown PopupMenu's height so that it ends at the bottom of the window's visible frame. It
 * is posted from show after the popup is displayed, so the content view's measured height is
 * available here.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

class AnchorAdjustRunnable implements Runnable {
    final PopupMenu popup;
    private final Rect anchorRect;

    AnchorAdjustRunnable(PopupMenu popup, Rect anchorRect) {
        this.popup = popup;
        this.anchorRect = anchorRect;
    }

    @Override
    public void run() {
        // Limit the popup height to the visible space below the anchor
        Rect bounds = new Rect();
        Activity activity = (Activity) popup.context;
        Window window = activity.getWindow();
        View anchorView = window.getDecorView();
        anchorView.getWindowVisibleDisplayFrame(bounds);
        // Example: a frame bottom of 1800 and an anchor bottom of 300 give 1500, so content
        // measured at 1600 is cut to 1500, while shorter content is left alone.
        int dy = bounds.bottom - anchorRect.bottom;
        if (popup.contentView.getMeasuredHeight() >= dy) {
            popup.popupWindow.update(ViewGroup.LayoutParams.FILL_PARENT, dy);
        }
    }
}
