/*
 * Shows the unsaved-changes dialog when the card editor has pending edits, otherwise closes it
 * through the back-press guard; the boolean result is never read.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.BooleanCallback;

class CardEditChangeListener implements BooleanCallback {
	final SafeboxCardEditActivity activity;

	CardEditChangeListener(SafeboxCardEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean wasUnlink) {
		if (activity.hasUnsavedChanges()) {
			activity.showUnsavedChangesDialog();
		} else {
			activity.backPressGuard.finish();
		}
	}
}
