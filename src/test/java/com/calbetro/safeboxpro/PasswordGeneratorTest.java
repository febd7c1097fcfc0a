package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calbetro.safeboxpro.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password generator, from the unlock menu and from a card field, obeys its options. */
@RunWith(RobolectricTestRunner.class)
public class PasswordGeneratorTest {

    private static String password(Dialog generator) {
        return ((TextView) generator.findViewById(R.id.password)).getText().toString();
    }

    private static void tap(Dialog generator, int id) {
        click(generator.getWindow().getDecorView(), id);
    }

    @Test
    public void fromUnlockMenuEachOptionShapesThePassword() {
        firstRun("pw");
        AppSettings.setPassgenSymbols("#~");
        SafeboxActivity unlock = launch();
        menu(unlock, app().getString(R.string.password_generator_title));
        Dialog g = dialog();
        assertTrue(password(g), password(g).matches("(?=.*[A-Z])(?=.*[a-z])(?=.*[2-9])[A-Za-z2-9]{8}"));

        tap(g, R.id.length);
        pickRow(6);                                // 16
        tap(g, R.id.sybmols);
        assertTrue(password(g), password(g).matches("(?=.*[A-Z])(?=.*[a-z])(?=.*[2-9])(?=.*[#~])[A-Za-z2-9#~]{16}"));
        tap(g, R.id.uppercase);
        assertTrue(password(g), password(g).matches("(?=.*[a-z])(?=.*[2-9])(?=.*[#~])[a-z2-9#~]{16}"));
        tap(g, R.id.lowercase);
        tap(g, R.id.sybmols);
        assertTrue(password(g), password(g).matches("[2-9]{16}"));
        tap(g, R.id.easytoremember);
        assertEquals(View.GONE, g.findViewById(R.id.numbers).getVisibility());
        assertTrue(password(g), password(g).matches("[a-z]{16}"));
        String shown = password(g);
        tap(g, R.id.ok_button);
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clip.getText().toString());
    }

    @Test
    public void fromCardFieldOptionsAreKeptAndInserted() {
        AppSettings.setPassgenSymbols("#~");
        SafeboxFoldersListActivity folders = firstRun("pw");
        open(folders, "Internet");
        click(folders.getWindow().getDecorView(), R.id.topbar_add_button);
        pickPopup(app().getString(R.string.create_card));
        clickInDialog(R.id.select_button);           // the folder's template, Web account
        SafeboxCardEditActivity edit = followForResult(folders, SafeboxCardEditActivity.class);
        View field = fieldRow(edit, "Password");
        click(field, R.id.passgen_button);
        Dialog g = dialog();
        tap(g, R.id.length);
        pickRow(4);                                // 12
        tap(g, R.id.uppercase);
        tap(g, R.id.sybmols);
        String shown = password(g);
        assertTrue(shown, shown.matches("(?=.*[a-z])(?=.*[2-9])(?=.*[#~])[a-z2-9#~]{12}"));
        tap(g, R.id.ok_button);
        assertEquals(shown, ((TextView) field.findViewById(R.id.item_value)).getText().toString());

        click(field, R.id.passgen_button);            // the options chosen last time are kept
        assertTrue(password(dialog()), password(dialog()).matches("(?=.*[a-z])(?=.*[2-9])(?=.*[#~])[a-z2-9#~]{12}"));
    }
}
