/*
 * Opens the new-database activity with the find extra set to true, under request code 3, the same
 * code NewDatabaseAction uses without the extra.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.PressCallback;

class FindDatabaseAction implements PressCallback {
	final SafeboxActivity activity;

	FindDatabaseAction(SafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPress() {
		activity.startActivityForResult(new Intent(activity.getContext(), SafeboxNewDBActivity.class).putExtra("find", true),
				3);
	}
}
