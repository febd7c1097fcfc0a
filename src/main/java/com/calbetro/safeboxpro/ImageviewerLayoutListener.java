package com.calbetro.safeboxpro;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.calbetro.safeboxpro.utils.AppLog;

/**
 * One-shot listener that shows the bitmap again once the image view is laid out for the new
 * orientation or panel state, then removes itself.
 */
class ImageviewerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final SafeboxImageviewerActivity activity;
	/**
	 * Fixed per request; a new listener is needed to switch between resetting and keeping pan and
	 * zoom.
	 */
	private final boolean showBitmap;

	/**
	 * @param showBitmap passed on to showBitmap: true resets pan and zoom to fit the image, false
	 *                   keeps them
	 */
	ImageviewerLayoutListener(SafeboxImageviewerActivity activity, boolean showBitmap) {
		this.activity = activity;
		this.showBitmap = showBitmap;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onGlobalLayout() {
		AppLog.logInfo("SafeboxImageviewerActivity.OnGlobalLayoutListener()");

		// Runs before removal, so if showBitmap throws, the listener stays registered and fires on
		// the next layout.
		activity.showBitmap(showBitmap);

		// Removed after its first call, so the bitmap is shown once per request. The method name
		// depends on the API level.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			activity.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			activity.imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}
}
