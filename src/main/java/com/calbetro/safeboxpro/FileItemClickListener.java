/*
 * Handles a tap on an attached file row. Outside selection mode it opens SafeboxFileViewActivity
 * to show the file and waits for a result. In selection mode it flips the entry's checked flag and
 * shows the new state in the row's check box.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.utils.Vibro;

class FileItemClickListener implements View.OnClickListener {

    final SafeboxCardViewActivity activity;
    private final SafeboxEntry item;

    FileItemClickListener(SafeboxCardViewActivity activity, SafeboxEntry item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(activity.getContext());
        if (!SafeboxCardViewActivity.itemAdapter.getCheckable()) {
            Intent intent = new Intent(activity.getContext(), SafeboxFileViewActivity.class);
            // The file is identified by the entry's display name, passed under the fileRId key.
            intent.putExtra("fileRId", item.getDisplayName());
            // ACTION_VIEW and REQUEST_EDIT_FILE must match what SafeboxFileViewActivity and
            // onActivityResult expect.
            intent.putExtra("action", SafeboxFileViewActivity.ACTION_VIEW);
            activity.startActivityForResult(intent, SafeboxCardViewActivity.REQUEST_EDIT_FILE);
        } else {
            // The checked flag stores the selection state in selection mode.
            item.setChecked(!item.isChecked());
            ((CheckBox) v.findViewById(R.id.check)).setChecked(item.isChecked());
        }
    }
}
