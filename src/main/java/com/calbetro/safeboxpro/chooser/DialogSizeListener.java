/*
 * Sets a dialog's window width to the shorter side of the display after the first layout pass,
 * then unregisters itself so it runs only once.
 */
package com.calbetro.safeboxpro.chooser;

import android.os.Build;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class DialogSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final AppDialog dialog;

	DialogSizeListener(AppDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onGlobalLayout() {
		Display display = dialog.getWindow().getWindowManager()
				.getDefaultDisplay();
		// The min of width and height keeps the same dialog width in portrait and landscape; the
		// height still wraps the content.
		dialog.getWindow()
				.setLayout(
						Math.min(display.getWidth(), display.getHeight()),
						ViewGroup.LayoutParams.WRAP_CONTENT);
		// removeOnGlobalLayoutListener only exists from API 16, so older releases use the
		// earlier-named method; without removal this would run on every layout pass.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			dialog.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(
					this);
		} else {
			dialog.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(
					this);
		}
	}
}
