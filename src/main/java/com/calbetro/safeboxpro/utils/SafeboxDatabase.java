/*
 * Holds one shared SQLite connection for the app's encrypted store, together with an AES cipher
 * built from the user's password, and moves the schema to the current version. openDatabase
 * creates the file if needed, then builds the tables on a new file or runs the upgradeDb ladder on
 * an older one. After that, the other methods read and write the single settings row in
 * safebox_init through the static database field. openDatabase must therefore have succeeded
 * before any query or update, and setPassword or openWithPassword must run before the cipher can
 * be used. Separate helpers add up the storage the database uses, cache its newest modification
 * time, and keep a small timestamped backup-notice file in the same directory.
 */
package com.calbetro.safeboxpro.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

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
import com.calbetro.utils.CryptoAES;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * Every member is static, so the whole process shares one connection, one cipher and one cached
 * modification time.
 */
@SuppressWarnings("unused")
public final class SafeboxDatabase {
	/**
	 * File name that openDatabase and getDbFile join onto AppSettings.getDbDir().
	 */
	public static final String DB_NAME = "safeboxpro.db";
	/**
	 * Name of the notice file in the database directory. It holds a signature text followed by an
	 * eight-byte time.
	 */
	private static final String BACKUP_NOTIFY_FILE = "safeboxpro.bckpntf";
	private static final String TAG = "SafeboxDatabase";
	
	public static final String LEGACY_DB_NAME = "safebox.db";
	
	/**
	 * These constants are compared with SQLiteDatabase.getVersion() in upgradeDb. The steps to 8
	 * and 9 use plain literals instead.
	 */
	public static final int VERSION_1 = 1;
	public static final int VERSION_2 = 2;
	public static final int VERSION_3 = 3;
	public static final int VERSION_4 = 4;
	public static final int VERSION_5 = 5;
	public static final int VERSION_6 = 6;
	public static final int VERSION_7 = 7;
	/**
	 * createDatabase stamps this version and openDatabase treats it as ready. If it is raised
	 * without an upgradeDb step that ends at the new number, a database below it passes through
	 * upgradeDb on every open and stays where it is.
	 */
	private static final int LATEST_VERSION = 9;
	
	public static int getLatestVersion() {
		return LATEST_VERSION;
	}

	// Business logic
	///////////////////////////////////////////////////////////////////////////////////////////////

	public static long calcDbSize(File dbFile) {
		// Adds the database file's length to the length of each direct child accepted by
		// FilesFilter in the sibling "Files" directory and by IconsFilter in "Icons".
		// Subdirectories are not walked. Example: a db of 40960 bytes, two files of 1000 and 500
		// bytes and one icon of 200 bytes give 42660.
		AppLog.logInfo(TAG + ".calcDBSize(" + dbFile.toString() + ")");

		// start summary with db size
		long size = dbFile.length();
		
		// add files to summary
		File filesDir = new File(dbFile.getParentFile(), "Files");
		// listFiles returns null when the folder is missing or cannot be read, so such a folder
		// adds nothing to the summary.
		File[] fileArray = filesDir.listFiles(new FilesFilter());
		for (File file : fileArray != null ? fileArray : new File[0]) {
			size += file.length();
		}
		
		// add icons to summary
		File iconsDir = new File(dbFile.getParentFile(), "Icons");
		// The same null guard applies here, so a missing Icons directory adds 0.
		fileArray = iconsDir.listFiles(new IconsFilter());
		for (File file : fileArray != null ? fileArray : new File[0]) {
			size += file.length();
		}
		
		return size;
	}
	
	/**
	 * Passes straight through to the shared connection, which is null before openDatabase succeeds
	 * and after close().
	 */
	public static Cursor rawQuery(String sql, String[] selectionArgs) {
		return database.rawQuery(sql, selectionArgs);
	}
	
	/**
	 * The update has no where clause, so it changes every row of safebox_init. The init writers
	 * keep that table to one row by emptying it first. It also stamps modified, which
	 * queryLastModified reads.
	 */
	public static void setLoginType(int loginType) {
		AppLog.logInfo(TAG + ".setLoginType() loginType=" + loginType);
		
		Long meTime = System.currentTimeMillis();

		ContentValues cv = new ContentValues();
		cv.put("login_type", loginType);
		cv.put("modified", meTime);
		database.update("safebox_init", cv, null, null);
	}

	// Database
	///////////////////////////////////////////////////////////////////////////////////////////////

	public static void openWithPassword(String password) {
		// The result of openDatabase is dropped, so the password and cipher are set even when
		// opening or upgrading fails. Callers that need to know should check isOpen().
		openDatabase();
		setPassword(password);
	}

	/**
	 * Replaces the init row with the values given, as they are, which lets existing fingerprint,
	 * checksum and timestamps carry over. trash_sort_order is not put, so it gets whatever default
	 * the table defines.
	 */
	public static void initDatabaseFromValues(String fingerprint, byte[] cryptedCheck, int dbVersion, int loginType, int rootSortOrder, long created, long modified) {
		AppLog.logInfo(TAG + ".initDatabase()");

		InitTable.empty(database);

		ContentValues cv = new ContentValues();
		cv.put("version", dbVersion);
		cv.put("login_type", loginType);
		cv.put("root_sort_order", rootSortOrder);
		cv.put("fingerprint", fingerprint);
		cv.put("checksum", cryptedCheck);
		cv.put("created", created);
		cv.put("modified", modified);

		// The nullColumnHack argument only matters when the values are empty, which never happens
		// here.
		database.insert("safebox_init", "checksum", cv);
	}	
	
	/**
	 * Writes a fresh init row with a new random fingerprint, created and modified both set to now,
	 * and version and root sort order set to 0. This version column is separate from SQLite's own
	 * version, which getVersion reads.
	 */
	public static void initDatabaseDefaults(byte[] cryptedCheck, int loginType) {
		AppLog.logInfo(TAG + ".initDatabase()");

		Long meTime = System.currentTimeMillis();

		InitTable.empty(database);

		ContentValues cv = new ContentValues();
		cv.put("version", 0);
		cv.put("login_type", loginType);
		cv.put("root_sort_order", 0);
		cv.put("fingerprint", UUID.randomUUID().toString());
		cv.put("checksum", cryptedCheck);
		cv.put("created", meTime);
		cv.put("modified", meTime);

		database.insert("safebox_init", "checksum", cv);
	}

