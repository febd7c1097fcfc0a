/*
 * Walks a set of root directories on a background thread and records each root and every nested
 * file and directory into a ScannedFolder. Each entry gets a fresh random UUID plus the UUID of
 * its parent, so the collector can rebuild the tree. A modal progress dialog appears on the first
 * progress update and is dismissed in onPostExecute, which hands the status, the UUID of the last
 * scanned root and the collector to ScanFoldersCallback. setProgressMessageId and setFileFilter
 * only take effect if called before execute.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.ScannedFolder;

import java.io.File;
import java.util.UUID;

public class ScanFoldersAsyncTask extends AsyncTask<Void, String, Integer>
{
    public static final String TAG = "ScanFoldersAsyncTask";

    /**
     * The only result doInBackground returns; a failure inside a directory is logged, not
     * reported.
     */
    public static final int RESULT_SUCCESS = 200;

    private Context context;

    private ScanFoldersCallback listener = null;
    private ProgressDialog progressDialog;

    private File[] folders;

    private int progressMessageId;

    /**
     * One collector accumulates the entries of all roots and is passed to the listener as is.
     */
    private com.calbetro.safeboxpro.utils.ScannedFolder fileCollector;
    /**
     * Regex matched with String.matches against the whole path string; null records every entry.
     */
    private String fileFilter = null;
    /**
     * Overwritten for each root, so with several roots only the last root's UUID reaches the
     * callback.
     */
    private String currentFolderUuid = null;

    public ScanFoldersAsyncTask(Context context, File[] folders, ScanFoldersCallback listener)
    {
        this.context = context;
        this.folders = folders;
        this.progressMessageId = R.string.scan_in_progress;
        this.fileCollector = new ScannedFolder();
        this.listener = listener;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
    }

    /**
     * parentFileName is the UUID given to dir, so a file found under it is recorded with that UUID
     * as its parent: root R gets U1, its child sub gets U2, and sub/a.txt is added with parent U2.
     */
    private void scanDirectory(File dir, String parentFileName)
    {
        AppLog.logInfo("readDir() " + dir.toString());
        try
        {
            // listFiles gives null for a path that is not a readable directory; such a directory
            // is skipped silently.
            File[] fileList = dir.listFiles();
            if (fileList != null)
            {
                for (File file : fileList)
                {
                    String fileName = UUID.randomUUID().toString();

                    // The filter only decides whether an entry is recorded: a directory that fails
                    // it is still descended, and its matching children name its UUID as parent
                    // even though that UUID was never added.
                    if ((fileFilter == null)
                            || ((fileFilter != null) && file.toString().matches(fileFilter)))
                    {
                        fileCollector.addEntry(file, fileName, parentFileName);
                    }

                    if (file.isDirectory())
                    {
                        scanDirectory(file, fileName);
                    }
                }
            }
        }
        catch (Exception e)
        {
            AppLog.logInfo("readDir() " + dir.toString() + " FAILED!");
            AppLog.logThrowable(e);
        }
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        publishProgress(context.getString(progressMessageId));

        int result = RESULT_SUCCESS;

        for (File rootDir : folders)
        {
            // Roots that are not directories are skipped without any entry or error.
            if (rootDir.isDirectory())
            {
                // Roots go in through addFile with a null parent; the returned UUID becomes the
                // parent of everything found below.
                String folderUuid = fileCollector.addFile(rootDir, null);
                currentFolderUuid = folderUuid;
                scanDirectory(rootDir, folderUuid);
            }
        }

        return result;
    }

    public void setProgressMessageId(int progressMessageId)
    {
        this.progressMessageId = progressMessageId;
    }

    @Override
    protected void onPostExecute(Integer integer)
    {
        // The dialog is closed before the callback runs, so the listener may show its own UI.
        progressDialog.dismiss();

        if (listener != null)
            listener.onScanFinished(integer, currentFolderUuid, fileCollector);
    }

    public void setFileFilter(String fileFilter)
    {
        this.fileFilter = fileFilter;
    }

    @Override
    protected void onProgressUpdate(String... progress)
    {
        super.onProgressUpdate(progress);
        AppLog.logInfo("ScanFoldersAsyncTask.onProgressUpdate()");
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
        progressDialog.setMessage(progress[0]);
    }

}
