/*
 * Runs after the 250 ms success delay: it stops fingerprint listening and submits the fingerprint
 * helper's master password as though it had been entered.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.FingerprintHelper;

class FingerprintSuccessRunnable implements Runnable {
	final FingerprintAuthCallback callback;

	FingerprintSuccessRunnable(FingerprintAuthCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		FingerprintHelper.getInstance().stopListening();
		callback.activity.onPasswordEntered(FingerprintHelper.getInstance().getMasterPass());
	}
}
