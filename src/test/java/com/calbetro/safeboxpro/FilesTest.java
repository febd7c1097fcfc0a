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
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.safeboxpro.tasks.FileRestoreTask;
import com.calbetro.safeboxpro.tasks.RestoreListener;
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

/** J17-J18: files added encrypted, viewed, exported, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    static final byte[] BODY = "hello files\n".getBytes();

    /** J17: files, a folder tree and shared files go in encrypted under the files directory. */
    @Test
    public void addFilesEncrypted() throws Exception {
        SafeboxFoldersListActivity f = firstRun("pw");
        File note = write("docs/note.txt", BODY);
        write("tree/A;first/a.txt", "aaa".getBytes());
        write("tree/B/b.txt", "bbb".getBytes());

        click(f.getWindow().getDecorView(), R.id.topbar_add_button);
        pickPopup("Insert files");
        goTo(note.getParentFile());
        pick(dialogList(), "note.txt");
        clickInDialog(R.id.ok_button);
        clickInDialog(R.id.button1layout); // destroy the original: yes
        waitFor(() -> rowOf("note") != null);
        assertFalse(note.exists());
        assertStoredEncrypted(rowOf("note").getDisplayName(), BODY);

        // into a card: its menu entry is gated; then the chooser behind the gate
        SafeboxCardViewActivity card = newCard(f, "Card", "text");
        click(card.getWindow().getDecorView(), R.id.topbar_menu_button);
        pickPopup("Insert file");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("not licensed"));
        new FileSelector(card, "", new FileSelectionListener(card), null, ".*");
        goTo(new File(Environment.getExternalStorageDirectory(), "tree/B"));
        pick(dialogList(), "b.txt");
        clickInDialog(R.id.ok_button);
        clickInDialog(R.id.button2layout);
        waitFor(() -> texts(card.getWindow().getDecorView()).contains("[Files] [b]"));
        Cursor inCard = SafeboxFile.getFilesFromCard(card.card.getCardRid());
        assertStoredEncrypted(inCard.getString(inCard.getColumnIndex("rid")), "bbb".getBytes());
        inCard.close();

        // the folder tree, from behind the gate of its menu entry
        f.showFolderInsertDialog();
        goTo(new File(Environment.getExternalStorageDirectory(), "tree"));
        clickInDialog(R.id.ok_button);
        waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.button1layout) != null);
        clickInDialog(R.id.button1layout);
        waitFor(() -> rowOf("tree") != null);
        open(f, "tree");
        open(f, "A");
        waitFor(() -> rowOf("a") != null);
        assertStoredEncrypted(rowOf("a").getDisplayName(), "aaa".getBytes());

        // shared from another app: queued, then offered on the pending panel
        File shared = write("shared/pic.txt", "shared".getBytes());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        SafeboxAcceptActivity accept = Robolectric.buildActivity(SafeboxAcceptActivity.class, send).setup().get();
        waitFor(accept::isFinishing);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(f);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(f);
        click(f.getWindow().getDecorView(), R.id.pending_add_button);
        clickInDialog(R.id.button2layout); // keep the original
        waitFor(() -> rowOf("pic") != null);
        assertTrue(shared.exists());
        assertStoredEncrypted(rowOf("pic").getDisplayName(), "shared".getBytes());
        assertTrue(AppSettings.getPendingFiles().isEmpty());
    }

    /** J18: a stored file's details, export, share, external and internal view, info edit, delete. */
    @Test
    public void storedFile() throws Exception {
        SafeboxFoldersListActivity f = firstRun("pw");
        addFile(f, write("docs/note.txt", BODY));
        longPress(f, "note");
        pick((ListView) dialog().findViewById(R.id.items_list), "File properties");
        SafeboxFileViewActivity v = followForResult(f, SafeboxFileViewActivity.class);
        View root = v.getWindow().getDecorView();
        assertTrue(texts(root).contains("[note.txt] [text/plain] [12 B (12 bytes)]"));

        // export to a folder: the original bytes
        File out = new File(Environment.getExternalStorageDirectory(), "out");
        out.mkdirs();
        click(root, R.id.topbar_menu_button);
        pickPopup("Restore");
        clickInDialog(R.id.button1layout);
        goTo(out);
        clickInDialog(R.id.ok_button);
        waitFor(() -> new File(out, "note.txt").exists() && AppSettings.getTempDir().list().length == 0);
        assertArrayEquals(BODY, Files.readAllBytes(new File(out, "note.txt").toPath()));

        // share: a decrypted copy goes out, then is destroyed
        click(root, R.id.topbar_menu_button);
        pickPopup("Send");
        clickInDialog(R.id.button1layout);
        waitFor(() -> shadowOf(v).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(v).getNextStartedActivityForResult().intent;
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(BODY, Files.readAllBytes(new File(stream.getPath()).toPath()));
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
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, filter);
        click(root, R.id.topbar_view_button);
        clickInDialog(R.id.external_button);
        clickInDialog(R.id.button1layout);
        waitFor(() -> dialog().findViewById(R.id.items_list) != null);
        pick((ListView) dialog().findViewById(R.id.items_list), "org.viewer.View");
        Intent view = shadowOf(v).getNextStartedActivityForResult().intent;
        File temp = new File(view.getData().getPath());
        assertArrayEquals(BODY, Files.readAllBytes(temp.toPath()));
        Files.write(temp.toPath(), "changed outside\n".getBytes());
        temp.setLastModified(temp.lastModified() + 5000);
        shadowOf(v).receiveResult(view, Activity.RESULT_OK, null);
        clickInDialog(R.id.button1layout);
        waitFor(() -> AppSettings.getTempDir().list().length == 0);
        assertEquals("changed outside\n", new String(decrypt(v.file)));
        assertStoredEncrypted(rowOf("note").getDisplayName(), "changed outside".getBytes());

        // the internal viewer opens the text
        click(root, R.id.topbar_view_button);
        clickInDialog(R.id.internal_button);
        SafeboxTexteditorActivity ed = followForResult(v, SafeboxTexteditorActivity.class);
        waitFor(() -> ed.textEditor.getText().toString().equals("changed outside\n"));

        // edit its info: gated; then the screen behind the gate
        click(root, R.id.topbar_edit_button);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("not licensed"));
        v.startActivityForResult(new Intent(v, SafeboxFileEditActivity.class).putExtra("fileRId", v.file.getFileRId()), 1);
        SafeboxFileEditActivity edit = followForResult(v, SafeboxFileEditActivity.class);
        ((TextView) edit.findViewById(R.id.file_title)).setText("renamed");
        click(edit.getWindow().getDecorView(), R.id.topbar_save_button);
        waitFor(edit::isFinishing);
        deliverResult(v, edit);
        assertEquals("renamed", ((TextView) v.findViewById(R.id.file_title)).getText().toString());

        // delete: gated; behind the gate it goes to the trash, and from there its body is erased
        f.showFoldersList(f.currentFolder.getRid(), true);
        SafeboxEntry row = rowOf("renamed");
        File stored = SafeboxFile.getFile(row.getDisplayName()).getLocalFile();
        longPress(f, "renamed");
        pick((ListView) dialog().findViewById(R.id.items_list), "Delete");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("not licensed"));
        new DeleteConfirmListener(new FolderItemMenuListener(f, row, false), row, false).onPress();
        waitFor(() -> rowOf("renamed") == null);
        assertTrue(SafeboxFolder.isInTrash(row.getDisplayName()) && stored.exists());
        new DeleteConfirmListener(new FolderItemMenuListener(f, row, true), row, true).onPress();
        waitFor(() -> !stored.exists());
    }

    /** The stored body as the program reads it back (in memory, no copy on disk). */
    static byte[] decrypt(SafeboxFile file) {
        byte[][] got = new byte[1][];
        new FileRestoreTask(app(), "", new SafeboxFile[]{SafeboxFile.getFile(file.getFileRId())}, null, null, false,
                new RestoreListener() {
                    public void onRestoreStarted() {
                    }

                    public void onRestoreFinished(int result, byte[] bytes, File out) {
                        got[0] = bytes != null ? bytes : new byte[0];
                    }
                }).execute();
        waitFor(() -> got[0] != null);
        return got[0];
    }

    static void addFile(SafeboxFoldersListActivity f, File file) {
        click(f.getWindow().getDecorView(), R.id.topbar_add_button);
        pickPopup("Insert files");
        goTo(file.getParentFile());
        pick(dialogList(), file.getName());
        clickInDialog(R.id.ok_button);
        clickInDialog(R.id.button2layout);
        waitFor(() -> rowOf(file.getName().replaceFirst("[.][^.]+$", "")) != null);
    }

    static void longPress(SafeboxFoldersListActivity f, String title) {
        int pos = SafeboxFoldersListActivity.folderAdapter.getItems().indexOf(rowOf(title));
        View row = f.listView.getChildAt(pos - f.listView.getFirstVisiblePosition());
        f.listView.getOnItemLongClickListener().onItemLongClick(f.listView, row, pos, pos);
        idle();
    }

    /** A new card in Personal (its template Note), its text typed in; returns the card's view. */
    static SafeboxCardViewActivity newCard(SafeboxFoldersListActivity f, String title, String text) {
        open(f, "Personal");
        click(f.getWindow().getDecorView(), R.id.topbar_add_button);
        pickPopup("Create card");
        clickInDialog(R.id.select_button);
        SafeboxCardEditActivity edit = followForResult(f, SafeboxCardEditActivity.class);
        ((TextView) edit.findViewById(R.id.card_title)).setText(title);
        ((TextView) edit.findViewById(R.id.item_value)).setText(text);
        click(edit.getWindow().getDecorView(), R.id.topbar_save_button);
        waitFor(edit::isFinishing);
        deliverResult(f, edit);
        waitFor(() -> rowOf(title) != null);
        open(f, title);
        return followForResult(f, SafeboxCardViewActivity.class);
    }

    static void assertStoredEncrypted(String fileRid, byte[] plain) throws Exception {
        File stored = SafeboxFile.getFile(fileRid).getLocalFile();
        assertEquals(AppSettings.getFilesDir(), stored.getParentFile());
        String body = new String(Files.readAllBytes(stored.toPath()), "ISO-8859-1");
        assertTrue(body.startsWith("[com.calbetro.SafeBox Encrypted File]"));
        assertFalse(body.contains(new String(plain, "ISO-8859-1")));
    }

    static File write(String path, byte[] data) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /** The row of the folder list shown with this title; null when none. */
    static SafeboxEntry rowOf(String title) {
        for (int i = 0; i < SafeboxFoldersListActivity.folderAdapter.getCount(); i++) {
            SafeboxEntry e = (SafeboxEntry) SafeboxFoldersListActivity.folderAdapter.getItem(i);
            if (title.equals(e.getUrl())) {
                return e;
            }
        }
        return null;
    }

    static void open(SafeboxFoldersListActivity f, String title) {
        tap(f.listView, SafeboxFoldersListActivity.folderAdapter.getItems().indexOf(rowOf(title)));
    }

    static ListView dialogList() {
        return (ListView) dialog().findViewById(R.id.files_list);
    }

    /** Walks the file selector just shown to a folder, as a user taps "..", then the names. */
    static void goTo(File dir) {
        String path = ((TextView) dialog().findViewById(R.id.path)).getText().toString();
        while (!(dir.getAbsolutePath() + "/").startsWith(path.endsWith("/") ? path : path + "/")) {
            pick(dialogList(), "..");
            path = ((TextView) dialog().findViewById(R.id.path)).getText().toString();
        }
        for (String part : dir.getAbsolutePath().substring(path.length()).split("/")) {
            if (!part.isEmpty()) {
                pick(dialogList(), part);
            }
        }
    }

    static void tap(AdapterView<?> list, int pos) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        list.performItemClick(row != null ? row : a.getView(pos, null, list), pos, a.getItemId(pos));
        idle();
    }

    static void pickPopup(String label) {
        pick((ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.items_list), label);
    }

    static void pick(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains("[" + label + "]")) {
                tap(list, i);
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }
}
