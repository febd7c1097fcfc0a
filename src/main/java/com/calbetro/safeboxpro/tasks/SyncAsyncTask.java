/*
 * Merges the local database with a downloaded copy (syncEngine.tempFile) table by table into a
 * third database in the download directory. It then compares the file, thumbnail and icon rows of
 * all three with the remote listing in syncEngine.fileNames. From that it fills the engine's
 * pendingItems (to fetch), cachedItems (to send), failedItems (local files the merged data no
 * longer names) and completedItems lists. If anything differs, the merged file takes the place of
 * tempFile and is itself queued in cachedItems. The caller must set downloadFile, tempFile and
 * fileNames on the engine before execute. The result code and each progress string reach
 * SyncCallback on the UI thread.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.SyncItemInfo;
import com.calbetro.safeboxpro.database.CardsTable;
import com.calbetro.safeboxpro.database.FilesTable;
import com.calbetro.safeboxpro.database.FoldersTable;
import com.calbetro.safeboxpro.database.IconsTable;
import com.calbetro.safeboxpro.database.InitTable;
import com.calbetro.safeboxpro.database.ItemsTable;
import com.calbetro.safeboxpro.database.RemindersTable;
import com.calbetro.safeboxpro.database.ShortcutsTable;
import com.calbetro.safeboxpro.database.TemplatesTable;
import com.calbetro.safeboxpro.database.ValuesTable;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxSyncEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SyncAsyncTask extends AsyncTask<Void, String, Integer>
{
    protected static final String TAG = "SyncAsyncTask";

    /**
     * Something changed and the merged database is queued for sending.
     */
    public static final int RESULT_SUCCESS = 200;
    /**
     * The local and downloaded databases already agree; nothing is queued for the database itself.
     */
    public static final int RESULT_UP_TO_DATE = 201;
    public static final int RESULT_ERROR = 500;

    private Context context;

    /**
     * Shared with the caller: downloadFile, tempFile and fileNames are read from it, and the four
     * item lists it exposes are filled here for the caller to process afterwards.
     */
    private SafeboxSyncEngine syncEngine;
    private SyncCallback listener = null;
    /**
     * The merged database; it takes the local database file's name and lives under the
     * downloadFile directory.
     */
    private File tempDatabaseFile;

    public SyncAsyncTask(Context context, SafeboxSyncEngine syncEngine, SyncCallback listener)
    {
        super();
        AppLog.logInfo("SyncAsyncTask.SyncAsyncTask()");
        this.context = context;
        this.syncEngine = syncEngine;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        AppLog.logInfo("SyncAsyncTask.doInBackground()");
        publishProgress(context.getString(R.string.prepare));

        // downloadFile is used as the parent directory, so the merged file sits beside the
        // downloaded data.
        tempDatabaseFile = new File(syncEngine.downloadFile, SafeboxDatabase.getDbFile().getName());

        SQLiteDatabase currentDatabase = null;
        SQLiteDatabase newDatabase = null;
        SQLiteDatabase tempDatabase = null;

        int result = RESULT_SUCCESS;

        try
        {
            currentDatabase = SafeboxDatabase.getDatabase();
            // Flags 0 means read-write without creating, so a missing downloaded file fails here
            // and ends in the outer catch with RESULT_ERROR.
            newDatabase = SQLiteDatabase.openDatabase(syncEngine.tempFile.toString(), null, 0);
            tempDatabase = SQLiteDatabase.openDatabase(tempDatabaseFile.toString(), null, SQLiteDatabase.CREATE_IF_NECESSARY);

            boolean needUpload = false;

            // A schema version difference alone forces an upload, so the other side later receives
            // data stamped with the local version.
            if (currentDatabase.getVersion() != newDatabase.getVersion())
            {
                needUpload = true;
            }

            // An older downloaded database is brought up to the local schema before rows are
            // merged; a newer one is left as it is.
            if (newDatabase.getVersion() < currentDatabase.getVersion())
            {
                com.calbetro.safeboxpro.utils.SafeboxDatabase.upgradeDb(newDatabase);
            }

            try
            {
                // All table creation and merging in the merged database run in one transaction,
                // committed only after the safebox_init step.
                tempDatabase.beginTransaction();

                publishProgress(context.getString(R.string.templates));
                // Each step creates the empty table in the merged database and lets syncTable fill
                // it from the other two; any step returning true marks the result as needing an
                // upload.
                TemplatesTable.create(tempDatabase);
                if (syncEngine.syncTable(currentDatabase, newDatabase, tempDatabase, "safebox_templates"))
                    needUpload = true;

                // Items share the templates progress message; no separate one is published.
                ItemsTable.create(tempDatabase);
                if (syncEngine.syncTable(currentDatabase, newDatabase, tempDatabase, "safebox_items"))
                    needUpload = true;

                publishProgress(context.getString(R.string.folders));
                FoldersTable.create(tempDatabase);
                if (syncEngine.syncTable(currentDatabase, newDatabase, tempDatabase, "safebox_folders"))
                    needUpload = true;

                publishProgress(context.getString(R.string.cards));
                CardsTable.create(tempDatabase);
                if (syncEngine.syncTable(currentDatabase, newDatabase, tempDatabase, "safebox_cards"))
                    needUpload = true;

                publishProgress(context.getString(R.string.values));
                ValuesTable.create(tempDatabase);
                if (syncEngine.syncTable(currentDatabase, newDatabase, tempDatabase, "safebox_values"))
                    needUpload = true;

                publishProgress(context.getString(R.string.files));
                FilesTable.create(tempDatabase);
                if (syncEngine.syncTable(currentDatabase, newDatabase, tempDatabase, "safebox_files"))
                    needUpload = true;

                publishProgress(context.getString(R.string.icons));
                IconsTable.create(tempDatabase);
                if (syncEngine.syncTable(currentDatabase, newDatabase, tempDatabase, "safebox_icons"))
                    needUpload = true;

                publishProgress(context.getString(R.string.shortcuts));
                ShortcutsTable.create(tempDatabase);
                if (syncEngine.syncTable(currentDatabase, newDatabase, tempDatabase, "safebox_shortcuts"))
                    needUpload = true;

                publishProgress(context.getString(R.string.reminders));
                RemindersTable.create(tempDatabase);
                if (syncEngine.syncTable(currentDatabase, newDatabase, tempDatabase, "safebox_reminders"))
                    needUpload = true;

                publishProgress(context.getString(R.string.exchange_preparation));
                // The safebox_init table is only written when uploading, and then it takes just
                // the first row of the local table.
                if (needUpload)
                {
                    InitTable.create(tempDatabase);
                    Cursor cursor = currentDatabase.query("safebox_init", null, null, null, null, null, null);
                    cursor.moveToFirst();
                    syncEngine.insertRowToNew(tempDatabase, "safebox_init", cursor);
                    cursor.close();
                }
                tempDatabase.setTransactionSuccessful();
                tempDatabase.endTransaction();

                // Relative form of the directories, made by removing the root path: with root
                // /data/box and files dir /data/box/files this gives /files. Remote names in
                // fileNames are compared against these prefixes.
                String filesDirOrig = com.calbetro.safeboxpro.utils.AppSettings.getFilesDir().toString().replace(com.calbetro.safeboxpro.utils.AppSettings.getRootDir().toString(), "");
                String thumbsDirOrig = com.calbetro.safeboxpro.utils.AppSettings.getThumbsDir().toString().replace(com.calbetro.safeboxpro.utils.AppSettings.getRootDir().toString(), "");

                // сохраняем список файлов объединённой базы
                ArrayList<SyncItemInfo> newFiles = new ArrayList<SyncItemInfo>();

                // Only undeleted rows are read; every column is an encrypted blob decrypted with
                // the shared cipher. file_time holds a decimal number, and the SyncItemInfo flag
                // is true only for image MIME types, which later decides whether a thumbnail is
                // handled.
                Cursor cursor = tempDatabase.query("safebox_files", new String[] { "file_time", "file_uuid", "mime_type", "parameters" }, "isdeleted=?", new String[] { "0" }, null, null, null);
                if (cursor.moveToFirst())
                {
                    do
                    {
                        long fileTime = Long.valueOf(com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_time"))));
                        UUID fileUuidUuid = UUID.fromString(com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_uuid"))));
                        String mimeType = com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("mime_type")));
                        String parameters = com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("parameters")));
                        long thumbTime = SafeboxFile.parseThumbModified(parameters, fileTime);

                        newFiles.add(new SyncItemInfo(fileUuidUuid, fileTime, mimeType.matches("^image/.*"), thumbTime));
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();

                // сохраняем список файлов "текущее"
                Map<UUID, Long> originalFiles = new HashMap<UUID, Long>();
                Map<UUID, Long> originalThumbs = new HashMap<UUID, Long>();

                cursor = currentDatabase.query("safebox_files", new String[] { "file_time", "file_uuid", "mime_type", "parameters" }, "isdeleted=?", new String[] { "0" }, null, null, null);
                if (cursor.moveToFirst())
                {
                    do
                    {
                        UUID fileUuidUuid = UUID.fromString(com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_uuid"))));
                        long fileTime = Long.valueOf(com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_time"))));

                        originalFiles.put(fileUuidUuid, fileTime);

                        String mimeType = com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("mime_type")));
                        if (mimeType.matches("^image/.*"))
                        {
                            String parameters = com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("parameters")));
                            long thumbTime = SafeboxFile.parseThumbModified(parameters, fileTime);
                            originalThumbs.put(fileUuidUuid, thumbTime);
                        }

                    }
                    while (cursor.moveToNext());
                }
                cursor.close();


                // сохраняем список файлов "присланное"
                Map<UUID, Long> newFilesMap = new HashMap<UUID, Long>();
                Map<UUID, Long> newThumbsMap = new HashMap<UUID, Long>();

                cursor = newDatabase.query("safebox_files", new String[] { "file_time", "file_uuid", "mime_type", "parameters" }, "isdeleted=?", new String[] { "0" }, null, null, null);
                if (cursor.moveToFirst())
                {
                    do
                    {
                        UUID fileUuidUuid = UUID.fromString(com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_uuid"))));
                        long fileTime = Long.valueOf(com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_time"))));

                        newFilesMap.put(fileUuidUuid, fileTime);

                        String mimeType = com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("mime_type")));
                        if (mimeType.matches("^image/.*"))
                        {
                            String parameters = com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("parameters")));
                            long thumbTime = SafeboxFile.parseThumbModified(parameters, fileTime);
                            newThumbsMap.put(fileUuidUuid, thumbTime);
                        }

                    }
                    while (cursor.moveToNext());
                }
                cursor.close();

                // сохраняем список иконок объединённой базы
                ArrayList<SyncItemInfo> newIcons = new ArrayList<SyncItemInfo>();

                // Icons need only their UUID, because they are matched by presence, not by time.
                cursor = tempDatabase.query("safebox_icons", new String[] { "uuid" }, "isdeleted=?", new String[] { "0" }, null, null, null);
                if (cursor.moveToFirst())
                {
                    do
                    {
                        UUID uuid = UUID.fromString(com.calbetro.safeboxpro.utils.SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("uuid"))));

                        newIcons.add(new SyncItemInfo(uuid));
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();

                // Every local file whose name is not in the merged list is reported as failed. The
                // name is parsed as a UUID, so a name that is not one makes UUID.fromString throw
                // and the inner catch returns RESULT_ERROR.
                File[] files = com.calbetro.safeboxpro.utils.AppSettings.getFilesDir().listFiles(new FilesDirFilter(this));
                if (files != null)
                {
                    for (File localFile : files)
                    {
                        if (!SyncItemInfo.containsId(newFiles, UUID.fromString(localFile.getName())))
                        {
                            syncEngine.failedItems.add(localFile.toString());
                        }
                    }
                }

                // Remote entries under the files directory are marked completed when their last
                // name part is not a lowercase UUID, or is one that the merged database does not
                // hold. For example, /files/x.tmp is marked completed.
                for (String fileName : syncEngine.fileNames)
                {
                    if (fileName.startsWith(filesDirOrig))
                    {
                        String fileUuidString = new File(fileName).getName();

                        if (!fileUuidString.matches("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$"))
                        {
                            syncEngine.completedItems.add(fileName);
                        }
                        else
                        {
                            UUID fileUuid = UUID.fromString(fileUuidString);

                            if (!SyncItemInfo.containsId(newFiles, fileUuid))
                            {
                                syncEngine.completedItems.add(fileName);
                            }
                        }
                    }
                }

                // файлы объединённой базы, которых нет локально или которые обновлены, при наличии в списке файлов ставим в очередь
                for (SyncItemInfo file : newFiles)
                {
                    File syncFile = new File(com.calbetro.safeboxpro.utils.AppSettings.getFilesDir(), file.uuid.toString());

                    File syncThumbFile = new File(AppSettings.getThumbsDir(), file.uuid.toString());

                    if (!syncFile.exists() || SyncItemInfo.isNewer(file.uuid, originalFiles, newFilesMap))
                    {
                        // A download is queued only if the remote listing actually has a name
                        // ending with that relative path.
                        if (syncEngine.hasFileWithSuffix(syncFile.toString().replace(AppSettings.getRootDir().toString(), "")))
                        {
                            syncEngine.pendingItems.add(syncEngine.downloadFile + ";" + syncFile.toString().replace(AppSettings.getRootDir().toString(), ""));
                        }
                    }
                    // Thumbnails are considered only for image entries.
                    if (file.enabled)
                    {
                        if (!syncThumbFile.exists() || SyncItemInfo.isNewer(file.uuid, originalThumbs, newThumbsMap))
                        {
                            if (syncEngine.hasFileWithSuffix(syncThumbFile.toString().replace(AppSettings.getRootDir().toString(), "")))
                            {
                                syncEngine.pendingItems.add(syncEngine.downloadFile + ";" + syncThumbFile.toString().replace(AppSettings.getRootDir().toString(), ""));
                            }
                        }
                    }
                }

                // файлы объединённой базы, которые есть локально и отсутствуют в списке файлов или обновлены, догружаем
                for (SyncItemInfo file : newFiles)
                {
                    File syncFile = new File(com.calbetro.safeboxpro.utils.AppSettings.getFilesDir(), file.uuid.toString());

                    File syncThumbFile = new File(AppSettings.getThumbsDir(), file.uuid.toString());

                    // Built from the relative directory names so they can be checked against the
                    // remote listing by suffix.
                    String filesName = filesDirOrig + '/' + file.uuid.toString();
                    String thumbsName = thumbsDirOrig + '/' + file.uuid.toString();

                    // Send when the remote side lacks the file or the isNewer check with the maps
                    // swapped holds, but only if the file exists locally.
                    if (!syncEngine.hasFileWithSuffix(filesName) || SyncItemInfo.isNewer(file.uuid, newFilesMap, originalFiles))
                    {
                        if (syncFile.exists())
                        {
                            // For sending, the base is the local root directory rather than
                            // downloadFile.
                            syncEngine.cachedItems.add(com.calbetro.safeboxpro.utils.AppSettings.getRootDir().toString() + ";" + filesName);
                        }
                    }
                    if (file.enabled)
                    {
                        if (!syncEngine.hasFileWithSuffix(thumbsName) || SyncItemInfo.isNewer(file.uuid, newThumbsMap, originalThumbs))
                        {
                            if (syncThumbFile.exists())
                            {
                                syncEngine.cachedItems.add(com.calbetro.safeboxpro.utils.AppSettings.getRootDir().toString() + ";" + thumbsName);
                            }
                        }
                    }
                }

                // A local thumbnail is kept when its UUID belongs to either a merged file or a
                // merged icon; anything else is reported as failed.
                files = com.calbetro.safeboxpro.utils.AppSettings.getThumbsDir().listFiles(new ThumbsDirFilter(this));
                if (files != null)
                {
                    for (File localFile : files)
                    {
                        UUID fileUuid = UUID.fromString(localFile.getName());

                        if (!SyncItemInfo.containsId(newFiles, fileUuid) && !SyncItemInfo.containsId(newIcons, fileUuid))
                        {
                            syncEngine.failedItems.add(localFile.toString());
                        }
                    }
                }

                // Same rule as for the files directory, except that icon UUIDs also keep a remote
                // thumbnail from being marked completed.
                for (String fileName : syncEngine.fileNames)
                {
                    if (fileName.startsWith(thumbsDirOrig))
                    {
                        String fileUuidString = new File(fileName).getName();

                        if (!fileUuidString.matches("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$"))
                        {
                            syncEngine.completedItems.add(fileName);
                        }
                        else
                        {
                            UUID fileUuid = UUID.fromString(fileUuidString);

                            if (!SyncItemInfo.containsId(newIcons, fileUuid) && !SyncItemInfo.containsId(newFiles, fileUuid))
                            {
                                syncEngine.completedItems.add(fileName);
                            }
                        }
                    }
                }

                // иконки объединённой базы, которых нет локально, но есть в списке файлов, ставим в очередь
                for (SyncItemInfo file : newIcons)
                {
                    File syncFile = new File(com.calbetro.safeboxpro.utils.AppSettings.getIconsDir(), file.uuid.toString());

                    String fileName = syncFile.toString().replace(AppSettings.getRootDir().toString(), "");

                    if (!syncFile.exists() && syncEngine.hasFileWithSuffix(fileName))
                    {
                        syncEngine.pendingItems.add(syncEngine.downloadFile + ";" + syncFile.toString().replace(AppSettings.getRootDir().toString(), ""));
                    }
                }

                // иконки, которые есть локально и отсутствуют в списке файлов, догружаем
                for (SyncItemInfo file : newIcons)
                {
                    File syncFile = new File(com.calbetro.safeboxpro.utils.AppSettings.getIconsDir(), file.uuid.toString());

                    String fileName = syncFile.toString().replace(AppSettings.getRootDir().toString(), "");

                    // An icon is sent only when the remote listing lacks it and it exists locally.
                    if (!syncEngine.hasFileWithSuffix(fileName))
                    {
                        if (syncFile.exists())
                        {
                            syncEngine.cachedItems.add(com.calbetro.safeboxpro.utils.AppSettings.getRootDir().toString() + ";" + fileName);
                        }
                    }
                }

                // The merged database takes the local version number, which the downloaded one was
                // upgraded to if it was older.
                if (needUpload)
                {
                    AppLog.logInfo("SyncAsyncTask.doInBackground() Set newDB Version=" + currentDatabase.getVersion());
                    tempDatabase.setVersion(currentDatabase.getVersion());
                }

                // Both handles are closed before the downloaded file is deleted and replaced;
                // setting them to null keeps the finally block from closing them a second time.
                tempDatabase.close();
                tempDatabase = null;
                newDatabase.close();
                newDatabase = null;

                // The downloaded copy is removed in both cases; when uploading, the merged file is
                // renamed into its place.
                syncEngine.tempFile.delete();

                if (needUpload)
                {
                    tempDatabaseFile.renameTo(syncEngine.tempFile);
                    // The relative part is tempFile's path with the downloadFile path removed.
                    syncEngine.cachedItems.add(syncEngine.downloadFile + ";" + syncEngine.tempFile.toString().replace(syncEngine.downloadFile.toString(), ""));

                    result = RESULT_SUCCESS;
                }
                else
                {
                    result = RESULT_UP_TO_DATE;
                }

            }
            catch (final Exception e)
            {
                AppLog.logThrowable(e);
                // Errors inside the merge are reported as RESULT_ERROR. Errors while opening the
                // databases are caught by the outer handler below.
                result = RESULT_ERROR;
            }
        }
        catch (final Exception e)
        {
            AppLog.logThrowable(e);
            result = RESULT_ERROR;
        }
        finally
        {
            // Only the handles opened here are closed; currentDatabase comes from SafeboxDatabase
            // and stays open.
            if (newDatabase != null)
                newDatabase.close();
            if (tempDatabase != null)
                tempDatabase.close();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer integer)
    {
        AppLog.logInfo("SyncAsyncTask.onPostExecute() result=" + integer);
        super.onPostExecute(integer);

        // The result code is forwarded unchanged: RESULT_SUCCESS, RESULT_UP_TO_DATE or
        // RESULT_ERROR.
        if (listener != null)
            listener.onSyncResult(integer);
    }

    @Override
    protected void onProgressUpdate(String... progress)
    {
        AppLog.logInfo("SyncAsyncTask.onProgressUpdate()");

        super.onProgressUpdate(progress);

        // Every string of one publishProgress call is passed on together.
        if (listener != null)
        {
            listener.onSyncProgress(progress);
        }
    }
}
