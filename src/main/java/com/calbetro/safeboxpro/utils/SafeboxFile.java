/*
 * Models one record of the safebox_files table and gathers the static helpers that query, insert,
 * update, move and delete those rows. An instance comes either from a file on disk, where
 * loadFromFile derives MIME type, size, time, a fresh UUID and JSON parameters, or from a row in
 * getFile, where text columns pass through the database cipher's decryptString; insertFile,
 * updateFile and updateFileBody pass them through encryptString on the way back. The stored body
 * and its thumbnail are both named by the file UUID, inside the files and thumbs directories of
 * AppSettings. Extras such as orientation, image size, encoding, degree and thumbnail time share
 * one JSON string, the parameters field.
 */
package com.calbetro.safeboxpro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.ParcelFileDescriptor;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.calbetro.safeboxpro.R;
import com.calbetro.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class SafeboxFile {
	private final static String TAG = SafeboxFile.class.getSimpleName();
	
	/**
	 * Categories returned by getMimeCategory, chosen from the top-level part of a MIME type.
	 */
	public static final int TYPE_OTHER	= 0;
	public static final int TYPE_TEXT	= 1;
	public static final int TYPE_IMAGE	= 2;
	public static final int TYPE_AUDIO	= 3;
	public static final int TYPE_VIDEO	= 4;

	/**
	 * Drawable ids picked by getMimeIcon from the MIME prefix; anything that is not audio, video,
	 * image or text gets the application icon.
	 */
	private static final int MIME_ICON_APPLICATION	= R.drawable.ic_mime_application;
	private static final int MIME_ICON_TEXT			= R.drawable.ic_mime_text;
	private static final int MIME_ICON_IMAGE		= R.drawable.ic_mime_image;
	private static final int MIME_ICON_AUDIO		= R.drawable.ic_mime_audio;
	private static final int MIME_ICON_VIDEO		= R.drawable.ic_mime_video;

	/**
	 * Drawable ids picked by getMimeDisplayIcon; loadFromFile passes the chosen id to
	 * SafeboxIcon.findRidByCode to get the stored icon row id.
	 */
	private static final int ICON_INSTALL		= R.drawable.icons_install;
	private static final int ICON_TEXT			= R.drawable.icons_text;
	private static final int ICON_IMAGE			= R.drawable.icons_image;
	private static final int ICON_HEADPHONES	= R.drawable.icons_headphones;
	private static final int ICON_VIDEOCAMERA	= R.drawable.icons_videocamera;

	// JSON Parameters
	private static final String KEY_ENCODING			= "encoding";
	/**
	 * Keys inside the parameters JSON string, read and written by the getters and setters further
	 * down.
	 */
	private static final String KEY_DEGREE				= "degree";
	private static final String KEY_ORIENTATION			= "orientation";
	private static final String KEY_WIDTH				= "width";
	private static final String KEY_HEIGHT				= "height";
	/**
	 * Read by parseThumbModified, which falls back to a caller-supplied default when this key is
	 * absent.
	 */
	private static final String KEY_THUMB_MODIFIED		= "thumb_modified";

    // the last column sums the lengths of the stored values as "size"
    private static String[] FILE_COLUMNS = {
	    "rid"
	    , "folder_rid"
	    , "sequence"
	    , "icon_rid"
	    , "mime_type"
	    , "title"
	    , "description"
	    , "isfavourite"
	    , "parameters"
	    , "file_name"
	    , "file_size"
	    , "file_time"
	    , "file_uuid"
	    , "created"
	    , "accessed"
	    , "access_counter"
	    , "modified"
	    , "isdeleted"
	    , "LENGTH(CASE WHEN rid ISNULL THEN 0 ELSE rid END)+LENGTH(CASE WHEN folder_rid ISNULL THEN 0 ELSE folder_rid END)+LENGTH(CASE WHEN sequence ISNULL THEN 0 ELSE sequence END)+LENGTH(CASE WHEN icon_rid ISNULL THEN 0 ELSE icon_rid END)+LENGTH(CASE WHEN mime_type ISNULL THEN 0 ELSE mime_type END)+LENGTH(CASE WHEN title ISNULL THEN 0 ELSE title END)+LENGTH(CASE WHEN description ISNULL THEN 0 ELSE description END)+LENGTH(CASE WHEN accessed ISNULL THEN 0 ELSE accessed END)+LENGTH(CASE WHEN access_counter ISNULL THEN 0 ELSE access_counter END)+LENGTH(CASE WHEN isfavourite ISNULL THEN 0 ELSE isfavourite END)+LENGTH(CASE WHEN parameters ISNULL THEN 0 ELSE parameters END)+LENGTH(CASE WHEN file_name ISNULL THEN 0 ELSE file_name END)+LENGTH(CASE WHEN file_size ISNULL THEN 0 ELSE file_size END)+LENGTH(CASE WHEN file_time ISNULL THEN 0 ELSE file_time END)+LENGTH(CASE WHEN file_uuid ISNULL THEN 0 ELSE file_uuid END) " +
						" size"
    };

	/**
	 * Filled only by getFile from the created and modified columns; records built any other way
	 * keep 0.
	 */
	private long modifiedTime;
	private long createdTime;
	private File file = null;
	private String fileRId = null;
	/**
	 * getFullPath compares the folder id with this same default value and then prefixes only a
	 * slash to the title instead of a folder name.
	 */
	private String folderRId = "00000000-0000-0000-0000-000000000000";
	private int sequence = 0;
	private String iconRId = null;
	private String title = "";
	private String description = "";
	private int accessCounter = 0;
	private String mimeType = "";
	/**
	 * Starts as an empty JSON object so the JSON setters can add keys; loadFromFile replaces it
	 * with whatever buildParameters returns.
	 */
	private String parameters = "{}";
	private String fileName = null;
	/**
	 * -1 marks an unknown size; hasValidSize tests for a value of zero or more.
	 */
	private long fileSize = -1L;
	/**
	 * Also the fallback that getThumbModified passes to parseThumbModified when no thumbnail time
	 * is stored.
	 */
	private long fileTime = -1L;
	private UUID fileUuid = null; // name of the stored file and its thumbnail
	private boolean favourite = false;

	/**
	 * Set only by getFile: the summed lengths of the stored column values plus the decoded file
	 * size.
	 */
	private long totalSize = 0;

	/**
	 * No row id is given, so insertFile creates one later. If the file is missing or unreadable,
	 * loadFromFile changes nothing and every field, the folder id included, keeps its default.
	 */
	public SafeboxFile(File file, String folderRId) {
		loadFromFile(null, file, folderRId);
	}

	/**
	 * Leaves fileUuid null, so setFileUuid or regenerateUuid must run before insertFile or
	 * getThumbFile.
	 */
	public SafeboxFile(String folderRId) {
		this.folderRId = folderRId;
	}

	public SafeboxFile(String fileRId, File file, String folderRId) {
		loadFromFile(fileRId, file, folderRId);
	}

	/**
	 * uuidStr must parse as a UUID, otherwise UUID.fromString throws IllegalArgumentException. The
	 * local file then points at the body stored under that UUID in the files directory.
	 */
	public SafeboxFile(String fileRId, String folderRId, int sequence, String iconRId, String title,
			String description, boolean favourite, int accessCounter, String mimeType, String parameters,
			String fileName, long fileSize, long fileTime, String uuidStr) {
		super();
		this.fileRId = fileRId;
		this.folderRId = folderRId;
		this.sequence = sequence;
		this.iconRId = iconRId;
		this.title = title;
		this.description = description;
		this.favourite = favourite;
		this.accessCounter = accessCounter;
		this.mimeType = mimeType;
		this.parameters = parameters;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.fileTime = fileTime;
		this.fileUuid = UUID.fromString(uuidStr);
		this.file = new File(AppSettings.getFilesDir(), fileUuid.toString());
	}

	/**
	 * A random UUID; it names the stored body and the thumbnail, so each new record gets its own
	 * pair of names.
	 */
	public static UUID newFileUuid() {
		return UUID.randomUUID();
	}

	public static Cursor getFavouriteFiles() {
		return queryFiles(false, true);
	}

	public static Cursor getActiveFiles() {
		return queryFiles(false, false);
	}

	/**
	 * Frequent files are sorted by access_counter and recent ones by accessed; both exclude files
	 * that were never opened.
	 */
	public static Cursor getFrequentFiles() {
		return getRecentOrFrequentFiles(false);
	}

	public static Cursor getRecentFiles() {
		return getRecentOrFrequentFiles(true);
	}

	/**
	 * Returns defaultValue when parameters is empty, is not valid JSON, or lacks the key; parse
	 * errors are logged, not thrown. Example: "{\"thumb_modified\":1500}" with default 7 gives
	 * 1500, while "{}" gives 7.
	 */
	public static long parseThumbModified(String parameters, long defaultValue) {
		long thumbModified = defaultValue;
		JSONObject parametersJsonObject;

		if (!parameters.equals("")) {
	        try {
	            parametersJsonObject = new JSONObject(parameters);
	            thumbModified = parametersJsonObject.optLong(KEY_THUMB_MODIFIED, defaultValue);
	        }
	        catch (Exception e) {
	        	AppLog.logThrowable(e);
	        }
		}

		return thumbModified;
	}

	/**
	 * Builds the WHERE clause from the two flags. The leading "1 " keeps the and-chain valid
	 * whichever parts follow. Traces: (false, true) gives "1  and isdeleted=0 and isfavourite=1";
	 * (false, false) gives "1  and isdeleted=0"; (true, false) gives null, which returns every
	 * row, deleted ones included; (true, true) gives "1  and isfavourite=1".
	 */
	public static Cursor queryFiles(boolean isDeleted, boolean favourites) {
		AppLog.logInfo("SafeboxFile.getFiles: deleted=" + isDeleted + " favourites=" + favourites);

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

	    qb.setTables("safebox_files");

	    String selection =  isDeleted && !favourites ? null : "1 " +
		    (!isDeleted ? " and isdeleted=0" : "") +
		    (favourites ? " and isfavourite=1" : "");

	    Cursor cursor = qb.query(SafeboxDatabase.getDatabase(), FILE_COLUMNS, selection, null, null, null, null);

	    // The cursor is returned already on its first row, and the caller owns it and must close
	    // it. On an empty result moveToFirst returns false and that is ignored here.
	    cursor.moveToFirst();
	    return cursor;
	}

    /**
     * fileRId must name a row with isdeleted=0: getFile returns null for any other id, and its
     * result is dereferenced straight away. The result is either "/ title" or "folder name /
     * title".
     */
    public static String getFullPath(Context context, String fileRId) {
	    AppLog.logInfo("SafeboxFile.getFullPath(): fileRId=" + fileRId);

		SafeboxFile file = getFile(fileRId);

	    return file.getFolderRId().equals("00000000-0000-0000-0000-000000000000") ? "/ " + file.getTitle()
			    : SafeboxFolder.getFolderName(context, file.getFolderRId()) + " / " + file.getTitle();
    }

    /**
     * Non-image files give "{}". For an image, the EXIF orientation is read, and the file is
     * decoded with inJustDecodeBounds so that only the dimensions are filled and no pixels are
     * loaded. Example: a 4000x3000 JPEG with orientation 6 gives an object holding orientation 6,
     * width 4000 and height 3000. Any exception is logged and null is returned.
     */
    public static String buildParameters(File file) {
		FileInputStream fis = null;
		try {
			String json;
        	final JSONObject parametersJsonObject = new JSONObject();

			try {
				// The pattern needs at least one character after "image/". The type comes from the
				// file extension, not from the file content.
				if (getMimeType(file).matches("^image/.+")) {
	                final ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());

					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					fis = new FileInputStream(file);

					BitmapFactory.decodeStream(fis, null, opt);

					parametersJsonObject.put(KEY_ORIENTATION, exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL));
					parametersJsonObject.put(KEY_WIDTH, opt.outWidth);
					parametersJsonObject.put(KEY_HEIGHT, opt.outHeight);
				}

				json = parametersJsonObject.toString();
			} finally {
				if (fis != null)
					fis.close();
			}

			return json;
		} catch (Exception e) {
			AppLog.logThrowable(e);
			return null;
		}
	}

	/**
	 * Mutates sf by giving it a random row id when it has none. fileUuid must already be set,
	 * because the log line and the file_uuid column both call toString on it. Text and numeric
	 * fields go through the cipher, and created and modified receive the same timestamp.
	 * isfavourite, accessed, access_counter and isdeleted are not written here.
	 */
	public static void insertFile(SafeboxFile sf) {
        Long large_time = System.currentTimeMillis();

	    if (sf.getFileRId() == null) {
		    sf.setFileRId(UUID.randomUUID().toString());
	    }

		AppLog.logInfo("SafeboxFile.addFile() fileUUID=" + sf.getFileUuid().toString(), Log.INFO);

        ContentValues values = new ContentValues();
	    values.put("rid", sf.getFileRId());
        values.put("folder_rid", sf.getFolderRId());
        values.put("sequence", sf.getSequence());
        values.put("icon_rid", sf.getIconRId());
        values.put("mime_type", SafeboxDatabase.getCipher().encryptString(sf.getMimeType()));
        values.put("title", SafeboxDatabase.getCipher().encryptString(sf.getTitle()));
        values.put("description", SafeboxDatabase.getCipher().encryptString(sf.getDescription()));
        values.put("parameters", SafeboxDatabase.getCipher().encryptString(sf.getParameters()));
        values.put("file_name", SafeboxDatabase.getCipher().encryptString(sf.getFileName()));
        // Numbers are stored as decimal strings through the cipher; getFile turns them back into
        // longs with Long.valueOf.
        values.put("file_size", SafeboxDatabase.getCipher().encryptString(String.valueOf(sf.getFileSize())));
        values.put("file_time", SafeboxDatabase.getCipher().encryptString(String.valueOf(sf.getFileTime())));
        values.put("file_uuid", SafeboxDatabase.getCipher().encryptString(sf.getFileUuid().toString()));
        values.put("created", large_time);
        values.put("modified", large_time);

        SafeboxDatabase.getDatabase().insert("safebox_files", "icon_rid", values);
    }

	/**
	 * Writes the database first and only then changes the in-memory object.
	 */
	public static void setFavouriteAndSync(SafeboxFile sf, boolean isFavourite) {
		setFavouriteById(sf.getFileRId(), isFavourite);
		sf.setFavourite(isFavourite);
	}

	/**
	 * Overwrites a regular file with a fixed marker and then random bytes up to its original
	 * length, and then deletes it. When externalLink is true, the writing goes through a
	 * DocumentFile descriptor opened in "w" mode, and the document is renamed to a random UUID
	 * before it is deleted. Errors are logged, and the finally block still tries to delete.
	 */
	public static void eraseFile(File file, boolean externalLink) {
		AppLog.logInfo("SafeboxFile.eraseFile() " + file.toString());

		if (file.isFile() && !file.isDirectory()) {

			FileOutputStream fos = null;
			try {
				long remainder = file.length();

				if (externalLink) {
					DocumentFile documentFile = FileUtils.getDocumentFile(file, false, false, true);

					ParcelFileDescriptor pfd = SafeboxApplication.getAppContext().getContentResolver().openFileDescriptor(documentFile.getUri(), "w");

					fos = new FileOutputStream(pfd.getFileDescriptor());
				}
				else {
					// append false truncates the file first, so the loop below rewrites exactly
					// the original number of bytes.
					fos = new FileOutputStream(file, false);
				}

				byte[] fileName = new byte[8192];
				Random rand = new Random(System.currentTimeMillis());
				int postfixLength = "[com.calbetro.SafeBox Deleted File]".getBytes().length;

				// overwrite the content with a marker and random bytes before deleting
				fos.write("[com.calbetro.SafeBox Deleted File]".getBytes(), 0, postfixLength);

				// Fills in 8192-byte chunks from the end of the marker up to the old length,
				// trimming the last chunk. Example: with a 35-byte marker and a 20000-byte file,
				// chunks of 8192 start at 35 and 8227, then 3581 bytes finish at 20000. A file
				// shorter than the marker still gets the whole marker, and the loop does not run.
				for (long prefixLength = postfixLength; prefixLength < remainder; prefixLength += fileName.length) {
					if (remainder - prefixLength < fileName.length) {
						fileName = new byte[(int) (remainder - prefixLength)];
					}

					rand.nextBytes(fileName);
					fos.write(fileName, 0, fileName.length);
				}
			} catch (Exception e) {
				AppLog.logThrowable(e);
			} finally {
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}

					if (externalLink) {
						final DocumentFile videoFile = FileUtils.getDocumentFile(file, false, false, false);

						if (videoFile != null) {
							videoFile.renameTo(UUID.randomUUID().toString());
							videoFile.delete();
						}
					}
					else {
						file.delete();
					}
				} catch (Exception e) {
					AppLog.logThrowable(e);
				}
			}
		}
		else {
			AppLog.logInfo("SafeboxFile.eraseFile() !isFile || isDirectory");
		}
	}

	/**
	 * Also bumps modified, so reordering counts as a change to the file.
	 */
	public static void updateSequence(String fileRId, int sequence) {
		AppLog.logInfo("SafeboxFile.updateSequence(): fileRId=" + fileRId + ", sequence=" + sequence);

		Long date = System.currentTimeMillis();

		ContentValues values = new ContentValues();
		values.put("sequence", sequence);
		values.put("modified", date);

		SafeboxDatabase.getDatabase().update("safebox_files", values, "rid=?",
				new String[] { fileRId });
	}

    /**
     * The counter is stored exactly as passed, so the caller computes the increment. modified is
     * left untouched, so opening a file does not count as editing it.
     */
    public static void updateAccess(String fileRId, long accessTime, int counter) {
        ContentValues values = new ContentValues();
        values.put("accessed", accessTime);
        values.put("access_counter", counter);

        SafeboxDatabase.getDatabase().update("safebox_files", values, "rid=?",
                new String[] { fileRId });
    }

	/**
	 * Runs only when the file exists and is readable. The MIME type comes from the extension, and
	 * each call draws a new UUID, so loading the same disk file twice gives two different storage
	 * names. iconRId is cleared first and then set from the display-icon lookup.
	 */
	private void loadFromFile(String fileRId, File file, String folderRId) {
		if (file.exists() && file.canRead()) {
			this.fileRId = fileRId;
			this.folderRId = folderRId;
			sequence = 0;
			this.file = file;
			iconRId = null;
			mimeType = getMimeType(file);

			fileName = file.getName();

			fileSize = file.length();
			fileTime = file.lastModified();
			fileUuid = newFileUuid();

			parameters = buildParameters(file);
			iconRId = SafeboxIcon.findRidByCode(getMimeDisplayIcon(mimeType));
		}
	}

	/**
	 * Resets sequence to 0 in the target folder and bumps modified.
	 */
	public static void moveToFolder(String fileRId, String folderRId) {
		Long date = System.currentTimeMillis();

		ContentValues values = new ContentValues();
		values.put("folder_rid", folderRId);
		values.put("sequence", 0);
		values.put("modified", date);

		SafeboxDatabase.getDatabase().update("safebox_files", values, "rid=?",
				new String[] { fileRId });
	}

	/**
	 * Stores the byte arrays exactly as given, with no cipher call, and sets every column
	 * including counters, timestamps and the deleted flag; the values must already be in stored
	 * form.
	 */
	public static void insertRawFile(String fileRId, String folderRId, int sequence, String iconRId, byte[] mimeType,
			byte[] title, byte[] description, boolean favourite, byte[] parameters, byte[] fileName,
			byte[] fileSize, byte[] fileTime, byte[] fileUuid, long created, long accessed, int accessCounter,
			long modified, int deleted) {
		AppLog.logInfo("SafeboxFile.addFile(full) fileRId=" + fileRId, Log.INFO);

		ContentValues values = new ContentValues();

		values.put("rid", fileRId);
		values.put("folder_rid", folderRId);
		values.put("sequence", sequence);
		values.put("icon_rid", iconRId);
		values.put("mime_type", mimeType);
		values.put("title", title);
		values.put("description", description);
		values.put("isfavourite", favourite ? 1 : 0);
		values.put("parameters", parameters);
		values.put("file_name", fileName);
		values.put("file_size", fileSize);
		values.put("file_time", fileTime);
		values.put("file_uuid", fileUuid);
		values.put("created", created);
		values.put("accessed", accessed);
		values.put("access_counter", accessCounter);
		values.put("modified", modified);
		values.put("isdeleted", deleted);

		SafeboxDatabase.getDatabase().insert("safebox_files", "icon_rid", values);
	}

	/**
	 * Moves the file to the trash folder id when deletion is not forced, trash is enabled and the
	 * file is not already in the trash, so a second delete of a trashed file purges it. Purging
	 * needs an active row, because getFile returns null otherwise. It removes the body and the
	 * thumbnail, clears the row, and removes the shortcuts to the file.
	 */
	public static void deleteFile(String fileRId, boolean forceDeleteFlag) {
		Long date = System.currentTimeMillis();

		if (!forceDeleteFlag && AppSettings.isTrashEnabled() && !SafeboxFolder.isInTrash(fileRId)) {
			AppLog.logInfo("SafeboxFile.deleteFile() fileRId=" + fileRId + " move to trash");
			moveToFolder(fileRId, "ffffffff-ffff-ffff-ffff-ffffffffffff");
		}
		else {
			AppLog.logInfo("SafeboxFile.deleteFile() fileRId=" + fileRId);

			SafeboxFile file = getFile(fileRId);

			// The same path the row constructor gives to the local file: the files directory plus
			// the UUID.
			File cleanedFile = new File(AppSettings.getFilesDir(), file.getFileUuid().toString());
			cleanedFile.delete();

			File thumbCleanedFile = file.getThumbFile();

			if (thumbCleanedFile.exists()) {
				thumbCleanedFile.delete();
			}

			ContentValues values = new ContentValues();
			// rid and file_uuid are not cleared, so the row stays as a deleted marker that
			// fileExists still finds; sequence, accessed and access_counter are also left as they
			// were.
			values.putNull("folder_rid");
			values.putNull("icon_rid");
			values.putNull("mime_type");
			values.putNull("title");
			values.putNull("description");
			values.putNull("parameters");
			values.putNull("file_name");
			values.putNull("file_size");
			values.putNull("file_time");
			values.putNull("created");
			values.put("modified", date);
			values.put("isdeleted", 1);

			SafeboxDatabase.getDatabase().update("safebox_files", values, "rid=?",
					new String[] { fileRId });

			SafeboxShortcut.deleteAllShortcutsToRId(fileRId);
		}
	}

	/**
	 * Creates a marker row holding only rid, file_uuid and the deleted flag.
	 */
	public static void insertDeletedFile(String fileRId, byte[] fileUuid) {
		AppLog.logInfo("SafeboxFile.addFile(deleted) fileRId=" + fileRId, Log.INFO);

		ContentValues values = new ContentValues();

		values.put("rid", fileRId);
		values.put("file_uuid", fileUuid);
		values.put("isdeleted", 1);

		SafeboxDatabase.getDatabase().insert("safebox_files", "icon_rid", values);
	}

	/**
	 * Returns only the rid column. With forceDeletedFileFlag false the clause is "isdeleted=0 and
	 * folder_rid=?"; with true it is "folder_rid=?". Purged rows still drop out of the true case,
	 * because their folder_rid is null.
	 */
	public static Cursor getFileIdsInFolder(String folderRId, boolean forceDeletedFileFlag) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    qb.setTables("safebox_files");
	    
	    Cursor cursor = qb.query(SafeboxDatabase.getDatabase(),
	    		new String[] { "rid" },
	    		(!forceDeletedFileFlag ? "isdeleted=0 and " : "") + "folder_rid" + "=?",
	    		new String[] { folderRId },
	    		null, null, null);
	    
	    cursor.moveToFirst();
	    return cursor;
	}

	public static Cursor getFilesByDeleted(boolean deleted) {
        return queryFiles(deleted, false);
    }

	/**
	 * Takes the extension from the whole lowercased path. When a path has no dot at all, the type
	 * stays application/octet-stream. Example: "/x/Photo.JPG" gives "jpg", which MimeTypeMap maps
	 * to image/jpeg. flv gets its own type when the map has none, and any other unknown extension
	 * falls back to octet-stream.
	 */
	public static String getMimeType(File file) {
		String extension = getExtension(file.toString().toLowerCase(Locale.US));
		String mimeType = "application/octet-stream";

		if (extension != null) {
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

			if ((mimeType == null || TextUtils.isEmpty(mimeType)) && extension.equals("flv")) {
				mimeType = "video/x-flv";
			}
			else if (mimeType == null || TextUtils.isEmpty(mimeType)) {
				mimeType = "application/octet-stream";
			}
		}

		return mimeType;
	}

	/**
	 * Reloads the stored row and writes only when sequence, icon, title, description, file name or
	 * favourite flag differ, bumping modified in that case. MIME type, parameters, size and time
	 * are not written here; updateFileBody covers the body fields. The row must be active,
	 * otherwise getFile returns null.
	 */
	public static void updateFile(SafeboxFile file) {
        Long large_time = System.currentTimeMillis();
        SafeboxFile src = getFile(file.getFileRId());

        if (src.getSequence() != file.getSequence() ||
            !src.getIconRId().equals(file.getIconRId()) ||
            !src.getTitle().equals(file.getTitle()) ||
            !src.getDescription().equals(file.getDescription()) ||
            !src.getFileName().equals(file.getFileName()) ||
            src.isFavourite() != file.isFavourite()) {

	        AppLog.logInfo("SafeboxFile.updateFile() fileRId=" + file.getFileRId(), Log.INFO);

            ContentValues values = new ContentValues();

            values.put("sequence", file.getSequence());
            values.put("icon_rid", file.getIconRId());
            values.put("title", SafeboxDatabase.getCipher().encryptString(file.getTitle()));
            values.put("description", SafeboxDatabase.getCipher().encryptString(file.getDescription()));
            values.put("file_name", SafeboxDatabase.getCipher().encryptString(file.getFileName()));
	        values.put("isfavourite", file.isFavourite() ? 1 : 0);
            values.put("modified", large_time);

            SafeboxDatabase.getDatabase().update("safebox_files", values, "rid=?", new String[] { file.getFileRId() });
        }

    }

    public static void moveFileToFolder(String fileRId, String folderRId) {
        moveToFolder(fileRId, folderRId);
    }

    public static Cursor getChildFiles(String fileRId, boolean forceDeletedFileFlag) {
        return getFileIdsInFolder(fileRId, forceDeletedFileFlag);
    }

    /**
     * Only active rows with access_counter above 0, grouped by rid and sorted descending. The
     * recent-count setting becomes the LIMIT when it is above 0; otherwise there is no limit.
     * Example: a setting of 10 returns at most 10 rows.
     */
    public static Cursor getRecentOrFrequentFiles(boolean isRecent) {
	    AppLog.logInfo("SafeboxFile.getFilesRecentOrFrequently(): isRecent=" + isRecent);

	    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

	    qb.setTables("safebox_files");

	    Cursor cursor = qb.query(SafeboxDatabase.getDatabase(), FILE_COLUMNS, "isdeleted=0 and access_counter>0", null,
			    "rid", null, (isRecent ? "accessed" : "access_counter") + " desc",
			    AppSettings.getRecentCount() > 0 ? AppSettings.getRecentCount().toString() : null);

	    cursor.moveToFirst();
	    return cursor;
    }

	/**
	 * Writes the body fields without comparing them to the stored row; call it after the content,
	 * size or parameters have changed.
	 */
	public static void updateFileBody(SafeboxFile file) {
        Long large_time = System.currentTimeMillis();
        
        AppLog.logInfo("SafeboxFile.updateFileBody() fileRId=" + file.getFileRId(), Log.INFO);
        
        ContentValues values = new ContentValues();
        
        values.put("file_time", SafeboxDatabase.getCipher().encryptString(String.valueOf(file.getFileTime())));
        values.put("parameters", SafeboxDatabase.getCipher().encryptString(file.getParameters()));
        values.put("file_size", SafeboxDatabase.getCipher().encryptString(String.valueOf(file.getFileSize())));
        values.put("modified", large_time);
        
        SafeboxDatabase.getDatabase().update("safebox_files", values, "rid=?",
        		new String[] { file.getFileRId() });
	}

	/**
	 * Also bumps modified, unlike updateAccess.
	 */
	public static void setFavouriteById(String fileRId, boolean isFavourite) {
		Long date = System.currentTimeMillis();

		ContentValues values = new ContentValues();
		values.put("isfavourite", isFavourite ? 1 : 0);
		values.put("modified", date);

		SafeboxDatabase.getDatabase().update("safebox_files", values, "rid=?",
				new String[] { fileRId });
	}

	/**
	 * Returns the lowercased text after the last dot, or null when there is no dot. Examples:
	 * "a.tar.GZ" gives "gz", and "name." gives "". The dot is searched in the whole string, so
	 * "/dir.d/file" gives "d/file".
	 */
	public static String getExtension(String uri) {
		String extension = null;
		int i = uri.lastIndexOf(".");

		extension = i >= 0 ? uri.substring(i + 1).toLowerCase(Locale.US) : null;

		return extension;
	}

	/**
	 * The first matching prefix wins. ".*" accepts "image/" with nothing after it, unlike the
	 * check in buildParameters. Example: "application/ogg" gives TYPE_OTHER.
	 */
	public static int getMimeCategory(String mime) {
		int category = TYPE_OTHER;

		if (mime.matches("^audio/.*"))
			category = TYPE_AUDIO;
		else if (mime.matches("^video/.*"))
			category = TYPE_VIDEO;
		else if (mime.matches("^image/.*"))
			category = TYPE_IMAGE;
		else if (mime.matches("^text/.*"))
			category = TYPE_TEXT;

		return category;
	}

	public static int getMimeIcon(String mime) {
		int category = MIME_ICON_APPLICATION;

		if (mime.matches("^audio/.*"))
			category = MIME_ICON_AUDIO;
		else if (mime.matches("^video/.*"))
			category = MIME_ICON_VIDEO;
		else if (mime.matches("^image/.*"))
			category = MIME_ICON_IMAGE;
		else if (mime.matches("^text/.*"))
			category = MIME_ICON_TEXT;

		return category;
	}

	public static int getMimeDisplayIcon(String mime) {
		int category = ICON_INSTALL;

		if (mime.matches("^audio/.*"))
			category = ICON_HEADPHONES;
		else if (mime.matches("^video/.*"))
			category = ICON_VIDEOCAMERA;
		else if (mime.matches("^image/.*"))
			category = ICON_IMAGE;
		else if (mime.matches("^text/.*"))
			category = ICON_TEXT;

		return category;
	}

	public static void deleteFileDefault(String fileRId) {
		deleteFile(fileRId, false);
	}

	/**
	 * Finds only rows with isdeleted=0 and returns null otherwise. The cursor is closed before
	 * returning. totalSize adds the size column to the decoded file size; for example, a size of
	 * 400 and a file_size of "10240" give 10640. Long.valueOf throws NumberFormatException if the
	 * decoded size or time is not numeric.
	 */
	public static SafeboxFile getFile(String fileRId) {
		AppLog.logInfo("SafeboxFile.getFile() fileRId=" + fileRId, Log.INFO);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    qb.setTables("safebox_files");
	    
	    SafeboxFile safeboxFile = null;

	    Cursor cursor = qb.query(SafeboxDatabase.getDatabase(), FILE_COLUMNS,
	    		"rid=? and isdeleted=0", new String[] { fileRId }, null, null, null);

	    if (cursor.moveToFirst()) {
			safeboxFile = new SafeboxFile(cursor.getString(cursor.getColumnIndex("rid")),
					cursor.getString(cursor.getColumnIndex("folder_rid")),
					cursor.getInt(cursor.getColumnIndex("sequence")),
					cursor.getString(cursor.getColumnIndex("icon_rid")),
					SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("title"))),
					SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("description"))),
					cursor.getInt(cursor.getColumnIndex("isfavourite")) == 1,
					cursor.getInt(cursor.getColumnIndex("access_counter")),
					SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("mime_type"))),
					SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("parameters"))),
					SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_name"))),
					Long.valueOf(SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_size")))),
					Long.valueOf(SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_time")))),
					SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_uuid"))));

			safeboxFile.setTotalSize(cursor.getLong(cursor.getColumnIndex("size")) +
					Long.valueOf(SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_size")))));

			safeboxFile.setCreatedTime(cursor.getLong(cursor.getColumnIndex("created")));
			safeboxFile.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modified")));
		}

	    cursor.close();
	    
	    return safeboxFile;
	}

	public static Cursor getFilesFromFolder(String folderRId) {
		AppLog.logInfo("SafeboxFile.getFilesFromFolder(): folderRId=" + folderRId);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    qb.setTables("safebox_files");
	    
	    Cursor cursor = qb.query(SafeboxDatabase.getDatabase(), FILE_COLUMNS, 
	    		"isdeleted=0 and folder_rid=?",
	    		new String[] { folderRId }, null, null, null);
	    
	    cursor.moveToFirst();
	    
	    return cursor;
	}

	/**
	 * Runs the same query as getFilesFromFolder, with the given rid used as the folder id.
	 */
	public static Cursor getFilesFromCard(String rid) {
		AppLog.logInfo("SafeboxFile.getFilesFromCard(): cardRId=" + rid);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	    qb.setTables("safebox_files");
	    
	    Cursor cursor = qb.query(SafeboxDatabase.getDatabase(), FILE_COLUMNS, 
	    		"isdeleted=0 and folder_rid=?",
	    		new String[] { rid }, null, null, null);
	    
	    cursor.moveToFirst();
	    
	    return cursor;
	}

	public static Cursor getActiveFileIdsInFolder(String folderRId) {
		return getFileIdsInFolder(folderRId, false);
	}

	public static Cursor getActiveChildFiles(String fileRId) {
		return getChildFiles(fileRId, false);
	}

	/**
	 * Matches any row with this rid, deleted marker rows included, so a purged file still counts
	 * as existing.
	 */
	public static boolean fileExists(String fileRId) {
		Cursor cursor = null;

        try {
            cursor = SafeboxDatabase.getDatabase().rawQuery("select _id from "
		            + "safebox_files" + " where rid=?", new String[] { fileRId });

	        return (cursor != null && cursor.moveToFirst());
	    }
		finally {
            if (cursor != null)
	            cursor.close();
        }
	}

	/**
	 * Uses the same UUID name as the stored body, but in the thumbs directory. fileUuid must not
	 * be null.
	 */
	public File getThumbFile() {
        return new File(AppSettings.getThumbsDir(), getFileUuid().toString());
	}

	public void setSequence(int sequence) {
		if (sequence != this.sequence) {
			this.sequence = sequence;
		}
	}

	/**
	 * An empty string is first replaced by "{}". Invalid JSON is logged and leaves parameters
	 * unchanged. Only the in-memory value changes; updateFileBody persists it.
	 */
	public void setThumbModified(long modified) {
		if (this.parameters.equals(""))
			this.parameters = "{}";
		
        try {
            JSONObject json = new JSONObject(this.parameters);
            json.put(KEY_THUMB_MODIFIED, modified);
            this.parameters = json.toString();
        } catch (Exception e) {
        	AppLog.logThrowable(e);
        }
	}

	public void setFileRId(String rid) {
		this.fileRId = rid;
	}

	public void setFileUuid(UUID uuid) {
		this.fileUuid = uuid;
	}

	public void setFavourite(boolean isFavourite) {
		if (isFavourite != this.favourite) {
			this.favourite = isFavourite;
		}
	}

	public boolean hasValidSize() {
		return fileSize >= 0;
	}

	/**
	 * This is the source file for records loaded from disk, the body in the files directory for
	 * records read from a row, and null for the folder-only constructor.
	 */
	public File getLocalFile() {
		return file;
	}

	/**
	 * Same JSON update pattern as setThumbModified; getDegree returns -1 until this key is set.
	 */
	public void setDegree(int degree) {
		if (this.parameters.equals(""))
			this.parameters = "{}";
		
        try {
            JSONObject json = new JSONObject(this.parameters);
            json.put(KEY_DEGREE, degree);
            this.parameters = json.toString();
        } catch (Exception e) {
        	AppLog.logThrowable(e);
        }
	}

	public void setFileSize(long fileSize) {
		if (fileSize != this.fileSize) {
			this.fileSize = fileSize;
		}
	}

	public void setFolderRId(String folderRId) {
		this.folderRId = folderRId;
	}

	public String getFileRId() {
		return fileRId;
	}

	public void setFileTime(long fileTime) {
		if (fileTime != this.fileTime) {
			this.fileTime = fileTime;
		}
	}

	public void setIconRId(String iconRId) {
		this.iconRId = iconRId;
	}

	public String getFolderRId() {
		return folderRId;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * Unlike the other JSON setters, this one also treats a null parameters value as empty.
	 */
	public void setEncoding(String encoding) {
		if (this.parameters == null || TextUtils.isEmpty(this.parameters))
			this.parameters = "{}";
		
	    try {
	        JSONObject json = new JSONObject(this.parameters);
	        json.put(KEY_ENCODING, encoding);
	        this.parameters = json.toString();
	    } catch (Exception e) {
	    	AppLog.logThrowable(e);
	    }
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setCreatedTime(long createdTime) {
		if (createdTime != this.createdTime)
			this.createdTime = createdTime;
	}

	public int getSequence() {
		return sequence;
	}

	public String getIconRId() {
		return iconRId;
	}

	public void setModifiedTime(long modifiedTime) {
		if (modifiedTime != this.modifiedTime)
			this.modifiedTime = modifiedTime;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	/**
	 * Rotates the stored width and height by the EXIF orientation before formatting. The pixel
	 * count is width times height divided by one million; for example, 4000 by 3000 with normal
	 * orientation gives "4000x3000 (12.0Mpx)". Missing keys give "0x0 (0.0Mpx)", and an empty
	 * string or invalid JSON gives "".
	 */
	public String getResolutionText() {
        String resolution = "";

        if (!parameters.equals("")) {
	        try {
	            final JSONObject parametersJsonObject = new JSONObject(parameters);
                final Rect rect = ImageThumbnails.rotateRect(new Rect(0, 0, parametersJsonObject.optInt(KEY_WIDTH, 0),
                        parametersJsonObject.optInt(KEY_HEIGHT, 0)),
                        (int) ImageThumbnails.rotationDegrees(parametersJsonObject.optInt(KEY_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL)));

	            resolution = String.format(Locale.ENGLISH, "%dx%d (%.1fMpx)", rect.width(), rect.height(),
	            		rect.width() * rect.height() / 1000000f);
	        }
	        catch (Exception e) {
	        	AppLog.logThrowable(e);
	        }
        }

        return resolution;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Changes only the in-memory UUID; the local file field still points at the old name.
	 */
	public UUID regenerateUuid() {
		return fileUuid = newFileUuid();
	}

	/**
	 * Returns ORIENTATION_NORMAL when parameters are empty, invalid, or lack the key.
	 */
	public int getOrientation() {
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        if (!parameters.equals("")) {
	        try {
	            JSONObject json = new JSONObject(parameters);
	            orientation = json.optInt(KEY_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        } catch (Exception e) {
	        	AppLog.logThrowable(e);
	        }
        }

        return orientation;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getDegree() {
		int deg = -1;

		if (!parameters.equals("")) {
			try {
				JSONObject json = new JSONObject(parameters);
				deg = json.optInt(KEY_DEGREE, -1);
			} catch (Exception e) {
				AppLog.logThrowable(e);
			}
		}

		return deg;
	}

	public void setFileName(String name) {
		fileName = name;
	}

	/**
	 * Falls back to the display name of the default text charset when parameters are empty,
	 * invalid, or have no encoding key.
	 */
	public String getEncoding() {
        String encoding = AppSettings.getDefaultTextCharset().displayName();

        if (parameters != null && !TextUtils.isEmpty(parameters)) {
	        try {
	            final JSONObject parametersJson = new JSONObject(parameters);

	            encoding = parametersJson.optString(KEY_ENCODING, AppSettings.getDefaultTextCharset().displayName());
	        }
	        catch (Exception e) {
	        	AppLog.logThrowable(e);
	        }
        }

        return encoding;
	}

	public long getThumbModified() {
		return parseThumbModified(parameters, getFileTime());
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getParameters() {
		return parameters;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public boolean isFavourite() {
		return favourite;
	}

	public int getAccessCounter() {
		return accessCounter;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Divides by 1024 and keeps two decimals; for example, 1536 bytes gives "1.50Kb", and an
	 * unknown size of -1 gives "-0.00Kb".
	 */
	public String getFileSizeText() {
		return String.format(Locale.ENGLISH, "%.2fKb", fileSize / 1024f);
	}

	public long getFileTime() {
		return fileTime;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public UUID getFileUuid() {
		return fileUuid;
	}

}
