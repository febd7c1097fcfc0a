/*
 * Turns a chosen cloud option into a launch of the sync screen. After a short vibration it starts
 * SafeboxSyncActivity with the option as the "cloud" extra, under the request code given at
 * construction.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.OptionSelectCallback;
import com.calbetro.utils.Vibro;

class CloudSyncSelectListener implements OptionSelectCallback {
	final SafeboxFoldersListActivity activity;
	private final int requestCode;

	CloudSyncSelectListener(SafeboxFoldersListActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onOptionSelected(int cloud) {
		Vibro.doShort(this.activity.getContext());
		this.activity.startActivityForResult(
				new Intent(this.activity, SafeboxSyncActivity.class)
						.putExtra("cloud", cloud), this.requestCode);
	}
}
