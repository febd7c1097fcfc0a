/*
 * Checks that a fingerprint can unlock the safe under Robolectric, using a shadowed sensor that
 * reports hardware and one enrolled finger. The first launch types the password with
 * use_fingerprint ticked. It then checks that the password does not appear as a plain value among
 * the default shared preferences, yet the helper still hands it back. A second launch shows the
 * fingerprint panel, stays shut on a failed read and opens on a good one. The helper's static
 * instance is cleared before and after each test, so no test sees another's.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calbetro.safeboxpro.utils.FingerprintHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The unlock screen's use_fingerprint box keeps the secret under a key store key; a known finger unlocks. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintUnlockTest {

    /** FingerprintHelper is a process-wide singleton: each test's application gets its own. */
    @Before
    @After
    public void forgetHelper() throws Exception {
        // The singleton's field is private and static, so it is reached by reflection and set with
        // a null receiver.
        java.lang.reflect.Field instance = FingerprintHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void recognisedFingerUnlocksAFailedOneDoesNot() {
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        // Both sensor settings are made before firstRun and launch, so the unlock screen finds
        // hardware and an enrolled finger when it builds; the visibility check below relies on
        // that.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        firstRun("finger pw");

        SafeboxActivity unlock = launch();
        CheckBox box = unlock.findViewById(R.id.use_fingerprint);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setChecked(true);
        ((EditText) unlock.findViewById(R.id.password)).setText("finger pw");
        click(unlock.getWindow().getDecorView(), R.id.enter_button);
        waitFor(() -> opened(unlock));
        // Scans every stored preference value, so the password must not sit there in plain text
        // under any key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getAll().containsValue("finger pw"));
        assertEquals("finger pw", FingerprintHelper.getInstance().getMasterPass());

        SafeboxActivity again = launch();
        // The empty loop pops each queued intent until none is left, so later checks on this
        // launch are not confused by earlier starts.
        while (shadowOf(again).getNextStartedActivity() != null) {
            // the screens opened before
        }
        assertEquals(View.VISIBLE, again.findViewById(R.id.fingerprint).getVisibility());
        // The failed read must leave the screen in place and show the not-recognised text; idle
        // runs the posted callback before the text is read.
        sensor.authenticationFails();
        idle();
        assertEquals(again.getString(R.string.fingerprint_not_recognized), ((TextView) again.findViewById(R.id.fingerprint_text)).getText().toString());
        assertFalse(opened(again));
        sensor.authenticationSucceeds();
        waitFor(() -> opened(again));
    }
}