	/**
	 * Runs a ladder of one-step upgrades. Each step checks currVersion, which the step before it
	 * advanced, so one call can walk a v1 file all the way to 9. Each step has its own
	 * transaction. A v5 file, for example, runs four of them. If a step throws, its transaction
	 * rolls back and currVersion stays put, so no later step matches and the method returns false;
	 * the next open starts again from that version. A file at version 0 or at 9 and above matches
	 * no step and returns true unchanged.
	 */
	public static boolean upgradeDb(SQLiteDatabase db) {
		AppLog.logInfo(TAG + ".UpgradeDB() " + db.getPath());
		
		int currVersion = db.getVersion();
		boolean upgraded = false;
		boolean success = true;
		
		// v1 to v2 adds a fingerprint column and gives every init row the same new random UUID.
		if (currVersion == SafeboxDatabase.VERSION_1) {
			AppLog.logInfo("Upgrading Safebox database from v" + 
					currVersion + " to v" + SafeboxDatabase.VERSION_2 + 
					" (dst is v" + LATEST_VERSION + ")");
			db.beginTransaction();
			try {
				// create Fingerprint field
				String fingerprint = UUID.randomUUID().toString();
				db.execSQL("alter table safebox_init add column fingerprint text;");
				db.execSQL("update safebox_init set fingerprint='" + fingerprint + "';");
				
				// set to next version
				currVersion = SafeboxDatabase.VERSION_2;
				db.setVersion(currVersion);
				db.setTransactionSuccessful();
				upgraded = true;
			} catch(Exception ex) {
				success = false;
				AppLog.logThrowable(ex);
			}
			// This sits outside the try so it runs on both paths. It commits only if
			// setTransactionSuccessful was reached; otherwise it rolls back.
			db.endTransaction();
		}
		
		// v2 to v3 runs in two phases. First it adds indexed text rid columns next to the old
		// integer id and link columns. Then it walks each table, gives every row a random UUID
		// rid, and copies that rid into the rows that pointed at the row's integer id. The integer
		// columns stay in place until the v3 to v4 rebuild drops them.
		if (currVersion == SafeboxDatabase.VERSION_2) {
			AppLog.logInfo("Upgrading Safebox database from v" + 
					currVersion + " to v" + SafeboxDatabase.VERSION_3 + 
					" (dst is v" + LATEST_VERSION + ")");
			db.beginTransaction();
			try {
				// 1. Add RID columns and indexes
				
				// 1.1 Folders
				db.execSQL("alter table safebox_folders add column rid text;");
				db.execSQL("alter table safebox_folders add column parent_rid text;");
				db.execSQL("alter table safebox_folders add column icon_rid text;");
				db.execSQL("alter table safebox_folders add column template_rid text;");

				db.execSQL("create index safebox_folders_rid on safebox_folders (rid);");
				db.execSQL("create index safebox_folders_parent_rid on safebox_folders (parent_rid);");
				db.execSQL("create index safebox_folders_template_rid on safebox_folders (template_rid);");
				db.execSQL("create index safebox_folders_icon_rid on safebox_folders (icon_rid);");
				
				// 1.2 templates
				db.execSQL("alter table safebox_templates add column rid text;");
				db.execSQL("alter table safebox_templates add column icon_rid text;");

				db.execSQL("create index safebox_templates_rid on safebox_templates (rid);");
				db.execSQL("create index safebox_templates_icon_rid on safebox_templates (icon_rid);");
				
				// 1.3 Cards
				db.execSQL("alter table safebox_cards add column rid text;");
				db.execSQL("alter table safebox_cards add column folder_rid text;");
				db.execSQL("alter table safebox_cards add column icon_rid text;");
				db.execSQL("alter table safebox_cards add column template_rid text;");

				db.execSQL("create index safebox_cards_rid on safebox_cards (rid);");
				db.execSQL("create index safebox_cards_folder_rid on safebox_cards (folder_rid);");
				db.execSQL("create index safebox_cards_template_rid on safebox_cards (template_rid);");
				db.execSQL("create index safebox_cards_icon_rid on safebox_cards (icon_rid);");
				
				// 1.4 Items
				db.execSQL("alter table safebox_items add column rid text;");
				db.execSQL("alter table safebox_items add column template_rid text;");

				db.execSQL("create index safebox_items_rid on safebox_items (rid);");
				db.execSQL("create index safebox_items_template_rid on safebox_items (template_rid);");
				
				// 1.5 Values
				db.execSQL("alter table safebox_values add column rid text;");
				db.execSQL("alter table safebox_values add column card_rid text;");
				db.execSQL("alter table safebox_values add column item_rid text;");

				db.execSQL("create index safebox_values_rid on safebox_values (rid);");
				db.execSQL("create index safebox_values_card_rid on safebox_values (card_rid);");
				db.execSQL("create index safebox_values_item_rid on safebox_values (item_rid);");
				
				// 1.6 Files
				db.execSQL("alter table safebox_files add column rid text;");
				db.execSQL("alter table safebox_files add column folder_rid text;");
				db.execSQL("alter table safebox_files add column icon_rid text;");

				db.execSQL("create index safebox_files_rid on safebox_files (rid);");
				db.execSQL("create index safebox_files_folder_rid on safebox_files (folder_rid);");
				db.execSQL("create index safebox_files_icon_rid on safebox_files (icon_rid);");
				
				// 1.7 Icons
				db.execSQL("alter table safebox_icons add column rid text;");
				db.execSQL("create index safebox_icons_rid on safebox_icons (rid);");
				
				// 2. Generate RIDs for every row and link the rows by them
				ContentValues cv = new ContentValues();
				Cursor cursor;

				// Folder update
				//////////////////////////////////////////
				cursor = db.rawQuery("select * from safebox_folders", null);
				if (cursor != null) {
					int folderId, folderIcon;
					String folderRid;
					
					if (cursor.moveToFirst()) {
						do {
							folderId = cursor.getInt(cursor.getColumnIndex("_id"));
							folderIcon = cursor.getInt(cursor.getColumnIndex("icon_id"));
							folderRid = UUID.randomUUID().toString();
							cv.clear();
							
							cv.put("rid", folderRid);
							// A non-negative icon_id is read as an index into
							// AppSettings.BUILTIN_ICON_RIDS. A negative icon_id is a custom icon row and
							// is linked later by the icons pass.
							if (folderIcon >= 0) {
								// An icon_id past the end of BUILTIN_ICON_RIDS throws, and the
								// catch below rolls back the whole step.
								cv.put("icon_rid", AppSettings.BUILTIN_ICON_RIDS[folderIcon]);
							}
							
							db.update("safebox_folders", cv, 
									"_id=?", new String[]{String.valueOf(folderId)});

							cv.clear();
							cv.put("parent_rid", folderRid);
							db.update("safebox_folders", cv, 
									"parent_id=?", new String[]{String.valueOf(folderId)});
							
							cv.clear();
							cv.put("folder_rid", folderRid);
							db.update("safebox_cards", cv, 
									"folder_id=?", new String[]{String.valueOf(folderId)});
							
							cv.clear();
							cv.put("folder_rid", folderRid);
							db.update("safebox_files", cv, 
									"folder_id=?", new String[]{String.valueOf(folderId)});
						} while (cursor.moveToNext());
					}
					
					cursor.close();
				}
				
				// Root in Folders table
				cv.clear();
				cv.put("parent_rid", "00000000-0000-0000-0000-000000000000");
				db.update("safebox_folders", cv, 
						"parent_id=0", null);
				cv.clear();
				cv.put("template_rid", "00000000-0000-0000-0000-000000000000");
				db.update("safebox_folders", cv, 
						"template_id=0", null);

				// Cards update
				//////////////////////////////////////////
				cursor = db.rawQuery("select * from safebox_cards", null);
				if (cursor != null) {
					int cardId, cardIcon;
					String cardRid;

					if (cursor.moveToFirst()) {
						do {
							cardId = cursor.getInt(cursor.getColumnIndex("_id"));
							cardIcon = cursor.getInt(cursor.getColumnIndex("icon_id"));
							cardRid = UUID.randomUUID().toString();
							cv.clear();
							
							cv.put("rid", cardRid);
							if (cardIcon >= 0) {
								cv.put("icon_rid", AppSettings.BUILTIN_ICON_RIDS[cardIcon]);
							}
							
							db.update("safebox_cards", cv, 
									"_id=?", new String[]{String.valueOf(cardId)});

							cv.clear();
							cv.put("folder_rid", cardRid);
							db.update("safebox_files", cv, 
									"folder_id=-?", new String[]{String.valueOf(cardId)});
							
							cv.clear();
							cv.put("card_rid", cardRid);
							db.update("safebox_values", cv, 
									"card_id=?", new String[]{String.valueOf(cardId)});
						} while (cursor.moveToNext());
					}
					
					cursor.close();
				}
				
				// Root in Cards table
				cv.clear();
				cv.put("folder_rid", "00000000-0000-0000-0000-000000000000");
				db.update("safebox_cards", cv, 
						"folder_id=0", null);
				
				// Files update
				//////////////////////////////////////////
				cursor = db.rawQuery("select * from safebox_files", null);
				if (cursor != null) {
					int fileId, fileIcon;
					String fileRid;

					if (cursor.moveToFirst()) {
						do {
							fileId = cursor.getInt(cursor.getColumnIndex("_id"));
							fileIcon = cursor.getInt(cursor.getColumnIndex("icon_id"));
							fileRid = UUID.randomUUID().toString();
							cv.clear();
							
							cv.put("rid", fileRid);
							if (fileIcon >= 0 && fileIcon != 444) {
								cv.put("icon_rid", AppSettings.BUILTIN_ICON_RIDS[fileIcon]);
							}
							
							db.update("safebox_files", cv, 
									"_id=?", new String[]{String.valueOf(fileId)});
						} while (cursor.moveToNext());
					}
					
					cursor.close();
				}

				// Root in Files table
				cv.clear();
				cv.put("folder_rid", "00000000-0000-0000-0000-000000000000");
				db.update("safebox_files", cv, 
						"folder_id=0", null);

				cv.clear();
				cv.put("icon_rid", "11111111-1111-1111-1111-111111111111");
				db.update("safebox_files", cv, 
						"icon_id=444", null);
				
				// Icons update
				//////////////////////////////////////////
				cursor = db.rawQuery("select * from safebox_icons", null);
				if (cursor != null) {
					int iconId;
					String iconRid;

					if (cursor.moveToFirst()) {
						do {
							iconId = cursor.getInt(cursor.getColumnIndex("_id"));
							iconRid = UUID.randomUUID().toString();
							cv.clear();
							
							cv.put("rid", iconRid);
							db.update("safebox_icons", cv, 
									"_id=?", new String[]{String.valueOf(iconId)});

							cv.clear();
							cv.put("icon_rid", iconRid);
							db.update("safebox_folders", cv, 
									"icon_id=-?", new String[]{String.valueOf(iconId)});
							
							cv.clear();
							cv.put("icon_rid", iconRid);
							db.update("safebox_cards", cv, 
									"icon_id=-?", new String[]{String.valueOf(iconId)});
							
							cv.clear();
							cv.put("icon_rid", iconRid);
							db.update("safebox_files", cv, 
									"icon_id=-?", new String[]{String.valueOf(iconId)});
							
							cv.clear();
							cv.put("icon_rid", iconRid);
							db.update("safebox_templates", cv, 
									"icon_id=-?", new String[]{String.valueOf(iconId)});
						} while (cursor.moveToNext());
					}
					
					cursor.close();
				}
				
				// Templates update
				//////////////////////////////////////////
				cursor = db.rawQuery("select * from safebox_templates", null);
				if (cursor != null) {
					int tmplId, tmplIcon;
					String tmplRid;

					if (cursor.moveToFirst()) {
						do {
							tmplId = cursor.getInt(cursor.getColumnIndex("_id"));
							tmplIcon = cursor.getInt(cursor.getColumnIndex("icon_id"));
							tmplRid = UUID.randomUUID().toString();
							cv.clear();
							
							cv.put("rid", tmplRid);
							if (tmplIcon >= 0) {
								cv.put("icon_rid", AppSettings.BUILTIN_ICON_RIDS[tmplIcon]);
							}
							
							db.update("safebox_templates", cv, 
									"_id=?", new String[]{String.valueOf(tmplId)});

							cv.clear();
							cv.put("template_rid", tmplRid);
							db.update("safebox_folders", cv, 
									"template_id=?", new String[]{String.valueOf(tmplId)});
							
							cv.clear();
							cv.put("template_rid", tmplRid);
							db.update("safebox_cards", cv, 
									"template_id=?", new String[]{String.valueOf(tmplId)});
							
							cv.clear();
							cv.put("template_rid", tmplRid);
							db.update("safebox_items", cv, 
									"template_id=?", new String[]{String.valueOf(tmplId)});
						} while (cursor.moveToNext());
					}
					
					cursor.close();
				}
				
				// Items update
				//////////////////////////////////////////
				cursor = db.rawQuery("select * from safebox_items", null);
				if (cursor != null) {
					int itemId;
					String itemRid;

					if (cursor.moveToFirst()) {
						do {
							itemId = cursor.getInt(cursor.getColumnIndex("_id"));
							itemRid = UUID.randomUUID().toString();
							cv.clear();
							
							cv.put("rid", itemRid);
							db.update("safebox_items", cv, 
									"_id=?", new String[]{String.valueOf(itemId)});

							cv.clear();
							cv.put("item_rid", itemRid);
							db.update("safebox_values", cv, 
									"item_id=?", new String[]{String.valueOf(itemId)});
						} while (cursor.moveToNext());
					}
					
					cursor.close();
				}
				
				// Values update
				//////////////////////////////////////////
				cursor = db.rawQuery("select * from safebox_values", null);
				if (cursor != null) {
					int valueId;
					String valueRid;

					if (cursor.moveToFirst()) {
						do {
							valueId = cursor.getInt(cursor.getColumnIndex("_id"));
							valueRid = UUID.randomUUID().toString();
							cv.clear();
							
							cv.put("rid", valueRid);
							db.update("safebox_values", cv, 
									"_id=?", new String[]{String.valueOf(valueId)});
						} while (cursor.moveToNext());
					}
					
					cursor.close();
				}
	
				// set to next version
				currVersion = SafeboxDatabase.VERSION_3;
				db.setVersion(currVersion);
				db.setTransactionSuccessful();
				upgraded = true;
			} catch(Exception ex) {
				success = false;
				AppLog.logThrowable(ex);
			}
			db.endTransaction();
		}

		// v3 to v4 rebuilds values, templates, items, folders, files and cards. Each is renamed to
		// a temp table, recreated from its table class, refilled with only the listed columns, and
		// the temp table is dropped. Columns left out of a list, such as card_id, folder_id and
		// icon_id, vanish with the temp table. _id is not copied, so rows get ids from the
		// recreated table. The icons table is not rebuilt.
		if (currVersion == SafeboxDatabase.VERSION_3) {
			AppLog.logInfo("Upgrading Safebox database from v" + 
					currVersion + " to v" + SafeboxDatabase.VERSION_4 + 
					" (dst is v" + LATEST_VERSION + ")");
			db.beginTransaction();
			try {
				// 1. Drop indices of ValuesTable
				db.execSQL("drop index if exists safebox_values_rid;");
				db.execSQL("drop index if exists safebox_values_card_rid;");
				db.execSQL("drop index if exists safebox_values_item_rid;");
				
				// 2. ValuesTable update
				// 2.1 rename to temp table
				db.execSQL("alter table safebox_values rename to tmp_safebox_values;");
				
				// 2.2 recreate table
				ValuesTable.create(database);
				
				// 2.3 fill recreated table by data
				db.execSQL("insert into safebox_values (rid,card_rid,item_rid,value,modified,isdeleted)" + 
						" select rid,card_rid,item_rid,value,modified,isdeleted" + 
						" from tmp_safebox_values;");
				
				// 2.4 drop temp table
				db.execSQL("drop table tmp_safebox_values;");
				
				// 3. Drop indices of TemplatesTable
				db.execSQL("drop index if exists safebox_templates_rid;");
				db.execSQL("drop index if exists safebox_templates_icon_rid;");

				// 4. TemplatesTable update
				// 4.1 rename to temp table
				db.execSQL("alter table safebox_templates rename to tmp_safebox_templates;");

				// 4.2 recreate table
				TemplatesTable.create(database);

				// 4.3 fill recreated table by data
				db.execSQL("insert into safebox_templates" + 
						" (title,description,created,modified,isdeleted,rid,icon_rid)" + 
						" select title,description,created,modified,isdeleted,rid,icon_rid" + 
						" from tmp_safebox_templates;");

				// 4.4 drop temp table
				db.execSQL("drop table tmp_safebox_templates;");

				// 5. Drop indices of ItemsTable
				db.execSQL("drop index if exists safebox_items_created;");
				db.execSQL("drop index if exists safebox_items_modified;");
				db.execSQL("drop index if exists safebox_items_rid;");
				db.execSQL("drop index if exists safebox_items_template_id;");
				db.execSQL("drop index if exists safebox_items_template_rid;");

				// 6. ItemsTable update
				// 6.1 rename to temp table
				db.execSQL("alter table safebox_items rename to tmp_safebox_items;");

				// 6.2 recreate table
				ItemsTable.create(database);

				// 6.3 fill recreated table by data
				db.execSQL("insert into safebox_items" + 
						" (sequence,title,type,visibility,created,modified,isdeleted,rid,template_rid)" + 
						" select sequence,title,type,visibility,created,modified,isdeleted,rid,template_rid" + 
						" from tmp_safebox_items;");

				// 6.4 drop temp table
				db.execSQL("drop table tmp_safebox_items;");

				// 7. Drop indices of FoldersTable
				db.execSQL("drop index if exists safebox_folders_icon_rid;");
				db.execSQL("drop index if exists safebox_folders_parent_rid;");
				db.execSQL("drop index if exists safebox_folders_rid;");
				db.execSQL("drop index if exists safebox_folders_template_rid;");

				// 8. FoldersTable update
				// 8.1 rename to temp table
				db.execSQL("alter table safebox_folders rename to tmp_safebox_folders;");

				// 8.2 recreate table
				FoldersTable.create(database);

				// 8.3 fill recreated table by data
				db.execSQL("insert into safebox_folders" + 
						" (sequence,title,description,created,modified,isdeleted,rid,parent_rid,icon_rid,template_rid)" + 
						" select sequence,title,description,created,modified,isdeleted,rid,parent_rid,icon_rid,template_rid" + 
						" from tmp_safebox_folders;");

				// 8.4 drop temp table
				db.execSQL("drop table tmp_safebox_folders;");
				
				// 9. Drop indices of FilesTable
				db.execSQL("drop index if exists safebox_files_folder_id;");
				db.execSQL("drop index if exists safebox_files_folder_rid;");
				db.execSQL("drop index if exists safebox_files_icon_rid;");
				db.execSQL("drop index if exists safebox_files_rid;");

				// 10. FilesTable update
				// 10.1 rename to temp table
				db.execSQL("alter table safebox_files rename to tmp_safebox_files;");

				// 10.2 recreate table
				FilesTable.create(database);

				// 10.3 fill recreated table by data
				db.execSQL("insert into safebox_files" + 
						" (sequence,mime_type,title,description,parameters,file_name,file_size,file_time,file_uuid,created,modified,isdeleted,rid,folder_rid,icon_rid)" + 
						" select sequence,mime_type,title,description,parameters,file_name,file_size,file_time,file_uuid,created,modified,isdeleted,rid,folder_rid,icon_rid" + 
						" from tmp_safebox_files;");

				// 10.4 drop temp table
				db.execSQL("drop table tmp_safebox_files;");

				// 11. Drop indices of CardsTable
				db.execSQL("drop index if exists safebox_cards_created;");
				db.execSQL("drop index if exists safebox_cards_folder_id;");
				db.execSQL("drop index if exists safebox_cards_folder_rid;");
				db.execSQL("drop index if exists safebox_cards_icon_rid;");
				db.execSQL("drop index if exists safebox_cards_modified;");
				db.execSQL("drop index if exists safebox_cards_rid;");
				db.execSQL("drop index if exists safebox_cards_template_id;");
				db.execSQL("drop index if exists safebox_cards_template_rid;");

				// 12. CardsTable update
				// 12.1 rename to temp table
				db.execSQL("alter table safebox_cards rename to tmp_safebox_cards;");

				// 12.2 recreate table
				CardsTable.create(database);

				// 12.3 fill recreated table by data
				db.execSQL("insert into safebox_cards" + 
						" (sequence,title,description,created,modified,isdeleted,rid,folder_rid,icon_rid,template_rid)" + 
						" select sequence,title,description,created,modified,isdeleted,rid,folder_rid,icon_rid,template_rid" + 
						" from tmp_safebox_cards;");

				// 12.4 drop temp table
				db.execSQL("drop table tmp_safebox_cards;");

				// 13. Update fingerprint
				String fingerprint = UUID.randomUUID().toString();
				// A new random fingerprint replaces the one set in v1 to v2.
				db.execSQL("update safebox_init set fingerprint='" + fingerprint + "';");
				
				// set to next version
				currVersion = SafeboxDatabase.VERSION_4;
				db.setVersion(currVersion);
				db.setTransactionSuccessful();
				upgraded = true;
			} catch(Exception ex) {
				success = false;
				AppLog.logThrowable(ex);
			}
			db.endTransaction();
		}
		
		// v4 to v5 adds login_type and sets it to the app default. Cards and files gain accessed,
		// isfavourite and access_counter, plus an index on accessed.
		if (currVersion == SafeboxDatabase.VERSION_4) {
			AppLog.logInfo("Upgrading Safebox database from v" + 
					currVersion + " to v" + SafeboxDatabase.VERSION_5 + 
					" (dst is v" + LATEST_VERSION + ")");
			db.beginTransaction();
			try {
				// 1. Add "login_type" field to INIT table
				db.execSQL("alter table safebox_init add column login_type integer not null default 0;");
				db.execSQL("update safebox_init set login_type='" + AppSettings.getDefaultLoginType() + "';");
				
				// 2. Update CardsTable
				// 2.1 add "accessed" field
				db.execSQL("alter table safebox_cards add column accessed bigint not null default 0;");
				// accessed starts as a copy of modified, but only for rows that are not deleted.
				// Deleted rows keep the column default of 0.
				db.execSQL("update safebox_cards set accessed=modified where isdeleted=0;");
				
				// 2.2 add "isFavourite" field
				db.execSQL("alter table safebox_cards add column isfavourite integer not null default 0;");

				// 2.3 add "accessCounter" field
				db.execSQL("alter table safebox_cards add column access_counter integer not null default 0;");
				
				// 2.4 create index
				db.execSQL("create index safebox_cards_accessed on safebox_cards (accessed);");
				
				// 3. Update FilesTable
				// 3.1 add "accessed" field
				db.execSQL("alter table safebox_files add column accessed bigint not null default 0;");
				db.execSQL("update safebox_files set accessed=modified where isdeleted=0;");
				
				// 3.2 add "isFavourite" field
				db.execSQL("alter table safebox_files add column isfavourite integer not null default 0;");

				// 3.3 add "accessCounter" field
				db.execSQL("alter table safebox_files add column access_counter integer not null default 0;");

				// 3.4 create index
				db.execSQL("create index safebox_files_accessed on safebox_files (accessed);");

				// set to next version
				currVersion = SafeboxDatabase.VERSION_5;
				db.setVersion(currVersion);
				db.setTransactionSuccessful();
				upgraded = true;
			} catch(Exception ex) {
				success = false;
				AppLog.logThrowable(ex);
			}
			db.endTransaction();
		}
		
		// v5 to v6 adds sort-order columns to init (root and trash), folders and cards, and fills
		// them all with AppSettings.getDefaultSortOrder().
		if (currVersion == SafeboxDatabase.VERSION_5) {
			AppLog.logInfo("Upgrading Safebox database from v" + 
					currVersion + " to v" + SafeboxDatabase.VERSION_6 + 
					" (dst is v" + LATEST_VERSION + ")");
			db.beginTransaction();
			try {
				// 1. Add sort order fields
				// 1.1 InitTable
				db.execSQL("alter table safebox_init add column root_sort_order integer not null default 0;");
				db.execSQL("alter table safebox_init add column trash_sort_order integer not null default 0;");
				
				db.execSQL("update safebox_init set root_sort_order='" + AppSettings.getDefaultSortOrder() + "';"); 
				db.execSQL("update safebox_init set trash_sort_order='" + AppSettings.getDefaultSortOrder() + "';"); 
				
				// 1.2 FoldersTable
				db.execSQL("alter table safebox_folders add column sort_order integer not null default 0;");
				
				db.execSQL("update safebox_folders set sort_order='" + AppSettings.getDefaultSortOrder() + "';"); 
				
				// 1.3 CardsTable
				db.execSQL("alter table safebox_cards add column sort_order integer not null default 0;");

				db.execSQL("update safebox_cards set sort_order='" + AppSettings.getDefaultSortOrder() + "';");
				
				// set to next version
				currVersion = SafeboxDatabase.VERSION_6;
				db.setVersion(currVersion);
				db.setTransactionSuccessful();
				upgraded = true;
			} catch(Exception ex) {
				success = false;
				AppLog.logThrowable(ex);
			}
			db.endTransaction();
		}
		
		// v6 to v7 builds the shortcuts table from inline SQL in its shape at this version. The 8
		// to 9 step then adds icon_rid, title and description to it.
		if (currVersion == SafeboxDatabase.VERSION_6) {
			AppLog.logInfo("Upgrading Safebox database from v" + 
					currVersion + " to v" + SafeboxDatabase.VERSION_7 + 
					" (dst is v" + LATEST_VERSION + ")");
			db.beginTransaction();
			try {
				final String CREATE_SHORTCUTS_TABLE = 
					"CREATE TABLE safebox_shortcuts (" +
					"_id integer primary key autoincrement," + 
					"rid text," + 
					"folder_rid text," + 
					"sequence integer," + 
					"linked_rid text," + 
					"linked_type integer," + 
					"created bigint," + 
					"modified bigint," + 
					"isdeleted integer not null default 0" + 
					")";
				
				final String CREATE_SHORTCUTS_CREATED_INDEX = 
						"CREATE INDEX safebox_shortcuts_created on safebox_shortcuts (created)";
				
				final String CREATE_SHORTCUTS_FOLDER_INDEX = 
						"CREATE INDEX safebox_shortcuts_folder_rid on safebox_shortcuts (folder_rid)";

				final String CREATE_SHORTCUTS_MODIFIED_INDEX = 
						"CREATE INDEX safebox_shortcuts_modified on safebox_shortcuts (modified)";
				
				final String CREATE_SHORTCUTS_RID_INDEX = 
						"CREATE INDEX safebox_shortcuts_rid on safebox_shortcuts (rid)";
				
				db.execSQL(CREATE_SHORTCUTS_TABLE);
				db.execSQL(CREATE_SHORTCUTS_CREATED_INDEX);
				db.execSQL(CREATE_SHORTCUTS_FOLDER_INDEX);
				db.execSQL(CREATE_SHORTCUTS_MODIFIED_INDEX);
				db.execSQL(CREATE_SHORTCUTS_RID_INDEX);

				// set to next version
				currVersion = SafeboxDatabase.VERSION_7;
				db.setVersion(currVersion);
				db.setTransactionSuccessful();
				upgraded = true;
			} catch(Exception ex) {
				success = false;
				AppLog.logThrowable(ex);
			}
			db.endTransaction();
		}
		
		// v7 to v8 only adds a parameters blob column to folders.
		if (currVersion == SafeboxDatabase.VERSION_7) {
			AppLog.logInfo("Upgrading Safebox database from v" + 
					currVersion + " to v8" + 
					" (dst is v" + LATEST_VERSION + ")");
			db.beginTransaction();
			try {
				final String ALTER_FOLDERS_ADD_PARAMETERS_COLUMN = 
						"alter table safebox_folders add column parameters blob;";
				
				db.execSQL(ALTER_FOLDERS_ADD_PARAMETERS_COLUMN);

				// set to next version
				currVersion = 8;
				db.setVersion(currVersion);
				db.setTransactionSuccessful();
				upgraded = true;
			} catch(Exception ex) {
				success = false;
				AppLog.logThrowable(ex);
			}
			db.endTransaction();
		}

		// v8 to v9 creates the reminders table with five indexes and adds three columns to
		// shortcuts, all in one transaction.
		if (currVersion == 8) {
			AppLog.logInfo("Upgrading Safebox database from v" + 
					currVersion + " to v9" + 
					" (dst is v" + LATEST_VERSION + ")");
			db.beginTransaction();
			try {
				final String CREATE_REMINDERS_TABLE = 
					"create table safebox_reminders (" +
					"_id integer primary key autoincrement," + 
					"rid text," + 
					"card_rid text," + 
					"item_rid text," + 
					"event_time bigint," + 
					"start_days integer," + 
					"time_mins integer," + 
					"repeat_hours integer," + 
					"yearly integer," + 
					"last_time bigint," + 
					"card_title text," + 
					"item_title text," + 
					"created bigint," + 
					"modified bigint," + 
					"isdeleted integer not null default 0" + 
					");";
				
				final String CREATE_RID_INDEX = 
						"create index safebox_reminders_rid on safebox_reminders (rid);";
				final String CREATE_CARD_RID_INDEX = 
						"create index safebox_reminders_card_rid on safebox_reminders (card_rid);";
				final String CREATE_ITEM_RID_INDEX = 
						"create index safebox_reminders_item_rid on safebox_reminders (item_rid);";
				final String CREATE_CREATED_INDEX = 
						"create index safebox_reminders_created on safebox_reminders (created);";
				final String CREATE_MODIFIED_INDEX = 
						"create index safebox_reminders_modified on safebox_reminders (modified);";

				db.execSQL(CREATE_REMINDERS_TABLE);

				db.execSQL(CREATE_RID_INDEX);
				db.execSQL(CREATE_CARD_RID_INDEX);
				db.execSQL(CREATE_ITEM_RID_INDEX);
				db.execSQL(CREATE_CREATED_INDEX);
				db.execSQL(CREATE_MODIFIED_INDEX);

				//
				// Add fields to the Shortcuts table
				//
				db.execSQL("alter table safebox_shortcuts add column icon_rid text;");
				db.execSQL("alter table safebox_shortcuts add column title blob;");
				db.execSQL("alter table safebox_shortcuts add column description blob;");
				
				// set to next version
				currVersion = 9;
				db.setVersion(currVersion);
				db.setTransactionSuccessful();
				upgraded = true;
			} catch(Exception ex) {
				success = false;
				AppLog.logThrowable(ex);
			}
			db.endTransaction();
		}
		
		// This logs only when at least one step committed and none failed. The return value
		// reflects failure alone, so a call that ran no step returns true.
		if (success && upgraded) {
			AppLog.logInfo("Safebox database upgraded successfully, new version=" + currVersion);
		}
		
		return success;
	}
	
