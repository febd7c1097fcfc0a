/*
 * Drives the icon gallery under Robolectric: importing an icon pack, adding an icon through a crop
 * picker, deleting it, picking a pack icon for a card, and replacing that icon. Replacing with a
 * new picture gives the card a new icon id; replacing with the same picture keeps the id. A second
 * test deletes a file's thumbnail and rebuilds it through the preferences check, past the licence
 * gate. The helpers read the gallery's adapter, fake a long tap, answer the crop picker with a
 * written PNG and read an icon's centre colour.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.calbetro.safeboxpro.adapter.GalleryImageAdapter;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

/** The icon gallery (pick, add, replace, delete, import a pack) and rebuilding thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class IconsTest {

    @Test
    public void gallery() throws Exception {
        SafeboxFoldersListActivity f = firstRun("pw");
        UUID packed = UUID.randomUUID();
        // The pack is written straight into the local icon pack directory, so Import can list it
        // without a download.
        Files.write(new File(AppSettings.getIconpacksDir(), "mini.sbip").toPath(), iconPack(packed, png(Color.GREEN, 64, 64)));
        menu(f, "Tools");
        pickMenu("Gallery");
        SafeboxGalleryActivity g = followForResult(f, SafeboxGalleryActivity.class);
        // Count of icons before any are added, used as the base for later positions.
        int builtin = grid(g).getCount();

        // import the icon pack file; a second import finds its icon already there
        click(g.getWindow().getDecorView(), R.id.topbar_add_button);
        pickPopup("Import");
        pick(chooserList(), "mini.sbip");
        clickInDialog(R.id.ok_button);
        // Import runs in the background: waits until both the icon file and its grid cell exist.
        waitFor(() -> SafeboxIcon.hasIconFile(packed.toString()) && grid(g).indexOfId(packed.toString()) >= 0);
        click(g.getWindow().getDecorView(), R.id.topbar_add_button);
        pickPopup("Import");
        pick(chooserList(), "mini.sbip");
        // Importing the same pack again marks its one icon as already present; Cancel leaves
        // without importing.
        assertTrue(((ImportedIcon) g.importedIcons.get(0)).existed);
        clickInDialog(R.id.cancel_button);

        // add one from an image the picker crops
        click(g.getWindow().getDecorView(), R.id.topbar_add_button);
        pickPopup("Select and crop");
        crop(g, Color.RED);
        // The pack icon and the cropped one make builtin + 2; the cropped one sits last, at
        // builtin + 1.
        assertEquals(builtin + 2, grid(g).getCount());
        String added = grid(g).getIdAt(builtin + 1);
        assertNotNull(SafeboxIcon.readThumbnailByRid(added));

        // delete it
        longTap(g, builtin + 1);
        pickMenu("Delete");
        clickInDialog(R.id.button1layout);
        assertEquals(-1, grid(g).indexOfId(added));
        // Deleting removes both the grid cell and the stored icon file.
        assertFalse(SafeboxIcon.hasIconFile(added));
        g.onBackPressed();
        // Back hands the gallery's result to the folder list, which started it.
        deliverResult(f, g);

        // pick the pack's icon for a card
        SafeboxCardViewActivity card = newCard(f, "Card", "text");
        click(card.getWindow().getDecorView(), R.id.topbar_edit_button);
        SafeboxCardEditActivity edit = followForResult(card, SafeboxCardEditActivity.class);
        click(edit.getWindow().getDecorView(), R.id.icon);
        SafeboxGalleryActivity picker = followForResult(edit, SafeboxGalleryActivity.class);
        tap(picker.gridView, grid(picker).indexOfId(packed.toString()));
        deliverResult(edit, picker);
        click(edit.getWindow().getDecorView(), R.id.topbar_save_button);
        waitFor(edit::isFinishing);
        deliverResult(card, edit);
        // The saved card now carries the pack icon's id.
        assertEquals(packed.toString(), SafeboxCard.loadCard(card.card.getCardRid()).getIconRid());

        // replace the icon the card uses: the card shows the new one
        SafeboxGalleryActivity again = org.robolectric.Robolectric.buildActivity(SafeboxGalleryActivity.class,
                new Intent(app(), SafeboxGalleryActivity.class).putExtra("standalone", true)).setup().get();
        longTap(again, grid(again).indexOfId(packed.toString()));
        pickMenu("Replace image");
        // Confirms the replace, then chooses the crop source for the new picture.
        clickInDialog(R.id.button1layout);
        pickMenu("Select and crop");
        crop(again, Color.BLUE);
        String replaced = SafeboxCard.loadCard(card.card.getCardRid()).getIconRid();
        // A new picture gives a new id, and the card is moved to it; its thumbnail is blue in the
        // middle.
        assertNotEquals(packed.toString(), replaced);
        assertEquals(Color.BLUE, decode(SafeboxIcon.readThumbnailByRid(replaced)));

        // replace it with the same picture: the card keeps its icon
        longTap(again, grid(again).indexOfId(replaced));
        pickMenu("Replace image");
        clickInDialog(R.id.button1layout);
        pickMenu("Select and crop");
        crop(again, Color.BLUE);
        // The same blue picture again leaves the id unchanged and the file in place.
        assertEquals(replaced, SafeboxCard.loadCard(card.card.getCardRid()).getIconRid());
        assertTrue(SafeboxIcon.hasIconFile(replaced));
    }

    @Test
    public void rebuildThumbnails() throws Exception {
        SafeboxFoldersListActivity f = firstRun("pw");
        // A 640×320 red image added as a file gets a thumbnail whose centre is red.
        addFile(f, write("pics/one.png", png(Color.RED, 640, 320)));
        // The entry's getDisplayName value is the file's id for getFile.
        SafeboxFile image = SafeboxFile.getFile(entry("one").getDisplayName());
        assertEquals(Color.RED, decode(SafeboxIcon.readThumbnailByUuid(image.getFileUuid())));
        // The thumbnail is removed, so the check below finds one file without it.
        assertTrue(image.getThumbFile().delete());

        // From the settings hub, the thumbnail row stops at the licence prompt.
        SafeboxPreferencesActivity prefs = hub(f);
        clickPreference(prefs, "create_thumbnails");
        assertNotLicensed();

        // behind the gate: the check the row starts
        new ThumbnailCheckTask(prefs, new ThumbnailCountListener(new ThumbnailClickListener(prefs))).execute();
        waitFor(() -> texts(dialog().getWindow().getDecorView()).contains("1 files have no thumbnail"));
        clickInDialog(R.id.button1layout);
        clickInDialog(R.id.button1layout); // replace the icons too
        // The rebuild is done once the thumbnail file is back and the temp directory is empty
        // again.
        waitFor(() -> image.getThumbFile().exists() && AppSettings.getTempDir().list().length == 0);
        assertEquals(Color.RED, decode(SafeboxIcon.readThumbnailByUuid(image.getFileUuid())));
    }

    static GalleryImageAdapter grid(SafeboxGalleryActivity g) {
        return (GalleryImageAdapter) g.gridView.getAdapter();
    }

    static void longTap(SafeboxGalleryActivity g, int pos) {
        // Calls the long-click listener directly, with no view and the position passed as the id
        // too; idle runs what it posts.
        g.gridView.getOnItemLongClickListener().onItemLongClick(g.gridView, null, pos, pos);
        idle();
    }

    /** The image picker the gallery started writes the cropped image where it was asked to, and returns. */
    static void crop(SafeboxGalleryActivity g, int color) throws Exception {
        // The crop request names its output Uri; a 100×100 PNG of the given colour is written to
        // that path before RESULT_OK is delivered.
        Intent pick = shadowOf(g).getNextStartedActivityForResult().intent;
        Files.write(new File(((Uri) pick.getParcelableExtra("output")).getPath()).toPath(), png(color, 100, 100));
        shadowOf(g).receiveResult(pick, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** The colour in the middle of an icon. */
    static int decode(byte[] icon) {
        // For a 100×100 icon this reads pixel (50, 50).
        android.graphics.Bitmap b = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
