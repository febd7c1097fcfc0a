/*
 * Each test runs first-run setup with a secret, then launches the app onto its unlock screen. It
 * checks that wrong input leaves the screen in place with a toast, while the right secret leads to
 * opened. The tests cover a typed password confirmed with enter, auto-login that unlocks as soon
 * as the typed text matches, a PIN on the numeric keypad and a drawn lock pattern.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.widgets.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The unlock screen opens the root folder list with the right secret only. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    private static void type(SafeboxActivity unlock, String text) {
        ((EditText) unlock.findViewById(R.id.password)).setText(text);
        click(unlock.getWindow().getDecorView(), R.id.enter_button);
    }

    @Test
    public void passwordUnlocksOnlyWhenRight() {
        firstRun("right pw");
        SafeboxActivity unlock = launch();

        String refused = unlock.getString(R.string.incorrect_password);
        // Empty input is refused with the same message as a wrong password.
        type(unlock, "");
        assertTrue(toast().contains(refused));
        // Clearing the recorded toasts makes the next check see only the toast from the wrong
        // password.
        ShadowToast.reset();
        type(unlock, "wrong pw");
        assertTrue(toast().contains(refused));
        assertFalse(opened(unlock));

        type(unlock, "right pw");
        waitFor(() -> opened(unlock));
    }

    @Test
    public void autoUnlockWhileTyping() {
        firstRun("right pw");
        // The flag is committed straight to the default preferences, and
        // AppSettings.onSettingsClosed is called before launch.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("autologin_on_right_pass", true).commit();
        AppSettings.onSettingsClosed();
        SafeboxActivity unlock = launch();

        ((EditText) unlock.findViewById(R.id.password)).setText("right p");
        idle();
        assertFalse(opened(unlock));
        ((EditText) unlock.findViewById(R.id.password)).setText("right pw");
        waitFor(() -> opened(unlock));
    }

    @Test
    public void pinOnTheKeypad() {
        firstRun("2580", AppSettings.LOGIN_TYPE_PIN);
        SafeboxActivity unlock = launch();
        View keypad = unlock.findViewById(R.id.numeric_keypad_comp);
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.numeric_keypad).getVisibility());

        // 2, 5, 8 is a prefix of 2580, and enter with it must be refused. Keys are found by their
        // tag.
        for (String key : new String[] {"2", "5", "8"}) {
            keypad.findViewWithTag(key).performClick();
        }
        click(keypad, R.id.keypad_button_enter);
        assertFalse(opened(unlock));
        assertTrue(toast().contains(unlock.getString(R.string.incorrect_password)));

        // Clear empties the entry so the full PIN is not added after the earlier 258.
        click(keypad, R.id.keypad_button_clear);
        for (String key : new String[] {"2", "5", "8", "0"}) {
            keypad.findViewWithTag(key).performClick();
        }
        click(keypad, R.id.keypad_button_enter);
        waitFor(() -> opened(unlock));
    }

    @Test
    public void patternDrawn() {
        firstRun("12369", AppSettings.LOGIN_TYPE_PATTERN);
        SafeboxActivity unlock = launch();
        LockPatternView pattern = (LockPatternView) unlock.findViewById(R.id.pattern_view);

        drawPattern(pattern, "14789");
        assertFalse(opened(unlock));
        // A wrong pattern gives its own incorrect_pattern message, not the password one.
        assertTrue(toast().contains(unlock.getString(R.string.incorrect_pattern)));
        drawPattern(pattern, "12369");
        waitFor(() -> opened(unlock));
    }
}
