/*
 * Shows a crash or user-initiated bug report screen and, when its send button is pressed, builds
 * an email with the user's text, device information, any stack trace and pending log buffer,
 * attaching the current log file if there is one. onCreate reads the intent extras that choose the
 * subject and supply the stack trace. As in the other activities, the delayed lock is started on
 * pause and cancelled on resume and destroy.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxApplication;

import java.io.File;

public class SafeboxCrashReportActivity extends Activity {

    private static final String LOG_TAG = "SafeboxCrashReportActivity";


    Context hostContext;
	/**
	 * Set from the "manual" extra; it selects the bug-report subject instead of the crash subject.
	 */
	private boolean manualReport = false;
	/**
	 * Taken from the intent extra with the key spelled "exeption_string"; when null, the body has
	 * no stack trace section.
	 */
	private String stackTrace = null;
	
	final void sendReport() {
		AppLog.logInfo("SafeboxCrashReportActivity.send()");
		File logFile = AppLog.currentLogFile();
		
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:crashreports@mail.example"));
		// The subject is wrapped in parentheses when the build tag consists only of lowercase
		// letters and digits, for example tag "a1b2" gives "(subject)".
		String pre = AppSettings.getBuildTag(hostContext)
				.matches("[0-9a-z]+") ? "(%s)" : "%s";
		String subject = SafeboxApplication.getAppContext().getString(manualReport
				? R.string.safe_bug_report
				: R.string.safe_has_crashed_title);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(pre, subject));

		String reportBody = ((TextView) findViewById(R.id.details_textview)).getText().toString() + "\n\n";
		reportBody += AppSettings.getDeviceInfo(hostContext) + "\n\n";
		// Without a log file the body says "NO LOG" and nothing is attached.
		reportBody += (logFile == null ? "NO LOG\n\n" : "");
		reportBody += (stackTrace == null ? "" : "StackTrace:" + "\n" + stackTrace + "\n\n");
		// getPendingLog is called twice, once to test for null and once to append its text.
		reportBody += (AppLog.getPendingLog() == null ? "" : "LogBuffer:" + "\n" + AppLog.getPendingLog().toString() + "\n\n");
		emailIntent.putExtra(Intent.EXTRA_TEXT, reportBody);
		
		if (logFile != null) {
			emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logFile));
		}
		// Starting an activity from the application context rather than an activity requires
		// FLAG_ACTIVITY_NEW_TASK, so the chooser intent gets it too.
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Context ctx = SafeboxApplication.getAppContext();
		ctx.startActivity(
                Intent.createChooser(
                        emailIntent,
                        ctx.getString(R.string.send_letter)
                )
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );

	}

	    
    @Override
	protected void onDestroy() {
        DelayLocker.cancel(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so that sendReport can pass this activity as a context to AppSettings.
		hostContext = this;

		AppSettings.applyConfiguration(this);
        
		setContentView(R.layout.safebox_crashreport);

		manualReport = getIntent().getBooleanExtra("manual", false);
		stackTrace = getIntent().getStringExtra("exeption_string");
		AppLog.logInfo("SafeboxCrashReportActivity.onCreate() manual=" + manualReport);

        ((Button) findViewById(R.id.send_button))
                .setOnClickListener(new CrashReportClickListener(this));
	}
	
	@Override
	protected void onResume() {
        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);
		super.onResume();
	}

    @Override
	protected void onPause() {
        DelayLocker.start(this);
        super.onPause();
	}

}
