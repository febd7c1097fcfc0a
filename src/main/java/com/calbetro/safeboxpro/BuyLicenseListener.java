package com.calbetro.safeboxpro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppLog;

/**
 * Press handler of the not-licensed dialog's buy button: opens this app's page in the store.
 */
class BuyLicenseListener implements PressCallback {
	private final Context context;

	BuyLicenseListener(Context context) {
		this.context = context;
	}

	@Override
	public void onPress() {
		AppLog.logInfo("SafeboxActivity.BuyLicenseListener.onPress()");
		// The package name is read from the context at press time, so the store link always
		// carries this app's own id.
		context.startActivity(new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("market://details?id=" + context.getPackageName())));
	}
}
