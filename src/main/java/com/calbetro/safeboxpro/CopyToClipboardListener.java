/*
 * Handles the password generator's outcome. Cancel and selection both give a short vibration, and
 * a selected password is also placed on the system clipboard as plain text through
 * android.text.ClipboardManager.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.text.ClipboardManager;

import com.calbetro.safeboxpro.chooser.PasswordCallback;
import com.calbetro.utils.Vibro;

class CopyToClipboardListener implements PasswordCallback {
	final ExtraMenuListener parent;

	CopyToClipboardListener(ExtraMenuListener eml) {
		this.parent = eml;
	}

	@Override
	public void onCancel() {
		Vibro.doShort(this.parent.activity.getContext());
	}

	@Override
	public void onPasswordSelected(String password) {
		Vibro.doShort(this.parent.activity.getContext());
		((ClipboardManager) this.parent.activity
				.getSystemService(Context.CLIPBOARD_SERVICE)).setText(password);
	}
}
