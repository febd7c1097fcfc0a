/*
 * Opens SafeboxGalleryActivity for a result with request code 3. It passes the edited file's icon
 * rid and, only when the thumbnail file exists, the file's UUID as a string.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.view.View;

import com.calbetro.utils.Vibro;

class OpenGalleryClickListener implements View.OnClickListener {
    final SafeboxFileEditActivity activity;

    OpenGalleryClickListener(SafeboxFileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(activity.getContext());

        // The flag is raised before the launch, so it is already set when the result comes back.
        activity.isReturningFromPicker = true;
        Intent intent = new Intent(activity.getContext(), SafeboxGalleryActivity.class)
                .putExtra("rid", activity.file.getIconRId());

        if (activity.file.getThumbFile().exists()) {
            intent.putExtra("fileThumbIconUUID", activity.file.getFileUuid().toString());
        }

        activity.startActivityForResult(intent, 3);
    }
}
