/*
 * Tests the text editor in both of its uses. On a stored file holding Latin-1 bytes, it chooses
 * the internal viewer with remember checked, then re-decodes the text as ISO-8859-1 and tries
 * undo, word wrap and font size. After saving, it checks the decrypted bytes, the stored encoding
 * and the encrypted copy. On a card's multi-line field, the editor opens on the field text, loads
 * a .txt from external storage and hands the result back through the card editor to the card view.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;

import android.os.Environment;
import android.widget.CheckBox;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The text editor on a stored file and on a card's multi-line field. */
@RunWith(RobolectricTestRunner.class)
public class TextEditorTest {

    @Test
    public void editStoredTextAndCardField() throws Exception {
        SafeboxFoldersListActivity f = firstRun("pw");
        // In ISO-8859-1 the é is one byte. load.txt is only written to storage here; it is used
        // later by Load text.
        addFile(f, write("docs/memo.txt", "caf\u00e9\n".getBytes("ISO-8859-1")));
        write("docs/load.txt", "loaded text".getBytes());
        open(f, "memo");
        SafeboxFileViewActivity v = followForResult(f, SafeboxFileViewActivity.class);
        ((CheckBox) dialog().findViewById(R.id.remember_checkbox)).setChecked(true);
        clickInDialog(R.id.internal_button);
        // With remember checked, the internal choice is kept in AppSettings as text viewer 1.
        assertEquals(1, AppSettings.getTextViewer().intValue());
        SafeboxTexteditorActivity ed = followForResult(v, SafeboxTexteditorActivity.class);
        // The editor's bytes arrive later, so the menus are used only once rawBytes is set.
        waitFor(() -> ed.rawBytes != null);

        menu(ed, "Encoding");
        pick(dialog().findViewById(R.id.obj_list), "ISO-8859-1");
        assertEquals("caf\u00e9\n", ed.textEditor.getText().toString());
        ed.textEditor.getText().append("au lait");
        // One undo removes the whole appended "au lait", restoring the text as it was before the
        // append.
        click(ed.getWindow().getDecorView(), R.id.topbar_undo_button);
        assertEquals("caf\u00e9\n", ed.textEditor.getText().toString());
        ed.textEditor.getText().append("noir");
        menu(ed, "Word wrap");
        // Word wrap is kept in the view's tag_wrap tag.
        assertEquals(1, ed.textEditor.getTag(R.id.tag_wrap));
        menu(ed, "Font size");
        pick(dialog().findViewById(R.id.obj_list), "Huge (22)");
        assertEquals(22f, ed.textEditor.getTextSize(), 0.1f);
        click(ed.getWindow().getDecorView(), R.id.topbar_save_button);
        waitFor(ed::isFinishing);
        // The saved file decodes as ISO-8859-1 to "café\nnoir", and its record keeps that
        // encoding.
        assertEquals("caf\u00e9\nnoir", new String(decrypt(v.file), "ISO-8859-1"));
        assertEquals("ISO-8859-1", SafeboxFile.getFile(v.file.getFileRId()).getEncoding());
        assertStoredEncrypted(entry("memo").getDisplayName(), "noir".getBytes());

        // text mode: a card's multi-line field, loaded from a .txt
        SafeboxCardViewActivity card = newCard(f, "Card", "line one");
        click(card.getWindow().getDecorView(), R.id.topbar_edit_button);
        SafeboxCardEditActivity edit = followForResult(card, SafeboxCardEditActivity.class);
        click(edit.getWindow().getDecorView(), R.id.editor_button);
        SafeboxTexteditorActivity te = followForResult(edit, SafeboxTexteditorActivity.class);
        assertEquals("line one", te.textEditor.getText().toString());
        menu(te, "Load text");
        choose(new File(Environment.getExternalStorageDirectory(), "docs/load.txt"));
        click(te.getWindow().getDecorView(), R.id.topbar_save_button);
        // Each result is handed up by deliverResult, first from the text editor to the card
        // editor, then from the card editor to the card view. The card then shows the loaded text.
        deliverResult(edit, te);
        click(edit.getWindow().getDecorView(), R.id.topbar_save_button);
        waitFor(edit::isFinishing);
        deliverResult(card, edit);
        assertTrue(texts(card.getWindow().getDecorView()).contains("[Text] [loaded text]"));
    }
}
