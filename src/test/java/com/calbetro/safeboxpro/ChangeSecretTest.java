/*
 * Stores a card, a text file, a picture with a thumbnail and an icon under one password, changes
 * the master secret to a PIN through the change screen, then unlocks with that PIN. Afterwards the
 * card's fields, the icon bytes, the picture's thumbnail and the file body must all read back
 * exactly as before, and the old password must no longer decrypt the stored init check.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.utils.CryptoAES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The master secret changes (here to a PIN); every value, file and icon still reads, only the new secret unlocks. */
@RunWith(RobolectricTestRunner.class)
public class ChangeSecretTest {

    @Test
    public void changeToPinReencryptsValuesFilesAndIcons() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("old pw");
        // The template is chosen by its uuid; the card's User name field holds alice, which is
        // looked for on the card screen at the end.
        String cardRid = cardFromTemplate(folders, "7e000000-0000-4000-8000-000000000001", "Mail", "User name", "alice");
        File doc = write("doc.txt", "file body".getBytes());
        File pic = write("pic.png", png(android.graphics.Color.TRANSPARENT, 40, 30));
        folders.insertFiles(new File[] {doc, pic}, false, false);
        // insertFiles stores in the background, so the test polls until both entries are listed.
        waitFor(() -> entry("doc") != null && entry("pic") != null);
        String iconRid = SafeboxIcon.storeIconBytes("icon bytes".getBytes());
        SafeboxFile picture = stored("pic");
        // The thumbnail is captured now so it can be compared byte for byte after the
        // re-encryption.
        byte[] thumb = SafeboxIcon.readThumbnailByUuid(picture.getFileUuid());
        assertNotNull(thumb);

        // behind the gate: the screen the change_password row starts
        shadowOf(app()).clearNextStartedActivities();
        SafeboxChngpassActivity change = Robolectric.buildActivity(SafeboxChngpassActivity.class).setup().get();
        View screen = change.getWindow().getDecorView();
        ((EditText) change.findViewById(R.id.password1_edit)).setText("wrong");
        click(screen, R.id.right_button);
        // A wrong current password leaves the login-type spinner hidden, so the screen has not
        // moved past the first step.
        assertEquals(View.GONE, change.findViewById(R.id.login_type).getVisibility());
        ((EditText) change.findViewById(R.id.password1_edit)).setText("old pw");
        click(screen, R.id.right_button);
        ((Spinner) change.findViewById(R.id.login_type)).setSelection(AppSettings.LOGIN_TYPE_PIN);
        // Lets the spinner's selection reach its listener before the next button press.
        idle();
        click(screen, R.id.right_button);
        ((EditText) change.findViewById(R.id.password1_edit)).setText("2468");
        ((EditText) change.findViewById(R.id.password2_edit)).setText("2468");
        click(screen, R.id.right_button);
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        // The change ends by starting an activity with restartFlag set, and only then is the
        // stored state checked.
        assertTrue(shadowOf(change).getNextStartedActivity().getBooleanExtra("restartFlag", false));

        assertEquals(AppSettings.LOGIN_TYPE_PIN, SafeboxDatabase.getLoginType());
        // decryptString gives null when the key does not fit, so the init check is no longer
        // readable with the old password.
        assertNull(new CryptoAES("old pw").decryptString(SafeboxDatabase.getInitCheck()));
        SafeboxActivity unlock = launch();
        View keypad = unlock.findViewById(R.id.numeric_keypad_comp);
        for (String key : new String[] {"2", "4", "6", "8"}) {
            // The keypad's digit buttons are found by their tags, one press per digit of the PIN.
            keypad.findViewWithTag(key).performClick();
        }
        click(keypad, R.id.keypad_button_enter);
        waitFor(() -> shadowOf(unlock).peekNextStartedActivity() != null);
        follow(unlock, SafeboxFoldersListActivity.class);

        SafeboxCardViewActivity card = openCard(cardRid);
        String shown = texts(card.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Mail]") && shown.contains("[alice]"));
        assertArrayEquals("icon bytes".getBytes(), SafeboxIcon.readThumbnailByRid(iconRid));
        assertArrayEquals(thumb, SafeboxIcon.readThumbnailByUuid(picture.getFileUuid()));
        // The document body is decrypted with the new secret and must still read as file body.
        assertEquals("file body", new String(decrypt(stored("doc"))));
    }

    /**
     * A file entry's display name is what SafeboxFile.getFile looks the stored file up by.
     */
    private static SafeboxFile stored(String title) {
        return SafeboxFile.getFile(entry(title).getDisplayName());
    }
}
