/*
 * Drives the app under Robolectric through its informational screens and reports, and checks the
 * intents they start rather than the screens those intents would open. Each test starts from
 * firstRun with a master password. The first walks the unlock screen's menu, the second the
 * preferences hub, and the third the running notification, the whereareyou provider row and what
 * an uncaught exception in a background thread leaves behind. Every mail intent here is read
 * through sent, which requires it to arrive wrapped in a chooser.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import com.calbetro.safeboxpro.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/** About, social links, FAQ, help, write to the author, crash reports, the running notification, whereareyou. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndReportsTest {

    /**
     * Fails the test unless the intent is a chooser, then returns the intent it wraps so callers
     * can check the real action, data and extras.
     */
    private static Intent sent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void unlockMenuFaqAndWriteToAuthor() {
        firstRun("pw");
        SafeboxActivity unlock = launch();
        menu(unlock, app().getString(R.string.faq));
        // getNextStartedActivity takes the intent off the shadow's record, so the next menu click
        // is checked against a fresh intent.
        Intent faq = shadowOf(unlock).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        // Passing the data string as the message shows the actual link if it does not start with
        // http.
        assertTrue(faq.getDataString(), faq.getDataString().startsWith("http"));

        menu(unlock, app().getString(R.string.write_to_author));
        Intent mail = sent(shadowOf(unlock).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Only the package name is required in the body, so the rest of the mail text can change
        // freely.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(app().getPackageName()));
    }

    @Test
    public void hubAboutSocialHelpAndManualReport() {
        SafeboxPreferencesActivity hub = hub(firstRun("pw"));
        clickPreference(hub, "app_version");
        SafeboxAbout about = follow(hub, SafeboxAbout.class);
        // The about screen is recognised by one phrase of its text, not by a layout id.
        assertTrue(texts(about.getWindow().getDecorView()).contains("encrypted with your master password"));

        clickPreference(hub, "follow_social");
        SafeboxSocialActivity social = follow(hub, SafeboxSocialActivity.class);
        // Each social button must start an https VIEW link; these are started for result, so
        // getNextStartedActivityForResult is read rather than getNextStartedActivity.
        for (int button : new int[] {R.id.twitter_button, R.id.google_button}) {
            click(social.getWindow().getDecorView(), button);
            Intent link = shadowOf(social).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("https", link.getData().getScheme());
        }

        clickPreference(hub, "create_backup");          // gated: the not-licensed dialog, its Info shows the help page
        assertNotLicensed();
        clickInDialog(R.id.button3layout);
        // The help page is recognised by a phrase from the dialog that dialog() returns after the
        // Info click.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("could not be confirmed"));

        clickPreference(hub, "send_bug_report");
        SafeboxCrashReportActivity report = follow(hub, SafeboxCrashReportActivity.class);
        ((EditText) report.findViewById(R.id.details_textview)).setText("the list jumps");
        click(report.getWindow().getDecorView(), R.id.send_button);
        // The report's mail is read from the application's shadow, not the report activity's.
        Intent mail = sent(shadowOf(app()).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(app().getString(R.string.safe_bug_report)));
        // The details typed into the report must reach the mail body unchanged.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("the list jumps"));
    }

    @Test
    public void runningNotificationCrashReportAndWhereAreYou() throws Exception {
        firstRun("pw");
        // After first run the running notification is already posted under
        // R.id.safe_is_running_notify.
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification running = shadowOf(nm).getNotification(R.id.safe_is_running_notify);
        assertNotNull(running);
        assertEquals(app().getString(R.string.close), running.actions[0].title.toString());
        // getSavedIntent reads the intent inside the action's PendingIntent; finishFlag true is
        // what the Close action must carry.
        assertTrue(shadowOf(running.actions[0].actionIntent).getSavedIntent().getBooleanExtra("finishFlag", false));

        // The whereareyou row holds the parent of the database directory; the cursor is closed
        // before the crash part starts.
        Cursor c = app().getContentResolver().query(Uri.parse("content://com.calbetro.safeboxpro.provider/whereareyou"), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(AppSettings.getDbDir().getParent(), c.getString(c.getColumnIndex("whereareyou")));
        c.close();

        // A crash in a background thread: the handler posts the crash notification, then ends the process.
        SecurityManager keepProcess = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(keepProcess);
        try {
            Thread t = new Thread(() -> {
                throw new IllegalStateException("boom in the background");
            });
            // join waits until the thread, and the uncaught exception handling it triggers, has
            // finished, so the checks below see its result.
            t.start();
            t.join();
        } finally {
            // Clearing the security manager in finally keeps later tests from having their exits
            // blocked, even when join throws.
            System.setSecurityManager(null);
        }
        // The crash removes the running notification and posts the crash notification in its
        // place.
        assertNull(shadowOf(nm).getNotification(R.id.safe_is_running_notify));
        Notification crash = shadowOf(nm).getNotification(R.id.safe_has_crashed_notify);
        Intent open = shadowOf(crash.contentIntent).getSavedIntent();
        // The report screen is built from the crash notification's own content intent, so it
        // receives whatever that intent carries about the crash.
        SafeboxCrashReportActivity report = Robolectric.buildActivity(SafeboxCrashReportActivity.class, open).setup().get();
        click(report.getWindow().getDecorView(), R.id.send_button);
        Intent mail = sent(shadowOf(app()).getNextStartedActivity());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(app().getString(R.string.safe_has_crashed_title)));
        // The exception's message must reach the mail body, as proof the crash details travel with
        // the report.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom in the background"));
    }
}