	/**
	 * Null before a successful openDatabase and after close().
	 */
	public static SQLiteDatabase getDatabase() {
		return database;
	}
	
	/**
	 * Reads AppSettings.getDbDir() on every call, so it does not depend on the dbDir field that
	 * openDatabase fills.
	 */
	public static File getDbFile() {
		return new File(AppSettings.getDbDir() + "/" + DB_NAME);
	}
	
	/**
	 * Like setLoginType, this updates every init row and stamps modified.
	 */
	public static void setRootSortOrder(int rootSortOrder) {
		AppLog.logInfo(TAG + ".setRootSortOrder() rootSortOrder=" + rootSortOrder);
		
		Long meTime = System.currentTimeMillis();

		ContentValues cv = new ContentValues();
		cv.put("root_sort_order", rootSortOrder);
		cv.put("modified", meTime);
		database.update("safebox_init", cv, null, null);
	}
	
	public static void setTrashSortOrder(int trashSortOrder) {
		AppLog.logInfo(TAG + ".setTrashSortOrder() trashSortOrder=" + trashSortOrder);
		
		Long meTime = System.currentTimeMillis();

		ContentValues cv = new ContentValues();
		cv.put("trash_sort_order", trashSortOrder);
		cv.put("modified", meTime);
		database.update("safebox_init", cv, null, null);
	}
	
