/*
 * Tests the ways data goes into or out of the safe: backup and restore from the open safe and from
 * the first-run screen, and refusal of bad backup files. It also covers the backup reminder on
 * close, import in each format of import_application_titles and of a vCard added to a folder,
 * export and its re-import, finding a moved safe, and importing the free edition's folder. Data is
 * built with the static Safebox* calls and the screens are driven as a user would. Results are
 * compared through tree and lines, which walk the folders and cards under a rid into sorted text
 * lines, and bodies, which fingerprints the stored file bodies.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.calbetro.safeboxpro.tasks.BackupTask;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.CryptoAES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Backup and restore, import, export and other databases: the data going in and out of the safe. */
@RunWith(RobolectricTestRunner.class)
public class DataInOutTest {
    private static final String ROOT = "00000000-0000-0000-0000-000000000000";
    /**
     * The template rid a card uses when its fields belong to the card itself; tree then reads the
     * fields by the card's rid.
     */
    private static final String OWN_ITEMS = "44444444-4444-4444-4444-444444444444";
    /**
     * The folder that imports go into; tree(IMPORT) holds what each import left.
     */
    private static final String IMPORT = "36fb663d-f97a-4886-8d94-b38e84df2e40";
    /**
     * Backs up a folder, a card with its own two fields, an icon and one file, then empties the
     * safe and restores from the backup. The tree, the file bodies and the icon bytes must match
     * what was there before.
     */
    @Test
    public void backupToChosenFolderThenRestoreBringsEverythingBack() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("pw1");
        String iconRid = SafeboxIcon.storeIconBytes(new byte[]{1, 2, 3, 4, 5});
        String vault = SafeboxFolder.addFolder(ROOT, 0, iconRid, ROOT, 0, "Vault", "old keys", "{}");
        String card = SafeboxCard.createCard(vault, 0, 0, OWN_ITEMS, iconRid, "Mail", "work", false);
        // addItem takes card, sequence, title, type and visibility and returns the item's rid;
        // visibility 1 is shown, while 0 appears as "(hidden)" in tree.
        SafeboxTemplate.addEncryptedValue(card, SafeboxTemplate.addItem(card, 1, "Login", 1, 1), "bob");
        SafeboxTemplate.addEncryptedValue(card, SafeboxTemplate.addItem(card, 2, "Password", 1, 0), "s3cr3t");
        File doc = write("note.txt", "file body".getBytes(StandardCharsets.UTF_8));
        folders.addFilesToFolder(new File[]{doc}, false, false);
        waitFor(() -> texts(folders.getWindow().getDecorView()).contains("note"));
        // Snapshots taken before the backup, compared after the restore.
        String before = tree(ROOT);
        List<String> bodies = bodies();
        assertEquals(1, bodies.size());

        // mode 1, as the backup menu starts it: choose a folder, keep the proposed name
        File folder = new File(ext(), "MyBackups");
        folder.mkdirs();
        // Mode 1 is backup: choose a folder, then a name dialog whose proposal is "Safebox", eight
        // digits, "-DBv", a number and ".sbbp2".
        SafeboxBackupActivity backup = start(SafeboxBackupActivity.class, 1);
        choose(folder);
        assertTrue(((EditText) dialog().findViewById(R.id.dialog_edittext)).getText().toString().matches("Safebox\\d{8}-DBv\\d+\\.sbbp2"));
        clickInDialog(R.id.button1layout);
        // The backup runs after confirming; its closing dialog has an OK button, and pressing it
        // sets RESULT_OK.
        waitFor(() -> dialog().findViewById(R.id.ok_button) != null);
        clickInDialog(R.id.ok_button);
        assertEquals(Activity.RESULT_OK, shadowOf(backup).getResultCode());
        File[] made = folder.listFiles();
        assertEquals(1, made.length);

        // the safe is emptied after the backup, and something else is added
        for (Cursor f = SafeboxFolder.getChildFolders(ROOT); !f.isAfterLast(); f.moveToNext()) {
            // Each top folder is deleted with true; with the files directory cleared below,
            // nothing of the backed-up content remains.
            SafeboxFolder.deleteFolder(f.getString(f.getColumnIndex("rid")), true);
        }
        for (File f : AppSettings.getFilesDir().listFiles()) f.delete();
        SafeboxFolder.addFolder(ROOT, 0, iconRid, ROOT, 0, "Later", "", "{}");
        // Only the folder added after emptying is left, so the restore must replace the safe's
        // contents rather than merge with them.
        assertEquals("/Later ()", tree(ROOT));

