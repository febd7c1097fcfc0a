/*
 * Writes one backup file holding the stored files, their icons and the database, on a background
 * thread, while a progress dialog shows which part is being copied. The output starts with a fixed
 * marker string, followed by blocks tagged 2, 3 and 4. The first two blocks each have a
 * little-endian record count and, per record, the name's UUID as two 8-byte longs, a 4-byte length
 * and the content without its marker header. The database block holds only a length and the raw
 * file. The database is closed while it is copied and reopened afterwards, and the result code
 * goes to a StatusCallback in onPostExecute.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.support.v4.provider.DocumentFile;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class BackupTask extends AsyncTask<Void, String, Integer> {
    public static final String TAG = "BackupAsyncTask";
    /**
     * Result codes returned by doInBackground and passed unchanged to the listener; 501 is used
     * only when a FileNotFoundException is caught.
     */
    public static final int RESULT_SUCCESS = 200;
    public static final int RESULT_ERROR = 500;
    public static final int RESULT_NOT_FOUND = 501;

    private Context context;
    private File backupFile;
    private ProgressDialog progressDialog;
    private StatusCallback listener = null;
    private boolean deleteExisting = false;
    private boolean useSaf = false;

    // 1MB copy buffer
    private static byte[] copyBuffer = null;

    /**
     * The dialog is built non-cancelable here but is shown only on the first progress update.
     */
    public BackupTask(Context context, File backupFile, boolean deleteExisting, boolean useSaf, StatusCallback listener) {
        this.context = context;
        this.backupFile = backupFile;
        this.deleteExisting = deleteExisting;
        this.useSaf = useSaf;
        this.listener = listener;

        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
    }

    /**
     * Copies exactly size bytes from in to out through one static 1 MiB buffer, allocated on first
     * use and shared by all callers. Example: size 2,500,000 with full reads copies 1,048,576,
     * then 1,048,576, then 402,848 bytes.
     */
    public static void transfer(OutputStream out, InputStream in, int size) throws IOException {
        if (copyBuffer == null) {
            copyBuffer = new byte[1048576];
        }

        AppLog.logInfo(TAG + ".transfer() total bytes to copy " + size);

        while (size > 0) {
            // Requests at most one buffer's worth, or only the remainder on the last pass.
            int readPart = size >= 1048576 ? 1048576 : size;
            AppLog.logInfo(TAG + ".transfer() " + String.format("copying %d bytes", readPart));
            int read = in.read(copyBuffer, 0, readPart);
            // A short read is continued on the next pass; only an early end of stream aborts the
            // copy.
            if (read < 0)
                throw new IllegalArgumentException(String.format("Stream ended with %d bytes still expected", size));
            out.write(copyBuffer, 0, read);
            size -= read;
            AppLog.logInfo(TAG + ".transfer() " + String.format("%d bytes copied %d rest", read, size));
        }
    }

    @Override
    protected Integer doInBackground(Void... arg0) {
        try {
            // Paired with allowAutoFinish in the outer finally, which runs whatever the result.
            SafeboxApplication.preventAutoFinish();

            AppLog.logInfo(String.format(TAG + ".doInBackground() '%s'%s",
                    backupFile.toString(), (useSaf ? ", using SAF" : "")));

            String result = context.getResources().getString(R.string.backup_in_progress) + "\n";
            publishProgress(result + "...");

            // Declared outside the try so that the catch and finally blocks can close them; pfd is
            // set only on the SAF path.
            FileOutputStream fos = null;
            ParcelFileDescriptor pfd = null;
            try {
                // With deleteExisting the old backup is removed first, through its DocumentFile
                // when SAF is used; on the plain path, FileOutputStream truncates an existing file
                // anyway.
                if (deleteExisting && backupFile.exists()) {
                    AppLog.logInfo(TAG + ".doInBackground() Deleting old backup file");
                    publishProgress(result + context.getResources().getString(R.string.delete_existed_backup) + "...");
                    if (useSaf) {
                        DocumentFile df = FileUtils.getDocumentFile(backupFile, false, false, false);
                        if (df != null) {
                            df.delete();
                        }
                    } else {
                        backupFile.delete();
                    }
                }

                AppLog.logInfo(TAG + ".doInBackground() Writing backup...");

                // Lengths of the marker strings that stored files and icons begin with; these
                // bytes are skipped when copying, so the backup holds only the data after them.
                long headerLen = "[com.calbetro.SafeBox Encrypted File]".getBytes().length;
                long iconsHeaderLen = "[com.calbetro.SafeBox Encrypted Icon]".getBytes().length;

                // Marker written at offset 0 of the backup.
                int bufferLength = "[com.calbetro.SafeBox Backup File]".getBytes().length;
                ByteBuffer bb = ByteBuffer.allocate(bufferLength);
                bb.put("[com.calbetro.SafeBox Backup File]".getBytes()).rewind();

                ByteBuffer b = ByteBuffer.allocate(1);
                // Reusable scratch buffers for the tag byte and the little-endian ints and longs;
                // each one is cleared, filled, and its whole backing array is written.
                ByteBuffer b4 = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
                ByteBuffer b8 = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);

                // On the SAF path the output goes through a file descriptor opened read-write on
                // the document's content URI instead of a direct file path.
                if (useSaf) {   // write through the Storage Access Framework
                    DocumentFile df = FileUtils.getDocumentFile(backupFile, false, false, true);
                    pfd = SafeboxApplication.getAppContext().getContentResolver()
                            .openFileDescriptor(df.getUri(), "rw");
                    fos = new FileOutputStream(pfd.getFileDescriptor());
                } else {
                    fos = new FileOutputStream(backupFile);
                }

                //=============================================================
                // Write files
                //=============================================================
                fos.write(bb.array());
                AppLog.logInfo(TAG + ".doInBackground() FILES BLOCK");

                // --- block header. 2 - files
                b.clear().rewind();
                b.put((byte) 2).rewind();
                fos.write(b.array());

                // Only names accepted by SizeFilenameFilter, which is given the header length, are
                // backed up. Each name must parse as a UUID, otherwise UUID.fromString throws
                // IllegalArgumentException and the catch below deletes the partial backup.
                String[] files = AppSettings.getFilesDir().list(new SizeFilenameFilter(BackupTask.this, headerLen));

                // --- record count
                b4.clear();
                // Example: 3 files give the bytes 03 00 00 00.
                b4.putInt(files.length).rewind();
                fos.write(b4.array());

                for (int fi = 0; fi < files.length; fi++) {
                    // fi counts the files already done, so the first message shows 0 of n and 0%;
                    // with 4 files the second message shows 1 of 4 and 25%.
                    publishProgress(result + context.getString(R.string.files) +
                            " " + String.format(
                            context.getString(R.string.n_of_m_pc), fi, files.length,
                            (int) (((float) fi / (float) files.length) * 100)));
                    UUID uuid = UUID.fromString(files[fi]);

                    // UUID LSB
                    b8.clear();
                    // The UUID is stored in 16 bytes, low half first, rather than as its text
                    // name.
                    b8.putLong(uuid.getLeastSignificantBits()).rewind();
                    fos.write(b8.array());

                    // UUID MSB
                    b8.clear();
                    b8.putLong(uuid.getMostSignificantBits()).rewind();
                    fos.write(b8.array());

                    FileInputStream fis = null;

                    try {
                        // --- file source
                        File file = new File(AppSettings.getFilesDir(), files[fi]);
                        fis = new FileInputStream(file);

                        // an integer may fail for files over 2147483647 bytes
                        if (file.length() - headerLen > Integer.MAX_VALUE)
                            throw new RuntimeException(String.format("Heya! Can't place file greater than Integer.MAX_VALUE into backup. " +
                                    "Remind the developer to fix that!"));

                        // --- skip 'encrypted file' header
                        fis.skip(headerLen);

                        // write file size
                        b4.clear();
                        // The stored length excludes the header. Example: a 1,000-byte file with
                        // the 37-byte marker gives 963.
                        b4.putInt((int) (file.length() - headerLen)).rewind();
                        fos.write(b4.array());

                        // copy file data
                        AppLog.logInfo(TAG + ".doInBackground() FILES BLOCK: file " + files[fi]);
                        // transfer throws IllegalArgumentException if the source ends before the
                        // length just written, which leads to the catch that deletes the partial
                        // backup.
                        transfer(fos, fis, (int) (file.length() - headerLen));
                    } finally {
                        if (fis != null) fis.close();
                    }
                }


                //=============================================================
                // Write icons
                //=============================================================
                AppLog.logInfo(TAG + ".doInBackground() ICONS BLOCK");

                // block header. 3 - icons
                b.clear();
                b.put((byte) 3).rewind();
                fos.write(b.array());

                // Uses the same record layout as the files block, but names come from the icons
                // directory through IconFilenameFilter, and the icon marker's length is stripped.
                String[] icons = AppSettings.getIconsDir().list(new IconFilenameFilter(BackupTask.this, iconsHeaderLen));

                // --- record count
                b4.clear();
                b4.putInt(icons.length).rewind();
                fos.write(b4.array());

                for (int fi = 0; fi < icons.length; fi++) {

                    publishProgress(result + context.getString(R.string.icons) +
                            " " + String.format(
                            context.getString(R.string.n_of_m_pc), fi, icons.length,
                            (int) (((float) fi / (float) icons.length) * 100)));
                    // As with files, a name that is not a UUID ends the backup through the
                    // IllegalArgumentException path.
                    UUID uuid = UUID.fromString(icons[fi]);

                    // UUID LSB
                    b8.clear();
                    b8.putLong(uuid.getLeastSignificantBits()).rewind();
                    fos.write(b8.array());

                    // UUID MSB
                    b8.clear();
                    b8.putLong(uuid.getMostSignificantBits()).rewind();
                    fos.write(b8.array());

                    FileInputStream fis = null;

                    try {
                        // --- file source
                        File file = new File(AppSettings.getIconsDir(), icons[fi]);
                        fis = new FileInputStream(file);

                        // an integer may fail for files over 2147483647 bytes
                        if (file.length() - iconsHeaderLen > Integer.MAX_VALUE)
                            throw new RuntimeException(String.format("Heya! Can't place file greater than Integer.MAX_VALUE into backup. " +
                                    "Remind the developer to fix that!"));

                        // --- skip 'encrypted icon' header
                        fis.skip(iconsHeaderLen);

                        // write file size
                        b4.clear();
                        b4.putInt((int) (file.length() - iconsHeaderLen)).rewind();
                        fos.write(b4.array());

                        // copy file data
                        AppLog.logInfo(TAG + ".doInBackground() ICONS BLOCK: icon " + icons[fi]);
                        transfer(fos, fis, (int) (file.length() - iconsHeaderLen));
                    } finally {

                        if (fis != null) {
                            fis.close();
                        }
                    }
                }

                //=============================================================
                // Copy DB
                //=============================================================
                AppLog.logInfo(TAG + ".doInBackground() BLOCK DATABASE AS DB");
                publishProgress(result + context.getResources().getString(R.string.database) + "...");

                // block header. 4 - db
                b.clear();
                b.put((byte) 4).rewind();
                fos.write(b.array());

                // disconnect database
                SafeboxDatabase.close();

                // The database was closed just above so that its file is read while not in use; it
                // is reopened after the copy or, on failure, in the finally below.
                FileInputStream fis = null;

                try {
                    // --- file source
                    File dbFile = SafeboxDatabase.getDbFile();
                    fis = new FileInputStream(SafeboxDatabase.getDbFile());

                    // write file size
                    b4.clear();
                    // The whole database file is copied, so its full length is stored and no
                    // header is skipped.
                    b4.putInt((int) dbFile.length()).rewind();
                    fos.write(b4.array());

                    // copy file data
                    AppLog.logInfo(TAG + ".doInBackground() DATABASE BLOCK");
                    transfer(fos, fis, (int) dbFile.length());
                } finally {

                    if (fis != null) {
                        fis.close();
                    }
                }
                AppLog.logInfo(TAG + ".doInBackground() ALMOST DONE");

                // reconnect database
                SafeboxDatabase.openDatabase();

                // Success is returned only after the database has been reopened; the finally still
                // closes the output.
                return RESULT_SUCCESS;
            } catch (FileNotFoundException e) {
                AppLog.logThrowable(e);
                return RESULT_NOT_FOUND;
            } catch (IllegalArgumentException e) {
                if (useSaf) {
                    DocumentFile df = FileUtils.getDocumentFile(backupFile, false, false, false);
                    if (df != null) {
                        if (fos != null) fos.close();
                        if (pfd != null) pfd.close();
                        AppLog.logInfo(TAG + ".doInBackground() Deleting potentially broken file");
                        df.delete();
                    }
                } else
                if (backupFile != null && backupFile.exists()) {
                    if (fos != null) fos.close();
                    AppLog.logInfo(TAG + ".doInBackground() Deleting potentially broken file");
                    backupFile.delete();
                }

                AppLog.logThrowable(e);
                return RESULT_ERROR;
            } finally {
                // Runs on every path so a failure after close does not leave the database closed.
                if (!SafeboxDatabase.isOpen()) {
                    SafeboxDatabase.openDatabase();
                }

                // Closed here on every path, including success, so the backup is flushed to its
                // file or descriptor.
                if (fos != null) {
                    fos.close();
                }
                if (pfd != null) {
                    pfd.close();
                }
            }
        } catch (IOException e) {
            // IOExceptions from writing, copying or closing end up here as 500, including those
            // thrown inside the inner finally.
            AppLog.logThrowable(e);
            return RESULT_ERROR;
        } finally {
            SafeboxApplication.allowAutoFinish();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The dialog is dismissed before the listener runs; the listener gets the result code and
        // the backup path.
        progressDialog.dismiss();

        if (listener != null) listener.onStatus(result, backupFile.toString());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Shows the dialog on the first update; each later message replaces the previous one.
        if (!progressDialog.isShowing()) progressDialog.show();
        progressDialog.setMessage(values[0]);
    }
}
