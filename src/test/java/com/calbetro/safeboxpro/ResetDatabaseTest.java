package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After two confirmations the database is emptied and the first-run wizard shows again. */
@RunWith(RobolectricTestRunner.class)
public class ResetDatabaseTest {

    @Test
    public void resetEmptiesTheDatabaseAndStartsTheWizard() {
        firstRun("pw");
        SafeboxPreferencesActivity hub = Robolectric.buildActivity(SafeboxPreferencesActivity.class).setup().get();
        clickPreference(hub, "reset_database");
        assertNotLicensed();
        dialog().dismiss();

        // behind the gate: the first confirmation answered Yes, then the second one
        shadowOf(app()).clearNextStartedActivities();
        new ResetDbConfirmListener(new ResetDbPreferenceClickListener(hub)).onPress();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(hub.getString(R.string.are_your_really_want_to_reset_database)));
        clickInDialog(R.id.button1layout);
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);

        Intent restart = shadowOf(hub).getNextStartedActivity();
        assertEquals(SafeboxActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(SafeboxDatabase.checkDatabase());
        assertEquals(0, SafeboxFolder.getChildFolders("00000000-0000-0000-0000-000000000000").getCount());
        SafeboxActivity start = Robolectric.buildActivity(SafeboxActivity.class, restart).setup().get();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        followForResult(start, SafeboxInitActivity.class);
    }
}
