/*
 * Robolectric tests that drive the card, favourites, search and template screens the way a user
 * would, then check what was stored through the static SafeboxCard, SafeboxTemplate, SafeboxFile
 * and AppSettings calls. Each test begins with firstRun("pw"), which returns the open folder list
 * of a safe that already holds the starter folders and templates. A screen started by another is
 * built with followForResult. Its result goes back to the screen that started it through
 * deliverResult, so that screen reloads and shows the change. Actions behind the licence prompt
 * are reached by dismissing that dialog and calling the method or listener its confirmation runs.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxSuggestionProvider;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Cards from a template (view, reveal, copy, call, favourite, edit, unlink) and the drag order of
 * their files; favourites, frequently and recently viewed; search and its history; templates.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /** The starter template "Note" and its icon (res/raw/database_first_init.xml). */
    private static final String NOTE = "7e000000-0000-4000-8000-000000000003";
    private static final String ICON = "00000000-0000-0000-0001-000000000005";

    /**
     * Builds a card from a template in Finance and works every field action on it: masked value
     * and reveal, copy, call, save to file and the favourite flag. It then edits the date, PIN and
     * holder, and unlinks the template, after which the card's text must read the same as before.
     */
    @Test
    public void newCardFromTemplateViewEditFavourite() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("pw");
        View root = folders.getWindow().getDecorView();
        open(folders, "Finance");
        click(root, R.id.topbar_add_button);
        // The template dialog is confirmed without picking a row, so the card gets the template
        // the dialog starts on; the field titles filled below must belong to that template.
        pickPopup("Create card");
        clickInDialog(R.id.select_button);
        // The editor is the activity the folder list started for a result; building it here is
        // what lets the test type into it.
        SafeboxCardEditActivity edit = followForResult(folders, SafeboxCardEditActivity.class);
        ((EditText) edit.findViewById(R.id.card_title)).setText("Visa");
        fieldValue(edit, "Card number").setText("4111 1111");
        fieldValue(edit, "CVV").setText("123");
        fieldValue(edit, "Bank phone").setText("555-0100");
        fieldValue(edit, "Note").setText("Keep it safe");
        click(edit.getWindow().getDecorView(), R.id.topbar_save_button);
        // Saving ends with the editor finishing, and its result is complete only then, so
        // deliverResult must wait for it; the folder list then shows "Visa" for the open call
        // below.
        waitFor(edit::isFinishing);
        deliverResult(folders, edit);

        open(folders, "Visa");
        SafeboxCardViewActivity view = followForResult(folders, SafeboxCardViewActivity.class);
        View card = view.getWindow().getDecorView();
        // A hidden value shows as eight bullets whatever its length: the three digits of "123"
        // still read "••••••••" until the visibility button is pressed.
        assertEquals("[CVV] [••••••••]", texts(fieldRow(view, "CVV")));
        click(card, R.id.topbar_visibility_button);
        assertEquals("[CVV] [123]", texts(fieldRow(view, "CVV")));
        // Tapping a row opens a menu built for that field; a phone field offers "Call: " with its
        // value, and choosing it starts a view of the "tel:" address.
        fieldRow(view, "Card number").performClick();
        pickMenu("Copy to clipboard");
        assertEquals("4111 1111", ((android.content.ClipboardManager) app().getSystemService(
                android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        fieldRow(view, "Bank phone").performClick();
        pickMenu("Call: 555-0100");
        assertEquals("tel:555-0100", shadowOf(view).getNextStartedActivity().getDataString());
        fieldRow(view, "Note").performClick();
        pickMenu("Save to file");
        // The saved file is named from the card title and the field title, "Visa" and "Note"
        // giving "Visa - Note.txt", and it holds only the value.
        File dir = android.os.Environment.getExternalStorageDirectory();
        choose(dir);
        clickInDialog(R.id.button1layout);
        assertEquals("Keep it safe", new String(Files.readAllBytes(new File(dir, "Visa - Note.txt").toPath())));
        menu(view, "Add to favourites");
        assertEquals(View.VISIBLE, view.findViewById(R.id.farourite_star).getVisibility());
        // The flag is checked again in storage, not just by the star in the view.
        String rid = view.card.getCardRid();
        assertTrue(SafeboxCard.loadCard(rid).isFavourite());

        click(card, R.id.topbar_edit_button);
        edit = followForResult(view, SafeboxCardEditActivity.class);
        fieldRow(edit, "Valid until").findViewById(R.id.calendar_button).performClick();
        // The dialog is looked up only after idle(), once the button's click has been processed.
        idle();
        ViewGroup picker = dialog().findViewById(R.id.date_picker);
        // The picker's wheels are not told apart by id; the one whose minimum is 1900 is taken as
        // the year wheel and moved to 2031, which the card must show after saving.
        for (int i = 0; i < picker.getChildCount(); i++) {
            android.widget.NumberPicker wheel = (android.widget.NumberPicker) picker.getChildAt(i);
            if (wheel.getMinValue() == 1900) {
                wheel.setValue(2031);
            }
        }
        clickInDialog(R.id.ok_button);
        fieldRow(edit, "PIN").findViewById(R.id.passgen_button).performClick();
        idle();
        // The generated password is read from the dialog before OK, then must equal the PIN
        // field's text exactly.
        String generated = ((android.widget.TextView) dialog().findViewById(R.id.password)).getText().toString();
        clickInDialog(R.id.ok_button);
        assertEquals(generated, fieldValue(edit, "PIN").getText().toString());
        fieldValue(edit, "Card holder").setText("J Doe");
        click(edit.getWindow().getDecorView(), R.id.topbar_save_button);
        waitFor(edit::isFinishing);
        deliverResult(view, edit);
        String shown = texts(card);
        // texts gives each text view as "[text]", so a label and its value read "[Card holder]
        // [value]".
        assertTrue(shown, shown.contains("[Card holder] [J Doe]") && shown.contains("2031"));
        String text = SafeboxCard.generateCardAsText(rid);
        // generateCardAsText writes each field as "[title]", a line break, the value and a line
        // break, so the PIN appears as its own line.
        assertTrue(text, text.contains("[PIN]\n" + generated + "\n"));

        click(card, R.id.topbar_edit_button);
        SafeboxCardEditActivity unlink = followForResult(view, SafeboxCardEditActivity.class);
        click(unlink.getWindow().getDecorView(), R.id.topbar_unlinktemplate_button);
        // Pressing unlink shows the licence prompt instead of a confirmation; the test closes it
        // and calls unlinkTemplate as the confirmation would.
        assertNotLicensed();
        dialog().dismiss();
        unlink.unlinkTemplate(); // behind the gate: what its confirmation runs
        // The button is hidden once unlinking has finished, so storage is read only after that.
        waitFor(() -> unlink.findViewById(R.id.topbar_unlinktemplate_button).getVisibility() == View.GONE);
        // An unlinked card's template rid becomes SafeboxCard.ROOT_FOLDER_RID, yet its text is
        // unchanged, so the card keeps every field and value it had from the template.
        assertEquals(SafeboxCard.ROOT_FOLDER_RID, SafeboxCard.loadCard(rid).getTemplateRid());
        assertEquals(text, SafeboxCard.generateCardAsText(rid));
    }

    /**
     * Adds two shared files to a card, chooses manual sorting and drops the first row below the
     * second. After saving and reopening the card, the files read b then a.
     */
    @Test
    public void cardFilesKeepDraggedOrder() throws Exception {
        firstRun("pw");
        // The createCard arguments are folder, two ints, template, icon, title, description and
        // the favourite flag; the favourites test passes true for the one card it expects among
        // favourites.
        String rid = SafeboxCard.createCard(SafeboxFolder.ROOT_RID, 1, 0, NOTE, ICON, "Notes", "", false);
        addSharedFiles(rid, "a.txt", "b.txt");
        SafeboxCardViewActivity view = openCard(rid);
        View card = view.getWindow().getDecorView();
        menu(view, "Sort");
        pick(dialog().findViewById(R.id.obj_list), "Manual sorting");
        assertEquals("[a] [b]", texts(view.findViewById(R.id.sort_list)));
        // drop(0, 1) moves the row at 0 to position 1, so "[a] [b]" becomes "[b] [a]"; the
        // listener is called directly in place of a real drag.
        new SortDropListener(view).drop(0, 1); // what the list reports when a row is dragged down
        click(card, R.id.topbar_sortsave_button);
        // Saving the order closes the sort panel; the card is finished only after that, so the new
        // order is stored before the card is reopened.
        waitFor(() -> view.sortLayout.getVisibility() == View.GONE);
        view.finish();
        assertEquals("[b] [a]", texts(openCard(rid).findViewById(R.id.files_layout)));
        assertEquals(12, SafeboxCard.loadCard(rid).getSortOrder());
    }

    /**
     * Alpha is made a favourite and never opened, Beta is opened twice and Gamma once. So
     * frequently viewed lists Beta first, and recently viewed lists Gamma, the last one opened,
     * first.
     */
    @Test
    public void favouritesFrequentAndRecent() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("pw");
        String personal = entry("Personal").getDisplayName();
        String alpha = SafeboxCard.createCard(personal, 1, 0, NOTE, ICON, "Alpha", "", true);
        SafeboxCard.createCard(personal, 2, 0, NOTE, ICON, "Beta", "", false);
        SafeboxCard.createCard(personal, 3, 0, NOTE, ICON, "Gamma", "", false);
        open(folders, "Personal");
        for (String title : new String[] {"Beta", "Beta", "Gamma"}) {
            open(folders, title);
            SafeboxCardViewActivity view = followForResult(folders, SafeboxCardViewActivity.class);
            view.finish();
            deliverResult(folders, view);
            // Two seconds of looper time pass between visits, so each later visit is also later on
            // the clock the looper advances.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        }

        click(folders.getWindow().getDecorView(), R.id.topbar_favourites_button);
        SafeboxFavouritesActivity fav = followForResult(folders, SafeboxFavouritesActivity.class);
        assertEquals("Alpha", listed(fav, "Favourites"));
        menu(fav, "Frequently viewed");
        assertEquals("Beta Gamma", listed(fav, "Frequently viewed"));
        menu(fav, "Recently viewed");
        assertEquals("Gamma Beta", listed(fav, "Recently viewed"));
        menu(fav, "Favourites");
        assertEquals("Alpha", listed(fav, "Favourites"));
        // Tapping the first favourite starts the card view with the card's rid in the "cardRId"
        // extra.
        tap(fav.getListView(), 0);
        assertEquals(alpha, shadowOf(fav).getNextStartedActivity().getStringExtra("cardRId"));

        // a file opened after every card, with the list cut to one entry
        addSharedFiles(alpha, "memo.txt");
        // The file gets an access time a minute ahead, later than every card visit, and the recent
        // list is cut to one entry, so only the file remains, listed without its ".txt".
        android.database.Cursor memo = SafeboxFile.getFilesFromCard(alpha);
        SafeboxFile.updateAccess(memo.getString(memo.getColumnIndex("rid")), System.currentTimeMillis() + 60000, 1);
        memo.close();
        AppSettings.setRecentCount(1);
        menu(fav, "Recently viewed");
        assertEquals("memo", listed(fav, "Recently viewed"));
    }

    /**
     * A search for "zebra" must match titles, descriptions, field values and file names whatever
     * their case, and skip a card that is in the trash. The search history then offers past
     * queries as suggestions.
     */
    @Test
    public void searchFindsTitlesDescriptionsValuesAndFileNamesOutsideTrash() throws Exception {
        firstRun("pw");
        String root = SafeboxFolder.ROOT_RID;
        SafeboxCard.createCard(root, 1, 0, NOTE, ICON, "Zebra login", "", false);
        SafeboxCard.createCard(root, 2, 0, NOTE, ICON, "Stripes", "a ZEBRA crossing", false);
        String valued = SafeboxCard.createCard(root, 3, 0, NOTE, ICON, "Memo", "", false);
        android.database.Cursor items = SafeboxTemplate.getActiveItems(NOTE);
        // The Memo card gets its value on the first active field of the Note template, so it can
        // be found only through a value.
        SafeboxTemplate.updateValue(valued, items.getString(items.getColumnIndex("rid")), "the zebra code");
        items.close();
        String trashed = SafeboxCard.createCard(root, 4, 0, NOTE, ICON, "Zebra old", "", false);
        // deleteCard with false moves the card to the trash rather than removing it, as the next
        // assertion checks; "Zebra old" must then not be found.
        SafeboxCard.deleteCard(trashed, false);
        assertTrue(SafeboxFolder.isInTrash(trashed));
        String other = SafeboxCard.createCard(root, 5, 0, NOTE, ICON, "Other", "", false);
        addSharedFiles(other, "zebra.txt");

        org.robolectric.android.controller.ActivityController<SafeboxSearchActivity> screen = Robolectric.buildActivity(
                SafeboxSearchActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zebra")).setup();
        SafeboxSearchActivity search = screen.get();
        // The expected list is the matches in alphabetical order, ignoring case: Memo by value,
        // Stripes by description, the file zebra.txt shown as "zebra", and "Zebra login" by title.
        assertEquals("Memo Stripes zebra Zebra login", listed(search, "Search"));
        tap(search.getListView(), 0);
        assertEquals(valued, shadowOf(search).getNextStartedActivity().getStringExtra("cardRId"));
        // A new query goes to the same screen; "zebra.TXT" matches only the file, so a file name
        // is searched with its extension and without regard to case.
        screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zebra.TXT"));
        waitFor(() -> search.getListAdapter().getCount() == 1);
        assertEquals("zebra", listed(search, "Search"));

        // Both queries, "zebra" and "zebra.TXT", start with "zeb", which gives two suggestions;
        // "memo" was never searched, so it gives none, even though a card has that title.
        waitFor(() -> suggestions("zeb") == 2);
        assertEquals(0, suggestions("memo"));
        menu(search, "Clear history");
        assertEquals(0, suggestions("zeb"));
    }

    /**
     * Lists the three starter templates and creates Wifi with two fields, then renames and
     * reorders a field. It exports the template, deletes it and imports the file, which must bring
     * back the same rid, description and fields.
     */
    @Test
    public void templatesCreateEditExportDeleteImport() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("pw");
        menu(folders, "Tools");
        pickMenu("Templates");
        SafeboxTemplatesListActivity list = followForResult(folders, SafeboxTemplatesListActivity.class);
        assertEquals("Bank card Note Web account", listed(list, "Templates"));
        menu(list, "Create");
        // Create only brings the licence prompt; after dismissing it, the editor is started
        // directly with the extra the menu entry passes.
        assertNotLicensed();
        dialog().dismiss();

        // behind the gates: each screen or task as the gated menu entry starts it
        list.startActivityForResult(new Intent(list, SafeboxTemplateEditActivity.class).putExtra("groupId", 0), 1);
        SafeboxTemplateEditActivity edit = followForResult(list, SafeboxTemplateEditActivity.class);
        ((EditText) edit.findViewById(R.id.group_title)).setText("Wifi");
        ((EditText) edit.findViewById(R.id.group_description)).setText("Home network");
        for (String field : new String[] {"SSID", "Key"}) {
            // Each press appends a field row at the end of items_layout, so the last child is the
            // new row whose title is set.
            click(edit.getWindow().getDecorView(), R.id.add_field_button);
            ViewGroup items = edit.findViewById(R.id.items_layout);
            ((EditText) items.getChildAt(items.getChildCount() - 1).findViewById(R.id.item_title)).setText(field);
        }
        ViewGroup items = edit.findViewById(R.id.items_layout);
        // Row 1 is Key. Its type list is opened and its third row picked, which the stored fields
        // show as type 3. Its hide button makes it hidden, stored as visibility 0 against SSID's
        // 1.
        items.getChildAt(1).findViewById(R.id.item_type).performClick();
        pickRow(2); // field type 3
        items.getChildAt(1).findViewById(R.id.hide_item_button).performClick();
        click(edit.getWindow().getDecorView(), R.id.topbar_save_button);
        waitFor(edit::isFinishing);
        deliverResult(list, edit);
        assertEquals("Bank card Note Web account Wifi", listed(list, "Templates"));
        SafeboxEntry wifi = (SafeboxEntry) list.getListAdapter().getItem(3);
        // The entry's getTitle() holds the template's rid here; every later call uses it as the
        // rid.
        String rid = wifi.getTitle();
        // fields gives "title:type:visibility" for each field, in stored order.
        assertEquals("SSID:1:1 Key:3:0", fields(rid));

        list.startActivityForResult(new Intent(list, SafeboxTemplateEditActivity.class).putExtra("templateRId", rid), 1);
        SafeboxTemplateEditActivity change = followForResult(list, SafeboxTemplateEditActivity.class);
        ViewGroup rows = change.findViewById(R.id.items_layout);
        ((EditText) rows.getChildAt(1).findViewById(R.id.item_title)).setText("Passphrase");
        // Moving Passphrase up swaps it with SSID; the wait makes sure the rows are redrawn before
        // saving, so the new order is what gets stored.
        rows.getChildAt(1).findViewById(R.id.up_item_button).performClick();
        waitFor(() -> texts(rows).startsWith("[Passphrase]"));
        click(change.getWindow().getDecorView(), R.id.topbar_save_button);
        waitFor(change::isFinishing);
        deliverResult(list, change);
        assertEquals("Passphrase:3:0 SSID:1:1", fields(rid));

        list.exportTemplate(SafeboxTemplate.getActiveTemplateObj(rid));
        // Two dialogs follow: OK on the first and button1layout on the second write Wifi.sbtl into
        // the templates folder.
        clickInDialog(R.id.ok_button);
        clickInDialog(R.id.button1layout);
        File exported = new File(AppSettings.getTemplatesFolder(), "Wifi.sbtl");
        assertTrue(exported.isFile());
        // Read as single-byte text, the exported file must not contain the field title, so titles
        // are not written as plain text.
        assertFalse(new String(Files.readAllBytes(exported.toPath()), "ISO-8859-1").contains("Passphrase"));

        // The delete confirmation's listener is called directly, as the confirmed dialog would.
        new DeleteTemplateConfirmListener(new TemplateActionListener(list, wifi), wifi).onPress();
        assertEquals("Bank card Note Web account", listed(list, "Templates"));
        assertNull(SafeboxTemplate.getActiveTemplateObj(rid));

        // Picking Wifi.sbtl and pressing import_do brings the template back under the rid it had,
        // with its description and field order.
        list.importTemplate();
        pick(chooserList(), "Wifi.sbtl");
        clickInDialog(R.id.import_do);
        assertEquals("Bank card Note Web account Wifi", listed(list, "Templates"));
        assertEquals("Home network", SafeboxTemplate.getActiveTemplateObj(rid).getDescription());
        assertEquals("Passphrase:3:0 SSID:1:1", fields(rid));
    }

    /** A template's fields as stored: title, type and visibility of each. */
    private static String fields(String templateRid) {
        // Expects the cursor from getActiveItems to stand on its first row, since the first read
        // comes before any moveToNext. Titles are decrypted with the safe's cipher, while type and
        // visibility are plain ints, giving for example "SSID:1:1 Key:3:0".
        StringBuilder sb = new StringBuilder();
        android.database.Cursor c = SafeboxTemplate.getActiveItems(templateRid);
        for (int i = 0; i < c.getCount(); i++, c.moveToNext()) {
            sb.append(com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(c.getBlob(c.getColumnIndex("title"))))
                    .append(':').append(c.getInt(c.getColumnIndex("type"))).append(':').append(c.getInt(c.getColumnIndex("visibility"))).append(' ');
        }
        c.close();
        return sb.toString().trim();
    }

    /** The recent searches the suggestion provider offers for what has been typed. */
    private static int suggestions(String typed) {
        // Queries the suggestion provider's search-suggestion URI with the typed text as the
        // single selection argument and counts the rows; try-with-resources closes the cursor.
        Uri uri = Uri.parse("content://" + SafeboxSuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        try (android.database.Cursor c = app().getContentResolver().query(uri, null, " ?", new String[] {typed}, null)) {
            return c.getCount();
        }
    }

    /** Files shared into the app from another one, then added to a card from its pending panel. */
    private static void addSharedFiles(String cardRid, String... names) throws Exception {
        // Each name becomes a file whose body is the name itself, and all of them are shared by
        // URI in one send-multiple intent.
        ArrayList<Uri> shared = new ArrayList<>();
        for (String name : names) {
            shared.add(Uri.fromFile(write(name, name.getBytes())));
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);
        // The accept screen takes the files and finishes; they wait as pending until a card adds
        // them.
        SafeboxAcceptActivity accept = Robolectric.buildActivity(SafeboxAcceptActivity.class, send).setup().get();
        waitFor(accept::isFinishing);
        SafeboxCardViewActivity view = openCard(cardRid);
        // The pending panel's add button and button2layout in its dialog attach the files to this
        // card.
        click(view.getWindow().getDecorView(), R.id.pending_add_button);
        clickInDialog(R.id.button2layout);
        // itemAdapter is static and counts the card's files, so the wait ends only if the card had
        // no files before and every shared one was added.
        waitFor(() -> SafeboxCardViewActivity.itemAdapter.getCount() == names.length);
        view.finish();
    }

    /** The titles a list screen shows once it has loaded some under this heading. */
    private static String listed(android.app.ListActivity a, String heading) {
        // Waits until the top bar shows the heading and at least one row has loaded, so it never
        // returns for an empty list. Each row's getUrl() value is what gets joined, separated by
        // spaces.
        waitFor(() -> texts(a.findViewById(R.id.topbar_title)).equals("[" + heading + "]") && a.getListAdapter().getCount() > 0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getListAdapter().getCount(); i++) {
            sb.append(' ').append(((SafeboxEntry) a.getListAdapter().getItem(i)).getUrl());
        }
        return sb.toString().trim();
    }
}
