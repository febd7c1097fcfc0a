/*
 * Click handler on the crash report screen that gives a short vibration as feedback and then asks
 * the activity to send its report.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

class CrashReportClickListener implements View.OnClickListener
{
	final SafeboxCrashReportActivity activity;
	CrashReportClickListener(SafeboxCrashReportActivity activity){ this.activity = activity;}

	@Override
	public void onClick(final View v) {
		Vibro.doShort(activity.hostContext);
		activity.sendReport();
	}
}
