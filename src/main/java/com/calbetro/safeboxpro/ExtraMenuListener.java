/*
 * Routes the extra menu's choices after a short vibration. Option 2 opens the gallery as a
 * standalone screen with request code 1, option 1 opens the password generator, whose copy result
 * goes through CopyToClipboardListener, and option 3 opens the template list under REQUEST_BROWSE.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.OptionSelectCallback;
import com.calbetro.safeboxpro.chooser.PasswordGeneratorDialog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class ExtraMenuListener implements OptionSelectCallback {
	final SafeboxFoldersListActivity activity;

	ExtraMenuListener(SafeboxFoldersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(int cloud) {
		Vibro.doShort(this.activity.getContext());
		// Any value other than 1, 2 or 3 does nothing beyond the vibration.
		switch (cloud) {
		case 2:
			this.activity
					.startActivityForResult(
							new Intent(
									this.activity.getContext(),
									SafeboxGalleryActivity.class).putExtra(
									"standalone", true), 1);
			break;
		case 1:
			new PasswordGeneratorDialog(this.activity.getContext(),
					R.string.copy, false, AppSettings.getPassgenSymbols(),
					new CopyToClipboardListener(this));
			break;
		case 3:
			this.activity.startActivityForResult(new Intent(this.activity,
					SafeboxTemplatesListActivity.class), SafeboxFoldersListActivity.REQUEST_BROWSE);
		}
	}
}
