package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import com.calbetro.safeboxpro.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J32: the licence check run at start refuses, and a gated action shows the not-licensed dialog instead. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    @Test
    public void gatedActionShowsNotLicensed() {
        firstRun("pw");
        assertTrue(AppSettings.isRestricted());
        SafeboxPreferencesActivity hub = Robolectric.buildActivity(SafeboxPreferencesActivity.class).setup().get();

        PreferenceScreen screen = hub.getPreferenceScreen();
        ListAdapter rows = screen.getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == hub.findPreference("change_password")) {
                screen.onItemClick(hub.getListView(), null, i, i);
            }
        }
        idle();

        assertTrue(texts(dialog().getWindow().getDecorView()).contains(hub.getString(R.string.license_check_not_licensed)));
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertTrue(AppSettings.isRestricted());
    }
}