	/**
	 * Built by setPassword and set to null by clearPassword. getPassword and isCipherReady both
	 * depend on it.
	 */
	private static CryptoAES cipher = null;
	/**
	 * The string last passed to setPassword. It is kept until clearPassword.
	 */
	private static String password = null;
	/**
	 * Set on every openDatabase call and used only to build the open path and log text.
	 */
	private static File dbDir;
	/**
	 * The one shared connection. It stays null until openDatabase succeeds and is reset by
	 * close().
	 */
	private static SQLiteDatabase database = null;
	/**
	 * -1 means unknown. It is filled on the first open that reads it and refreshed by
	 * dropBackupNotify. close() does not reset it, so a reopen keeps the earlier value.
	 */
	private static long lastModified = -1;

	/**
	 * Replaces both the password and the cipher without checking that the cipher is ready.
	 * isCipherReady reports that.
	 */
	public static void setPassword(String pass) {
		password = pass;
		cipher = new CryptoAES(pass);
	}

	/**
	 * Returns null whenever the cipher is missing or not ready, even if a password string is
	 * stored.
	 */
	public static String getPassword() {
		if (isCipherReady()) {
			return password;
		} else {
			return null;
		}
	}

	public static CryptoAES getCipher() {
		return cipher;
	}
	
	/**
	 * Drops only the credentials. The database connection stays open.
	 */
	public static void clearPassword() {
		cipher = null;
		password = null;
	}
	
