/*
 * Encrypts a file or an in-memory byte array into an output file on a background thread. Input is
 * read in chunks of up to 1 MiB, and each chunk is encrypted with the database cipher and written
 * as a length-prefixed block after a fixed text header. Cancelling the dialog sets the shared
 * cancelled flag through EncryptCancelListener, and the loop checks that flag between steps. A
 * cancelled or failed run deletes the partial output, and the callback receives SUCCESS, CANCELLED
 * or ERROR.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.MultiProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class EncryptFileTask extends AsyncTask<Void, String, Integer> {
    public static final String TAG = "EncryptFileAsyncTask";
    public static final int SUCCESS = 0;
    private static final int CANCELLED = 8;
    private static final int ERROR = 9;

    /**
     * Package-private so EncryptCancelListener can set it from the UI thread while doInBackground
     * polls it.
     */
    boolean cancelled = false;
    private File inputFile = null;
    private File outputFile = null;
    private byte[] inputBytes = null;

    private EncryptFileCallback callback = null;

    /**
     * Starts as SUCCESS and is changed only to ERROR, by an exception during stream I/O or
     * encryption.
     */
    private int resultCode = SUCCESS;
    private MultiProgressDialog progressDialog;
    Context context;

    public EncryptFileTask(Context context, File inputFile, File outputFile, EncryptFileCallback callback) {
        super();
        this.context = context;

        this.inputFile = inputFile;
        this.outputFile = outputFile;
        this.callback = callback;
        setupDialog();
    }

    public EncryptFileTask(Context context, byte[] inputBytes, File outputFile, EncryptFileCallback callback) {
        super();
        AppLog.logInfo(TAG + ".EncryptFileAsyncTask() inBytes=" + inputBytes.length + " outFile="
                + outputFile.toString());
        this.context = context;

        this.inputBytes = inputBytes;
        this.outputFile = outputFile;
        this.callback = callback;
        setupDialog();
    }

    private void setupDialog() {
        progressDialog = new MultiProgressDialog(context);
        // Unlike the other tasks this dialog can be cancelled; cancelling goes to
        // EncryptCancelListener, which sets the flag and does not cancel the AsyncTask itself.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new EncryptCancelListener(this));
        progressDialog.hideFileName();
        progressDialog.hideAllProgress();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        AppLog.logInfo(TAG + ".doInBackground()");

        InputStream in = null;
        FileOutputStream out = null;
        long bytesIn = 0;
        int bytesRead;
        // The buffer is reused for every read, so each encrypted block covers at most 1,048,576
        // input bytes.
        byte[] buffer = new byte[1024 * 1024];
        byte[] encodedBuffer;
        long fileLength = 0;

        try {
            SafeboxApplication.preventAutoFinish();

            publishProgress(context.getString(R.string.encryption), "0");

            // An existing output that cannot be deleted ends the task with ERROR before anything
            // is written; the outer finally still restores auto-finish.
            if (outputFile.exists()) {
                boolean success = outputFile.delete();
                if (!success) {
                    return ERROR;
                }
            }

            try {
                outputFile.createNewFile();

                try {
                    // Each constructor sets only one source; if both were set, the byte array
                    // would win because it is assigned last.
                    if (inputFile != null) {
                        in = new FileInputStream(inputFile);
                        fileLength = inputFile.length();
                    }
                    if (inputBytes != null) {
                        in = new ByteArrayInputStream(inputBytes);
                        fileLength = inputBytes.length;
                    }

                    out = new FileOutputStream(outputFile);

                    // Fixed header written before the first block, converted with the platform
                    // default charset.
                    out.write("[com.calbetro.SafeBox Encrypted File]".getBytes());
                    // A read result of 0 or -1 ends the loop; a cancel seen here stops after the
                    // chunk is read but before it is encrypted.
                    while ((bytesRead = in.read(buffer)) > 0 && !cancelled) {
                        bytesIn += bytesRead;

                        // bytesRead is passed along with the reused buffer because the buffer can
                        // still hold bytes from an earlier, longer read.
                        encodedBuffer = SafeboxDatabase.getCipher().encrypt(buffer, bytesRead);

                        // Checking for cancel before each write avoids adding a block to a file
                        // that will be deleted anyway.
                        if (cancelled) {
                            break;
                        }

                        // block length, little-endian
                        out.write(new byte[]{(byte) (encodedBuffer.length & 0xff),
                                (byte) ((encodedBuffer.length >>> 8) & 0xff),
                                (byte) ((encodedBuffer.length >>> 16) & 0xff),
                                (byte) ((encodedBuffer.length >>> 24) & 0xff)});

                        if (cancelled) {
                            break;
                        }

                        out.write(encodedBuffer);

                        // Progress is the share of input bytes consumed, truncated: 3 MiB read
                        // from a 4 MiB input gives 75.
                        Integer progress = (int) (bytesIn / (float) fileLength * 100f);
                        publishProgress(context.getString(R.string.encryption), progress.toString());
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
            } catch (Exception e) {
                // An I/O or cipher exception, including one thrown while closing the streams, is
                // logged and becomes ERROR instead of leaving the task.
                resultCode = ERROR;
                AppLog.logThrowable(e);
            }

            // Removes the partial output so no truncated encrypted file remains.
            if (cancelled || (resultCode != SUCCESS)) {
                outputFile.delete();
            }

            // Cancellation wins: a run that was both cancelled and failed reports CANCELLED (8).
            return (!cancelled) ? resultCode : CANCELLED;
        } finally {
            SafeboxApplication.allowAutoFinish();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        AppLog.logInfo(TAG + ".onPostExecute()");

        progressDialog.dismiss();

        if (callback != null) {
            callback.onEncryptResult(result);
        }
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        // Updates that arrive after a cancel are dropped so the dismissed dialog is not shown
        // again.
        if (!cancelled) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            // progress[0] is the step label inserted into the format string, and progress[1] is
            // the percentage as text.
            progressDialog.setFileTitle(String.format(context.getString(R.string.file_insert_in_progress), progress[0]));
            progressDialog.setFileProgress(Integer.valueOf(progress[1]));
        }
    }
}
