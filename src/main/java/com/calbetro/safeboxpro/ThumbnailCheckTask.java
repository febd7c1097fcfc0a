/*
 * Counts stored images that need new thumbnails on a background thread and hands the number to a
 * CountCallback. doInBackground walks every non-deleted file row after publishing a checking
 * message. onProgressUpdate shows the progress dialog on the UI thread, and onPostExecute
 * dismisses it and reports the count. The count builds up in invalidCount, which starts at zero in
 * each task because an AsyncTask instance can execute only once.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import android.util.Log;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxIcon;

import java.io.File;
import java.util.UUID;

public class ThumbnailCheckTask extends AsyncTask<Void, String, Integer> {
    private static final int DEFAULT_COUNT = 0;
    private Context context;
    private ProgressDialog progressDialog;
    private CountCallback countCallback = null;
    private int invalidCount = DEFAULT_COUNT;

    public ThumbnailCheckTask(Context context, CountCallback countCallback) {
        this.context = context;
        this.countCallback = countCallback;

        this.progressDialog = new ProgressDialog(this.context);
        // The dialog cannot be cancelled, so it stays up until reportResult dismisses it.
        this.progressDialog.setCancelable(false);
    }

    // Counts stored images whose file is missing or whose thumbnail is not 192 px wide
    protected Integer countInvalidThumbnails(Void... params) {
        AppLog.logInfo("SaveFileAsyncTask.doInBackground()", Log.INFO);

        // This code runs off the UI thread, so the message goes through publishProgress, which
        // delivers it to onProgressUpdate on the UI thread.
        publishProgress(new String[]{this.context.getString(R.string.checking)});

        // Only rows not marked deleted are checked. A null or empty cursor skips the loop, and the
        // count stays 0.
        Cursor cursor = SafeboxFile.getFilesByDeleted(false);
        if (cursor != null && cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Mime type and UUID are stored as encrypted blobs and are decrypted with the
                // database cipher before use.
                String mimeType = SafeboxDatabase.getCipher().decryptString(
                        cursor.getBlob(cursor.getColumnIndex("mime_type")));
                String fileUuid = SafeboxDatabase.getCipher().decryptString(
                        cursor.getBlob(cursor.getColumnIndex("file_uuid")));
                // The thumbnail file is named by the UUID string inside the thumbs directory.
                File imgFile = new File(AppSettings.getThumbsDir(), fileUuid);

                // Rows that are not images, such as text/plain, are never counted.
                if (mimeType.matches("^image/.+")) {
                    // An image whose thumbnail file is missing counts as invalid, and nothing is
                    // read.
                    if (!imgFile.exists()) {
                        this.invalidCount++;
                    } else {
                        try {
                            // A UUID string that UUID.fromString rejects throws inside the try, so
                            // that row is printed and not counted.
                            byte[] decThumbnail = SafeboxIcon.readThumbnailByUuid(UUID
                                    .fromString(fileUuid));
                            Bitmap b192 = null;
                            if (decThumbnail != null && decThumbnail.length > 0) {
                                b192 = BitmapFactory.decodeByteArray(decThumbnail, 0,
                                        decThumbnail.length);
                            }
                            // Only a decoded bitmap of another width counts: a 96-px-wide
                            // thumbnail adds one, while empty data or a null decode adds nothing
                            // here.
                            if (!(b192 == null || b192.getWidth() == 192)) {
                                this.invalidCount++;
                            }

                            b192.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The loop runs getCount times and advances once per row, including rows that are
                // not images.
                cursor.moveToNext();
            }

            cursor.close();
        }

        return this.invalidCount;
    }

    protected void reportResult(Integer invalidCount) {
        AppLog.logInfo("SaveFileAsyncTask.onPostExecute()", Log.INFO);

        this.progressDialog.dismiss();

        if (this.countCallback != null) {
            this.countCallback.onCount(invalidCount);
        }
    }

    protected void updateProgress(String... message) {
        AppLog.logInfo("SaveFileAsyncTask.onProgressUpdate()", Log.INFO);

        // The dialog is shown on the first message and reused for later ones.
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

        this.progressDialog.setMessage(message[0]);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return countInvalidThumbnails(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        reportResult(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        updateProgress(values);
    }
}