	public static boolean isCipherReady() {
		return cipher == null ? false : cipher.getIsReady();
	}

	public static boolean isOpen() {
		return database != null && database.isOpen();
	}

	/**
	 * Builds a check value: a random UUID, lower-cased, with its four dashes removed (36
	 * characters become 32), followed by the lower-cased MD5 text of that string. It then encrypts
	 * the result with a new cipher made from the password argument, not the shared one. Returns
	 * null if that cipher is not ready or encryption throws. The result is the byte array the init
	 * methods store as checksum.
	 */
	public static byte[] getCryptedCheck(String password) {
		// generate new guid
		String uuid = UUID.randomUUID().toString().toLowerCase(Locale.US).replaceAll("-", "");
		// CryptoAES class, initialized by password
		CryptoAES cipher = new CryptoAES(password);
		// md5
		String md5 = CryptoAES.MD5(uuid).toLowerCase(Locale.US);

		AppLog.logInfo(TAG + ".getCryptedCheck()");

		if (cipher.getIsReady()) {
			try {
				return (cipher.encryptString(uuid.concat(md5)));
			} catch (Exception ex) {
				AppLog.logThrowable(ex);
			}
		}
		return null;
	}

	/**
	 * Reuses an existing connection, otherwise opens with CREATE_IF_NECESSARY. It then chooses by
	 * stored version: a new file reports 0 and gets createDatabase, LATEST_VERSION is ready as it
	 * is, and any other value goes to upgradeDb. It returns false when opening throws or when
	 * creating or upgrading fails.
	 */
	public static boolean openDatabase() {
		boolean ready = false;

		dbDir = AppSettings.getDbDir();

		if (database == null) {
			try {
				database = SQLiteDatabase.openDatabase(dbDir + "/" + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
				// The value is read only while it is still negative. queryLastModified returns -1
				// when it fails, for example on a brand-new file whose tables don't exist yet, so
				// a failed read is tried again on the next open.
				if (lastModified < 0) {
					lastModified = queryLastModified();
				}
				
				AppLog.logInfo(TAG + ".open() " + dbDir + "/" + DB_NAME + " version=" + database.getVersion() +
						" modified=" + lastModified);
			} catch (Exception ex) {
				AppLog.logThrowable(ex);
				return false;
			}
		} else {
			AppLog.logInfo(TAG + ".open() " + dbDir + " already opened");
		}

		if (database.getVersion() == 0) {
			ready = createDatabase();
		} else if (database.getVersion() == LATEST_VERSION) {
			ready = true;
		} else {
			ready = upgradeDb(database);
		}

		return ready;
	}

	/**
	 * Setting the field to null lets the next openDatabase open the file again. The cipher and
	 * password are not touched.
	 */
	public static void close() {
		AppLog.logInfo(TAG + ".close()");
		
		if (database != null) {
			database.close();
			database = null;
		}
	}
	
	/**
	 * Creates all ten tables in one transaction. On failure it rolls back and returns false, and
	 * the version stays 0 so the next open tries again. The version is stamped only after the
	 * tables are committed.
	 */
	public static boolean createDatabase() {
		AppLog.logInfo(TAG + ".CreateDB(): Creating structure of Safebox database, version " + LATEST_VERSION);
		
		database.beginTransaction();
		try {
			InitTable.create(database);
			FoldersTable.create(database);
			TemplatesTable.create(database);
			CardsTable.create(database);
			ItemsTable.create(database);
			ValuesTable.create(database);
			FilesTable.create(database);
			IconsTable.create(database);
			ShortcutsTable.create(database);
			RemindersTable.create(database);

			database.setTransactionSuccessful();
		} catch (Exception ex) {
			AppLog.logThrowable(ex);
			return false;
		} finally {
			database.endTransaction();
		}
		database.setVersion(LATEST_VERSION);
		return true;
	}

	/**
	 * Empties all ten tables in one transaction but keeps the schema and the version. Files on
	 * disk are left for clearFiles.
	 */
	public static void truncate() {
		AppLog.logInfo(TAG + ".truncate()");
		
		database.beginTransaction();
		InitTable.empty(database);
		FoldersTable.empty(database);
		TemplatesTable.empty(database);
		ItemsTable.empty(database);
		CardsTable.empty(database);
		ValuesTable.empty(database);
		FilesTable.empty(database);
		IconsTable.empty(database);
		ShortcutsTable.empty(database);
		RemindersTable.empty(database);

		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Deletes every entry listed in the files and icons directories and ignores each delete
	 * result. A null listing (missing directory) ends its loop at once. A non-empty subdirectory
	 * is not removed, because File.delete fails on it.
	 */
	public static void clearFiles() {
		AppLog.logInfo(TAG + ".clearFiles()");
		
		String[] files;

		files = AppSettings.getFilesDir().list();
		for (int i = 0; files != null && i < files.length; i++) {
			File file = new File(AppSettings.getFilesDir(), files[i]);
			file.delete();
		}

		files = AppSettings.getIconsDir().list();
		for (int i = 0; files != null && i < files.length; i++) {
			File file = new File(AppSettings.getIconsDir(), files[i]);
			file.delete();
		}
	}

	/**
	 * True when safebox_init holds at least one row.
	 */
	public static boolean checkDatabase() {
		AppLog.logInfo(TAG + ".checkDatabase()");
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_init");
		Cursor cursor = qb.query(database, null, null, null, null, null, null);

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}
	
	/**
	 * Returns the checksum blob of the first init row, or null when the table is empty.
	 */
	public static byte[] getInitCheck() {
		AppLog.logInfo(TAG + ".getInitCheck()");
		
		byte[] cryptedData = null;
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_init");
		Cursor cursor = qb.query(database, null, null, null, null, null, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			cryptedData = cursor.getBlob(cursor.getColumnIndex("checksum"));
			cursor.close();
		} else {
			cursor.close();
			cryptedData = null;
		}
		
		return cryptedData;
	}

	/**
	 * Returns an open cursor already moved to the first row, and the caller must close it. If the
	 * table is empty, moveToFirst fails and there is no row to read.
	 */
	public static Cursor getInitCursor() {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_init");
		Cursor cursor = qb.query(database, null, null, null, null, null, null);
		cursor.moveToFirst();

		return cursor;
	}
	
	/**
	 * Expects at least one init row. Column 0 is fingerprint because it is the only one projected.
	 */
	public static String getFingerprint() {
		AppLog.logInfo(TAG + ".getFingerprint()");
		
		String fingerprint;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_init");
		Cursor cursor = qb.query(database,
				new String[] {"fingerprint"},
				null, null, null, null, null);
		cursor.moveToFirst();
		fingerprint = cursor.getString(0);
		cursor.close();
		
		return fingerprint;
	}
	
	/**
	 * Falls back to AppSettings.DEFAULT_LOGIN_TYPE when there is no init row. The finally block
	 * closes the cursor even when reading throws.
	 */
	public static int getLoginType() {
		AppLog.logInfo(TAG + ".getLoginType()");
		
		int lType = 0;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_init");
		Cursor cursor = null; 
		
		try {
			cursor = qb.query(database, new String[] {"login_type"}, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				lType = cursor.getInt(0);				
			} else {
				lType = AppSettings.DEFAULT_LOGIN_TYPE;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return lType;
	}
	
	/**
	 * Falls back to 0 when there is no init row.
	 */
	public static int getRootSortOrder() {
		AppLog.logInfo(TAG + ".getRootSortOrder()");
		
		int sOrder = 0;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_init");
		Cursor cursor = null; 
		
		try {
			cursor = qb.query(database, new String[] {"root_sort_order"}, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				sOrder = cursor.getInt(0);				
			} else {
				sOrder = 0;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return sOrder;
	}
	
	/**
	 * Same pattern as getRootSortOrder, but for the trash column.
	 */
	public static int getTrashSortOrder() {
		AppLog.logInfo(TAG + ".getTrashSortOrder()");
		
		int sOrder = 0;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("safebox_init");
		Cursor cursor = null; 
		
		try {
			cursor = qb.query(database, new String[] {"trash_sort_order"}, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				sOrder = cursor.getInt(0);				
			} else {
				sOrder = 0;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return sOrder;
	}
	
	/**
	 * Finds the newest modified time among eight tables. The union of their modified columns is
	 * sorted descending and "limit 0,1" keeps only the first value. Example: values at 100, cards
	 * at 250 and init at 180 give 250. SQLite sorts NULL lowest, so NULLs come last here. It
	 * returns -1 when there is no connection, no rows, or the query throws. It does not set the
	 * field; callers assign the result.
	 */
	public static long queryLastModified() {
		Cursor cursor = null;
		
		long lastModified = -1;
		try {
			if (database != null) {
				final String querySql = "select modified from safebox_values" + 
						" union select modified from safebox_cards" + 
						" union select modified from safebox_files" + 
						" union select modified from safebox_folders" + 
						" union select modified from safebox_icons" + 
						" union select modified from safebox_items" + 
						" union select modified from safebox_templates" + 
						" union select modified from safebox_init" +
						" order by modified desc" +
						" limit 0,1";
				cursor = database.rawQuery(querySql, null);
				
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						lastModified = cursor.getLong(0);
					}
				}
			}
		} catch (Exception e) {
			AppLog.logThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return lastModified;
	}
	
	/**
	 * Returns the cached value without querying.
	 */
	public static long getLastModified() {
		return lastModified;
	}

    /**
     * Writes the notice file as the signature bytes followed by the current time from
     * DataOutputStream.writeLong, eight bytes, high byte first. If the file exists, it returns the
     * stored time instead, which is -1 if that can't be read. If createNewFile returns false,
     * nothing is written and -1 is returned. Any exception, including one on flush or close, also
     * gives -1, even though a partly written file may remain.
     */
    public static long createBackupNotify() {
    	AppLog.logInfo(TAG + ".createBackupNotify()");
    	
    	long backupNotify = -1;
        
        DataOutputStream dos = null;
        
        try {
	        File notifyFile = new File(AppSettings.getDbDir(), BACKUP_NOTIFY_FILE);
	        if (notifyFile.exists()) {
	        	// file already exists, return its stored time
	        	backupNotify = getBackupNotify();
	        	return backupNotify;
	        }
	        
	        if (notifyFile.createNewFile()) {
	            dos = new DataOutputStream(new FileOutputStream(notifyFile));
	            
	            // write signature
	            dos.write("[com.calbetro.SafeBox Encrypted Backup Notify]".getBytes());
	            
	            // write last backup datetime
	            backupNotify = System.currentTimeMillis();
	            dos.writeLong(backupNotify);
	        }
        } catch (Exception e) {
        	AppLog.logThrowable(e);
        	backupNotify = -1;
        } finally {
        	try {
        		if (dos != null) {
        			dos.flush();
        			dos.close();
        		}
        	} catch (Exception e1) {
            	AppLog.logThrowable(e1);
            	backupNotify = -1;
        	}
        }
        
        return backupNotify;
    }
    
    /**
     * Reads past the signature into a buffer the length of the signature text, then reads the
     * eight-byte time. It returns -1 when the file is missing, empty, too short for readLong
     * (EOFException), or when closing fails.
     */
    public static long getBackupNotify() {
    	AppLog.logInfo(TAG + ".getBackupNotify()");
    	
    	long backupNotify = -1;
        
        DataInputStream dis = null;
        
        try {
	        File notifyFile = new File(AppSettings.getDbDir(), BACKUP_NOTIFY_FILE);
	        if (!notifyFile.exists()) {
	        	// backup notify file is missed...
	        	return backupNotify;
	        }
	        
            dis = new DataInputStream(new FileInputStream(notifyFile));
            
            // read signature
            byte[] signatureBytes = new byte["[com.calbetro.SafeBox Encrypted Backup Notify]".length()];
            // Only a read of nothing at all, which is -1 at end of file, counts as a missing
            // signature. The bytes read are not compared with the expected text.
            if (dis.read(signatureBytes) <= 0) {
        		AppLog.logInfo(TAG + ".getBackupNotify() Cant read signature");

            	backupNotify = -1;
            } else {
                // read last backup datetime
            	backupNotify = dis.readLong();
            }
        } catch (Exception e) {
        	AppLog.logThrowable(e);
        	backupNotify = -1;
        } finally {
        	try {
        		if (dis != null) {
        			dis.close();
        		}
        	} catch (Exception e1) {
            	AppLog.logThrowable(e1);
            	backupNotify = -1;
        	}
        }
        
        return backupNotify;
    }
    
    /**
     * Returns true when the file was absent or deleted, and false only when delete fails. On true
     * it also refreshes the cached lastModified from the tables.
     */
    public static boolean dropBackupNotify() {
    	AppLog.logInfo(TAG + ".dropBackupNotify()");
    	
    	boolean backupNotify = true;
        
        File notifyFile = new File(AppSettings.getDbDir(), BACKUP_NOTIFY_FILE);
        if (notifyFile.exists()) {
        	backupNotify = notifyFile.delete();
        }

        if (backupNotify) {
        	lastModified = queryLastModified();
        }
        
        return backupNotify;
    }
}
