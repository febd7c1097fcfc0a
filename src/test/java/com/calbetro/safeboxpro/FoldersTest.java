/*
 * Drives the folder list screen through whole user stories under Robolectric: creating and editing
 * folders, deleting to and restoring from the trash, cut, copy, shortcut and paste, and sorting by
 * every mode and by dragging. Each gated action is first shown to raise the licence prompt. The
 * same step is then replayed through the listener or activity the menu would reach past the gate.
 * Private helpers build the clipboard items, start the folder editor and wait on background work.
 * Checks read either the screen text from texts() or the stored folder and card records.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbetro.safeboxpro.utils.ClipboardItem;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse and edit folders, trash, clipboard, sort and drag. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {

    @Test
    public void browseAndEditFolders() {
        SafeboxFoldersListActivity f = firstRun("pw");
        View root = f.getWindow().getDecorView();
        open(f, "Finance");
        String finance = f.getCurrentFolder().getRid();
        // texts() joins the shown strings in bracketed view order; inside Finance it starts with
        // the title, the path line "/ Finance" and the ". ." parent row.
        assertTrue(texts(root), texts(root).startsWith("[Finance] [/ Finance] [. .]"));
        // creating a folder is gated
        click(root, R.id.topbar_add_button);
        pickPopup(f.getString(R.string.create_folder));
        assertNotLicensed();
        clickInDialog(R.id.button1layout);

        // behind the gate: the editor as the add menu starts it; title, description, template, icon
        SafeboxFolderEditActivity edit = editFolder(f, finance, null, "Taxes", "Yearly returns");
        click(edit.getWindow().getDecorView(), R.id.template_select_layout);
        pick(dialog().findViewById(R.id.templates_list), "Bank card");
        click(edit.getWindow().getDecorView(), R.id.icon);
        // The gallery opens for a result from the editor; the id at grid position 3 is kept to
        // compare with the saved icon.
        SafeboxGalleryActivity gallery = followForResult(edit, SafeboxGalleryActivity.class);
        tap(gallery.gridView, 3);
        String icon = ((com.calbetro.safeboxpro.adapter.GalleryImageAdapter) gallery.gridView.getAdapter()).getIdAt(3);
        deliverResult(edit, gallery);
        save(f, edit);
        assertTrue(texts(root), texts(root).contains("[Taxes] [Yearly returns]"));
        // The entry's getTitle value is what findFolder takes as the folder's id.
        SafeboxFolder taxes = SafeboxFolder.findFolder(entry("Taxes").getTitle());
        assertEquals(finance, taxes.getParentRid());
        assertEquals("Yearly returns", taxes.getDescription());
        assertEquals(icon, taxes.getIconRid());
        assertEquals("Bank card", com.calbetro.safeboxpro.utils.SafeboxTemplate.getActiveTemplateObj(taxes.getTemplateRid()).getTitle());

        open(f, "Taxes");
        save(f, editFolder(f, taxes.getRid(), null, "2024", ""));
        // A nested folder also shows an "Up one level" row; the full text is compared, so any
        // extra row breaks this check.
        assertEquals("[Taxes] [/ Finance / Taxes] [. .] [Up one level] [2024]", texts(root));
        // Each back press climbs one level: Taxes to Finance, then Finance to the root, whose last
        // row is the trash.
        f.onBackPressed();
        idle();
        assertEquals("Finance", ((TextView) f.findViewById(R.id.topbar_title)).getText().toString());
        f.onBackPressed();
        idle();
        assertTrue(texts(root), texts(root).endsWith("[Trash] [The trash is empty]"));

        // Finance gets its own display settings: item details on, so its rows show their counts
        edit = editFolder(f, SafeboxFolder.ROOT_RID, finance, "Finance", "Bank cards and accounts");
        click(edit.getWindow().getDecorView(), R.id.settings_individual);
        click(edit.getWindow().getDecorView(), R.id.folder_item_time_show);
        save(f, edit);
        assertTrue(SafeboxFolder.findFolder(finance).isFolderItemTimeShow());
        open(f, "Finance");
        // Taxes now holds just the folder 2024, which its row shows as 1 / 0 / 0.
        assertTrue(texts(root), texts(root).contains("[Taxes] [Yearly returns] [1 / 0 / 0]"));
    }

    @Test
    public void trashDeleteRestoreEmptyAndWipe() {
        SafeboxFoldersListActivity f = firstRun("pw");
        View root = f.getWindow().getDecorView();
        String personal = entry("Personal").getTitle();
        String internet = entry("Internet").getTitle();
        String finance = entry("Finance").getTitle();
        // deleting is gated
        longPress(f, "Personal");
        pickMenu(f.getString(R.string.delete));
        assertNotLicensed();

        // behind the gate: the confirmed delete moves each folder to the trash
        delete(f, "Personal");
        delete(f, "Internet");
        // A delete outside the trash only moves the folder: its parent becomes the trash id.
        assertEquals(SafeboxFolder.TRASH_RID, SafeboxFolder.findFolder(personal).getParentRid());
        // With items inside, the trash row reads "Deleted items" instead of "The trash is empty".
        assertTrue(texts(root), texts(root).endsWith("[Finance] [Bank cards and accounts] [Trash] [Deleted items]"));
        open(f, "Trash");
        assertTrue(texts(root), texts(root).contains("[Internet]") && texts(root).contains("[Personal]"));

        // in the trash: delete for good, restore (cut) Personal and paste it in the root
        delete(f, "Internet");
        assertNull(SafeboxFolder.findFolder(internet).getRid());
        // Cut inside the trash stands for Restore; the folder is pasted after going back to the
        // root.
        cut(f, "Personal");
        f.onBackPressed();
        idle();
        paste(f);
        assertEquals(SafeboxFolder.ROOT_RID, SafeboxFolder.findFolder(personal).getParentRid());

        // empty the trash from the main menu inside it
        delete(f, "Finance");
        open(f, "Trash");
        menu(f, f.getString(R.string.empty_trash));
        clickInDialog(R.id.button1layout);
        // The trash is emptied off the UI thread, so the test polls the trash count until it
        // reaches 0.
        waitFor(() -> SafeboxFolder.getTotalItemCount(SafeboxFolder.TRASH_RID) == 0);
        assertNull(SafeboxFolder.findFolder(finance).getRid());
        f.onBackPressed();
        idle();
        assertTrue(texts(root), texts(root).endsWith("[Personal] [Notes and personal data] [Trash] [The trash is empty]"));
    }

    @Test
    public void cutCopyShortcutAndPaste() {
        SafeboxFoldersListActivity f = firstRun("pw");
        View root = f.getWindow().getDecorView();
        String internet = entry("Internet").getTitle();
        String template = SafeboxFolder.findFolder(internet).getTemplateRid();
        // Creates a card "Mail" in Internet with that folder's template and icon, to be copied,
        // linked and pasted into later.
        String mail = SafeboxCard.createCard(internet, 0, 0, template, SafeboxFolder.findFolder(internet).getIconRid(), "Mail", "Inbox", false);
        // cutting is gated
        longPress(f, "Internet");
        pickMenu(f.getString(R.string.cut));
        assertNotLicensed();

        // behind the gate: cut Internet (hidden from the list), paste it into Personal
        cut(f, "Internet");
        assertEquals(Arrays.asList("Finance", "Personal", "Trash"), titles());
        assertTrue(texts(root), texts(root).endsWith("[Internet] [Web sites, e-mail and other accounts] [Cancel]"));
        open(f, "Personal");
        paste(f);
        // Pasting in Personal moves Internet under it.
        assertEquals(f.currentFolder.getRid(), SafeboxFolder.findFolder(internet).getParentRid());

        // copy the card Mail into Personal
        open(f, "Internet");
        clip(f, "Mail", 2);
        f.onBackPressed();
        idle();
        // Action 2 copies: the copy gets " (copy)" in its title and the current folder and
        // template, while the original card stays in Internet.
        paste(f);
        SafeboxCard copy = SafeboxCard.loadCard(entry("Mail (copy)").getTitle());
        assertEquals(f.currentFolder.getRid(), copy.getFolderRid());
        assertEquals(template, copy.getTemplateRid());
        assertEquals(internet, SafeboxCard.loadCard(mail).getFolderRid());

        // a shortcut to Mail in the root opens the card itself
        open(f, "Internet");
        // Action 3 makes a shortcut; two back presses go from Internet through Personal to the
        // root, where it is pasted.
        clip(f, "Mail", 3);
        f.onBackPressed();
        f.onBackPressed();
        idle();
        paste(f);
        assertTrue(entry("Mail").hasAlias());
        open(f, "Mail");
        // Opening the shortcut starts the card screen for the original card's id.
        assertEquals(mail, shadowOf(f).getNextStartedActivityForResult().intent.getStringExtra("cardRId"));

        // a file of the root, cut and pasted into the card from the card's screen
        java.io.File plain = new java.io.File(f.getCacheDir(), "note.txt");
        try (java.io.FileWriter w = new java.io.FileWriter(plain)) {
            w.write("hello");
        } catch (java.io.IOException ex) {
            throw new AssertionError(ex);
        }
        // The dialog for bringing in outside files; its second button goes on with the import,
        // which runs in the background, hence the wait for a "note" row.
        f.showDestroyFilesDialog(new java.io.File[] { plain });
        clickInDialog(R.id.button2layout);
        waitFor(() -> titles().contains("note"));
        String file = entry("note").getTitle();
        // The file is cut from the root, and the Mail shortcut opens the card screen, whose own
        // paste button moves the file into the card.
        clip(f, "note", 1);
        open(f, "Mail");
        SafeboxCardViewActivity card = followForResult(f, SafeboxCardViewActivity.class);
        click(card.getWindow().getDecorView(), R.id.clipboard_paste_button);
        // After the paste, the file's folder id is the card's id.
        waitFor(() -> mail.equals(com.calbetro.safeboxpro.utils.SafeboxFile.getFile(file).getFolderRId()));
    }

    @Test
    public void sortByEachModeAndByDrag() {
        SafeboxFoldersListActivity f = firstRun("pw");
        View root = f.getWindow().getDecorView();
        String personal = entry("Personal").getTitle();
        // three cards told apart by title, creation, size (description), change, last view and views
        String b = card(personal, "B", "a description of sixty characters, which makes it the largest");
        String c = card(personal, "C", "");
        String a = card(personal, "A", "thirty characters of text....");
        // The tick before moving C gives C a later change stamp than A and B.
        tick();
        SafeboxCard.moveCardToFolder(c, personal);
        // Two access updates with different values, so A and C are told apart from B and from each
        // other by their last-view and view-count data.
        SafeboxCard.updateAccess(a, 300, 1);
        SafeboxCard.updateAccess(c, 200, 5);
        // One expected order per sort mode, in menu order; e.g. the title sort gives ABC, and the
        // third entry BCA is the creation order set up above.
        String[] expected = { "ABC", "CBA", "BCA", "ACB", "BAC", "CAB", "CAB", "BAC", "BCA", "ACB", "BAC", "CAB" };
        open(f, "Personal");
        String[] modes = f.getResources().getStringArray(R.array.safebox_listsort);
        for (int mode = 0; mode < modes.length; mode++) {
            sortBy(f, modes[mode]);
            final int m = mode;
            // Sorting is saved in the background: the loop waits for the folder's stored sort mode
            // to equal the index just picked before reading the list.
            waitFor(() -> SafeboxFolder.findFolder(personal).getSortOrder() == m);
            idle();
            assertEquals(modes[mode], expected[mode], String.join("", titles()));
        }

        // manual order: drag C from the top to the bottom, save; kept after leaving the folder and coming back
        sortBy(f, f.getString(R.string.manually_sorting));
        // Manual mode starts from the order last shown, CAB.
        assertEquals("CAB", String.join("", titles()));
        // Dropping row 0 on row 2 moves C from the top to the bottom.
        new FolderDropListener(f).drop(0, 2);
        assertEquals("ABC", String.join("", titles()));
        click(root, R.id.topbar_sortsave_button);
        // Saving stores sort mode 12 (manual) and turns dragging off; both are awaited before
        // leaving.
        waitFor(() -> SafeboxFolder.findFolder(personal).getSortOrder() == 12 && !SafeboxFoldersListActivity.folderAdapter.getDraggable());
        f.onBackPressed();
        idle();
        open(f, "Personal");
        assertEquals("ABC", String.join("", titles()));
        // A's row also shows its description text.
        assertTrue(texts(root), texts(root).contains("[A] [thirty characters of text....] [B]"));
    }

    /** The program stamps with the wall clock: let it move on, so stamps differ. */
    private static void tick() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Ticks first so each card gets its own creation stamp; the card uses its folder's template
     * and icon.
     */
    private static String card(String folder, String title, String description) {
        tick();
        return SafeboxCard.createCard(folder, 0, 0, SafeboxFolder.findFolder(folder).getTemplateRid(), SafeboxFolder.findFolder(folder).getIconRid(), title, description, false);
    }

    private static void sortBy(SafeboxFoldersListActivity f, String mode) {
        // Opens the main menu's Sort entry, then picks the mode by its text in the dialog list.
        menu(f, f.getString(R.string.sort));
        pick(dialog().findViewById(R.id.obj_list), mode);
    }

    /** What the item menu's Delete does once past the gate and confirmed. */
    private static void delete(SafeboxFoldersListActivity f, String title) {
        SafeboxEntry e = entry(title);
        // Whether the entry is in the trash is decided from its getUsername value; the listener
        // and the confirm step both take that flag.
        boolean inTrash = SafeboxFolder.isInTrash(e.getUsername());
        new DeleteConfirmListener(new FolderItemMenuListener(f, e, inTrash), e, inTrash).onPress();
        // Waits until the bracketed title is gone from the screen, since the delete finishes in
        // the background.
        waitFor(() -> !texts(f.getWindow().getDecorView()).contains("[" + title + "]"));
    }

    /** What the item menu's Cut (Restore in the trash) does once past the gate. */
    private static void cut(SafeboxFoldersListActivity f, String title) {
        clip(f, title, 1);
        // Reloading the current folder with the true flag hides the cut item, as the menu's Cut
        // would.
        f.showFoldersList(f.currentFolder.getRid(), true);
        idle();
    }

    private static void paste(SafeboxFoldersListActivity f) {
        click(f.getWindow().getDecorView(), R.id.clipboard_paste_button);
        // Paste is done once the clipboard panel has no items left.
        waitFor(() -> !f.clipboardPanel.hasItems());
    }

    private static void clip(SafeboxFoldersListActivity f, String title, int action) {
        SafeboxEntry e = entry(title);
        ArrayList<ClipboardItem> items = new ArrayList<>();
        // A single item, built from the entry's type, getTitle and getUsername values with the
        // action code (1 cut, 2 copy, 3 shortcut), stored with the current folder as its source.
        items.add(new ClipboardItem(e.getType(), e.getTitle(), e.getUsername(), action));
        f.clipboardPanel.storeItems(f.currentFolder.getRid(), items);
    }

    /** The folder editor as the add menu (new) or the item menu (existing) starts it, with title and description typed. */
    private static SafeboxFolderEditActivity editFolder(SafeboxFoldersListActivity f, String parent, String folder, String title, String description) {
        // Request code 1; a null folder extra means a new folder, as the add menu sends it.
        f.startActivityForResult(new Intent(f, SafeboxFolderEditActivity.class).putExtra("parentRId", parent).putExtra("folderRId", folder), 1);
        SafeboxFolderEditActivity edit = followForResult(f, SafeboxFolderEditActivity.class);
        ((EditText) edit.findViewById(R.id.folder_title)).setText(title);
        ((EditText) edit.findViewById(R.id.folder_description)).setText(description);
        return edit;
    }

    private static void save(SafeboxFoldersListActivity f, SafeboxFolderEditActivity edit) {
        click(edit.getWindow().getDecorView(), R.id.topbar_save_button);
        // The editor saves and finishes first; only then is its result handed back to the list,
        // which redraws.
        waitFor(edit::isFinishing);
        deliverResult(f, edit);
    }

    private static List<String> titles() {
        List<String> t = new ArrayList<>();
        for (Object e : SafeboxFoldersListActivity.folderAdapter.getItems()) {
            // Each entry's getUrl value is its shown title, which the order checks compare.
            t.add(((SafeboxEntry) e).getUrl());
        }
        return t;
    }
}
