/*
 * Talks to a separate syncer package through its content provider, and merges one database table
 * from two sources into a third. Version checks read the provider's version row: the numeric code
 * from column 0 and the name from column 1. getSyncServices builds the service list and, when
 * asked, decodes each service's icons from streams the provider opens. syncTable copies every rid
 * of a table from a local and a cloud database into newDB, choosing between matching rows by the
 * larger modified value. The public list and file fields are state for callers; only fileNames is
 * read here, by hasFileWithSuffix, so it must be assigned first.
 */
package com.calbetro.safeboxpro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SafeboxSyncEngine {
    private static final String TAG = "SafeboxSyncEngine";
    
    private static final Uri VERSION_URI = Uri.parse("content://com.calbetro.safeboxsyncer.provider/version");
    private static final Uri SERVICES_URI = Uri.parse("content://com.calbetro.safeboxsyncer.provider/services");
    private static final Uri ICON_URI = Uri.parse("content://com.calbetro.safeboxsyncer.provider/icon");
    /**
     * isVersionAtLeastMin compares the installed code against this value; no method here compares
     * the name string.
     */
    public static final int MIN_VERSION_CODE = 4;
    public static final String MIN_VERSION_NAME = "1.04+";

    /**
     * getInstalledSyncerVersionCode returns INVALID_VERSION when the provider gives no row, a null
     * cursor or an exception. Both this value and NO_VERSION fail the > 0 test in
     * isSyncerInstalled.
     */
    public static final int INVALID_VERSION = -1;
    public static final int NO_VERSION = 0;

    public File tempFile;
    public File downloadFile = null;
    
    public static final String SYNCER_PACKAGE = "com.calbetro.safeboxsyncer";
    public static final String GET_FILE_SERVICE_ACTION =  SYNCER_PACKAGE + ".services.GETFILE_SERVICE";
    public static final String ICON_PACK_URL_BASE = "http://iconpacks.example/files/iconpacks/";
    protected Context context;
    
    public ArrayList<String> cachedItems = new ArrayList<String>();
    public ArrayList<String> pendingItems = new ArrayList<String>();
    public ArrayList<String> failedItems = new ArrayList<String>();
    public ArrayList<String> completedItems = new ArrayList<String>();
    public String dataDirName;
    public ArrayList<String> fileNames;

    public SafeboxSyncEngine(Context context) {
        this.context = context;
    }
    
    /**
     * The result stays INVALID_VERSION unless a row comes back. Example: a null cursor or an
     * exception gives -1, so the syncer reads as not installed; a code of 3 means installed but
     * below the minimum; 4 or more passes both checks.
     */
    public int getInstalledSyncerVersionCode() {
        AppLog.logInfo("SafeboxSyncEngine.getInstalledSyncerVersionCode()");

        int ver = INVALID_VERSION;
        try {
            Cursor c = context.getContentResolver().query(VERSION_URI, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    ver = c.getInt(0);
                }
                c.close();
            }
        } catch (Exception e) {
            AppLog.logThrowable(e);
        }

        return ver;
    }

    /**
     * The id is appended as the last path segment of the icon URI. Any exception while opening is
     * logged and null is returned; a non-null stream is the caller's to close.
     */
    public InputStream openIconStream(Integer id) {
        InputStream is = null;
        Uri imageUri = Uri.withAppendedPath(ICON_URI, id.toString());
        
        try {
            AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(imageUri, "r");
            is =  fd.createInputStream();
        } catch (Exception e) {
            AppLog.logThrowable(e);
        }
        return is;
    }
    
    /**
     * For a rid present in both databases, the row with the larger modified is written, or the
     * fromDB row on a tie; a rid on only one side is copied as is. Example: local modified 200
     * against cloud 150 writes the local row, and 150 against 200 writes the cloud row. The return
     * is true only if a newer or one-sided row was copied, so a table whose rows all tie returns
     * false. Any failed insert aborts by throwing.
     */
    public boolean syncTable(SQLiteDatabase fromDB, SQLiteDatabase toDB, SQLiteDatabase newDB, String tableName) { 
        boolean someUpdates = false;
        
        Cursor srcCursor = fromDB.query(tableName, null, null, null, null, null, null);
        AppLog.logInfo("SafeboxSyncEngine.sync() local "+tableName+" table opened, recs=" + srcCursor.getCount());
        if (srcCursor.moveToFirst()) {
            do {
                // Each local row triggers its own lookup by rid in toDB; only the first matching
                // destination row is compared.
                Cursor destCursor = toDB.query(tableName, null, "rid" + "=?", new String[]{srcCursor.getString(srcCursor.getColumnIndex("rid"))}, null, null, null);
                if (destCursor.moveToFirst()) {
                    long srcModified = srcCursor.getLong(srcCursor.getColumnIndex("modified"));
                    long destModified = destCursor.getLong(destCursor.getColumnIndex("modified"));
                    if (srcModified > destModified) {
                        if (insertRowToNew(newDB, tableName, srcCursor)) {
                            someUpdates = true;
                        } else {
                            throw sneakyThrow(new Exception("Cant insetToNew()"));
                        }
                    } else if (srcModified < destModified) {
                        if (insertRowToNew(newDB, tableName, destCursor)) {
                            someUpdates = true;
                        } else {
                            throw sneakyThrow(new Exception("Cant insetToNew()"));
                        }
                    } else {
                        // A tie still copies the row so newDB holds it, but it does not count as
                        // an update.
                        if (insertRowToNew(newDB, tableName, srcCursor)) {                     
                        } else {
                            throw sneakyThrow(new Exception("Cant insetToNew()"));
                        }
                    }
                } else {
                    if (insertRowToNew(newDB, tableName, srcCursor)) {
                        someUpdates = true;
                    } else {
                        throw sneakyThrow(new Exception("Cant insetToNew()"));
                    }
                }
                destCursor.close();
            } while (srcCursor.moveToNext());
        } 
        srcCursor.close();

        // This second pass walks the cloud table only to pick up rids missing locally. Rids found
        // in both databases were written in the first pass, so they are not inserted twice.
        srcCursor = toDB.query(tableName, null, null, null, null, null, null);
        srcCursor.moveToFirst();
        AppLog.logInfo("SafeboxSyncEngine.sync() cloud "+tableName+" table opened, recs=" + srcCursor.getCount());
        if (srcCursor.moveToFirst()) {
            do {
                Cursor destCursor = fromDB.query(tableName, null, "rid" + "=?", new String[]{srcCursor.getString(srcCursor.getColumnIndex("rid"))}, null, null, null);
                if (!destCursor.moveToFirst()) {
                    if (insertRowToNew(newDB, tableName, srcCursor)) {
                        someUpdates = true;
                    } else {
                        throw sneakyThrow(new Exception("Cant insetToNew()"));
                    }
                }
                destCursor.close();
            } while(srcCursor.moveToNext());
        }
        srcCursor.close();        
        
        return someUpdates;
    }
    
    /**
     * Copies the cursor's current row and drops _id so newDB assigns its own key, which keeps rows
     * from both sources from colliding on _id. insert returns -1 on error, which gives false.
     */
    public boolean insertRowToNew(SQLiteDatabase newDB, String tableName, Cursor srcCursor) {
        ContentValues insertCv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(srcCursor, insertCv);
        insertCv.remove("_id");
        if (newDB.insert(tableName, "modified", insertCv) >= 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * fileNames has no initial value, so it must be assigned before this call. The test is a
     * case-sensitive endsWith, so "a.DB" does not match ".db".
     */
    public boolean hasFileWithSuffix(String suffix) {
        for (String fileName : fileNames) {
            if (fileName.endsWith(suffix)) {
                return true;
            } 
        }
        return false;
    }
    
    /**
     * Creates one entry per provider row at the row's cursor position, so the order follows the
     * provider. With doloadIcons, inDensity comes from the row's icon_dpi and inTargetDensity from
     * the screen, so BitmapFactory scales the icon: one marked 160 shown on a 320 dpi screen comes
     * out twice as wide and tall. A null cursor leaves result null, and that null still goes to
     * AppSettings.applySyncServices.
     */
    public ChoiceItem[] getSyncServices(boolean doloadIcons) {
        AppLog.logInfo("SafeboxSyncEngine.getSyncServices()");
        
        ChoiceItem[] result = null;
        
        // metrics is filled only when icons are wanted and is read only inside the doloadIcons
        // branch.
        DisplayMetrics metrics = null;
        if (doloadIcons) {
            metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        }
        Cursor c = context.getContentResolver().query(SERVICES_URI, null, null, null, null);
        if (c != null) {
            result = new ChoiceItem[c.getCount()];
            
            if (c.moveToFirst()) {
                do {
                    result[c.getPosition()] = new ChoiceItem(
                            c.getInt(c.getColumnIndex("_id")),
                            c.getString(c.getColumnIndex("name")),
                            c.getString(c.getColumnIndex("title")),
                            c.getString(c.getColumnIndex("activity")));
                    if (doloadIcons) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = true;
                        options.inDensity = c.getInt(c.getColumnIndex("icon_dpi"));
                        options.inTargetDensity = metrics.densityDpi;
                        // Each decodeIcon call opens a fresh stream and closes it, so no stream
                        // outlives one iteration.
                        result[c.getPosition()].icon = decodeIcon(openIconStream(c.getInt(c.getColumnIndex("icon_res_id"))), options);
                        result[c.getPosition()].selectedIcon = decodeIcon(openIconStream(c.getInt(c.getColumnIndex("menu_icon_res_id"))), options);
                    }
                 } while (c.moveToNext());
            }
            c.close();
        }
        AppSettings.applySyncServices(result);
        return result;
    }

    public ChoiceItem[] getSyncServicesDefault() {
        return getSyncServices(false);
    }

    /**
     * A failed lookup (INVALID_VERSION) or a code of 0 both read as not installed.
     */
    public boolean isSyncerInstalled() {
        return getInstalledSyncerVersionCode() > 0;
    }

    public boolean isVersionAtLeastMin() {
        return getInstalledSyncerVersionCode() >= MIN_VERSION_CODE;
    }
    
    /**
     * Reads column 1 of the same version row. This query has no catch, so a provider exception
     * reaches the caller; with no row the name is the empty string.
     */
    public String getInstalledSyncerVersionName() {
        AppLog.logInfo("SafeboxSyncEngine.getInstalledSyncerVersionCode()");
        
        String name = "";
        Cursor c = context.getContentResolver().query(VERSION_URI, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                name = c.getString(1);
            }
            c.close();
        }
        return name;
    }

    /** Decodes an icon stream and closes it. */
    static Bitmap decodeIcon(InputStream is, BitmapFactory.Options options) {
        // The finally block closes the stream whether decoding succeeds, returns null or throws; a
        // close failure is only logged.
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLog.logThrowable(e);
                }
            }
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the unchecked cast lets the original
        // checked Exception through without a throws clause. The method never returns; its return
        // type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
