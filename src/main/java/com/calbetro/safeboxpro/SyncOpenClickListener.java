/*
 * Opens the syncer URI from AppSettings with a VIEW intent and finishes this screen, so going back
 * does not return here.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.view.View;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class SyncOpenClickListener implements View.OnClickListener {

	final SafeboxSyncNewActivity activity;

	SyncOpenClickListener(SafeboxSyncNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Vibro.doShort(activity.getContext());

		activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(AppSettings.syncerUri));
		activity.finish();
	}

}
