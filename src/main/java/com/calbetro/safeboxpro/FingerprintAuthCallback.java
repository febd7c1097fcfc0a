/*
 * Drives the fingerprint panel of the unlock screen. A recognised finger shows the OK icon and,
 * after 250 ms, hands the stored master password to the activity. An unrecognised finger shows a
 * cross and a retry message, then brings back the sensor hint after 1500 ms. A fatal error stops
 * listening and falls back to password entry. The activity's fingerprintSucceeded flag turns the
 * error and failure callbacks into logged no-ops once a success is recorded, and repeat successes
 * only restart listening.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.FingerprintHelper;
import com.calbetro.safeboxpro.utils.FingerprintListener;
import com.calbetro.utils.Vibro;

class FingerprintAuthCallback implements FingerprintListener {
	final SafeboxActivity activity;

	FingerprintAuthCallback(SafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFingerprintSucceeded() {
		// Listening is restarted before the flag check, so this also runs on a repeat success;
		// FingerprintSuccessRunnable stops it again when it runs.
		FingerprintHelper.getInstance().startListening(activity.fingerprintCallback);
		if (activity.fingerprintSucceeded) {
			AppLog.logInfo(TAG + ".onSuccess() double success, ignoring");
		} else {
			activity.fingerprintSucceeded = true;
			AppLog.logInfo(TAG + ".onSuccess()");
			// Removing the pending hint stops a hint scheduled by an earlier failure from
			// replacing the OK icon after success.
			activity.fingerprintIcon.removeCallbacks(activity.touchSensorHint);
			activity.fingerprintIcon.setImageResource(activity.resolveAttributeId(R.attr.FingerprintOkIconDrawable));
			activity.fingerprintText.setVisibility(View.GONE);
			Vibro.doLong(activity.getContext());
			activity.fingerprintIcon.postDelayed(new FingerprintSuccessRunnable(this), 250);
		}
	}

	@Override
	public void onFingerprintError(int errorCode, CharSequence errString) {
		if (activity.fingerprintSucceeded) {
			AppLog.logInfo(TAG + ".onFatalError() already successed, ignoring");
		} else {
			AppLog.logInfo(TAG + ".onFatalError() errorCode=" + errorCode + " errString=" + errString);
			FingerprintHelper.getInstance().stopListening();
			activity.fingerprintListening = false;
			activity.fingerprintHintShown = false;
			// These three flags are cleared before the password view is shown, recording that
			// fingerprint unlock is no longer in use for this screen.
			activity.useFingerprint = false;
			activity.showEnterPasswordView();
		}

	}

	@Override
	public void onFingerprintFailed() {
		if (activity.fingerprintSucceeded) {
			AppLog.logInfo(TAG + ".onError() already successed, ignoring");
		} else {
			AppLog.logInfo(TAG + ".onError()");
			activity.fingerprintIcon.setImageResource(activity.resolveAttributeId(R.attr.FingerprintCrossIconDrawable));
			activity.fingerprintText.setText(R.string.fingerprint_not_recognized);
			Vibro.doLong(activity.getContext());
			// This is the same runnable removed on success, so a success within 1500 ms cancels
			// this hint.
			activity.fingerprintIcon.postDelayed(activity.touchSensorHint, 1500);
		}
	}

	private static final String TAG = "FPCallback";
}
