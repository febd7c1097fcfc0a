/*
 * Button action that overwrites the clipboard text through the legacy text ClipboardManager, then
 * calls the activity's clearAndFinish.
 */
package com.calbetro.safeboxpro;

import android.text.ClipboardManager;

import com.calbetro.safeboxpro.chooser.PressCallback;

class ClearClipboardAction implements PressCallback {
	final SafeboxActivity activity;

	ClearClipboardAction(SafeboxActivity activity, ClipboardManager clipboard) {
		this.activity = activity;
		this.clipboard = clipboard;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onPress() {
		clipboard.setText("");
		activity.clearAndFinish();
	}

	/**
	 * Captured at construction; this is the deprecated text clipboard API, which is why onPress
	 * suppresses deprecation warnings.
	 */
	private final ClipboardManager clipboard;
}
