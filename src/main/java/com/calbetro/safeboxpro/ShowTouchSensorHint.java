/*
 * Delayed runnable that resets the fingerprint panel to its default icon and the touch-sensor
 * prompt, then marks the hint as shown.
 */
package com.calbetro.safeboxpro;

class ShowTouchSensorHint implements Runnable {
	final SafeboxActivity activity;

	ShowTouchSensorHint(SafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.fingerprintIcon.setImageResource(activity.resolveAttributeId(R.attr.FingerprintIconDrawable));
		activity.fingerprintText.setText(R.string.touch_sensor);
		activity.fingerprintHintShown = true;
	}
}
