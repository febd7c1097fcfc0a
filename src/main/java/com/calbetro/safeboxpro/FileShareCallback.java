/*
 * Runs after a restore into folder finishes and shares the restored files with other apps through
 * a system chooser, or wipes the temporary files when the result is nonzero. Each file's URI is
 * built from folder plus its stored file name, and one MIME type is chosen for the whole set. The
 * chooser is started with REQUEST_SHARE, and externalViewing is set to true after the launch.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.net.Uri;

import com.calbetro.safeboxpro.utils.SafeboxFile;

import java.io.File;
import java.util.ArrayList;

class FileShareCallback implements IntResultListener {
    final SafeboxFileViewActivity activity;
    private final SafeboxFile[] files;
    private final File folder;

    FileShareCallback(SafeboxFileViewActivity activity, SafeboxFile[] files, File folder) {
        this.activity = activity;
        this.files = files;
        this.folder = folder;
    }

    @Override
    public void onCompleted(int result) {
        if (result == 0) {
            // Share files with other activities; mixed types fall back to a generic mime type
            String mimeType = null;
            boolean mixedTypes = false;
            // This local list shadows the field, so this.files below means the SafeboxFile array.
            ArrayList<Uri> files = new ArrayList<>();
            for (SafeboxFile file : this.files) {
                files.add(Uri.fromFile(new File(folder, file.getFileName())));
                // The first file's type becomes the candidate. For example, image/png, image/png,
                // text/plain sets mixedTypes on the third file, and the intent then uses the
                // generic type.
                if (mimeType == null) {
                    mimeType = file.getMimeType();
                } else if (!mimeType.equals(file.getMimeType())) {
                    mixedTypes = true;
                }
            }
            if (mixedTypes) {
                mimeType = "application/octet-stream";
            }

            Intent shareIntent;
            // One file uses ACTION_SEND with a single URI, while two or more use
            // ACTION_SEND_MULTIPLE with the whole list.
            if (this.files.length == 1) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, files.get(0));
            } else {
                shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            }
            shareIntent.setType(mimeType);
            // REQUEST_SHARE identifies the share chooser result.
            activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getString(R.string.send)), SafeboxFileViewActivity.REQUEST_SHARE);
            activity.externalViewing = true;
        } else {
            // Restore did not succeed, clean up temporary files
            activity.destroyTempFilesAndMaybeFinish(activity.action > SafeboxFileViewActivity.ACTION_NONE);
        }
    }
}
