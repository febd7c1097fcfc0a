package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.calbetro.safeboxpro.tasks.FileRestoreTask;
import com.calbetro.safeboxpro.tasks.RestoreListener;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.utils.CryptoAES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** J6: the master secret changes (here to a PIN); every value, file and icon still reads, only the new secret unlocks. */
@RunWith(RobolectricTestRunner.class)
public class ChangeSecretTest {

    @Test
    public void changeToPinReencryptsValuesFilesAndIcons() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("old pw");
        new NewCardTemplateListener(folders).onTemplateSelected("7e000000-0000-4000-8000-000000000001");
        SafeboxCardEditActivity edit = followForResult(folders, SafeboxCardEditActivity.class);
        ((EditText) edit.findViewById(R.id.card_title)).setText("Mail");
        value(edit, "User name").setText("alice");
        click(edit.getWindow().getDecorView(), R.id.topbar_save_button);
        waitFor(edit::isFinishing);
        String cardRid = edit.card.getCardRid();
        File doc = new File(Environment.getExternalStorageDirectory(), "doc.txt");
        Files.write(doc.toPath(), "file body".getBytes());
        File pic = new File(Environment.getExternalStorageDirectory(), "pic.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(pic)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        folders.insertFiles(new File[] {doc, pic}, false, false);
        waitFor(() -> entry("doc") != null && entry("pic") != null);
        String iconRid = SafeboxIcon.storeIconBytes("icon bytes".getBytes());
        SafeboxFile picture = stored("pic");
        byte[] thumb = SafeboxIcon.readThumbnailByUuid(picture.getFileUuid());
        assertNotNull(thumb);

        // behind the gate: the screen the change_password row starts
        shadowOf(app()).clearNextStartedActivities();
        SafeboxChngpassActivity change = Robolectric.buildActivity(SafeboxChngpassActivity.class).setup().get();
        View screen = change.getWindow().getDecorView();
        ((EditText) change.findViewById(R.id.password1_edit)).setText("wrong");
        click(screen, R.id.right_button);
        assertEquals(View.GONE, change.findViewById(R.id.login_type).getVisibility());
        ((EditText) change.findViewById(R.id.password1_edit)).setText("old pw");
        click(screen, R.id.right_button);
        ((Spinner) change.findViewById(R.id.login_type)).setSelection(AppSettings.LOGIN_TYPE_PIN);
        idle();
        click(screen, R.id.right_button);
        ((EditText) change.findViewById(R.id.password1_edit)).setText("2468");
        ((EditText) change.findViewById(R.id.password2_edit)).setText("2468");
        click(screen, R.id.right_button);
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        assertTrue(shadowOf(change).getNextStartedActivity().getBooleanExtra("restartFlag", false));

        assertEquals(AppSettings.LOGIN_TYPE_PIN, SafeboxDatabase.getLoginType());
        assertNull(new CryptoAES("old pw").decryptString(SafeboxDatabase.getInitCheck()));
        SafeboxActivity unlock = launch();
        View keypad = unlock.findViewById(R.id.numeric_keypad_comp);
        for (String key : new String[] {"2", "4", "6", "8"}) {
            keypad.findViewWithTag(key).performClick();
        }
        click(keypad, R.id.keypad_button_enter);
        waitFor(() -> shadowOf(unlock).peekNextStartedActivity() != null);
        SafeboxFoldersListActivity reopened = follow(unlock, SafeboxFoldersListActivity.class);

        SafeboxCardViewActivity card = Robolectric.buildActivity(SafeboxCardViewActivity.class,
                new Intent(reopened, SafeboxCardViewActivity.class).putExtra("cardRId", cardRid)).setup().get();
        idle();
        String shown = texts(card.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Mail]") && shown.contains("[alice]"));
        assertArrayEquals("icon bytes".getBytes(), SafeboxIcon.readThumbnailByRid(iconRid));
        assertArrayEquals(thumb, SafeboxIcon.readThumbnailByUuid(picture.getFileUuid()));
        byte[][] read = new byte[1][];
        new FileRestoreTask(reopened, "", new SafeboxFile[] {stored("doc")}, null, null, false, new RestoreListener() {
            public void onRestoreStarted() {
            }

            public void onRestoreFinished(int result, byte[] data, File file) {
                read[0] = data;
            }
        }).execute();
        waitFor(() -> read[0] != null);
        assertEquals("file body", new String(read[0]));
    }

    /** The row of the shown folder with this title, null when none. */
    private static SafeboxEntry entry(String title) {
        for (int i = 0; i < SafeboxFoldersListActivity.folderAdapter.getCount(); i++) {
            SafeboxEntry e = (SafeboxEntry) SafeboxFoldersListActivity.folderAdapter.getItem(i);
            if (title.equals(e.getUrl())) {
                return e;
            }
        }
        return null;
    }

    private static SafeboxFile stored(String title) {
        return SafeboxFile.getFile(entry(title).getDisplayName());
    }

    private static EditText value(android.app.Activity a, String title) {
        ViewGroup items = a.findViewById(R.id.items_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i).findViewById(R.id.item_title)).equals("[" + title + "]")) {
                return (EditText) items.getChildAt(i).findViewById(R.id.item_value);
            }
        }
        throw new AssertionError("no field " + title);
    }
}
