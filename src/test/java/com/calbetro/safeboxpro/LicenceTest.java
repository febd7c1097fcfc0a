package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.calbetro.safeboxpro.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The licence check run at start refuses, and a gated action shows the not-licensed dialog instead. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    @Test
    public void gatedActionShowsNotLicensed() {
        firstRun("pw");
        // The first run leaves the app restricted because the start check refuses.
        assertTrue(AppSettings.isRestricted());
        SafeboxPreferencesActivity hub = Robolectric.buildActivity(SafeboxPreferencesActivity.class).setup().get();

        clickPreference(hub, "change_password");

        assertNotLicensed();
        // The gated action starts no screen and lifts no restriction.
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertTrue(AppSettings.isRestricted());
    }
}
