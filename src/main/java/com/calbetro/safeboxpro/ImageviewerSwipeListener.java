/*
 * Turns swipe gestures in the image viewer into image changes when swiping is enabled in the
 * settings.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.imageview.ZoomListener;

class ImageviewerSwipeListener implements ZoomListener.OnZoomListener {
	final SafeboxImageviewerActivity activity;

    ImageviewerSwipeListener(SafeboxImageviewerActivity safeboxImageviewerActivity) {
        this.activity = safeboxImageviewerActivity;
    }

	@Override
	public boolean OnSwipe(int swipeDirection) {
		if (AppSettings.isSwipeEnabled()) {
			// The direction is negated, so a swipe of +1 calls changeImage(-1); with swiping off,
			// true is returned and nothing changes.
			return activity.changeImage(-swipeDirection);
		}

		return true;
	}
}
