/*
 * Rebuilds image thumbnails for the non-deleted files in the safe inside one database transaction,
 * while a two-bar dialog shows per-file and overall progress. doInBackground first scans the file
 * rows and queues each image whose thumbnail is missing or has a width other than 192, summing
 * their sizes. For each queued file it then decrypts the stored file into the temp dir, builds an
 * icon with ImageThumbnails.genIcon, writes it encrypted after a header, and erases the temp copy.
 * Progress strings reach onProgressUpdate through publishProgress, and onPostExecute hands the
 * result code to the listener.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.ImageThumbnails;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxIcon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class ThumbCreateTask extends AsyncTask<Void, String, Integer>
{
    protected static final int RESULT_OK = 0;
    protected static final int RESULT_WARNING = 2;
    protected static final int RESULT_CANCELLED = 3;
    protected static final int RESULT_ERROR = 9;
    
    protected Context context;
    protected com.calbetro.safeboxpro.chooser.MultiProgressDialog progressDialog;
    protected boolean resetIcons;
    protected ThumbCreateListener resultListener = null;
    /**
     * Stays RESULT_OK unless an exception escapes the work, which sets RESULT_ERROR. Failures
     * caught while reading or writing one thumbnail leave it unchanged.
     */
    protected int result = RESULT_OK;
    
    protected ArrayList thumbFiles = new ArrayList();
    /**
     * One-based number of the file in progress, raised before each file, so the dialog reads 1 of
     * 3 for the first of three.
     */
    protected int currentIndex = 0;
    /**
     * Plain bytes written so far across all files, compared with totalBytes, the summed stored
     * sizes of the queued files.
     */
    protected long bytesDone = 0;
    protected long totalBytes = 0;
    
    public ThumbCreateTask(Context ctx, boolean resetIcons, ThumbCreateListener resultListener)
    {
        context = ctx;
        this.resetIcons = resetIcons;
        this.resultListener = resultListener;

        progressDialog = new com.calbetro.safeboxpro.chooser.MultiProgressDialog(context);
        progressDialog.setCancelable(false);
    }

    /**
     * Scan and rebuild share one try, so an exception during the scan skips the rebuild entirely.
     * A cursor with no rows queues nothing and commits an empty transaction.
     */
    @Override
    protected Integer doInBackground(Void... args)
    {
        AppLog.logInfo("CreateThumbAsyncTask.doInBackground()");
        
        Cursor cursor = null;
        
        try
        {
            try
            {
                // setTransactionSuccessful is reached only when nothing escapes; endTransaction
                // runs in the finally either way.
                SafeboxDatabase.getDatabase().beginTransaction();
                cursor = SafeboxFile.getFilesByDeleted(false);

                if (cursor != null && cursor.moveToFirst())
                {
                    for (int i=0; i < cursor.getCount(); i++)
                    {
                        String rid = cursor.getString(cursor.getColumnIndex("rid"));
                        // Mime type and file uuid are stored encrypted and are decrypted with the
                        // shared cipher; the uuid also names the thumbnail in the thumbs dir.
                        String mime = SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("mime_type")));
                        String fileUuid = SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_uuid")));
                        File tmpFile = new File(AppSettings.getThumbsDir(), fileUuid);
                        
                        // The whole mime type must match, so image/png qualifies while a bare
                        // image/ does not.
                        if (mime.matches("^image/.+"))
                        {
                            if (!tmpFile.exists())
                            {
                                SafeboxFile safeboxFile = SafeboxFile.getFile(rid);
                                thumbFiles.add(safeboxFile);
                                totalBytes = totalBytes + safeboxFile.getFileSize();
                            }
                            else
                            {
                                try
                                {
                                    // A thumbnail that reads back empty or cannot be decoded
                                    // leaves b null and is not queued; a failure while reading is
                                    // printed and the file is skipped.
                                    byte[] bytes = SafeboxIcon.readThumbnailByUuid(UUID.fromString(fileUuid));
                                    Bitmap b = null;
                                    
                                    if (bytes != null && bytes.length > 0)
                                        b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                                    // An existing thumbnail of another width is created again
                                    if (b != null && b.getWidth() != 192)
                                    {
                                        SafeboxFile safeboxFile = SafeboxFile.getFile(rid);
                                        thumbFiles.add(safeboxFile);
                                        totalBytes = totalBytes + safeboxFile.getFileSize();
                                    }
                                    
                                    // The bitmap was needed only for its width, so it is recycled
                                    // at once.
                                    if (b != null)
                                        b.recycle();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
        
                        cursor.moveToNext();
                    }
                }

                for (int i=0; i < thumbFiles.size(); i++)
                {
                    currentIndex++;
                    SafeboxFile safeboxFile = (SafeboxFile) thumbFiles.get(i);
                    
                    AppLog.logInfo("CreateThumbAsyncTask.doInBackground() "+currentIndex+" of "+thumbFiles.size()+" fileName="+safeboxFile.getFileName());
                    
                    // Each update carries three strings: step label, file title or name, and this
                    // file's percent as text, which onProgressUpdate parses back to an int.
                    publishProgress(new String[] {context.getString(R.string.decryption), safeboxFile.getTitle(), "0"});

                    // STEP 1 - DECRYPT THE FILE TO TEMP.DIR
                    FileOutputStream out = null;
                    FileInputStream in = null;
                    long currentPosition = 0;
                    boolean decrypted = false;
                    
                    // The plain copy goes to the temp dir under the file's uuid, and the encrypted
                    // original is read from the files dir under the same name.
                    File outFile = new File(AppSettings.getTempDir(), safeboxFile.getFileUuid().toString());
                    
                    try
                    {
                        in = new FileInputStream(new File(AppSettings.getFilesDir(), safeboxFile.getFileUuid().toString()));
                        out = new FileOutputStream(outFile);
                        // Skips as many bytes as this header string has, so reading starts at the
                        // first chunk length.
                        in.skip("[com.calbetro.SafeBox Encrypted File]".getBytes().length);

                        byte[] sizeBuffer = new byte[4];
                        byte[] encryptedBuffer = null;
                        
                        // Each chunk is a 4-byte length, least significant byte first, followed by
                        // that many encrypted bytes; length bytes 00 10 00 00 give 4096. The loop
                        // stops when no length or no chunk body can be read.
                        while (in.read(sizeBuffer) > 0)
                        {
                            // This keeps amount of bytes, we will read
                            int keepLength = (sizeBuffer[0] & 255) | ((sizeBuffer[1] & 255) << 8) | ((sizeBuffer[2] & 255) << 16) | ((sizeBuffer[3] & 255) << 24);
                            
                            if (encryptedBuffer == null || encryptedBuffer.length != keepLength)
                                encryptedBuffer = new byte[keepLength];
                                
                            int len = in.read(encryptedBuffer, 0, keepLength);
                            
                            if (len > 0)
                            {
                                // Both the per-file position and bytesDone count decrypted bytes,
                                // not the encrypted chunk length.
                                byte[] decodedBuffer = SafeboxDatabase.getCipher().decrypt(encryptedBuffer, keepLength);
                                
                                out.write(decodedBuffer);
                                currentPosition = currentPosition + decodedBuffer.length;
                                bytesDone = bytesDone + decodedBuffer.length;
                                
                                // Percent is plain bytes so far over the stored size; for example,
                                // 3000 of 12000 gives 25.
                                Integer currentPercent = (int) (((float) currentPosition / safeboxFile.getFileSize()) * 100);
                                publishProgress(new String[] {context.getString(R.string.decryption), safeboxFile.getTitle(), currentPercent.toString()});
                            }
                            else
                                break;
                        }
                        // Set only when the loop ends normally. If reading or decryption throws,
                        // the finally erases the partial temp file and the exception reaches the
                        // outer catch, ending the whole run with RESULT_ERROR.
                        decrypted = true;
                    }
                    finally
                    {
                        if (in != null) in.close();
                        if (out != null) out.close();
                        if (!decrypted)
                            SafeboxFile.eraseFile(outFile, false);
                    }

                    // Generate the thumbnail icon and write it encrypted
                    if (outFile.exists())
                    {
                        // Show thumbnail creation for this file at 100%
                        publishProgress(new String[] {context.getString(R.string.thumb_creation), safeboxFile.getFileName(), "100"});
        
                        // A null icon means nothing is written, so any earlier thumbnail file
                        // stays as it was.
                        byte[] bytes = ImageThumbnails.genIcon(outFile);
                        
                        if (bytes != null)
                        {
                            // The icon is encrypted in one call, without the chunk framing used
                            // for stored files; a null or empty result writes nothing.
                            byte[] encrypted = SafeboxDatabase.getCipher().encrypt(bytes);
            
                            if (encrypted != null && encrypted.length > 0)
                            {
                                FileOutputStream fos = null;
                                
                                try
                                {
                                    try
                                    {
                                        fos = new FileOutputStream(safeboxFile.getThumbFile());
                                        fos.write("[com.calbetro.SafeBox Encrypted Icon]".getBytes());
                                        fos.write(encrypted);
                                        
                                        // With resetIcons set, the icon rid becomes the fixed
                                        // literal and is stored, but only after the thumbnail
                                        // write succeeded.
                                        if (resetIcons)
                                        {
                                            safeboxFile.setIconRId("11111111-1111-1111-1111-111111111111");
                                            SafeboxFile.updateFile(safeboxFile);
                                        }
                                    }
                                    finally
                                    {
                                        if (fos != null)
                                            fos.close();
                                    }
                                }
                                catch (Exception e)
                                {
                                    // A failure writing one thumbnail or updating its row is
                                    // logged, and the loop goes on with the next file.
                                    AppLog.logThrowable(e);
                                }
                            }
                        }
                    }

                    // Destroy temp file that was decrypted
                    publishProgress(new String[] {context.getString(R.string.destroying_temp), "", "100"});
                    // After the thumbnail step, the decrypted copy is erased whether or not a
                    // thumbnail was written.
                    SafeboxFile.eraseFile(outFile, false);
                }
                
                // Without this call, endTransaction rolls back row updates such as the icon
                // resets, while thumbnail files already written stay on disk.
                SafeboxDatabase.getDatabase().setTransactionSuccessful();
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
                
                SafeboxDatabase.getDatabase().endTransaction();
            }
        }
        catch (Exception e)
        {
            AppLog.logThrowable(e);
            result = RESULT_ERROR;
        }
        
        return result;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        AppLog.logInfo("CreateThumbAsyncTask.onPostExecute()");
        
        // The dialog is dismissed before the listener runs; with a null listener the result goes
        // nowhere.
        progressDialog.dismiss();
        
        if (resultListener!=null)
            resultListener.onResult(result);
    }

    @Override
    protected void onProgressUpdate(String... progress)
    {
        if (!progressDialog.isShowing())
            progressDialog.show();
        
        progressDialog.setFileTitle(String.format(context.getString(R.string.file_insert_in_progress), progress[0]));
        progressDialog.setFileName(progress[1]);
        progressDialog.setFileProgress(Integer.valueOf(progress[2]));
        
        progressDialog.setAllTitle(String.format(context.getString(R.string.file_insert_in_progress_all), currentIndex, thumbFiles.size())); 
        
        // Overall percent is bytesDone over totalBytes; for example, 6000 of 24000 gives 25.
        // Updates arrive only while queued files are being processed.
        Integer allPercent = (int) (((float) bytesDone / totalBytes) * 100);
        progressDialog.setAllProgressValue(allPercent);
    }
}
