/*
 * On press, starts the crash report activity and then finishes the current one, so going back from
 * the report does not return here.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.PressCallback;

class CrashReportListener implements PressCallback {
    final SafeboxActivity activity;

    CrashReportListener(SafeboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPress() {
        activity.startActivity(new Intent(activity.getContext(), SafeboxCrashReportActivity.class));
        activity.finish();
    }
}
