/*
 * Read-only content provider that answers one query URI, the whereareyou path under AUTHORITY,
 * with a single-row cursor built from AppSettings.getWhereAreYou. Insert, update, delete and
 * getType do nothing and return null or 0, and any other query URI is rejected with
 * IllegalArgumentException.
 */
package com.calbetro.safeboxpro.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

public class SafeboxProvider extends ContentProvider {
    private static final String TAG = "SafeboxProvider";

    //The authority is the symbolic name for the provider class
    public static final String AUTHORITY = "com.calbetro.safeboxpro.provider";

    private static final int MATCH_WHEREAREYOU = 1;

    // uri matcher to apply on incoming Uri objects
    private static final UriMatcher uriMatcher;
    static {
        // NO_MATCH makes unregistered URIs match to -1, which falls to the default branch of
        // query.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "whereareyou", MATCH_WHEREAREYOU);
    }

    @Override
    public int delete(Uri uri, String various, String[] whereArgs)
    {return 0;}

    @Override
    public String getType(Uri uri)
    {return null;}

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {	return null;}

    @Override
    public boolean onCreate()
    {
        AppLog.logInfo(TAG + ".onCreate()");
        // Nothing to set up; returning true reports the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri,String[] projection,
                        String selection,String[] selectionArgs,
                        String sortOrder) {
        AppLog.logInfo(TAG + ".query() uri=" + uri.toString());
        switch (uriMatcher.match(uri)) {
            case MATCH_WHEREAREYOU:
                MatrixCursor cursor = new MatrixCursor(new String[]{  BaseColumns._ID, "whereareyou" });
                // The row id is always 1, and the value is read on each query, so callers see the
                // current setting.
                cursor.addRow(new Object[]{1,  AppSettings.getWhereAreYou() });
                return cursor;
            default:
                throw new IllegalArgumentException("(SafeboxProProvider) Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String seletion, String[] selectionArgs)
    {return 0;}
}
