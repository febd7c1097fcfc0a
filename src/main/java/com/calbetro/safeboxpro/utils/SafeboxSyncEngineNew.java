/*
 * Connects to the syncer package's content provider for its version, its list of sync services and
 * the service icons, and merges one table from a local and a cloud database into a third. The
 * version code and name come from columns 0 and 1 of the provider's version row. getSyncServices
 * turns service rows into SelectableItem entries and, when asked, decodes icons through
 * SafeboxSyncEngine.decodeIcon, which closes each stream. syncTable keeps the row with the larger
 * modified value for each rid, and insertRowToNew does every write. fileNames must be set before
 * hasFileWithSuffix is called.
 */
package com.calbetro.safeboxpro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class SafeboxSyncEngineNew {
	private static final String TAG = "SafeboxSyncEngineNew";

	private static final Uri VERSION_URI = Uri.parse("content://com.calbetro.safeboxsyncer.provider/version");
	private static final Uri SERVICES_URI = Uri.parse("content://com.calbetro.safeboxsyncer.provider/getsyncservices");
	private static final Uri ICON_URI = Uri.parse("content://com.calbetro.safeboxsyncer.provider/icon");
	/**
	 * isVersionAtLeastMin passes only for an installed code of 1090 or more; a failed lookup
	 * yields INVALID_VERSION, which never passes.
	 */
	public static final int MIN_VERSION_CODE = 1090;
	public static final String MIN_VERSION_NAME = "1.09+";

	public static final int INVALID_VERSION = -1;
	public static final int NO_VERSION = 0;

	public File tempFile;
	public File downloadFile = null;

	public static final String SYNCER_PACKAGE = "com.calbetro.safeboxsyncer";
	public static final String GET_FILE_SERVICE_ACTION =  SYNCER_PACKAGE + ".services.GETFILE_SERVICE";
	public static final String ICON_PACK_URL_BASE = "http://iconpacks.example/files/iconpacks/";
	protected Context context;

	public ArrayList<Object> cachedItems = new ArrayList<Object>();
	public ArrayList<Object> pendingItems = new ArrayList<Object>();
	public ArrayList<Object> failedItems = new ArrayList<Object>();
	public ArrayList<Object> completedItems = new ArrayList<Object>();
	public String dataDirName;
	public ArrayList<String> fileNames;

	public SafeboxSyncEngineNew(Context context) {
		this.context = context;
	}

	/**
	 * An exception or a missing row leaves INVALID_VERSION. Example: a null cursor returns -1,
	 * while a row holding 1095 returns 1095.
	 */
	public int getInstalledSyncerVersionCode() {
		AppLog.logInfo("SafeboxSyncEngineNew.getInstalledSyncerVersionCode()");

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
	 * The id becomes the last path segment of the icon URI. Exceptions are logged and give null,
	 * and any returned stream must be closed by the caller.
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
	 * For each rid found in both databases, the row with the larger modified is written, or the
	 * fromDB row on a tie; a rid in only one database is copied. Example: local 500 against cloud
	 * 700 writes the cloud row and sets the result true; 500 against 500 writes the local row
	 * without setting it. A failed insert rethrows the checked Exception unchanged.
	 */
	public boolean syncTable(SQLiteDatabase fromDB, SQLiteDatabase toDB, SQLiteDatabase newDB, String tableName) { 
		boolean someUpdates = false;

		Cursor srcCursor = fromDB.query(tableName, null, null, null, null, null, null);
		AppLog.logInfo("SafeboxSyncEngineNew.sync() local "+tableName+" table opened, recs=" + srcCursor.getCount());
		if (srcCursor.moveToFirst()) {
			do {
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

		// The cloud pass inserts only rids absent from fromDB, so rows matched in the first pass
		// are not written twice.
		srcCursor = toDB.query(tableName, null, null, null, null, null, null);
		srcCursor.moveToFirst();
		AppLog.logInfo("SafeboxSyncEngineNew.sync() cloud "+tableName+" table opened, recs=" + srcCursor.getCount());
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
	 * Removing _id lets newDB allocate keys, so ids copied from different sources cannot collide.
	 * A -1 from insert becomes false.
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
	 * Case-sensitive suffix test over fileNames, which starts null and must be assigned first.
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
	 * The array is sized to the provider's row count, and each entry goes to its cursor position.
	 * When loaded, icons are scaled from the row's icon_dpi to the screen's densityDpi; for
	 * example, 240 to 480 doubles them. A null cursor leaves result null, and applySyncServices
	 * still receives it.
	 */
	public SelectableItem[] getSyncServices(boolean doloadIcons) {
		AppLog.logInfo("SafeboxSyncEngineNew.getSyncServices()");

		SelectableItem[] result = null;

		DisplayMetrics metrics = null;
		if (doloadIcons) {
			metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		}
		Cursor c = context.getContentResolver().query(SERVICES_URI, null, null, null, null);
		if (c != null) {
			result = new SelectableItem[c.getCount()];

			if (c.moveToFirst()) {
				do {
					result[c.getPosition()] = new SelectableItem(
							c.getInt(c.getColumnIndex("_id")),
							c.getString(c.getColumnIndex("name")),
							c.getString(c.getColumnIndex("title")),
							c.getString(c.getColumnIndex("activity")));
					if (doloadIcons) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inScaled = true;
						options.inDensity = c.getInt(c.getColumnIndex("icon_dpi"));
						options.inTargetDensity = metrics.densityDpi;
						result[c.getPosition()].icon = SafeboxSyncEngine.decodeIcon(openIconStream(c.getInt(c.getColumnIndex("icon_res_id"))), options);
						result[c.getPosition()].selectedIcon = SafeboxSyncEngine.decodeIcon(openIconStream(c.getInt(c.getColumnIndex("menu_icon_res_id"))), options);
					}
				} while (c.moveToNext());
			}
			c.close();
		}

		AppSettings.applySyncServices(result);
		return result;
	}

	public SelectableItem[] getSyncServicesDefault() {
		return getSyncServices(false);
	}

	/**
	 * A code of 0 and INVALID_VERSION both read as not installed.
	 */
	public boolean isSyncerInstalled() {
		return getInstalledSyncerVersionCode() > 0;
	}

	public boolean isVersionAtLeastMin() {
		return getInstalledSyncerVersionCode() >= MIN_VERSION_CODE;
	}

	/**
	 * No catch here, so a provider exception propagates to the caller; with no row the name is the
	 * empty string.
	 */
	public String getInstalledSyncerVersionName() {
		AppLog.logInfo("SafeboxSyncEngineNew.getInstalledSyncerVersionCode()");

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

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original Exception is rethrown as is; the
		// method never returns.
		throw (T) thrown;
	}
}
