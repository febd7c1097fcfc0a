/*
 * Encrypts a batch of local files into the app's files directory on an AsyncTask worker thread,
 * records each as a SafeboxFile, optionally erases the originals, and reports the inserted items
 * to an InsertResultListener. doInBackground runs insertFiles, which calls encryptFile for each
 * file. publishProgress messages reach updateProgress on the UI thread, and the final status goes
 * to notifyResult. The worker and the UI thread share cancelled, currentIndex and bytesDone: the
 * cancel listener sets cancelled, and the loops check it between steps.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import android.util.Log;
import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.MultiProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.ImageThumbnails;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxIcon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class InsertFilesTask extends AsyncTask {
    /**
     * Package-visible so InsertCancelListener can show its toast with it.
     */
    Context context;
    /**
     * Parallel to files: folderRIds[i] is the destination of files[i], so it needs at least
     * files.length entries.
     */
    private String[] folderRIds;
    private File[] files;

    private boolean deleteOriginals;
    public static final String LOG_TAG = "InsertFilesAsyncTask";

    private boolean useSaf;
    private static final int STATUS_CANCELLED = 8;
    private static final int STATUS_ERROR = 9;
    public static final int STATUS_OK = 0;

    /**
     * Set on the UI thread by InsertCancelListener; once true, encryption stops at its next check,
     * no further file is started and the result becomes STATUS_CANCELLED.
     */
    boolean cancelled = false;

    private MultiProgressDialog progressDialog = null;

    private int currentIndex = 0;
    /**
     * Plaintext bytes encrypted so far across all files; divided by totalBytes for the overall
     * bar.
     */
    private long bytesDone = 0;
    private long totalBytes = 0;

    /**
     * Every item inserted into the database so far, in file order, handed to the listener even
     * when the run ends early.
     */
    private ArrayList insertedItems;

    // listener set by the constructor
    private InsertResultListener listener = null;

    /**
     * Shared by encryptFile and insertFiles; once set to STATUS_ERROR it keeps that value for the
     * rest of the run.
     */
    private int resultCode = STATUS_OK;

    public InsertFilesTask(Context context, String[] folderRIds, File[] files, boolean deleteOriginals, boolean useSaf, InsertResultListener listener) {
        this.context = context;

        this.folderRIds = folderRIds;
        this.files = files;
        this.deleteOriginals = deleteOriginals;
        this.useSaf = useSaf;
        this.listener = listener;
        this.insertedItems = new ArrayList();

        this.progressDialog = new MultiProgressDialog(this.context);

        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new InsertCancelListener(this));

        // With one file the overall bar would only repeat the per-file bar, so it is hidden;
        // updateProgress also skips overall updates in that case.
        if (this.files.length == 1) {
            this.progressDialog.hideAllProgress();
        } else {
            this.progressDialog.setAllProgressRange(0, 100);
        }
    }

    /**
     * Writes the item's plaintext to a file named after its UUID: a fixed ASCII header, then for
     * each read of up to 1 MiB a 4-byte length and the encrypted chunk. Returns resultCode; on
     * cancellation or any exception the partial output is deleted.
     */
    private int encryptFile(SafeboxFile item) {
        AppLog.logInfo(LOG_TAG + ".EncryptFile()");

        publishProgress(new String[]{context.getString(R.string.encryption), item.getTitle(), "0"});

        // The stored file's name is the item's UUID, so two items never share a file.
        File ctf = new File(AppSettings.getFilesDir(), item.getFileUuid()
                .toString());

        try {
            ctf.createNewFile();

            FileInputStream fis = null;
            FileOutputStream fos = null;

            try {
                fis = new FileInputStream(item.getLocalFile());
                fos = new FileOutputStream(ctf);

                fos.write("[com.calbetro.SafeBox Encrypted File]".getBytes());

                byte[] raw = new byte[1 * 1024 * 1024];
                long file_bytes_done = 0;
                while (true) {
                    // Cancellation is checked before and after each slow step, so a cancel takes
                    // effect within one chunk; the partly written file is removed below.
                    if (cancelled) {
                        break;
                    }

                    int read_bytes = fis.read(raw);
                    if (read_bytes <= 0) {
                        break;
                    }

                    if (cancelled) {
                        break;
                    }

                    // Only the first read_bytes bytes of raw are encrypted, so a short final read
                    // carries no stale data from the previous chunk. Example: a chunk whose
                    // encrypted length is 300 (0x012C) is prefixed by the bytes 2C 01 00 00.
                    byte[] encBody = SafeboxDatabase.getCipher().encrypt(raw, read_bytes);

                    if (cancelled) {
                        break;
                    }

                    // each encrypted chunk is prefixed with its length, low byte first
                    fos.write(new byte[]{(byte) (encBody.length >> 0 & 0xff),
                            (byte) (encBody.length >> 8 & 0xff),
                            (byte) (encBody.length >> 16 & 0xff),
                            (byte) (encBody.length >> 24 & 0xff)});
                    if (cancelled) {
                        break;
                    }

                    fos.write(encBody);

                    // file_bytes_done drives this file's bar and bytesDone the overall bar; both
                    // count plaintext bytes, not ciphertext.
                    file_bytes_done += read_bytes;
                    bytesDone += read_bytes;

                    // Truncated percent of this file: 3 MiB read of a 4 MiB file gives 0.75 * 100
                    // = 75.
                    Integer progress = (int) ((float) file_bytes_done / (float) item
                            .getFileSize() * 100);

                    publishProgress(new String[]{context.getString(R.string.encryption),
                            item.getTitle(), progress.toString()});
                }
            } finally {
                if (fis != null) {
                    fis.close();
                }

                if (fos != null) {
                    fos.close();
                }
            }
        } catch (Exception ex) {
            // Any I/O or cipher exception fails the whole run; insertFiles stops after this item.
            resultCode = STATUS_ERROR;
            AppLog.logThrowable(ex);
        }

        // A partly written ciphertext must not stay in the files directory.
        if (cancelled || resultCode != STATUS_OK) {
            ctf.delete();
        }

        return resultCode;
    }

    /**
     * Sums the sizes, then handles the files in order until one fails or the user cancels; items
     * already inserted stay inserted. App auto-finish is held off for the whole run and released
     * in the finally block.
     */
    protected Integer insertFiles(Void... params) {
        try {
            SafeboxApplication.preventAutoFinish();

            AppLog.logInfo(LOG_TAG + ".doInBackground()" + " " + (useSaf ? "using SAF" : ""));

            for (int i = 0; i < this.files.length; i++) {
                // Only existing regular files count toward totalBytes, the overall bar's
                // denominator.
                if (this.files[i].exists() && this.files[i].isFile()) {
                    this.totalBytes += this.files[i].length();
                }
            }

            currentIndex = 0;
            while (true) {
                if (currentIndex >= files.length || cancelled) {
                    break;
                }

                SafeboxFile item;

                item = new SafeboxFile(files[currentIndex], folderRIds[currentIndex]);

                // Drops the last extension only: "archive.tar.gz" becomes "archive.tar", and a
                // name without a dot is kept whole.
                item.setTitle(files[currentIndex].getName().replaceFirst(
                        "[.][^.]+$", ""));

                resultCode = encryptFile(item);

                // On error or cancel this item is neither inserted nor erased; encryptFile has
                // already deleted its output.
                if (cancelled || resultCode != STATUS_OK) {
                    break;
                }

                // images get an encrypted thumbnail icon
                if (item.getMimeType().matches(
                        "^image/.+")) {
                    publishProgress(new String[]{
                            context.getString(R.string.thumb_creation),
                            item.getTitle(), "100"});

                    byte[] b = ImageThumbnails.genIcon(item
                            .getLocalFile());

                    // No thumbnail could be made, so the item is changed to a generic binary MIME
                    // type and gets that type's display icon.
                    if (b == null) {
                        item.setMimeType("application/octet-stream");
                        item.setIconRId(SafeboxIcon
                                .findRidByCode(SafeboxFile
                                        .getMimeDisplayIcon(item
                                                .getMimeType())));
                    } else {
                        byte[] enc = SafeboxDatabase.getCipher().encrypt(b);

                        // A null or empty ciphertext leaves the item with no thumbnail file and
                        // its icon unchanged.
                        if (enc != null && enc.length > 0) {
                            FileOutputStream fos = null;

                            try {
                                fos = new FileOutputStream(item.getThumbFile());

                                fos.write("[com.calbetro.SafeBox Encrypted Icon]"
                                        .getBytes());
                                fos.write(enc);

                                // Reached only after both writes succeed; if a write throws, it is
                                // logged and the item keeps its earlier icon.
                                item.setIconRId("11111111-1111-1111-1111-111111111111");
                            } catch (Exception ex) {
                                AppLog.logThrowable(ex);
                            } finally {
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (Exception ex) {
                                    AppLog.logThrowable(ex);
                                }
                            }
                        }
                    }
                }

                // The encrypted copy and its record exist before the original is erased below.
                SafeboxFile.insertFile(item);
                insertedItems.add(item);

                if (deleteOriginals) {
                    publishProgress(new String[]{
                            context.getString(R.string.destroying),
                            item.getTitle(), "100"});

                    SafeboxFile.eraseFile(item.getLocalFile(), useSaf);
                }

                // Advanced only after the item is fully handled; updateProgress reads it to show
                // "n of m".
                currentIndex++;
            }

            // Cancellation outranks any status; otherwise the result is STATUS_OK or STATUS_ERROR.
            return !cancelled ? resultCode : STATUS_CANCELLED;
        } finally {
            SafeboxApplication.allowAutoFinish();
        }
    }

    /**
     * Runs on the UI thread after the worker returns: closes the dialog and passes the status plus
     * the inserted items, which are the first k files when the run stopped early.
     */
    protected void notifyResult(Integer result) {
        AppLog.logInfo(LOG_TAG + ".onPostExecute()", Log.INFO);

        progressDialog.dismiss();

        if (this.listener != null) {
            this.listener.onInsertDone(result, insertedItems);
        }
    }

    /**
     * Each message is {stage label, item title, per-file percent as a decimal string}. Messages
     * that arrive after cancellation are ignored, so the dismissed dialog is not reopened.
     */
    protected void updateProgress(String... progress) {
        if (!cancelled) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            progressDialog.setFileTitle(String.format(
                    context.getString(R.string.file_insert_in_progress),
                    progress[0]));
            progressDialog.setFileName(progress[1]);
            progressDialog.setFileProgress(Integer.valueOf(progress[2]));

            if (files.length > 1) {
                progressDialog.setAllTitle(String.format(
                        context.getString(R.string.file_insert_in_progress_all),
                        currentIndex + 1, files.length));

                // Overall percent is by bytes, not by file count: 5 MiB done of 20 MiB gives 25.
                Integer all_progress = (int) ((float) bytesDone
                        / (float) totalBytes * 100);

                progressDialog.setAllProgressValue(all_progress);
            }

        }
    }

    /**
     * The AsyncTask callbacks below only cast and forward to insertFiles, notifyResult and
     * updateProgress.
     */
    @Override
    protected Object doInBackground(Object... params) {
        return insertFiles((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Integer) o);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        updateProgress((String[]) values);
    }
}
