/*
 * Click handler that vibrates briefly and marks the editor as returning from a picker. It then
 * opens SafeboxGalleryActivity for request code 3, passing the folder's current icon rid under the
 * extra rid.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.view.View;

import com.calbetro.utils.Vibro;

class FolderEditGalleryClick implements View.OnClickListener {
    final SafeboxFolderEditActivity activity;

    FolderEditGalleryClick(SafeboxFolderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Vibro.doShort(activity.getContext());
        activity.returningFromPicker = true;
        activity.startActivityForResult((new Intent(activity.getContext(), SafeboxGalleryActivity.class)).putExtra("rid", activity.folder.getIconRid()), 3);
    }
}
