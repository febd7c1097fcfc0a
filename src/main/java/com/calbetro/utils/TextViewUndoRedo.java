package com.calbetro.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Undo history of the edits made in a TextView, recorded through a TextWatcher. Each change keeps
 * where it happened, the text it replaced and the text put in; undo puts the old text back.
 */
public class TextViewUndoRedo {
    /**
     * Oldest edits are dropped past this many.
     */
    private static final int MAX_HISTORY = 1000;

    private final TextView textView;
    private final LinkedList<Edit> history = new LinkedList<Edit>();
    /**
     * True while undo() rewrites the text, so the watcher does not record that change as a new
     * edit.
     */
    private boolean undoing = false;

    public TextViewUndoRedo(TextView textView) {
        this.textView = textView;
        this.textView.addTextChangedListener(new EditWatcher());
    }

    /**
     * Forgets every recorded edit, e.g. after new text was loaded.
     */
    public void clearHistory() {
        history.clear();
    }

    /**
     * Reverts the latest recorded edit and puts the cursor where it was; does nothing when there
     * is none.
     */
    public void undo() {
        Edit edit = history.pollLast();
        if (edit == null) {
            return;
        }
        Editable text = textView.getEditableText();
        // The inserted text spans start..end now. For example, typing "x" at 5 recorded (5, "",
        // "x"), so 5..6 is replaced by "".
        int end = edit.start + edit.after.length();
        if (text == null || end > text.length()) {
            // The text was replaced outside the watcher's sight, the history no longer fits it.
            history.clear();
            return;
        }
        // The flag is reset in finally, so a failing replace does not leave recording switched
        // off.
        undoing = true;
        try {
            text.replace(edit.start, end, edit.before);
        } finally {
            undoing = false;
        }
        // The cursor goes to the end of the restored text.
        Selection.setSelection(text, edit.start + edit.before.length());
    }

    private static final class Edit {
        final int start;
        final CharSequence before;
        final CharSequence after;

        Edit(int start, CharSequence before, CharSequence after) {
            this.start = start;
            this.before = before;
            this.after = after;
        }
    }

    private final class EditWatcher implements TextWatcher {
        private CharSequence before;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!undoing) {
                // Copied with toString because s keeps changing after this call.
                before = s.subSequence(start, start + count).toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!undoing) {
                // Pairs the text saved in beforeTextChanged with the text that replaced it.
                history.add(new Edit(start, this.before, s.subSequence(start, start + count).toString()));
                if (history.size() > MAX_HISTORY) {
                    // The oldest edit goes once the history passes MAX_HISTORY.
                    history.removeFirst();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
