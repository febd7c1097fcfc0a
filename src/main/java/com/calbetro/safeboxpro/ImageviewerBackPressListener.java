package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.BooleanCallback;

/**
 * Decides what back does in the viewer. Nothing happens while an image is loading; a hidden top
 * bar is shown first; with the bar visible, a changed rotation asks whether to save, otherwise the
 * viewer goes back.
 */
class ImageviewerBackPressListener implements BooleanCallback {
	final SafeboxImageviewerActivity activity;

	ImageviewerBackPressListener(SafeboxImageviewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean isCloseByBackButton) {
		AppLog.logInfo("SafeboxImageviewerActivity.BackbuttonLogic.OnBackbutton.OnBackPressed()");

		if (!this.activity.imageChanged) {
			if (this.activity.isTopbarVisible()) {
				if (this.activity.isRotationChanged()) {
					this.activity.confirmSaveOnFinishDialog(new ImageviewerCloseCallbackImpl(this));
				} else {
					this.activity.backHandler.finish();
				}
			} else {
				this.activity.toggleTopbarPanel();
			}
		}
	}
}
