/*
 * Starts the new-database activity for a result with no extras, under request code 3, which
 * FindDatabaseAction shares.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.PressCallback;

class NewDatabaseAction implements PressCallback {
	final SafeboxActivity activity;

	NewDatabaseAction(SafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress() {
		activity.startActivityForResult(new Intent(activity.getContext(), SafeboxNewDBActivity.class), 3);
	}
}
