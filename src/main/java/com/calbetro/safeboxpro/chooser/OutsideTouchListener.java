/*
 * Touch interceptor for the popup window. A touch outside the window closes the popup and is
 * consumed, and any other touch returns false so the window handles it normally.
 */
package com.calbetro.safeboxpro.chooser;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
    final PopupMenu popup;

    OutsideTouchListener(PopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;

        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.dismiss();
            result = true;
        }

        return result;
    }
}
