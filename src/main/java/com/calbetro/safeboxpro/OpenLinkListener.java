/*
 * Press callback that holds the gallery activity only as the context used to launch the view
 * intent.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

/**
 * Opens AppSettings.syncerUri in whatever app handles ACTION_VIEW.
 */
class OpenLinkListener implements PressCallback {
	final SafeboxGalleryActivity activity;
	OpenLinkListener(SafeboxGalleryActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPress() {
		activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(AppSettings.syncerUri));
	}

}
