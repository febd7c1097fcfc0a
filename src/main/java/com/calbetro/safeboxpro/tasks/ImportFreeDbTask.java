/*
 * Copies everything in a separate Safebox database file (`sourceFile`) into this app's own
 * database, run as an `AsyncTask` so the work happens off the UI thread. `doInBackground` opens
 * the source read-only and rejects schema versions below 6. It then prepares and opens this app's
 * database and, inside one transaction, first gives every source row a new UUID "rid" per table.
 * Next it copies each table while translating integer foreign ids into those rids, and copies the
 * file and icon bodies on disk. Each step publishes a message that `onProgressUpdate` shows in a
 * non-cancelable dialog, and `onPostExecute` dismisses it and hands the integer result code to the
 * listener.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import android.util.Log;
import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ImportFreeDbTask extends AsyncTask<Void, String, Integer> {

	/**
	 * Result codes returned by `doInBackground` and passed unchanged to
	 * `BackupCallback.onComplete`.
	 */
	private final static int IMPORT_OK = 0;
	public final static int VERSION_TOO_OLD = 1;
	public final static int IMPORT_FAILED = 9;
	
	private Context context;
	private File sourceFile;
	private ProgressDialog progressDialog;
	private BackupCallback listener = null;
	/**
	 * Static, so it is shared by every instance of the task; it is opened at the start of
	 * `doInBackground` and closed after the copy attempt.
	 */
	private static SQLiteDatabase sourceDb = null;

	/**
	 * The dialog is only built here; it first appears when the first progress message arrives, and
	 * `setCancelable(false)` keeps the user from dismissing it mid-import.
	 */
	public ImportFreeDbTask(Context context, File sourceFile, BackupCallback listener) {
		this.context = context;
		this.sourceFile = sourceFile;
		this.listener = listener;
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setCancelable(false);
	}

	/**
	 * Runs the whole import on the background thread; every return value is one of the three
	 * result codes, and all inserts share one transaction so a failure leaves none of them
	 * committed.
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		// Prefix placed before each progress message, so the dialog reads as a header line
		// followed by the current table name.
		String strPrefix = context.getString(R.string.import_in_progress) + "\n";
		Integer result = IMPORT_OK;
		AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground()", Log.INFO);
		publishProgress(strPrefix + "...");
		int sourceVersion;
		try {
			// If the source cannot be opened or its version read, the task returns `IMPORT_FAILED`
			// before anything in this app's database is touched.
			sourceDb = SQLiteDatabase.openDatabase(AppSettings.getDatabaseFile(sourceFile).toString(), null, SQLiteDatabase.OPEN_READONLY);
			sourceVersion = sourceDb.getVersion();
		} catch (Exception e) {
			AppLog.logThrowable(e);
			return IMPORT_FAILED;
		}
		// Sources older than schema version 6 are refused here, still before this app's database
		// is prepared.
		if (sourceVersion < 6) {
			return VERSION_TOO_OLD;
		} else {
			AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground(): Free app db opened", Log.INFO);
			publishProgress(context.getString(R.string.createdb_in_progress));
			// This app's database must be prepared and opened before `getDatabase()` is used below
			// for the transaction and the inserts.
			AppSettings.prepareDatabase();
			SafeboxDatabase.openDatabase();
			AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground(): This app db created", Log.INFO);
			try {
				ContentValues cv = new ContentValues();
				// The transaction is begun outside the inner try, so the outer `finally` always
				// ends it; without `setTransactionSuccessful` it rolls every insert back.
				SafeboxDatabase.getDatabase().beginTransaction();
				try {
					AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground(): Importing init...", Log.INFO);
					publishProgress(strPrefix + "...");

					// All id-to-rid maps are filled before any row is copied, because rows point
					// at rows of other tables and of their own table, such as folders at parent
					// folders and files at cards. The maps let each reference be translated
					// whatever order the rows come in. Each map key is a source `_id` and each
					// value is a fresh random UUID string.
					Map<Integer, String> groupRids = new HashMap<>();
					Cursor groupIdCursor = sourceDb.query("safebox_groups", null, null, null, null, null, null);
					if (groupIdCursor != null) {
						if (groupIdCursor.moveToFirst()) {
							do {
								groupRids.put(groupIdCursor.getInt(groupIdCursor.getColumnIndex("_id")), UUID.randomUUID().toString());
							} while (groupIdCursor.moveToNext());
						}
						groupIdCursor.close();
					}

					Map<Integer, String> itemRids = new HashMap<>();
					Cursor itemIdCursor = sourceDb.query("safebox_items", null, null, null, null, null, null);
					if (itemIdCursor != null) {
						if (itemIdCursor.moveToFirst()) {
							do {
								itemRids.put(itemIdCursor.getInt(itemIdCursor.getColumnIndex("_id")), UUID.randomUUID().toString());
							} while (itemIdCursor.moveToNext());
						}
						itemIdCursor.close();
					}

					Map<Integer, String> folderRids = new HashMap<>();
					// Key 0 is seeded with a fixed rid, so a folder `parent_id` or file
					// `folder_id` of 0 resolves to it instead of to null.
					folderRids.put(0, "00000000-0000-0000-0000-000000000000");
					Cursor folderIdCursor = sourceDb.query("safebox_folders", null, null, null, null, null, null);
					if (folderIdCursor != null) {
						if (folderIdCursor.moveToFirst()) {
							do {
								folderRids.put(folderIdCursor.getInt(folderIdCursor.getColumnIndex("_id")), UUID.randomUUID().toString());
							} while (folderIdCursor.moveToNext());
						}
						folderIdCursor.close();
					}

					Map<Integer, String> cardRids = new HashMap<>();
					Cursor cardIdCursor = sourceDb.query("safebox_cards", null, null, null, null, null, null);
					if (cardIdCursor != null) {
						if (cardIdCursor.moveToFirst()) {
							do {
								cardRids.put(cardIdCursor.getInt(cardIdCursor.getColumnIndex("_id")), UUID.randomUUID().toString());
							} while (cardIdCursor.moveToNext());
						}
						cardIdCursor.close();
					}

					Map<Integer, String> valueRids = new HashMap<>();
					Cursor valueIdCursor = sourceDb.query("safebox_values", null, null, null, null, null, null);
					if (valueIdCursor != null) {
						if (valueIdCursor.moveToFirst()) {
							do {
								valueRids.put(valueIdCursor.getInt(valueIdCursor.getColumnIndex("_id")), UUID.randomUUID().toString());
							} while (valueIdCursor.moveToNext());
						}
						valueIdCursor.close();
					}

					Map<Integer, String> fileRids = new HashMap<>();
					Cursor fileIdCursor = sourceDb.query("safebox_files", null, null, null, null, null, null);
					if (fileIdCursor != null) {
						if (fileIdCursor.moveToFirst()) {
							do {
								fileRids.put(fileIdCursor.getInt(fileIdCursor.getColumnIndex("_id")), UUID.randomUUID().toString());
							} while (fileIdCursor.moveToNext());
						}
						fileIdCursor.close();
					}

					// stored icons are keyed by their negated id, built-in icons by their index
					Map<Integer, String> iconRids = new HashMap<>();
					// Example: a stored icon row with `_id` 3 is put under key -3, so a row whose
					// `icon_id` is -3 gets that icon's new rid. A row whose `icon_id` is 2 gets
					// `BUILTIN_ICON_RIDS[2]` from the loop below.
					Cursor iconIdCursor = sourceDb.query("safebox_icons", null, null, null, null, null, null);
					if (iconIdCursor != null) {
						if (iconIdCursor.moveToFirst()) {
							do {
								iconRids.put(-iconIdCursor.getInt(iconIdCursor.getColumnIndex("_id")), UUID.randomUUID().toString());
							} while (iconIdCursor.moveToNext());
						}
						iconIdCursor.close();
					}
					// Built-in entries are added after the stored icons, so for any index in range
					// the built-in rid is what a lookup returns.
					for (int i = 0; i < AppSettings.BUILTIN_ICON_RIDS.length; i++)
						iconRids.put(i, AppSettings.BUILTIN_ICON_RIDS[i]);

					// INIT
					Cursor c = sourceDb.query("safebox_init", null, null, null, null, null, null);
					// Init rows are copied with their version, checksum and timestamps, but each
					// one receives a new random fingerprint instead of the source value.
					if (c != null && c.moveToFirst()) {
						do {
							cv.clear();
							cv.put("version", c.getInt(c
									.getColumnIndex("version")));
							cv.put("fingerprint", UUID.randomUUID().toString());
							cv.put("checksum", c.getBlob(c
									.getColumnIndex("checksum")));
							cv.put("created", c.getLong(c
									.getColumnIndex("created")));
							cv.put("modified", c.getLong(c
									.getColumnIndex("modified")));
							SafeboxDatabase.getDatabase().insert("safebox_init", "version",
									cv);
						} while (c.moveToNext());
						c.close();
					}

					// TEMPLATES
					AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground(): Importing templates...", Log.INFO);
					publishProgress(strPrefix + context.getString(R.string.templates));
					// Source groups are written as rows of `safebox_templates`, with their rid
					// taken from `groupRids`.
					c = sourceDb.query("safebox_groups", null, null, null, null, null, null);
					if (c != null && c.moveToFirst()) {
						do {
							cv.clear();
							cv.put("rid", groupRids.get(c.getInt(c.getColumnIndex("_id"))));
							cv.put("icon_rid", iconRids.get(c.getInt(c.getColumnIndex("icon_id"))));
							cv.put("title", c.getBlob(c.getColumnIndex("title")));
							cv.put("description", c.getBlob(c.getColumnIndex("description")));
							cv.put("created", c.getLong(c.getColumnIndex("created")));
							cv.put("modified", c.getLong(c.getColumnIndex("modified")));
							cv.put("isdeleted", c.getInt(c.getColumnIndex("isdeleted")));
							SafeboxDatabase.getDatabase().insert("safebox_templates", "icon_rid",
									cv);
						} while (c.moveToNext());
						c.close();
					}

					// ITEMS
					AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground(): Importing items...", Log.INFO);
					publishProgress(strPrefix + context.getString(R.string.templates));
					// Items keep their sequence, type and visibility; their `group_id` is
					// translated through `groupRids` into the template they belong to.
					c = sourceDb.query("safebox_items", null, null, null, null, null, null);
					if (c != null && c.moveToFirst()) {
						do {
							cv.clear();
							cv.put("rid", itemRids.get(c.getInt(c.getColumnIndex("_id"))));
							cv.put("template_rid", groupRids.get(c.getInt(c.getColumnIndex("group_id"))));
							cv.put("sequence", c.getInt(c.getColumnIndex("sequence")));
							cv.put("title", c.getBlob(c.getColumnIndex("title")));
							cv.put("type", c.getInt(c.getColumnIndex("type")));
							cv.put("visibility", c.getInt(c.getColumnIndex("visibility")));
							cv.put("created", c.getLong(c.getColumnIndex("created")));
							cv.put("modified", c.getLong(c.getColumnIndex("modified")));
							cv.put("isdeleted", c.getInt(c.getColumnIndex("isdeleted")));
							SafeboxDatabase.getDatabase().insert("safebox_items", "template_rid",
									cv);
						} while (c.moveToNext());
						c.close();
					}

					// FOLDERS
					AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground(): Importing folders...", Log.INFO);
					publishProgress(strPrefix + context.getString(R.string.folders));
					c = sourceDb.query("safebox_folders", null, null, null, null, null, null);
					if (c != null && c.moveToFirst()) {
						do {
							// A `template_id` that has no group in the map falls back to the same
							// fixed rid that is seeded for folder key 0.
							String folderRid = groupRids.get(c.getInt(c.getColumnIndex("template_id")));
							if (folderRid == null) {
								folderRid = "00000000-0000-0000-0000-000000000000";
							}

							cv.clear();
							cv.put("rid", folderRids.get(c.getInt(c.getColumnIndex("_id"))));
							// `parent_id` is translated through `folderRids`, so a value of 0 maps
							// to the seeded rid and any id missing from the map puts null.
							cv.put("parent_rid", folderRids.get(c.getInt(c.getColumnIndex("parent_id"))));
							cv.put("template_rid", folderRid);
							cv.put("icon_rid", iconRids.get(c.getInt(c.getColumnIndex("icon_id"))));
							cv.put("title", c.getBlob(c.getColumnIndex("title")));
							cv.put("description", c.getBlob(c.getColumnIndex("description")));
							cv.put("created", c.getLong(c.getColumnIndex("created")));
							cv.put("modified", c.getLong(c.getColumnIndex("modified")));
							cv.put("isdeleted", c.getInt(c.getColumnIndex("isdeleted")));
							SafeboxDatabase.getDatabase().insert("safebox_folders",
									"icon_rid", cv);
						} while (c.moveToNext());
						c.close();
					}

					// CARDS
					AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground(): Importing cards...", Log.INFO);
					publishProgress(strPrefix + context.getString(R.string.cards));
					c = sourceDb.query("safebox_cards", null, null, null, null, null, null);
					if (c != null && c.moveToFirst()) {
						do {
							cv.clear();
							cv.put("rid", cardRids.get(c.getInt(c.getColumnIndex("_id"))));
							// Cards take three translated references: folder through `folderRids`,
							// template through `groupRids` and icon through `iconRids`.
							cv.put("folder_rid", folderRids.get(c.getInt(c.getColumnIndex("folder_id"))));
							cv.put("template_rid", groupRids.get(c.getInt(c.getColumnIndex("group_id"))));
							cv.put("icon_rid", iconRids.get(c.getInt(c.getColumnIndex("icon_id"))));
							cv.put("title", c.getBlob(c.getColumnIndex("title")));
							cv.put("description", c.getBlob(c.getColumnIndex("description")));
							cv.put("created", c.getLong(c.getColumnIndex("created")));
							cv.put("modified", c.getLong(c.getColumnIndex("modified")));
							cv.put("isdeleted", c.getInt(c.getColumnIndex("isdeleted")));
							SafeboxDatabase.getDatabase().insert("safebox_cards",
									"icon_rid", cv);
						} while (c.moveToNext());
						c.close();
					}

					// values
					AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground(): Importing values...", Log.INFO);
					publishProgress(strPrefix + context.getString(R.string.values));
					c = sourceDb.query("safebox_values", null, null, null, null, null, null);
					if (c != null && c.moveToFirst()) {
						do {
							cv.clear();
							cv.put("rid", valueRids.get(c.getInt(c.getColumnIndex("_id"))));
							// Each value is tied to its card and to its item (field definition)
							// through the rid maps; the value blob itself is copied unchanged.
							cv.put("card_rid", cardRids.get(c.getInt(c.getColumnIndex("card_id"))));
							cv.put("item_rid", itemRids.get(c.getInt(c.getColumnIndex("item_id"))));
							cv.put("value", c.getBlob(c.getColumnIndex("value")));
							cv.put("modified", c.getLong(c.getColumnIndex("modified")));
							cv.put("isdeleted", c.getInt(c.getColumnIndex("isdeleted")));
							SafeboxDatabase.getDatabase().insert("safebox_values", "card_rid",
									cv);
						} while (c.moveToNext());
						c.close();
					}

					// FILES
					AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground(): Importing files...", Log.INFO);
					publishProgress(strPrefix + context.getString(R.string.files));
					c = sourceDb.query("safebox_files", null, null, null, null, null, null);
					if (c != null && c.moveToFirst()) {
						do {
							cv.clear();
							// For `folder_rid` below, example: `folder_id` 4 resolves through
							// `folderRids.get(4)`, while `folder_id` -7 resolves through
							// `cardRids.get(7)` by way of `Math.abs`.
							cv.put("rid", fileRids.get(c.getInt(c.getColumnIndex("_id"))));
							// a negative folder id refers to a card
							cv.put("folder_rid",
									c.getInt(c.getColumnIndex("folder_id")) >= 0 ? folderRids.get(c.getInt(c.getColumnIndex("folder_id")))
											: cardRids.get(Math.abs(c.getInt(c.getColumnIndex("folder_id")))));
							cv.put("icon_rid", iconRids.get(c.getInt(c.getColumnIndex("icon_id"))));
							cv.put("mime_type", c.getBlob(c.getColumnIndex("mime_type")));
							cv.put("title", c.getBlob(c.getColumnIndex("title")));
							cv.put("description", c.getBlob(c.getColumnIndex("description")));
							cv.put("parameters", c.getBlob(c.getColumnIndex("parameters")));
							cv.put("file_name", c.getBlob(c.getColumnIndex("file_name")));
							cv.put("file_size", c.getBlob(c.getColumnIndex("file_size")));
							cv.put("file_time", c.getBlob(c.getColumnIndex("file_time")));
							cv.put("file_uuid", c.getBlob(c.getColumnIndex("file_uuid")));
							cv.put("created", c.getLong(c.getColumnIndex("created")));
							cv.put("modified", c.getLong(c.getColumnIndex("modified")));
							cv.put("isdeleted", c.getInt(c.getColumnIndex("isdeleted")));
							SafeboxDatabase.getDatabase().insert("safebox_files",
									"icon_rid", cv);
						} while (c.moveToNext());
						c.close();
					}

					// FILES bodies
					File srcFilesDirectory = AppSettings.getFilesDirectory(sourceFile);
					// The file bodies are copied as plain byte streams, in the same transaction
					// block, so an I/O exception here also fails the import and rolls back the
					// rows inserted above.
					AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground(): Importing files bodies from "
							+ srcFilesDirectory.toString(), Log.INFO);
					publishProgress(strPrefix + context.getString(R.string.files));
					// list() returns null if the directory does not exist, as when no file was
					// ever stored; then there are no bodies to copy.
					String[] srcFiles = srcFilesDirectory.list(new ImportFilesFilter(this));
					// The null check in the loop condition covers `list()` returning null; only
					// names the filter accepts are copied, each under the same name into this
					// app's files directory.
					for (int i = 0; srcFiles != null && i < srcFiles.length; i++) {
						InputStream in = new FileInputStream(new File(srcFilesDirectory, srcFiles[i]));
						OutputStream out = new FileOutputStream(new File(AppSettings.getFilesDir(), srcFiles[i]));
						// A 1 MiB buffer is reused per chunk; the loop stops once `read` reports
						// the end of the stream.
						byte[] buf = new byte[1024 * 1024];
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						in.close();
						out.flush();
						out.close();
						AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground(): Importing file " + srcFiles[i], Log.INFO);
						// Example: with 3 files the messages show 33%, 66% and 100%, since (i + 1)
						// / length is computed as a float, multiplied by 100 and truncated.
						publishProgress(strPrefix + context.getString(R.string.files)
								+ String.format(" (%d%%)", (int) (((float) (i + 1) / srcFiles.length) * 100)));
					}

					// ICONS
					AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground(): Importing icons...", Log.INFO);
					publishProgress(strPrefix + context.getString(R.string.icons));
					c = sourceDb.query("safebox_icons", null, null, null, null, null, null);
					if (c != null && c.moveToFirst()) {
						do {
							cv.clear();
							// The id is negated for the lookup so it matches how stored icons were
							// keyed in `iconRids`.
							cv.put("rid", iconRids.get(-c.getInt(c.getColumnIndex("_id"))));
							cv.put("uuid", c.getBlob(c.getColumnIndex("uuid")));
							cv.put("hash", c.getString(c.getColumnIndex("hash")));
							cv.put("created", c.getLong(c.getColumnIndex("created")));
							cv.put("modified", c.getLong(c.getColumnIndex("modified")));
							cv.put("isdeleted", c.getInt(c.getColumnIndex("isdeleted")));
							SafeboxDatabase.getDatabase().insert("safebox_icons", "uuid", cv);
						} while (c.moveToNext());
						c.close();
					}

					// ICONS bodies
					File srcIconsDirectory = AppSettings.getIconsDirectory(sourceFile);
					AppLog.logInfo(
							"ImportFreeDBAsyncTask().doInBackground(): Importing icons bodies from " + srcIconsDirectory.toString(), Log.INFO);
					publishProgress(strPrefix + context.getString(R.string.icons));
					// Icon bodies are copied the same way as file bodies, but from the source
					// icons directory into this app's icons directory, filtered by
					// `ImportIconsFilter`.
					String[] srcIcons = srcIconsDirectory.list(new ImportIconsFilter(this));
					for (int i = 0; srcIcons != null && i < srcIcons.length; i++) {
						InputStream in = new FileInputStream(new File(srcIconsDirectory, srcIcons[i]));
						OutputStream out = new FileOutputStream(new File(AppSettings.getIconsDir(), srcIcons[i]));
						byte[] buf = new byte[1024 * 1024];
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						in.close();
						out.flush();
						out.close();
						AppLog.logInfo("ImportFreeDBAsyncTask().doInBackground(): Importing icon " + srcIcons[i], Log.INFO);
						publishProgress(strPrefix + context.getString(R.string.icons)
								+ String.format(" (%d%%)", (int) (((float) (i + 1) / srcIcons.length) * 100)));
					}

					publishProgress(strPrefix + context.getString(R.string.finishing));
					// Reached only if every step above finished without throwing; only this call
					// lets `endTransaction` commit the inserts.
					SafeboxDatabase.getDatabase().setTransactionSuccessful();
				} catch (Exception e) {
					AppLog.logThrowable(e);
					// Any exception in the copy is logged and turned into `IMPORT_FAILED`; the
					// transaction is then ended without being marked successful.
					result = IMPORT_FAILED;
				}
				// Runs on both the success path and the caught-failure path, because the catch
				// above swallows the exception.
				sourceDb.close();
			} finally {
				// Always ends the transaction this task began, committing or rolling back
				// depending on whether it was marked successful.
				SafeboxDatabase.getDatabase().endTransaction();
			}
		}
		return result;
	}

	/**
	 * Runs on the UI thread after the import; the dialog is dismissed before the listener is told
	 * the result code.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		progressDialog.dismiss();
		AppLog.logInfo("ImportFreeDBAsyncTask().onPostExecute() result=" + result, Log.INFO);
		if (listener != null) {
			listener.onComplete(result);
		}
	}

	/**
	 * Runs on the UI thread for each `publishProgress` call, showing the dialog on the first one
	 * and then replacing its text; only the first string passed is used.
	 */
	@Override
	protected void onProgressUpdate(String... values) {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		progressDialog.setMessage(values[0]);
	}
}
