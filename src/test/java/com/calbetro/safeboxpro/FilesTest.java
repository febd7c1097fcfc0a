/*
 * Runs the file side of the safe end to end under Robolectric: adding files from external storage,
 * into a card, as a folder tree and from another app's share, then handling one stored file
 * through its details screen. Stored bodies are checked with assertStoredEncrypted, and several
 * steps wait until the temp directory is empty again, so no decrypted copy is left behind. Actions
 * that hit the not-licensed dialog are checked for it first; the test then opens the screen or
 * listener behind that gate directly.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.file.Files;

/** Files added encrypted, viewed, exported, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Twelve bytes: hello (5), a space (6), files (11) and the newline (12), which is why the
     * details screen shows 12 B (12 bytes).
     */
    static final byte[] BODY = "hello files\n".getBytes();

    /** Files, a folder tree and shared files go in encrypted under the files directory. */
    @Test
    public void addFilesEncrypted() throws Exception {
        SafeboxFoldersListActivity f = firstRun("pw");
        // write puts files under external storage; the later checks rebuild the same paths from
        // Environment.getExternalStorageDirectory().
        File note = write("docs/note.txt", BODY);
        // On disk the subfolder is named A;first, yet after import it is opened below by the title
        // A.
        write("tree/A;first/a.txt", "aaa".getBytes());
        write("tree/B/b.txt", "bbb".getBytes());

        click(f.getWindow().getDecorView(), R.id.topbar_add_button);
        pickPopup("Insert files");
        choose(note);
        clickInDialog(R.id.ok_button);
        clickInDialog(R.id.button1layout); // destroy the original: yes
        waitFor(() -> entry("note") != null);
        // Destroying the original must delete the source file once it is stored.
        assertFalse(note.exists());
        assertStoredEncrypted(entry("note").getDisplayName(), BODY);

        // into a card: its menu entry is gated; then the chooser behind the gate
        SafeboxCardViewActivity card = newCard(f, "Card", "text");
        menu(card, "Insert file");
        assertNotLicensed();
        // Building the FileSelector directly opens the chooser the gated menu entry would, with
        // the card's FileSelectionListener receiving the choice.
        new FileSelector(card, "", new FileSelectionListener(card), null, ".*");
        choose(new File(Environment.getExternalStorageDirectory(), "tree/B/b.txt"));
        clickInDialog(R.id.ok_button);
        // button2layout keeps the original, the same choice as on the pending panel below.
        clickInDialog(R.id.button2layout);
        // Files added to a card are listed on it under the [Files] heading, here as [b].
        waitFor(() -> texts(card.getWindow().getDecorView()).contains("[Files] [b]"));
        Cursor inCard = SafeboxFile.getFilesFromCard(card.card.getCardRid());
        assertStoredEncrypted(inCard.getString(inCard.getColumnIndex("rid")), "bbb".getBytes());
        inCard.close();

        // the folder tree, from behind the gate of its menu entry
        f.showFolderInsertDialog();
        choose(new File(Environment.getExternalStorageDirectory(), "tree"));
        // Waits for the question that follows choosing the folder, as the chooser and the question
        // are separate dialogs.
        waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.button1layout) != null);
        clickInDialog(R.id.button1layout);
        waitFor(() -> entry("tree") != null);
        open(f, "tree");
        open(f, "A");
        waitFor(() -> entry("a") != null);
        // The nested file is checked inside the imported tree, two levels down.
        assertStoredEncrypted(entry("a").getDisplayName(), "aaa".getBytes());

        // shared from another app: queued, then offered on the pending panel
        File shared = write("shared/pic.txt", "shared".getBytes());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        SafeboxAcceptActivity accept = Robolectric.buildActivity(SafeboxAcceptActivity.class, send).setup().get();
        // The accept screen queues the shared file and closes itself.
        waitFor(accept::isFinishing);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(f);
        // Pausing and resuming the folder list makes it pick up the queued file and show the
        // pending panel.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(f);
        click(f.getWindow().getDecorView(), R.id.pending_add_button);
        clickInDialog(R.id.button2layout); // keep the original
        waitFor(() -> entry("pic") != null);
        assertTrue(shared.exists());
        assertStoredEncrypted(entry("pic").getDisplayName(), "shared".getBytes());
        // Accepting the pending file must also empty the queue.
        assertTrue(AppSettings.getPendingFiles().isEmpty());
    }

    /** A stored file's details, export, share, external and internal view, info edit, delete. */
    @Test
    public void storedFile() throws Exception {
        SafeboxFoldersListActivity f = firstRun("pw");
        addFile(f, write("docs/note.txt", BODY));
        longPress(f, "note");
        pickMenu("File properties");
        SafeboxFileViewActivity v = followForResult(f, SafeboxFileViewActivity.class);
        View root = v.getWindow().getDecorView();
        // texts joins the shown values in brackets; name, MIME type and size must all match.
        assertTrue(texts(root).contains("[note.txt] [text/plain] [12 B (12 bytes)]"));

        // export to a folder: the original bytes
        File out = new File(Environment.getExternalStorageDirectory(), "out");
        out.mkdirs();
        menu(v, "Restore");
        clickInDialog(R.id.button1layout);
        choose(out);
        // The export counts as done only once the file exists and no decrypted copy is left in the
        // temp directory.
        waitFor(() -> new File(out, "note.txt").exists() && AppSettings.getTempDir().list().length == 0);
        assertArrayEquals(BODY, Files.readAllBytes(new File(out, "note.txt").toPath()));

        // share: a decrypted copy goes out, then is destroyed
        menu(v, "Send");
        clickInDialog(R.id.button1layout);
        // the started-for-result stack is shared and still holds this screen's own intent
        waitFor(() -> Intent.ACTION_CHOOSER.equals(shadowOf(v).peekNextStartedActivityForResult().intent.getAction()));
        Intent chooser = shadowOf(v).getNextStartedActivityForResult().intent;
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The chooser wraps a send whose stream points at the decrypted copy, which must hold the
        // original bytes.
        assertArrayEquals(BODY, Files.readAllBytes(new File(stream.getPath()).toPath()));
        // Returning from the chooser brings up the question whether to destroy the copy.
        shadowOf(v).receiveResult(chooser, Activity.RESULT_OK, null);
        clickInDialog(R.id.button1layout); // destroy now
        waitFor(() -> AppSettings.getTempDir().list().length == 0);

        // an external viewer changes the copy: re-encrypted, the copy wiped
        ComponentName viewer = new ComponentName("org.viewer", "org.viewer.View");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/*");
        filter.addDataScheme("file");
        // A viewer registered for VIEW of text files from file URIs is what makes the
        // external-viewer list offer it.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, filter);
        click(root, R.id.topbar_view_button);
        clickInDialog(R.id.external_button);
        clickInDialog(R.id.button1layout);
        waitFor(() -> dialog().findViewById(R.id.items_list) != null);
        pickMenu("org.viewer.View");
        Intent view = shadowOf(v).getNextStartedActivityForResult().intent;
        // The viewer's data URI points at the decrypted temp copy handed out.
        File temp = new File(view.getData().getPath());
        assertArrayEquals(BODY, Files.readAllBytes(temp.toPath()));
        Files.write(temp.toPath(), "changed outside\n".getBytes());
        // Moving the modification time forward 5000 ms lets a check on that time see the copy as
        // changed, even if the write fell in the same clock tick.
        temp.setLastModified(temp.lastModified() + 5000);
        shadowOf(v).receiveResult(view, Activity.RESULT_OK, null);
        clickInDialog(R.id.button1layout);
        waitFor(() -> AppSettings.getTempDir().list().length == 0);
        // v.file now decrypts to the text written outside, newline included.
        assertEquals("changed outside\n", new String(decrypt(v.file)));
        assertStoredEncrypted(entry("note").getDisplayName(), "changed outside".getBytes());

        // the internal viewer opens the text
        click(root, R.id.topbar_view_button);
        clickInDialog(R.id.internal_button);
        SafeboxTexteditorActivity ed = followForResult(v, SafeboxTexteditorActivity.class);
        // The editor loads its text in the background, so the test waits for the content.
        waitFor(() -> ed.textEditor.getText().toString().equals("changed outside\n"));

        // edit its info: gated; then the screen behind the gate
        click(root, R.id.topbar_edit_button);
        assertNotLicensed();
        // Opens the info edit screen behind the gate directly, for this file's rid and with
        // request code 1.
        v.startActivityForResult(new Intent(v, SafeboxFileEditActivity.class).putExtra("fileRId", v.file.getFileRId()), 1);
        SafeboxFileEditActivity edit = followForResult(v, SafeboxFileEditActivity.class);
        ((TextView) edit.findViewById(R.id.file_title)).setText("renamed");
        click(edit.getWindow().getDecorView(), R.id.topbar_save_button);
        waitFor(edit::isFinishing);
        // deliverResult hands the finished edit screen's result back to v, which then shows the
        // new title.
        deliverResult(v, edit);
        assertEquals("renamed", ((TextView) v.findViewById(R.id.file_title)).getText().toString());

        // delete: gated; behind the gate it goes to the trash, and from there its body is erased
        f.showFoldersList(f.currentFolder.getRid(), true);
        SafeboxEntry row = entry("renamed");
        // The stored body file is kept to watch it survive the first delete and vanish after the
        // second.
        File stored = SafeboxFile.getFile(row.getDisplayName()).getLocalFile();
        longPress(f, "renamed");
        pickMenu("Delete");
        assertNotLicensed();
        // With false the entry only moves to the trash, and its encrypted body stays on disk.
        new DeleteConfirmListener(new FolderItemMenuListener(f, row, false), row, false).onPress();
        waitFor(() -> entry("renamed") == null);
        assertTrue(SafeboxFolder.isInTrash(row.getDisplayName()) && stored.exists());
        // With true the trashed entry is deleted for good and its body file is erased.
        new DeleteConfirmListener(new FolderItemMenuListener(f, row, true), row, true).onPress();
        waitFor(() -> !stored.exists());
    }
}
