/*
 * Text editor that either edits a string passed in the text extra or, given a fileRId, loads an
 * encrypted file through FileRestoreTask. Shared state ties the parts together: rawBytes holds the
 * loaded bytes, charset decides how loadText decodes them and how saving encodes them, and
 * originalText plus originalEncoding are the baseline that hasChanges compares against. Saving
 * with changes either returns the text to the caller as a result or re-encrypts it into a temp
 * file through EncryptFileTask. TexteditorMenuListener dispatches the menu items for font size,
 * wrap, encoding and loading a file to the show methods below.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.chooser.PopupMenu;
import com.calbetro.safeboxpro.tasks.EncryptFileTask;
import com.calbetro.safeboxpro.tasks.FileRestoreTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.BooleanCallback;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.widgets.EditText;
import com.calbetro.utils.TextViewUndoRedo;
import com.calbetro.utils.Vibro;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

public class SafeboxTexteditorActivity extends SafeboxAbstractActivity implements View.OnClickListener {
    private static final String TAG = "SafeboxTexteditorActivity";

    // popup menus
    private static final int POPUP_FONT_SIZE = 1;
    private static final int POPUP_WORD_WRAP = 2;
    private static final int POPUP_LOAD_TEXT = 3;
    private static final int POPUP_ENCODING = 4;

    private TextView titleView;
    boolean textLoaded = false;
    EditText textEditor;
    /**
     * Text as last set or decoded; hasChanges compares the editor content against it.
     */
    private String originalText = null;
    /**
     * Undecoded content; loadText decodes it with the current charset, so the same bytes can be
     * shown under another encoding.
     */
    byte[] rawBytes = null;
    private View menuButton;
    private View saveButton;
    private View undoButton;
    /**
     * Null when editing passed-in text, in which case saving returns the text instead of
     * encrypting it.
     */
    SafeboxFile encryptedFile = null;
    private TextViewUndoRedo undoRedo;

    BackButtonLogic backHandler;
    private BooleanCallback undoCallback = new TexteditorBackListener(this);
    /**
     * Makes hasChanges report changes even when text and charset match their baseline.
     */
    boolean modified = false;
    Charset charset = AppSettings.getDefaultTextCharset();
    /**
     * Baseline for charset in hasChanges; both start as the default text charset.
     */
    Charset originalEncoding = AppSettings.getDefaultTextCharset();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppSettings.isAnimationEnabled()) overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);

        AppSettings.initActivity(this, savedInstanceState);
        setContentView(R.layout.safebox_texteditor);

        String fileRId = getIntent().getStringExtra("fileRId");
        String text = getIntent().getStringExtra("text");
        AppLog.logInfo("SafeboxTexteditorActivity.onCreate() text.length()=" + (text != null ? text.length() : null) + " fileRId=" + fileRId);

        titleView = (TextView) findViewById(R.id.topbar_title);
        textEditor = (EditText) findViewById(R.id.editor_text);

        // The tag starts at 1 and toggleWordWrap flips it to 0, so the editor opens with
        // horizontal scrolling off, meaning lines wrap.
        textEditor.setTag(R.id.tag_wrap, 1);
        toggleWordWrap();
        textEditor.setTextSize(AppSettings.getEditorTextSize());
        // Applies the same value toggleWordWrap just set: tag 0 gives
        // setHorizontallyScrolling(false).
        textEditor.setHorizontallyScrolling(Integer.valueOf(textEditor.getTag(R.id.tag_wrap).toString()) != 0);

        // Attached before any text is set, so the initial text is recorded and then dropped by
        // clearHistory.
        undoRedo = new TextViewUndoRedo(textEditor);

        menuButton = findViewById(R.id.topbar_menu_button);
        menuButton.setOnClickListener(this);

        saveButton = findViewById(R.id.topbar_save_button);
        saveButton.setOnClickListener(this);

        undoButton = findViewById(R.id.topbar_undo_button);
        undoButton.setOnClickListener(this);

        backHandler = new BackButtonLogic(getContext(), undoCallback);

        if (fileRId != null) {
            encryptedFile = SafeboxFile.getFile(fileRId);
            // When getFileSize exceeds 100000 nothing is loaded here; the dialog offers an
            // external viewer or cancel instead.
            if (encryptedFile.getFileSize() > 100000) {
                AppDialog dialog = new AppDialog(getContext(), resolveAttributeId(R.attr.actionSmileDrawable), new TexteditorCancelListener(this));
                dialog.setTitle(R.string.incompatible);
                dialog.setMessageRes(R.string.internal_text_viewer_limitation_message);
                dialog.setButton1Content(null, R.string.external, new TexteditorOkListener(this));
                dialog.setButton2Content(null, R.string.cancel, new TexteditorFinishListener(this));
                dialog.show();
            } else {
                titleView.setText(encryptedFile.getFileName());

                // Decryption runs in FileRestoreTask for this single file, and its result reaches
                // the editor only through TexteditorLoadCallback.
                new FileRestoreTask(
                        getContext(),
                        getContext().getResources().getString(R.string.prepare),
                        new SafeboxFile[]{encryptedFile},
                        null,
                        null,
                        false,
                        new TexteditorLoadCallback(this)
                ).execute();
            }
        } else {
            // This branch needs the text extra; rawBytes come from getBytes() in the platform
            // default charset, and a later encoding change re-decodes those bytes.
            originalText = text;
            rawBytes = originalText.getBytes();

            textEditor.setText(originalText);
            undoRedo.clearHistory();
        }
    }

    /**
     * Decodes rawBytes with the current charset into both originalText and the editor, so the
     * decoded text becomes the new baseline; pass clear as true to drop the undo history. An
     * unsupported charset name is logged and leaves the editor unchanged.
     */
    void loadText(boolean clear) {
        try {
            originalText = new String(rawBytes, charset.displayName());

            textEditor.setText(originalText);

            if (clear) {
                undoRedo.clearHistory();
            }
        } catch (UnsupportedEncodingException e) {
            AppLog.logThrowable(e);
        }
    }

    static void access$3400(SafeboxTexteditorActivity activity, boolean clear) {
        activity.loadText(clear);
    }

    // Activity callbacks
    @Override
    protected void onDestroy() {
        AppLog.logInfo("SafeboxTexteditorActivity.onDestroy()", Log.INFO);

        DelayLocker.cancel(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // DelayLocker stays started from pause until onResume or onDestroy cancels it.
        DelayLocker.start(this);
        if (AppSettings.isAnimationEnabled()) overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
        super.onPause();
    }

    @Override
    protected void onResume() {
        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo("SafeboxTexteditorActivity.onSaveInstanceState()", Log.INFO);
        AppSettings.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo("SafeboxTexteditorActivity.onConfigurationChanged()");
        AppSettings.applyConfiguration(this);
    }

    @Override
    public void onBackPressed() {
        backHandler.onBackButtonPressed();
    }

    // onClick handler
    @Override
    public void onClick(View view) {
        Vibro.doShort(getContext());

        AppLog.logInfo("SafeboxTexteditorActivity.onClick()");
        switch (view.getId()) {
            case R.id.topbar_menu_button:
                showMenu();
                break;
            case R.id.topbar_save_button:
                saveAndFinish();
                break;
            case R.id.topbar_undo_button:
                undoRedo.undo();
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        showMenu();
        // Returning false suppresses the system options menu so the custom popup appears instead.
        return false;
    }

    private void showMenu() {
        PopupMenu popup = new PopupMenu(getContext(), R.layout.safebox_popupmenu, R.layout.safebox_popupmenu_item, new TexteditorMenuListener(this));
        popup.addItemFromResource(R.string.load_text, resolveAttributeId(R.attr.actionDownloadDrawable), POPUP_LOAD_TEXT);
        popup.addItemFromResource(R.string.font_size, resolveAttributeId(R.attr.actionFontSizeDrawable), POPUP_FONT_SIZE);
        popup.addItemFromResource(R.string.word_wrap, resolveAttributeId(R.attr.actionWrapDrawable), POPUP_WORD_WRAP);
        popup.addItemFromResource(R.string.encoding, resolveAttributeId(R.attr.actionCharsetDrawable), POPUP_ENCODING);
        popup.show(menuButton);
    }

    /**
     * Asks about unsaved changes: yes goes to TexteditorSaveListener and no to
     * TexteditorCloseListener, while cancel has no listener of its own.
     */
    final void showSaveDialog() {
        AppLog.logInfo("SafeboxTexteditorActivity.saveAndFinishDialog()");
        AppDialog dialog = new AppDialog(getContext(), resolveAttributeId(R.attr.actionWarningDrawable), new TexteditorEmptyCancelListener(this));
        dialog.setTitle(R.string.data_was_changed);
        dialog.setMessageRes(R.string.unsaved_data_dialog_message);
        dialog.setButton1Content(null, R.string.yes, new TexteditorSaveListener(this));
        dialog.setButton2Content(null, R.string.no, new TexteditorCloseListener(this));
        dialog.setButton3Text(R.string.cancel, null);
        dialog.show();
    }

    final void saveAndFinish() {
        AppLog.logInfo("SafeboxTexteditorActivity.saveAndFinish()");
        // Without changes the activity finishes with no result set.
        if (hasChanges()) {
            if (encryptedFile == null) {
                // Passed-in text goes back to the caller as the text extra, with no encryption.
                setResult(RESULT_OK, new Intent().putExtra("text", textEditor.getText().toString()));
                finish();
            } else {
                try {
                    // Encoded with the chosen charset, not the default, so the saved bytes match
                    // the encoding used in the editor.
                    byte[] text = textEditor.getText().toString().getBytes(charset.displayName());
                    // The temp file is named by the file's UUID, so each saved file gets its own
                    // target in the temp dir.
                    File fileOut = new File(AppSettings.getTempDir(), encryptedFile.getFileUuid().toString());
                    AppLog.logInfo("SafeboxTexteditorActivity.saveAndFinish() Encrypt into " + fileOut.toString());

                    // SaveFileResultListener gets the temp file and the bytes; unlike the other
                    // branches, this one does not call finish itself.
                    new EncryptFileTask(getContext(), text, fileOut, new SaveFileResultListener(this, fileOut, text)).execute();
                } catch (UnsupportedEncodingException e) {
                    AppLog.logThrowable(e);
                }
            }
        } else {
            finish();
        }
    }

    final boolean hasChanges() {
        // Any one of three checks is enough: the modified flag, a charset whose display name
        // differs from originalEncoding, or editor text that differs from originalText. For
        // example, switching from the default charset to another one makes the charset check true
        // even if the text looks the same.
        return modified || !TextUtils.equals(charset.displayName(), originalEncoding.displayName()) || !TextUtils.equals(originalText, textEditor.getText().toString());
    }

    final void showFontSizeDialog() {
        // The dialog preselects the stored size index, and TextSizeChangeListener receives the
        // pick.
        new OneObjSelector(getContext(), resolveAttributeId(R.attr.actionFontSizeDrawable), R.string.font_size,
                Arrays.asList(getResources().getStringArray(R.array.textedit_font_size_titles)),
                new TextSizeChangeListener(this)).showWithSelection(AppSettings.getEditorTextSizeIndex());
    }

    final void toggleWordWrap() {
        // Flips the tag between 0 and 1 and scrolls horizontally only when it is 1; starting from
        // 1, the tag becomes 0 and lines wrap.
        textEditor.setTag(R.id.tag_wrap, Integer.valueOf(textEditor.getTag(R.id.tag_wrap).toString()) == 0 ? 1 : 0);
        textEditor.setHorizontallyScrolling(Integer.valueOf(textEditor.getTag(R.id.tag_wrap).toString()) != 0);
    }

    final void showLoadTextDialog() {
        // Only names ending in .txt are offered, no start folder is given, and FileLoadedListener
        // receives the chosen file.
        new FileSelector(this, getResources().getString(R.string.select_text_file), new FileLoadedListener(this), null, ".+\\.txt$");
    }

    final void showEncodingDialog() {
        List<Charset> charsets = AppSettings.getAvailableCharsets();

        // keys holds display names in the same order as charsets, so a picked index maps back to
        // the charset list given to CharsetSelectListener.
        String keys[] = new String[charsets.size()];

        for (int i = 0; i < charsets.size(); i++) {
            keys[i] = charsets.get(i).displayName();
        }

        // Preselects the current charset's position; indexOf gives -1 if that charset is not in
        // the available list.
        new OneObjSelector(getContext(), resolveAttributeId(R.attr.actionCharsetDrawable), R.string.encoding, Arrays.asList(keys),
                new CharsetSelectListener(this, charsets)).showWithSelection(charsets.indexOf(charset));
    }
}