        // mode 2: pick the file, confirm; the safe restarts and asks for the secret
        SafeboxBackupActivity restore = start(SafeboxBackupActivity.class, 2);
        // Mode 2 is restore: pick the file and confirm. The restore starts the start screen, which
        // starts another start screen that asks for the password.
        choose(made[0]);
        clickInDialog(R.id.button1layout);
        waitFor(() -> shadowOf(restore).peekNextStartedActivity() != null);
        SafeboxActivity restart = follow(restore, SafeboxActivity.class);
        unlock(follow(restart, SafeboxActivity.class), "pw1", "Vault");
        // The restored tree, file bodies and icon thumbnail equal the ones captured before the
        // backup, and the Later folder is gone.
        assertEquals(before, tree(ROOT));
        assertEquals(bodies, bodies());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, SafeboxIcon.readThumbnailByRid(iconRid));
    }

    /**
     * Makes a backup and deletes the database and the whole root folder. Then, on the first-run
     * screen, it creates a new safe through the enhanced options' restore, and that safe opens
     * with the old password.
     */
    @Test
    public void restoreFromTheFirstRunScreen() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("pw1");
        SafeboxFolder.addFolder(ROOT, 0, SafeboxIcon.findRidByCode(R.drawable.icons_folder), ROOT, 0, "Vault", "", "{}");
        File saved = new File(ext(), "Safebox-DBv7.sbbp2");
        runBackup(folders, saved);
        // a new phone: nothing of the app is left but the backup file
        SafeboxDatabase.close();
        // The database is closed first, then its whole folder is deleted, so launch finds no safe.
        AppSettings.deleteRecursively(AppSettings.getRootDir());

        SafeboxActivity start = launch();
        // The first-run dialog's button1layout leads to creating a new safe.
        clickInDialog(R.id.button1layout);
        SafeboxNewDBActivity newDb = followForResult(start, SafeboxNewDBActivity.class);
        click(newDb.getWindow().getDecorView(), R.id.first_run_enhanced_button);
        // The enhanced button only shows the licence prompt; the listener pair is called as its
        // confirmation would, which opens the enhanced options.
        assertNotLicensed();
        new NewDbConfirmListener(new NewDbClickListener(newDb)).onPress(); // behind the gate: the enhanced options
        click(newDb.getWindow().getDecorView(), R.id.enhanced_restore_backup_button);
        choose(saved);
        clickInDialog(R.id.button1layout);
        waitFor(newDb::isFinishing);
        deliverResult(start, newDb);
        unlock(start, "pw1", "Vault");
        assertTrue(tree(ROOT).contains("/Vault"));
    }
    /**
     * Offers two bad files to restore: one with a foreign header, which must bring
     * unknown_backup_file_format, and a good backup cut short by its last 100 bytes, which must
     * bring unknown_error. Either way the screen finishes, starts nothing and leaves the tree as
     * it was, including the folder added after the backup.
     */
    @Test
    public void restoreRefusesAWrongSignatureOrADamagedFile() throws Exception {
        File good = new File(ext(), "good.sbbp2");
        runBackup(firstRun("pw1"), good);
        SafeboxFolder.addFolder(ROOT, 0, SafeboxIcon.findRidByCode(R.drawable.icons_folder), ROOT, 0, "Kept", "", "{}");
        String before = tree(ROOT);
        byte[] whole = Files.readAllBytes(good.toPath());
        File foreign = new File(ext(), "foreign.sbbp2");
        Files.write(foreign.toPath(), "[com.other.SafeBox Backup File]0000000000".getBytes(StandardCharsets.UTF_8));
        File damaged = new File(ext(), "damaged.sbbp2");
        Files.write(damaged.toPath(), Arrays.copyOf(whole, whole.length - 100));

        for (File bad : new File[]{foreign, damaged}) {
            SafeboxBackupActivity restore = start(SafeboxBackupActivity.class, 2);
            choose(bad);
            clickInDialog(R.id.button1layout);
            waitFor(() -> dialog().findViewById(R.id.popup_message) != null);
            String said = texts(dialog().getWindow().getDecorView());
            assertTrue(said, said.contains(restore.getString(bad == foreign ? R.string.unknown_backup_file_format : R.string.unknown_error)));
            clickInDialog(R.id.ok_button);
            assertTrue(restore.isFinishing());
            assertNull(shadowOf(restore).getNextStartedActivity());
            assertEquals(before, tree(ROOT));
        }
    }
    /**
     * With reminders set for every close, each back press on the folder list shows the reminder
     * dialog, and each of its four buttons is tried in turn.
     */
    @Test
    public void backupReminderWhenTheSafeCloses() {
        SafeboxFoldersListActivity folders = firstRun("pw1");
        AppSettings.setBackupNotify(0); // settings: remind at every close
        SafeboxFolder.addFolder(ROOT, 0, SafeboxIcon.findRidByCode(R.drawable.icons_folder), ROOT, 0, "New", "", "{}");

        folders.onBackPressed();
        clickInDialog(R.id.backup_button); // gated
        assertNotLicensed();
        folders.onBackPressed();
        clickInDialog(R.id.next_button); // closes, reminds again next time
        // Next closes and keeps reminding, which shows as a stored value above zero.
        assertTrue(SafeboxDatabase.getBackupNotify() > 0);
        folders.onBackPressed();
        clickInDialog(R.id.pin_button); // a reminder in the notifications
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The pinned reminder is a notification whose id is the reminder title's string resource
        // id.
        assertNotNull(shadowOf(nm).getNotification(R.string.backup_notify_reminder_title));
        folders.onBackPressed();
        clickInDialog(R.id.cancel_button); // closes and forgets the reminder
        // Cancel stores -1.
        assertEquals(-1, SafeboxDatabase.getBackupNotify());
    }

    /** One small file per format of import_application_titles, in that order, and a line each import must give. */
    private static final String[][] SAMPLES = {
            {"hs.xml", "<HandySafe>\n<Folder name=\"Bank\">\n<Card name=\"Visa\">\n<Field name=\"Number\" type=\"1\">4111</Field>\n"
                    + "<Field name=\"PIN\" type=\"6\">1234</Field>\n<Note>call first</Note>\n</Card>\n</Folder>\n</HandySafe>",
                    "/HandySafe/Bank/Visa: PIN=1234 (hidden)", "/HandySafe/Bank/Visa: Note=call first"},
            {"pocket.xml", "<groups>\n<group title=\"Web\">\n<entry title=\"Forum\" notes=\"old\">\n<field title=\"User\" value=\"ann\"/>\n"
                    + "<field title=\"Pass\" value=\"p0\" hidden=\"true\"/>\n</entry>\n</group>\n</groups>",
                    "/Pocket/Web/Forum: Pass=p0 (hidden)", "/Pocket/Web/Forum: Note=old"},
            {"keepass.xml", "<KeePassFile>\n<Root>\n<Group>\n<Name>General</Name>\n<Entry>\n"
                    + "<String><Key>Title</Key><Value>Mail</Value></String>\n<String><Key>UserName</Key><Value>joe</Value></String>\n"
                    + "<String><Key>Password</Key><Value ProtectInMemory=\"True\">x1</Value></String>\n"
                    + "<String><Key>URL</Key><Value>https://mail.example.org</Value></String>\n</Entry>\n</Group>\n</Root>\n</KeePassFile>",
                    "/KeePass 2.x/General/Mail: Password=x1 (hidden)", "/KeePass 2.x/General/Mail: URL=https://mail.example.org"},
            {"lastpass.csv", "url,username,password,extra,name,grouping\nhttps://a.example.org,amy,pa55,note a,Site A,Web\nhttps://b.example.org,bob,pb,,Site B,\n",
                    "/LastPass (CSV)/Web/Site A: Password=pa55 (hidden)", "/LastPass (CSV)/Site B: User name=bob"},
            {"wallet.xml", "<SafeWallet>\n<Folder Caption=\"Cards\">\n<Card Caption=\"Amex\">\n"
                    + "<Property Caption=\"Number\" Type=\"Text\">3782</Property>\n<Property Caption=\"Code\" Type=\"Password\">99</Property>\n"
                    + "</Card>\n</Folder>\n</SafeWallet>",
                    "/SafeWallet 2.x/Cards/Amex: Number=3782", "/SafeWallet 2.x/Cards/Amex: Code=99 (hidden)"},
            {"saver.xml", "<ROOT>\n<FOLDER>\n<NAME>Shop</NAME>\n<RECORD>\n<NAME>Store</NAME>\n<FIELDS>\n"
                    + "<FIELD><NAME>Login</NAME><TYPE>TEXT</TYPE><VALUE>sam</VALUE></FIELD>\n"
                    + "<FIELD><NAME>Secret</NAME><TYPE>PASSWORD</TYPE><VALUE>s4</VALUE></FIELD>\n</FIELDS>\n</RECORD>\n</FOLDER>\n</ROOT>",
                    "/Password Saver 4.x/Shop/Store: Login=sam", "/Password Saver 4.x/Shop/Store: Secret=s4 (hidden)"},
            {"database.xml", "<database>\n<card title=\"Phone\">\n<field name=\"Number\" type=\"phone\">555 0100</field>\n"
                    + "<field name=\"Code\" type=\"password\">c0de</field>\n<notes>spare</notes>\n</card>\n<card title=\"Blank\" template=\"true\"/>\n</database>",
                    "/Database XML/Phone: Code=c0de (hidden)", "/Database XML/Phone: Note=spare"},
            {"safeplus.xml", "<safeboxplus>\n<folder title=\"Home\">\n<description>house</description>\n<card title=\"Alarm\">\n"
                    + "<description>front door</description>\n<field title=\"Code\" hidden=\"true\">4321</field>\n</card>\n</folder>\n</safeboxplus>",
                    "/Safe Plus 1.41/Home/Alarm (front door)", "/Safe Plus 1.41/Home/Alarm: Code=4321 (hidden)"},
            {"people.vcf", "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Doe;John;;;\r\nFN:John Doe\r\nTEL;TYPE=CELL:+1 555 0100\r\n"
                    + "EMAIL;TYPE=HOME:john@example.org\r\nEND:VCARD\r\n",
                    "/vCard/Doe John: Mobile phone=+1 555 0100", "/vCard/Doe John: Home e-mail=john@example.org"},
    };
    /**
     * Imports each sample with the format of the same index, then checks the Import folder: one
     * "/title (" folder line for each format, and both expected lines of each sample.
     */
    @Test
    public void importEachFormatOfOtherApps() throws Exception {
        firstRun("pw1");
        for (int i = 0; i < SAMPLES.length; i++) {
            SafeboxImportActivity screen = importFile(i, write("in/" + SAMPLES[i][0], SAMPLES[i][1].getBytes(StandardCharsets.UTF_8)));
            // Each import must finish with RESULT_OK; a refused file leaves the screen open
            // instead.
            waitFor(screen::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        }
        String imported = tree(IMPORT);
        String[] titles = app().getResources().getStringArray(R.array.import_application_titles);
        for (int i = 0; i < SAMPLES.length; i++) {
            assertTrue(imported, imported.contains("/" + titles[i] + " ("));
            // Adding "\n" to both sides makes each expected line match only a whole line, the last
            // one included.
            assertTrue(imported, (imported + "\n").contains(SAMPLES[i][2] + "\n") && (imported + "\n").contains(SAMPLES[i][3] + "\n"));
        }
    }
    /**
     * A vCard added through the third entry of the folder's add menu is imported as contacts.
     * button2layout answers the question about the original file and button1layout chooses
     * contacts, which leaves an Import folder with the contact and no stored file body.
     */
    @Test
    public void aVcardAddedToAFolderImportsAsContacts() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("pw1");
        File vcf = write("in/" + SAMPLES[8][0], SAMPLES[8][1].getBytes(StandardCharsets.UTF_8));
        click(folders.getWindow().getDecorView(), R.id.topbar_add_button);
        tap(popupMenu(), 2);
        choose(vcf);
        clickInDialog(R.id.ok_button);
        clickInDialog(R.id.button2layout); // keep the original
        clickInDialog(R.id.button1layout); // as contacts
        waitFor(() -> texts(folders.getWindow().getDecorView()).contains(folders.getString(R.string.folder_import_title)));
        assertTrue(tree(IMPORT).contains(SAMPLES[8][2]));
        assertEquals(0, AppSettings.getFilesDir().list().length);
    }
    @Test
    public void malformedImportFilesAreRefusedAndLeaveNothing() throws Exception {
        firstRun("pw1");
        // Each case gives the format index, file name, content and the name of the string resource
        // the error must contain. A CSV lacking columns and an XML with a foreign root are wrong
        // formats, and cut-off XML is an unknown error.
        String[][] bad = {
                {"3", "short.csv", "url,username,password\nhttps://a.example.org,amy,pa55\n", "import_unsuccess_wrong_format"},
                {"0", "other.xml", "<SomethingElse><Folder name=\"A\"/></SomethingElse>", "import_unsuccess_wrong_format"},
                {"1", "broken.xml", "<groups><group title=\"Web\"><entry title=\"F\">", "unknown_error"},
        };
        for (String[] b : bad) {
            SafeboxImportActivity screen = importFile(Integer.parseInt(b[0]), write("in/" + b[1], b[2].getBytes(StandardCharsets.UTF_8)));
            waitFor(() -> dialog().findViewById(R.id.popup_message) != null);
            String said = texts(dialog().getWindow().getDecorView());
            // The expected message is looked up by resource name, so the case table can hold plain
            // names.
            assertTrue(said, said.contains(screen.getString(screen.getResources().getIdentifier(b[3], "string", screen.getPackageName()))));
            clickInDialog(R.id.ok_button);
            // After OK the screen stays open with its file field emptied, ready for another pick.
            assertFalse(screen.isFinishing());
            assertEquals("", ((TextView) screen.findViewById(R.id.application_file)).getText().toString());
        }
        // The Import folder exists with its description, yet tree(IMPORT) is empty, so nothing was
        // kept from any refused file.
        assertTrue(tree(ROOT).contains("/Import (" + app().getString(R.string.folder_import_description) + ")\n"));
        assertEquals("", tree(IMPORT));
    }

    /**
     * Exports a folder tree whose titles, description and values hold XML special characters, a
     * line break and an empty field. It imports the file with the matching format and expects the
     * same lines back under that format's folder. Finally, a folder at the file's path makes the
     * export fail.
     */
    @Test
    public void exportWritesSafeplusXmlThatImportsBackTheSame() throws Exception {
        firstRun("pw1");
        // The ampersand, apostrophe and quotes in the title and the angle brackets in the
        // description must all survive the round trip.
        String club = SafeboxFolder.addFolder(ROOT, 0, SafeboxIcon.findRidByCode(R.drawable.icons_folder), ROOT, 0, "Tom & Jerry's \"club\"", "<members>", "{}");
        String inner = SafeboxFolder.addFolder(club, 0, SafeboxIcon.findRidByCode(R.drawable.icons_folder), ROOT, 0, "Inner", "", "{}");
        String card = SafeboxCard.createCard(inner, 0, 0, OWN_ITEMS, SafeboxIcon.findRidByCode(R.drawable.icons_accounts), "Door", "back", false);
        SafeboxTemplate.addEncryptedValue(card, SafeboxTemplate.addItem(card, 1, "Code", 1, 0), "12&34");
        SafeboxTemplate.addEncryptedValue(card, SafeboxTemplate.addItem(card, 2, "Where", 2, 1), "garden\nleft");
        // An item with no value appears in tree as "Empty=" and must come back the same.
        SafeboxTemplate.addItem(card, 3, "Empty", 1, 1);
        List<String> before = lines(ROOT);

        SafeboxPreferencesActivity hub = Robolectric.buildActivity(SafeboxPreferencesActivity.class).setup().get();
        clickPreference(hub, "external_export");
        assertNotLicensed();
        // The export preference only shows the licence prompt; the listeners run what its first
        // confirmation would, and button1layout answers the second.
        new ExportConfirmListener(new ExportClickListener(hub)).onPress(); // behind the gate: the first "yes"
        clickInDialog(R.id.button1layout); // "yes" once more
        waitFor(() -> dialog().findViewById(R.id.popup_message) != null);
        File xml = new File(AppSettings.getExportDirectory(), "safeplus.xml");
        // The closing message names the written file, safeplus.xml in the export directory.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(xml.toString()));
        clickInDialog(R.id.ok_button);

        // Index 7 is the format of the safeplus.xml sample, which is what the export writes.
        SafeboxImportActivity screen = importFile(7, xml);
        waitFor(screen::isFinishing);
        List<String> back = lines(IMPORT);
        // The first sorted line is the folder named after the format; with it removed, every other
        // line must be the original with that folder's path in front.
        assertTrue(back.remove(0).startsWith("/Safe Plus 1.41 ("));
        before.replaceAll(line -> "/Safe Plus 1.41" + line);
        assertEquals(before, back);

        // a folder in the way of the file: the export fails and says so
        assertTrue(xml.delete() && new File(xml, "kept").mkdirs());
        // With a directory where safeplus.xml goes, the write fails, and the message is only
        // unknown_error.
        new ExportConfirmListener(new ExportClickListener(hub)).onPress();
        clickInDialog(R.id.button1layout);
        waitFor(() -> dialog().findViewById(R.id.popup_message) != null);
        assertEquals("[" + hub.getString(R.string.unknown_error) + "]", texts(dialog().findViewById(R.id.popup_message)));
    }

    /**
     * Moves the safe's root folder elsewhere and clears the stored location. The launch's full
     * scan must find it, show its path, use it on confirm and open it with the old password.
     */
    @Test
    public void findAnExistingDatabaseAndUseIt() throws Exception {
        firstRun("pw1");
        SafeboxFolder.addFolder(ROOT, 0, SafeboxIcon.findRidByCode(R.drawable.icons_folder), ROOT, 0, "Mine", "", "{}");
        // the safe's folder was moved on the storage and the app's settings are gone
        SafeboxDatabase.close();
        File moved = new File(ext(), "Old/mySafeboxPro");
        moved.getParentFile().mkdirs();
        assertTrue(AppSettings.getRootDir().renameTo(moved));
        // With the setting cleared, the app no longer has a stored location for its safe.
        AppSettings.clearDatabaseFolder();

        SafeboxActivity start = launch();
        // button2layout starts the full scan.
        clickInDialog(R.id.button2layout); // full scan
        SafeboxNewDBActivity finder = followForResult(start, SafeboxNewDBActivity.class);
        waitFor(() -> finder.findViewById(R.id.one_db_found_layout).getVisibility() == android.view.View.VISIBLE);
        assertEquals(moved.toString(), ((TextView) finder.findViewById(R.id.db_folder_path)).getText().toString());
        click(finder.getWindow().getDecorView(), R.id.use_this_button);
        deliverResult(start, finder);
        unlock(start, "pw1", "Mine");
        assertEquals(moved, AppSettings.getRootDir());
    }
    /**
     * Builds the free edition's folder by hand with a folder, a template with two fields, a card
     * with two values, an icon and a file. It then imports the folder from the first-run screen
     * and checks that each part arrives.
     */
    @Test
    public void importTheFreeEditionsDatabaseFolder() throws Exception {
        // the free edition's folder as its code left it: values encrypted with the master password
        CryptoAES free = new CryptoAES("free pw");
        File dir = new File(ext(), "mySafebox");
        // Values are encrypted with a CryptoAES keyed by the password, and that same password
        // opens the imported safe.
        AppSettings.getFilesDirectory(dir).mkdirs();
        AppSettings.getIconsDirectory(dir).mkdirs();
        SQLiteDatabase db = freeDatabase(dir, "free pw");
        insert(db, "safebox_groups(_id, icon_id, title, description)", 1, 0, free.encryptString("Login"), free.encryptString(""));
        insert(db, "safebox_items(_id, group_id, sequence, title, type, visibility)", 1, 1, 1, free.encryptString("User"), 1, 1);
        insert(db, "safebox_items(_id, group_id, sequence, title, type, visibility)", 2, 1, 2, free.encryptString("Pass"), 1, 0);
        insert(db, "safebox_folders(_id, parent_id, template_id, icon_id, title, description)", 1, 0, 1, 0, free.encryptString("Old stuff"), free.encryptString("from free"));
        insert(db, "safebox_cards(_id, folder_id, group_id, icon_id, title, description)", 1, 1, 1, -1, free.encryptString("Shop"), free.encryptString(""));
        insert(db, "safebox_values(_id, card_id, item_id, value)", 1, 1, 1, free.encryptString("ann"));
        insert(db, "safebox_values(_id, card_id, item_id, value)", 2, 1, 2, free.encryptString("pw9"));
        UUID icon = UUID.randomUUID();
        insert(db, "safebox_icons(_id, uuid, hash)", 1, free.encryptString(icon.toString()), "h1");
        // The icon file holds the encrypted bytes 7, 8 and 9, which must read back decrypted as
        // the shop card's thumbnail.
        SafeboxIcon.saveIconFile(icon, free.encrypt(new byte[]{7, 8, 9}), AppSettings.getIconsDirectory(dir));
        String fileUuid = UUID.randomUUID().toString();
        insert(db, "safebox_files(_id, folder_id, icon_id, mime_type, title, description, parameters, file_name, file_size, file_time, file_uuid)", 1, -1, 0,
                free.encryptString("text/plain"), free.encryptString("receipt"), free.encryptString(""), free.encryptString("{}"),
                free.encryptString("receipt.txt"), free.encryptString("4"), free.encryptString("1"), free.encryptString(fileUuid));
        db.close();
        byte[] chunk = free.encrypt("data".getBytes());
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        body.write("[com.calbetro.SafeBox Encrypted File]".getBytes());
        // The body is the header text, then the chunk length as four little-endian bytes, then the
        // chunk. A 300-byte chunk gives 44, 1, 0, 0. Only the two low bytes are set, so the chunk
        // must be under 65536 bytes.
        body.write(new byte[]{(byte) chunk.length, (byte) (chunk.length >> 8), 0, 0});
        body.write(chunk);
        Files.write(new File(AppSettings.getFilesDirectory(dir), fileUuid).toPath(), body.toByteArray());

        SafeboxActivity start = launch();
        clickInDialog(R.id.button1layout);
        SafeboxNewDBActivity newDb = followForResult(start, SafeboxNewDBActivity.class);
        // The new-safe screen shows the basic import option once the free edition's folder exists.
        assertEquals(android.view.View.VISIBLE, newDb.findViewById(R.id.basic_import_layout).getVisibility());
        click(newDb.getWindow().getDecorView(), R.id.first_run_import_button);
        clickInDialog(R.id.ok_button); // the space it needs
        clickInDialog(R.id.button1layout); // yes, import
        waitFor(newDb::isFinishing);
        deliverResult(start, newDb);
        unlock(start, "free pw", "Old stuff");
        String got = tree(ROOT);
        // Lines are sorted, so the folder, the card and its fields, Pass before User, appear
        // together and in this order.
        assertTrue(got, got.contains("/Old stuff (from free)\n/Old stuff/Shop ()\n/Old stuff/Shop: Pass=pw9 (hidden)\n/Old stuff/Shop: User=ann"));
        Cursor oldStuff = SafeboxFolder.getChildFolders(ROOT);
        SafeboxCard shop = SafeboxCard.loadCard(SafeboxCard.getActiveCardRidsFromFolder(oldStuff.getString(oldStuff.getColumnIndex("rid"))).getString(0));
        assertArrayEquals(new byte[]{7, 8, 9}, SafeboxIcon.readThumbnailByRid(shop.getIconRid()));
        assertEquals("receipt", SafeboxFile.getFile(SafeboxFile.getFilesFromCard(shop.getCardRid()).getString(0)).getTitle());
        // The file body is copied into the files directory unchanged, byte for byte, under the
        // same uuid.
        assertArrayEquals(body.toByteArray(), Files.readAllBytes(new File(AppSettings.getFilesDir(), fileUuid).toPath()));
    }

    /**
     * A free edition's database alone, without the files and icons folders, must still import to
     * the end.
     */
    @Test
    public void aFreeEditionsFolderWithoutFilesOrIconsImports() throws Exception {
        freeDatabase(new File(ext(), "mySafebox"), "free pw").close();
        SafeboxNewDBActivity newDb = importFreeFolder();
        waitFor(newDb::isFinishing);
    }

    /**
     * A database file that is not SQLite makes the import show import_usuccessful, and the screen
     * stays open.
     */
    @Test
    public void aFreeEditionsFileThatIsNoDatabaseFailsTheImport() throws Exception {
        File dir = new File(ext(), "mySafebox");
        AppSettings.getFilesDirectory(dir).mkdirs();
        AppSettings.getIconsDirectory(dir).mkdirs();
        Files.write(AppSettings.getDatabaseFile(dir).toPath(), "no database".getBytes());
        SafeboxNewDBActivity newDb = importFreeFolder();
        waitFor(() -> texts(dialog().getWindow().getDecorView()).contains(newDb.getString(R.string.import_usuccessful)));
        assertFalse(newDb.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The free edition's database with its tables and no rows, as its code creates it for this password. */
    private static SQLiteDatabase freeDatabase(File dir, String password) {
        // Every table except safebox_values and safebox_init shares the id, created, modified and
        // isdeleted columns. The user version and the init row's version are both 6, and the init
        // row's checksum comes from getCryptedCheck for the password, which the later unlock must
        // match.
        File dbFile = AppSettings.getDatabaseFile(dir);
        dbFile.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        String common = "_id integer primary key, created integer, modified integer, isdeleted integer, ";
        db.execSQL("create table safebox_init (version integer, checksum blob, created integer, modified integer)");
        db.execSQL("create table safebox_groups (" + common + "icon_id integer, title blob, description blob)");
        db.execSQL("create table safebox_items (" + common + "group_id integer, sequence integer, title blob, type integer, visibility integer)");
        db.execSQL("create table safebox_folders (" + common + "parent_id integer, template_id integer, icon_id integer, title blob, description blob)");
        db.execSQL("create table safebox_cards (" + common + "folder_id integer, group_id integer, icon_id integer, title blob, description blob)");
        db.execSQL("create table safebox_values (_id integer primary key, card_id integer, item_id integer, value blob, modified integer, isdeleted integer)");
        db.execSQL("create table safebox_files (" + common + "folder_id integer, icon_id integer, mime_type blob, title blob, description blob,"
                + " parameters blob, file_name blob, file_size blob, file_time blob, file_uuid blob)");
        db.execSQL("create table safebox_icons (" + common + "uuid blob, hash text)");
        db.setVersion(6);
        insert(db, "safebox_init(version, checksum)", 6, SafeboxDatabase.getCryptedCheck(password));
        return db;
    }

    /** The first run's import of the free edition's folder: create new, import, the space it needs, yes. */
    private static SafeboxNewDBActivity importFreeFolder() {
        SafeboxActivity start = launch();
        clickInDialog(R.id.button1layout);
        SafeboxNewDBActivity newDb = followForResult(start, SafeboxNewDBActivity.class);
        click(newDb.getWindow().getDecorView(), R.id.first_run_import_button);
        clickInDialog(R.id.ok_button); // the space it needs
        clickInDialog(R.id.button1layout); // yes, import
        return newDb;
    }

    /** A row into a table of the free edition's database: "table(columns)" and the values. */
    private static void insert(SQLiteDatabase db, String tableAndColumns, Object... values) {
        // Builds one placeholder per value, so three values give "values (?, ?, ?)". At least one
        // value is needed, since repeat with -1 throws IllegalArgumentException.
        db.execSQL("insert into " + tableAndColumns + " values (?" + ", ?".repeat(values.length - 1) + ")", values);
    }

    /** The import screen as the preferences start it: pick the application, the file, then Go. */
    private static SafeboxImportActivity importFile(int appIndex, File file) throws IOException {
        // Each step is a click on the screen; the format is picked by row index, so the indexes
        // follow import_application_titles.
        SafeboxImportActivity screen = Robolectric.buildActivity(SafeboxImportActivity.class).setup().get();
        click(screen.getWindow().getDecorView(), R.id.application_title);
        pickRow(appIndex);
        click(screen.getWindow().getDecorView(), R.id.application_file);
        choose(file);
        click(screen.getWindow().getDecorView(), R.id.go_button);
        return screen;
    }

    /** The backup task as the backup screen runs it, writing the given file. */
    private static void runBackup(Activity from, File to) {
        // The one-element array lets the callback lambda store the result; only RESULT_SUCCESS
        // ends the wait.
        int[] status = {0};
        new BackupTask(from, to, false, false, (result, path) -> status[0] = result).execute();
        waitFor(() -> status[0] == BackupTask.RESULT_SUCCESS);
    }

    private static File ext() {
        return Environment.getExternalStorageDirectory();
    }

    private static <T extends Activity> T start(Class<T> screen, int mode) {
        // The mode extra chooses backup (1) or restore (2); idle lets the screen's first dialog
        // appear.
        T a = Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("mode", mode)).setup().get();
        idle();
        return a;
    }

    /** The encrypted bodies of the stored files, as names and sizes. */
    private static List<String> bodies() throws IOException {
        // Each stored body gives its name and a hash of its bytes, sorted so that the directory's
        // listing order does not matter.
        List<String> out = new ArrayList<>();
        for (File f : AppSettings.getFilesDir().listFiles()) {
            out.add(f.getName() + " " + Arrays.hashCode(Files.readAllBytes(f.toPath())));
        }
        Collections.sort(out);
        return out;
    }

    /** Folders, cards and fields under a folder as the program reads them back, one sorted line each. */
    private static String tree(String rid) {
        return String.join("\n", lines(rid));
    }

    /**
     * Sorting makes the result independent of cursor order, so two trees can be compared line by
     * line.
     */
    private static List<String> lines(String rid) {
        List<String> lines = new ArrayList<>();
        collect(rid, "", lines);
        Collections.sort(lines);
        return lines;
    }

    private static void collect(String rid, String path, List<String> out) {
        // A folder gives "path/title (description)" and is walked into. A card gives the same
        // form, then one "path/card: field=value" line per field, with an empty value when none is
        // stored and " (hidden)" unless visibility is 1.
        Cursor f = SafeboxFolder.getChildFolders(rid);
        for (f.moveToFirst(); !f.isAfterLast(); f.moveToNext()) {
            SafeboxFolder folder = SafeboxFolder.findFolder(f.getString(f.getColumnIndex("rid")));
            out.add(path + "/" + folder.getTitle() + " (" + folder.getDescription() + ")");
            collect(folder.getRid(), path + "/" + folder.getTitle(), out);
        }
        f.close();
        Cursor c = SafeboxCard.getActiveCardRidsFromFolder(rid);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            SafeboxCard card = SafeboxCard.loadCard(c.getString(0));
            String at = path + "/" + card.getTitle();
            out.add(at + " (" + card.getDescription() + ")");
            // Fields come from the card itself when its template rid is OWN_ITEMS, and from its
            // template otherwise.
            Cursor items = SafeboxTemplate.getActiveItems(OWN_ITEMS.equals(card.getTemplateRid()) ? card.getCardRid() : card.getTemplateRid());
            for (items.moveToFirst(); !items.isAfterLast(); items.moveToNext()) {
                String title = SafeboxDatabase.getCipher().decryptString(items.getBlob(items.getColumnIndex("title")));
                byte[] value = SafeboxTemplate.getValueBlob(card.getCardRid(), items.getString(items.getColumnIndex("rid")));
                out.add(at + ": " + title + "=" + (value == null ? "" : SafeboxDatabase.getCipher().decryptString(value))
                        + (items.getInt(items.getColumnIndex("visibility")) == 1 ? "" : " (hidden)"));
            }
            items.close();
        }
        c.close();
    }
}
