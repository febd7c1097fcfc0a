/*
 * Decrypts stored files on a background thread and writes each one to a destination file, either
 * directly or through the Storage Access Framework, or into an in-memory byte array when no
 * destination is given. onPreExecute builds a cancelable progress dialog, doInBackground walks the
 * entries reading length-prefixed encrypted blocks, and onProgressUpdate and onPostExecute update
 * and dismiss that dialog on the UI thread. The cancelled flag is shared with CancelListener and
 * checked around every read and decrypt step. When the task ends, the result code, the in-memory
 * buffer and the output file go to the RestoreListener.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.support.v4.provider.DocumentFile;

import android.util.Log;
import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.MultiProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileRestoreTask extends AsyncTask<Void, String, Integer> {
    /**
     * These result codes are returned by doInBackground and passed on to
     * RestoreListener.onRestoreFinished; cancellation uses 9, apart from the error codes 1 to 3.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_UNREADABLE = 2;
    public static final int RESULT_OUT_OF_MEMORY = 3;
    public static final int RESULT_CANCELLED = 9;

    private static final String TAG = "FileRestoreAsyncTask";

    Context context;
    private MultiProgressDialog progressDialog;
    private String title;
    private SafeboxFile[] entries;
    private File targetDir;
    private File targetFile;
    private File outputFile;
    private byte[] buffer;
    private FileOutputStream outputStream;
    private boolean usingSaf;
    private ParcelFileDescriptor descriptor;
    private RestoreListener listener;
    /**
     * Set by CancelListener; it is checked before each entry and at each block step, so a restore
     * stops at the next check.
     */
    boolean cancelled = false;
    /**
     * currentIndex is the entry being restored, bytesDone counts decrypted bytes over all entries,
     * and totalBytes is the sum of the declared entry sizes.
     */
    private int currentIndex = 0;
    private long bytesDone = 0;
    private long totalBytes = 0;


    public FileRestoreTask(Context context,
                           String title,
                           SafeboxFile[] entries,
                           File targetDir,
                           File targetFile,
                           boolean usingSaf,
                           RestoreListener listener
                       ) {
        this.listener = null;

        this.context = context;
        this.title = title;
        this.entries = entries;
        this.targetDir = targetDir;
        this.targetFile = targetFile;
        this.usingSaf = usingSaf;

        this.listener = listener;
        // onRestoreStarted fires here at construction, before the task is executed, not from
        // onPreExecute.
        if (listener != null) listener.onRestoreStarted();
    }

    @Override
    protected void onPreExecute() {
        // The dialog is only created here; the first onProgressUpdate shows it.
        progressDialog = new MultiProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new CancelListener(this));
        // A single entry needs only the per-file bar, while several entries also get an overall
        // bar holding a 0 to 100 percentage of bytes.
        if (entries.length == 1) {
            progressDialog.hideAllProgress();
        } else {
            progressDialog.setAllProgressRange(0, 100);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            // Stops the application finishing itself while the restore runs; the outer finally
            // allows it again on every return path.
            SafeboxApplication.preventAutoFinish();

            AppLog.logInfo("FileRestoreAsyncTask.doInBackground() " + (usingSaf ? "using SAF" : ""));

            try {
                // The sum of all declared sizes is the denominator for the overall percentage.
                for (int i = 0; i < entries.length; i++) {
                    totalBytes += entries[i].getFileSize();
                }

                for (currentIndex = 0; currentIndex < entries.length; currentIndex++) {
                    if (cancelled) break;

                    SafeboxFile entry = entries[currentIndex];
                    // Each stored file is named by its entry's UUID inside the app files
                    // directory.
                    File sourceFile = new File(AppSettings.getFilesDir(), entry.getFileUuid().toString());

                    // Publishes 0% for the new entry, which on the first entry is also what shows
                    // the dialog.
                    publishProgress(new String[]{title, entry.getTitle(), String.valueOf(0)});
                    // An unreadable source ends the whole task at once, so any remaining entries
                    // are not restored.
                    if (!sourceFile.canRead()) {
                        return Integer.valueOf(RESULT_UNREADABLE);
                    }

                    // The destination is chosen from which targets are set; for example, targetDir
                    // /sdcard/out with no targetFile and an entry named a.jpg gives
                    // /sdcard/out/a.jpg, while a null result means the entry is decrypted into
                    // memory.
                    if (targetDir != null && targetFile != null) {
                        // concatenation of fully qualified target path
                        outputFile = new File(targetDir, targetFile.toString());
                    } else if (targetDir != null && targetFile == null) {
                        // original file name in the target directory
                        outputFile = new File(targetDir, entry.getFileName());
                    } else if (targetDir == null && targetFile != null) {
                        // fully qualified target file path
                        outputFile = targetFile;
                    } else {
                        outputFile = null;
                    }

                    AppLog.logInfo("FileRestoreAsyncTask.doInBackground() saveToFile='" + (outputFile == null ? "null" : outputFile.toString()) + "'");

                    // Any existing destination is removed first, so writing starts from an empty
                    // file.
                    if (outputFile != null) {
                        if (usingSaf) {
                            DocumentFile outputDocument = FileUtils.getDocumentFile(outputFile, false, false, false);
                            if (outputDocument != null) {
                                outputDocument.delete();
                            }
                        } else {
                            outputFile.delete();
                        }
                    }

                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(sourceFile);
                        if (outputFile != null) {
                            if (usingSaf) {
                                DocumentFile outputDocument = FileUtils.getDocumentFile(outputFile, false, false, true);
                                // With SAF, the document is opened read-write through the content
                                // resolver and a FileOutputStream is wrapped around its
                                // descriptor.
                                descriptor = SafeboxApplication.getAppContext().getContentResolver().openFileDescriptor(outputDocument.getUri(), "rw");
                                outputStream = new FileOutputStream(descriptor.getFileDescriptor());
                            } else {
                                outputStream = new FileOutputStream(outputFile);
                            }
                        } else {
                            // In-memory mode allocates the full declared size up front; too large
                            // a file raises OutOfMemoryError, which is caught below as
                            // RESULT_OUT_OF_MEMORY.
                            buffer = new byte[(int) entry.getFileSize()];
                        }

                        long totalRead = 0;

                        // Each encrypted file starts with this fixed signature string, so its byte
                        // length is skipped before the first block.
                        int offset = "[com.calbetro.SafeBox Encrypted File]".getBytes().length;
                        long sourceLength = sourceFile.length();
                        inputStream.skip(offset);
                        AppLog.logInfo("FileRestoreAsyncTask.doInBackground(): skipped " + offset + " signature bytes", Log.INFO);

                        int blockLength;

                        // This 4-byte local shadows the buffer field, which is why the loop
                        // reaches the field as this.buffer.
                        byte[] buffer = new byte[4];
                        byte[] compressed = null;

                        // each encrypted block is preceded by its length as a little-endian int
                        outerloop: while (!cancelled && inputStream.read(buffer) > 0) {
                            // Builds the int from four bytes, least significant first; bytes 0x00
                            // 0x01 0x00 0x00 give 256.
                            blockLength = (buffer[0] & 0xFF) |
                                    ((buffer[1] & 0xFF) << 8) |
                                    ((buffer[2] & 0xFF) << 16) |
                                    ((buffer[3] & 0xFF) << 24);
                            if (cancelled) break outerloop;

                            // A length that is negative or larger than the whole source file marks
                            // the data as corrupt, and the catch below turns it into RESULT_ERROR.
                            if (blockLength < 0 || blockLength > sourceLength) {
                                throw new IOException("Invalid block length " + blockLength);
                            }

                            // The block array is reused while consecutive blocks have the same
                            // length.
                            if (compressed == null || compressed.length != blockLength) {
                                compressed = new byte[blockLength];
                            }
                            // End of stream or a cancel ends this entry's loop.
                            if (inputStream.read(compressed, 0, blockLength) <= 0 || cancelled) break;

                            // Each block is decrypted on its own with the database's shared
                            // cipher.
                            byte[] decrypted = SafeboxDatabase.getCipher().decrypt(compressed, blockLength);
                            if (cancelled) break outerloop;

                            if (outputStream != null) {
                                outputStream.write(decrypted);
                            } else {
                                // In memory, output beyond the declared size is rejected instead
                                // of being copied past the end of the buffer.
                                if (totalRead + decrypted.length > this.buffer.length) {
                                    throw new IOException("Decrypted data exceeds file size");
                                }
                                int outBufferOffset = (int)totalRead;
                                System.arraycopy(decrypted, 0, this.buffer, outBufferOffset, decrypted.length);
                            }
                            totalRead += decrypted.length;
                            bytesDone += decrypted.length;

                            // The per-file percent is totalRead over the declared size; 512 of
                            // 2048 bytes gives 25.
                            publishProgress(new String[]{title, entry.getTitle(), String.valueOf((int)((totalRead / (float)entry.getFileSize()) * 100))});
                        }
                    } finally {
                        // The streams are closed even when a block fails, before the outer catch
                        // maps the failure to a result code.
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                }
            } catch (OutOfMemoryError error) {
                // Heap exhaustion from the in-memory buffer or block arrays gets its own code
                // rather than the generic error.
                AppLog.logInfo("FileRestoreAsyncTask.FileRestoreAsyncTask() OutOfMemoryError");
                return Integer.valueOf(RESULT_OUT_OF_MEMORY);
            } catch (Exception e) {
                AppLog.logThrowable(e);
                return Integer.valueOf(RESULT_ERROR);
            }

            AppLog.logInfo("FileRestoreAsyncTask.doInBackground(): " + (cancelled == false ? "finished" : "cancelled"), Log.INFO);

            return cancelled ? Integer.valueOf(RESULT_CANCELLED) : RESULT_OK;
        } finally {
            SafeboxApplication.allowAutoFinish();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        AppLog.logInfo("FileRestoreAsyncTask.onPostExecute()", Log.INFO);
        // Runs on the UI thread; buffer is null unless a restore went into memory, and outputFile
        // holds the last destination that was set.
        progressDialog.dismiss();
        if (listener != null) listener.onRestoreFinished(result.intValue(), buffer, outputFile);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        // Updates that arrive after a cancel are ignored, so the dismissed dialog is not shown
        // again.
        if (!cancelled) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            progressDialog.setFileTitle(progress[0]);
            progressDialog.setFileName(progress[1]);
            progressDialog.setFileProgress(Integer.valueOf(progress[2]).intValue());

            if (entries.length > 1) {
                progressDialog.setAllTitle(String.format(context.getString(R.string.file_insert_in_progress_all),
                        currentIndex + 1,
                        entries.length));
                // The overall percent is bytesDone over totalBytes; 3000 of 12000 gives 25.
                int percent = (int)((bytesDone / (float)totalBytes) * 100);
                progressDialog.setAllProgressValue(percent);
            }
        }
    }
}
