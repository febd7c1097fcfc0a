/*
 * Manages icons for templates, folders, cards and files. Built-in icons have rids listed in
 * AppSettings and are drawn from resources; custom icons are encrypted files named by a random
 * UUID, each with a row in safebox_icons. storeIcon deduplicates by the MD5 of the plain bytes,
 * encrypts them, writes the file through saveIconFile and inserts the row. readThumbnailByRid
 * reverses this: it decrypts the stored UUID, strips the text header and decrypts the payload, and
 * the show and set methods turn the result into an ImageView image or the broken image.
 * replaceIcon and deleteIcon repoint live references and soft-delete rows, while an instance pairs
 * a rid with a cached bitmap.
 */
package com.calbetro.safeboxpro.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.calbetro.safeboxpro.R;
import com.calbetro.utils.CryptoAES;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class SafeboxIcon {
	public static final String logTag = "SafeboxIcon";

	/**
	 * A special rid that showIcon and showIconPlain send to readThumbnailByUuid with a UUID from
	 * the caller, instead of a resource or a stored icon.
	 */
	public static final String uuidIconRid = "11111111-1111-1111-1111-111111111111";
	/**
	 * The rid that deleteIcon writes into each live reference to a deleted icon.
	 */
	public static final String noIconRid = "551f4e4c-77a9-44a3-a0bd-f92366046c38";

	public static final int brokenImageRes = R.drawable.broken_image;

	/**
	 * getThumbnailBytes reads by iconRid, while bitmap is only set by the constructors or setters
	 * and is not reloaded from the rid.
	 */
	private String iconRid = null;
	private Bitmap bitmap = null;

	public SafeboxIcon(String iconRid) {
		this.iconRid = iconRid;
	}

	public SafeboxIcon(String iconRid, Bitmap bitmap) {
		this.iconRid = iconRid;
		this.bitmap = bitmap;
	}

	/**
	 * Looks in the thumbs directory, not the icons directory; bitmap stays null when the UUID is
	 * null, the file is missing or the bytes don't decode.
	 */
	public SafeboxIcon(String iconRid, UUID uuidIcon) {
		this.iconRid = iconRid;
		byte data[] = readThumbnailByUuid(uuidIcon);
		if (data != null && data.length > 0)
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		else
			;
	}

	/**
	 * Returns null when no row matches, otherwise an open cursor already on its first row, which
	 * the caller must close; with includeDeleted false, only rows with isdeleted=0 are returned.
	 */
	static public Cursor queryIcons(boolean includeDeleted) {
		AppLog.logInfo("SafeboxIcon.getIcons(): deleted=" + includeDeleted);
		Cursor cursor = null;
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("safebox_icons");

		cursor = builder.query(SafeboxDatabase.getDatabase(), null, (includeDeleted ? null : "isdeleted=0"), null, null,
				null, null);
		if (cursor.moveToFirst())
			;
		else
			cursor = null;
		return cursor;
	}

	/**
	 * Scans the parallel BUILTIN_ICON_CODES and BUILTIN_ICON_RIDS arrays; the first matching index
	 * wins, and null means no built-in icon has that code.
	 */
	static public String findRidByCode(int code) {
		String rid = null;
		for (int i = 0; i < AppSettings.BUILTIN_ICON_CODES.length; i++) {
			if (AppSettings.BUILTIN_ICON_CODES[i] == code) {
				rid = AppSettings.BUILTIN_ICON_RIDS[i];
				break;
			} else
				;
		}
		return rid;
	}

	static public String storeIcon(String iconRid, byte iconData[]) {
		return storeIcon(iconRid, iconData, null);
	}

	/**
	 * A non-null dirExternal means iconData is already encrypted and the file goes to that
	 * directory. Null means plain bytes, which are encrypted here and written to the icons
	 * directory.
	 */
	static public String storeIcon(String iconRid, byte iconData[], File dirExternal) {
		String safeboxIconRid = iconRid;
		Long currentTime = System.currentTimeMillis();
		// Hashing the plain bytes gives equal images the same hash whether they arrived encrypted
		// or not, so findRidByHash can find an existing row.
		String iconHash = CryptoAES.MD5((dirExternal == null ? iconData :
				// decrypt icon data in case of external icon to generate correct hash
				SafeboxDatabase.getCipher().decrypt(iconData)));
		String iconRidFound = findRidByHash(iconHash);

		// A hash match returns the existing rid and writes nothing, even when the caller passed
		// its own iconRid; storing the same image twice yields the first rid both times.
		if (iconRidFound != null) {
			safeboxIconRid = iconRidFound;
		} else {
			if (safeboxIconRid == null)
				safeboxIconRid = UUID.randomUUID().toString();

			// The file name is a fresh UUID unrelated to the rid, and the row stores it only in
			// encrypted form.
			UUID uuidIcon = UUID.randomUUID();
			if (dirExternal == null)
				// encrypt icon data before save icon
				iconData = SafeboxDatabase.getCipher().encrypt(iconData);
			// The row is inserted only after the file is written; if the write fails, the rid is
			// still returned but has no row behind it.
			if (saveIconFile(uuidIcon, iconData, dirExternal)) {
				ContentValues values = new ContentValues();
				values.put("rid", safeboxIconRid);
				values.put("uuid", SafeboxDatabase.getCipher().encryptString(uuidIcon.toString()));
				values.put("hash", iconHash);
				values.put("created", currentTime);
				values.put("modified", currentTime);
				SafeboxDatabase.getDatabase().insert("safebox_icons", "uuid", values);
			}
		}
		return safeboxIconRid;
	}

	static public void setIconResource(ImageView imageView, int resId) {
		imageView.setImageResource(resId);
	}

	/**
	 * Opaque bitmaps get the frame drawable as their background, and bitmaps with alpha get none
	 * so transparency shows; null shows the broken image resource.
	 */
	static public void setIconBitmap(ImageView imageView, Bitmap bitmap) {
		if (bitmap != null) {
			if (!bitmap.hasAlpha())
				// does not support transparency, set framed background
				imageView.setBackgroundResource(R.drawable.image_frame);
			else
				// supports transparency set transparent background
				imageView.setBackgroundDrawable(null);
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageDrawable(null);
			imageView.setImageResource(SafeboxIcon.brokenImageRes);
		}
	}

	static public void showIcon(ImageView imageView, String iconRid) {
		showIcon(imageView, iconRid, null);
	}

	/**
	 * Built-in rids other than uuidIconRid come from resources. uuidIconRid reads uuidCustom from
	 * the thumbs directory, and any other rid reads the stored icon; a null or undecodable result
	 * shows the broken image.
	 */
	static public void showIcon(ImageView imageView, String iconRid, UUID uuidCustom) {
		if (SafeboxIcon.isBuiltinRid(iconRid) && !iconRid.equals(SafeboxIcon.uuidIconRid)) {
			// load built-in icon from resources
			imageView.setBackgroundDrawable(null);
			setIconResource(imageView, SafeboxIcon.findCodeByRid(iconRid));
		} else {
			// load from external file
			byte icon[];
			if (iconRid.equals(SafeboxIcon.uuidIconRid))
				// load from any file using uuid
				icon = readThumbnailByUuid(uuidCustom);
			else
				// load from safebox stored encrypted icon
				icon = readThumbnailByRid(iconRid);
			Bitmap bitmap = (icon != null && icon.length > 0 ? BitmapFactory.decodeByteArray(icon, 0, icon.length)
					: null);
			setIconBitmap(imageView, bitmap);
		}
	}

	/**
	 * Null or empty bytes leave the view unchanged, unlike setIconBitmap with null, which shows
	 * the broken image.
	 */
	static public void setIconBytes(ImageView imageView, byte iconBytes[]) {
		if (iconBytes != null && iconBytes.length > 0)
			setIconBitmap(imageView, BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length));
	}

	/**
	 * Takes the uuid as already encrypted bytes and sets the isdeleted flag as given, with no hash
	 * check for duplicates.
	 */
	static public void insertIconRecord(String rid, byte uuid[], String hash, long created, long modified,
			int isDeleted) {
		AppLog.logInfo("SafeboxIcon.addIcon(): iconRId=" + rid, Log.INFO);
		ContentValues values = new ContentValues();
		values.put("rid", rid);
		values.put("uuid", uuid);
		values.put("hash", hash);
		values.put("created", created);
		values.put("modified", modified);
		values.put("isdeleted", isDeleted);
		SafeboxDatabase.getDatabase().insert("safebox_icons", "uuid", values);
	}

	/**
	 * Deletes any existing file with that name, then writes the text header followed by iconData;
	 * both read methods skip exactly the header's byte length.
	 */
	public static boolean saveIconFile(UUID uuidIcon, byte[] iconData, File dirAlt) {
		boolean bOk = true;

		FileOutputStream fOut = null;
		File iconFile = new File(dirAlt == null ? AppSettings.getIconsDir() : dirAlt, uuidIcon.toString());
		AppLog.logInfo("SafeboxIcon.save(): uuid=" + uuidIcon.toString() + " length=" + iconData.length + ", iconFile=" + iconFile,
				Log.INFO);

		if (iconFile.exists())
			iconFile.delete();

		// Null or empty data writes nothing but still returns true, after any old file has already
		// been deleted.
		if (iconData != null && iconData.length > 0)
		{
			try {
				fOut = new FileOutputStream(iconFile);
				String fileHeader = "[com.calbetro.SafeBox Encrypted Icon]";
				fOut.write(fileHeader.getBytes());
				fOut.write(iconData);
			} catch (Throwable e) {
				// close the stream, then report the failure
				try {
					if (fOut != null)
						fOut.close();
					// Rethrowing sends the write error into the catch below, so it is logged and
					// false is returned; a failure of close there is handled the same way.
					throw e;
				} catch (Exception e2) {
					AppLog.logThrowable(e2);
					return false;
				}
			}

			// A failure to close after a successful write still returns false.
			try {
				if (fOut != null) {
					fOut.close();
					fOut = null;
				}
			} catch (Exception e) {
				bOk = false;
				AppLog.logThrowable(e);
			}
		}
		return bOk;
	}


	/**
	 * Built-in rids, unknown or deleted rids and a missing file all return null; a read failure is
	 * logged and also returns null.
	 */
	static public byte[] readThumbnailByRid(String rid) {
		byte[] iconData = null;
		if (!isBuiltinRid(rid)) {
			AppLog.logInfo("SafeboxIcon: readThumbnail(): iconRId=" + rid, Log.INFO);
			Cursor cursor = queryIconByRid(rid);
			String uuidIcon;
			if (cursor != null
					&& (uuidIcon = SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("uuid")))) != null) {
				try {
					File file = new File(AppSettings.getIconsDir(), uuidIcon);
					if (file.exists()) {
						// The payload is the file without its header: with the 37-byte ASCII
						// header, a 1037-byte file gives 1000 encrypted bytes, which are decrypted
						// further down.
						int fileHeaderLen = "[com.calbetro.SafeBox Encrypted Icon]".getBytes().length;
						FileInputStream fis = new FileInputStream(file);
						try {
							fis.skip(fileHeaderLen);
							iconData = new byte[(int) file.length() - fileHeaderLen];
							fis.read(iconData);
						} finally {
							fis.close();
						}
					} else
						;
				} catch (Exception e) {
					AppLog.logThrowable(e);
					return null;
				} finally {
					cursor.close();
				}

				if (iconData != null) {
					// decrypt icon data
					iconData = SafeboxDatabase.getCipher().decrypt(iconData);
				} else
					;
			}
		} else
			;
		return iconData;
	}


	/**
	 * Uses the same file format as readThumbnailByRid, but the file name is the UUID itself in the
	 * thumbs directory, with no table lookup; a null UUID returns null.
	 */
	static public byte[] readThumbnailByUuid(UUID uuidIcon) {
		byte[] iconData = null;
		if (uuidIcon != null) {
			AppLog.logInfo("SafeboxIcon: readThumbnail(): uuid=" + uuidIcon.toString(), Log.INFO);
			try {
				if (uuidIcon != null) {
					File file = new File(AppSettings.getThumbsDir(), uuidIcon.toString());
					if (file.exists()) {
						int fileHeaderLen = "[com.calbetro.SafeBox Encrypted Icon]".getBytes().length;
						FileInputStream fis = new FileInputStream(file);
						try {
							fis.skip(fileHeaderLen);
							iconData = new byte[(int) file.length() - fileHeaderLen];
							fis.read(iconData);
						} finally {
							fis.close();
						}
					} else
						;
				} else
					;
			} catch (Exception e) {
				AppLog.logThrowable(e);
				return null;
			}

			if (iconData != null) {
				// decrypt icon data
				iconData = SafeboxDatabase.getCipher().decrypt(iconData);
			} else
				;
		}
		return iconData;
	}

	/**
	 * Returns the rid of the first row with that hash, or null; the cursor is closed before
	 * returning.
	 */
	static public String findRidByHash(String hash) {
		String iconRid = null;

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("safebox_icons");

		// Matches deleted rows too only if their hash is set; deleteIcon clears the hash so
		// deleted icons are not reused.
		Cursor cursor = builder.query(SafeboxDatabase.getDatabase(), null, "hash=?", new String[] { hash }, null, null,
				null);
		if (cursor.moveToFirst())
			iconRid = cursor.getString(cursor.getColumnIndex("rid"));
		else
			;
		cursor.close();
		return iconRid;
	}

	/**
	 * Stores the new bytes (possibly reusing an existing icon with the same hash), repoints live
	 * templates, folders, cards and files to the new rid, then soft-deletes the old icon unless
	 * the new bytes resolved to the same rid. Unknown or built-in rids are returned unchanged.
	 */
	static public String replaceIcon(String rid, byte[] iconData) {
		AppLog.logInfo("SafeboxIcon.replaceIcon(): iconRId=" + rid, Log.INFO);
		if (!isBuiltinRid(rid)) {

			Long currentTime = System.currentTimeMillis();

			String iconRidNew = null;
			Cursor cursor = queryIconByRid(rid);
			// storeIconBytes runs only when the old icon has a live row, and it may return an
			// existing rid if the new bytes match a stored hash.
			if (cursor != null && (cursor.moveToFirst())) {
				iconRidNew = storeIconBytes(iconData);
				cursor.close();
				cursor = null;

				ContentValues values = new ContentValues();
				values.clear();
				// In each table only live rows are repointed, and all of them get the same
				// modified time.
				values.put("icon_rid", iconRidNew);
				values.put("modified", currentTime);
				SafeboxDatabase.getDatabase().update("safebox_templates", values, "icon_rid=? and isdeleted=0",
						new String[] { rid });

				values.clear();
				values.put("icon_rid", iconRidNew);
				values.put("modified", currentTime);
				SafeboxDatabase.getDatabase().update("safebox_folders", values, "icon_rid=? and isdeleted=0",
						new String[] { rid });

				values.clear();
				values.put("icon_rid", iconRidNew);
				values.put("modified", currentTime);
				SafeboxDatabase.getDatabase().update("safebox_cards", values, "icon_rid=? and isdeleted=0",
						new String[] { rid });

				values.clear();
				values.put("icon_rid", iconRidNew);
				values.put("modified", currentTime);
				SafeboxDatabase.getDatabase().update("safebox_files", values, "icon_rid=? and isdeleted=0",
						new String[] { rid });
				// Skipping deleteIcon when the rid is unchanged keeps the reused icon's file and
				// row. When the rid did change, deleteIcon finds no live references left to
				// repoint, since they were moved above.
				if (!rid.equals(iconRidNew))
					deleteIcon(rid);
			} else
				iconRidNew = rid;

			return iconRidNew;
		} else
			return rid;
	}

	/**
	 * Writes to the icons directory under a new random rid, unless the hash matches an existing
	 * icon.
	 */
	static public String storeIconBytes(byte[] iconData) {
		return SafeboxIcon.storeIcon(null, iconData, null);
	}

	static public void showBitmapPlain(ImageView imageView, Bitmap bitmap) {
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else
			imageView.setImageResource(SafeboxIcon.brokenImageRes);
	}

	static public void showIconPlain(ImageView imageView, String iconRid) {
		showIconPlain(imageView, iconRid, null);
	}

	/**
	 * Chooses the source the same way as showIcon, but leaves the view's background as it is.
	 */
	static public void showIconPlain(ImageView imageView, String iconRid, UUID uuidCustom) {
		if (SafeboxIcon.isBuiltinRid(iconRid) && !iconRid.equals(SafeboxIcon.uuidIconRid))
			// load built-in icon from resources
			imageView.setImageResource(SafeboxIcon.findCodeByRid(iconRid));
		else {
			// load thumbnail from external file
			byte icon[];
			if (iconRid.equals(SafeboxIcon.uuidIconRid))
				// load from any file using uuid
				icon = readThumbnailByUuid(uuidCustom);
			else
				// load from safebox stored encrypted icon file
				icon = readThumbnailByRid(iconRid);
			Bitmap bitmap = (icon != null && icon.length > 0 ? BitmapFactory.decodeByteArray(icon, 0, icon.length)
					: null);
			showBitmapPlain(imageView, bitmap);
		}
	}

	static public void showIconBytesPlain(ImageView imageView, byte iconBytes[]) {
		if (iconBytes != null && iconBytes.length > 0)
			showBitmapPlain(imageView, BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length));
	}

	/**
	 * Returns null when there is no database or no live row matches; otherwise the cursor is
	 * already on its first row, and the caller must close it.
	 */
	static public Cursor queryIconByRid(String rid) {
		Cursor cursor = null;
		if (SafeboxDatabase.getDatabase() != null) {
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder.setTables("safebox_icons");
			Cursor tmp = builder.query(SafeboxDatabase.getDatabase(), null, "rid=? and isdeleted=0",
					new String[] { rid }, null, null, null);
			if (tmp.moveToFirst())
				cursor = tmp;
		}
		return cursor;
	}

	/**
	 * Adds up live references across cards, folders, templates and files in one query; for
	 * example, two cards and one folder using the rid give 3.
	 */
	static public int countIconUsage(String iconRid) {
		int count = 0;
		String query = "SELECT ((SELECT COUNT(*) cnt FROM safebox_cards WHERE isdeleted=0 and icon_rid=?) + (SELECT COUNT(*) cnt FROM safebox_folders WHERE isdeleted=0 and icon_rid=?) + (SELECT COUNT(*) cnt FROM safebox_templates WHERE isdeleted=0 and icon_rid=?) + (SELECT COUNT(*) cnt FROM safebox_files WHERE isdeleted=0 and icon_rid=?) ) cnt";
		Cursor c = null;
		try {
			c = SafeboxDatabase.getDatabase().rawQuery(query,
					new String[] { iconRid, iconRid, iconRid, iconRid });
			if (c != null && c.moveToFirst())
				count = c.getInt(0);
		} finally {
			if (c != null)
				c.close();
		}
		return count;
	}

	static public Cursor queryAllIcons() {
		return queryIcons(false);
	}

	/**
	 * For a rid that isn't built in, the file is removed first, then the row is soft-deleted, then
	 * live references are repointed to noIconRid.
	 */
	static public void deleteIcon(String rid) {
		AppLog.logInfo("SafeboxIcon: deleteIcon(): iconRId=" + rid, Log.INFO);
		if (!isBuiltinRid(rid)) {
			Long currentTime = System.currentTimeMillis();
			Cursor cursor = queryIconByRid(rid);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String fileName = SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("uuid")));
					if (fileName != null) {
						File file = new File(AppSettings.getIconsDir(), fileName);
						if (file.exists())
							file.delete();
						else
							;
					} else
						;
				} else
					;
				cursor.close();
				cursor = null;
			} else
				;

			ContentValues values = new ContentValues();
			// Clearing hash keeps findRidByHash from returning this deleted rid for new identical
			// bytes; this update matches the rid whatever its isdeleted value.
			values.putNull("hash");
			values.putNull("created");
			values.put("modified", currentTime);
			values.put("isdeleted", 1);
			SafeboxDatabase.getDatabase().update("safebox_icons", values, "rid=?", new String[] { rid });

			values.clear();
			values.put("icon_rid", SafeboxIcon.noIconRid);
			values.put("modified", currentTime);
			SafeboxDatabase.getDatabase().update("safebox_templates", values, "icon_rid=? and isdeleted=0",
					new String[] { rid });

			values.clear();
			values.put("icon_rid", SafeboxIcon.noIconRid);
			values.put("modified", currentTime);
			SafeboxDatabase.getDatabase().update("safebox_folders", values, "icon_rid=? and isdeleted=0",
					new String[] { rid });

			values.clear();
			values.put("icon_rid", SafeboxIcon.noIconRid);
			values.put("modified", currentTime);
			SafeboxDatabase.getDatabase().update("safebox_cards", values, "icon_rid=? and isdeleted=0",
					new String[] { rid });

			values.clear();
			values.put("icon_rid", SafeboxIcon.noIconRid);
			values.put("modified", currentTime);
			SafeboxDatabase.getDatabase().update("safebox_files", values, "icon_rid=? and isdeleted=0",
					new String[] { rid });
		} else
			;
	}

	/**
	 * True only for a live row whose decrypted file name exists in the icons directory.
	 */
	static public boolean hasIconFile(String iconRid) {
		String uuidIcon = findUuidByRid(iconRid);
		return uuidIcon != null && (new File(AppSettings.getIconsDir(), uuidIcon)).exists();
	}

	/**
	 * Returns the decrypted file name of the live row, or null when no live row matches.
	 */
	static public String findUuidByRid(String rid) {
		String uuidIcon = null;
		Cursor cursor = queryIconByRid(rid);
		if (cursor != null) {
			try {
				uuidIcon = SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("uuid")));
			} finally {
				cursor.close();
				cursor = null;
			}
		} else
			;
		return uuidIcon;
	}

	/**
	 * Returns 0 when the rid isn't built in; callers pass the result straight to setImageResource.
	 */
	static public int findCodeByRid(String rid) {
		int code = 0;
		for (int i = 0; i < AppSettings.BUILTIN_ICON_CODES.length; i++) {
			if (AppSettings.BUILTIN_ICON_RIDS[i].equals(rid)) {
				code = AppSettings.BUILTIN_ICON_CODES[i];
				break;
			} else
				;
		}
		return code;
	}

	/**
	 * A null rid gives false, because equals on a listed rid never matches null.
	 */
	static public boolean isBuiltinRid(String rid) {
		boolean isBuiltin = false;
		for (int i = 0; i < AppSettings.BUILTIN_ICON_RIDS.length; i++) {
			if (AppSettings.BUILTIN_ICON_RIDS[i].equals(rid)) {
				isBuiltin = true;
				break;
			}
		}
		return isBuiltin;
	}

	/**
	 * Scans only live rows and returns on the first match; the finally block closes the cursor on
	 * that early return as well.
	 */
	static public boolean hasIconRid(String rid) {
		Cursor cursor = queryAllIcons();
		if (cursor != null && cursor.moveToFirst())
			try {
				do {
					if (cursor.getString(cursor.getColumnIndex("rid")).equals(rid))
						return true;
					else
						;
				} while (cursor.moveToNext());
			} finally {
				if (cursor != null)
					cursor.close();
			}
		return false;
	}

	public String getIconRid() {
		return iconRid;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setBitmapFromBytes(byte[] iconBytes) {
		if (iconBytes != null && iconBytes.length > 0)
			bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
		else
			bitmap = null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Reads and decrypts from storage on each call instead of using the cached bitmap; built-in
	 * rids give null.
	 */
	public byte[] getThumbnailBytes() {
		return SafeboxIcon.readThumbnailByRid(iconRid);
	}
}
