/*
 * Changes the vault password by re-encrypting stored data from the old key to the new one on a
 * background thread. Inside one database transaction it rewrites the encrypted columns of the
 * templates, items, cards, values, folders, files and icons tables row by row. It also writes
 * re-encrypted copies of file bodies and icons into two fresh staging directories. Those copies
 * are renamed over the originals only after the transaction is marked successful; the transaction
 * is then ended and the staging directories emptied. Progress strings reach a non-cancelable
 * dialog through publishProgress, and the final 200 or 500 code reaches the listener on the UI
 * thread.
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
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.CryptoAES;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Runs with no input, publishes progress messages as strings and returns one of the two result
 * codes below.
 */
public class PasswordChangeTask  extends AsyncTask<Void, String, Integer> {
	
	/**
	 * Result codes handed to the listener; success is only returned once every table and file step
	 * has finished and the transaction was marked successful.
	 */
	public final static int RESULT_SUCCESS = 200;
	public final static int RESULT_FAILURE = 500;
	
	private static final String TAG = "ChngpassAsyncTask";
	
	private Context context;

	private ProgressDialog progressDialog;
	/**
	 * Format with one %d placeholder, set just before the files and icons phases; recryptFile
	 * formats it for every block, so it must be assigned before the first file is processed.
	 */
	private String progressFormat;
	/**
	 * Running totals for the files phase: totalBytes sums the decrypted sizes of non-deleted files
	 * and processedBytes grows by each decrypted block; neither is reset, which fits an AsyncTask
	 * that runs only once.
	 */
	private long processedBytes = 0, totalBytes = 0;

	private String newPassword;
	/**
	 * The old key decrypts existing data and the new key re-encrypts it; both must report ready,
	 * or changePassword changes nothing and fails.
	 */
	private CryptoAES oldCrypto, newCrypto;
	/**
	 * Login type stored through SafeboxDatabase.setLoginType as the last step inside the
	 * transaction.
	 */
	private int mode;
	private PasswordChangeListener listener = null;
 
	/**
	 * Both ciphers and the dialog are built up front; the dialog is not shown until the first
	 * progress update and the user cannot cancel it.
	 */
	public PasswordChangeTask(Context context, String oldPassword, String newPassword, int mode, PasswordChangeListener listener) {
		this.context = context;
		this.oldCrypto = new CryptoAES(oldPassword);
		this.newPassword = newPassword;
		this.mode = mode;
		this.listener = listener;

		this.newCrypto = new CryptoAES(this.newPassword);
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
    protected Integer doInBackground(Void... vals) {
        return changePassword(vals);
    }
	
	@Override
	protected void onProgressUpdate(String... progress) {
		showProgress(progress);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showResult(result);
	}

	/**
	 * The encrypted file is read as a header followed by repeated records, each a 4-byte
	 * little-endian length and that many ciphertext bytes. Each record is decrypted with the old
	 * key, re-encrypted with the new one and written with its new length, so block boundaries are
	 * kept even when ciphertext sizes change.
	 */
	private void recryptFile(File srcFile, File dstFile) throws IOException {
		AppLog.logInfo(TAG + ".recryptFile(): srcFile=" + srcFile + " dstFile=" + dstFile, Log.INFO);
		FileInputStream fis = null;
		FileOutputStream fos = null;
		int readBytesCount = 0;
		int blockLen = 0;
		byte[] buffer = null;
		
		if (!srcFile.exists())
			throw new IOException("recryptFile: srcFile does not exists");
		// createNewFile returns false when dstFile already exists, and that becomes an
		// IOException, so an existing file is never overwritten.
		if (!dstFile.createNewFile())
			throw new IOException("recryptFile: cant create new dstFile"); 
		try {
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(dstFile);
			// The plain-text header is copied as is rather than re-encrypted.
			fis.skip("[com.calbetro.SafeBox Encrypted File]".getBytes().length);
			fos.write("[com.calbetro.SafeBox Encrypted File]".getBytes());
			byte[] readBytes = new byte[4];
			while (true) {
				readBytesCount = fis.read(readBytes);
				AppLog.logInfo(TAG + ".recryptFile(): readBytesCount=" + readBytesCount, Log.INFO);
				// A read of zero or -1 bytes means end of stream, which is the normal way out of
				// the loop.
				if (readBytesCount <= 0)
					break;
				// block length is stored little-endian in 4 bytes
				blockLen = (readBytes[0] & 0xff) | ((readBytes[1] & 0xff) << 8) | 
						((readBytes[2] & 0xff) << 16) | ((readBytes[3] & 0xff) << 24);
				AppLog.logInfo(TAG + ".recryptFile(): blockLen=" + blockLen, Log.INFO);
				// Example: length bytes 0x10 0x01 0x00 0x00 give 16 + 256 = 272, so a 272-byte
				// buffer is used; it is reused while consecutive blocks share that length.
				if (buffer == null || buffer.length != blockLen)
					buffer = new byte[blockLen];
				readBytesCount = fis.read(buffer, 0, blockLen);
				AppLog.logInfo(TAG + ".recryptFile(): readBytesCount=" + readBytesCount, Log.INFO);
				if (readBytesCount <= 0)
					break;
				// blockLen is passed explicitly so only that block's bytes are decrypted.
				byte[] decryptedBytes = oldCrypto.decrypt(buffer, blockLen);
				AppLog.logInfo(TAG + ".recryptFile(): decryptedBytes.length=" + decryptedBytes.length, Log.INFO);
				byte[] encBytes = newCrypto.encrypt(decryptedBytes);
				// The new length is written in the same little-endian order, e.g. 300 becomes 0x2C
				// 0x01 0x00 0x00.
				byte[] len = new byte[] { 
						(byte) (encBytes.length & 0xff),
						(byte) (encBytes.length >>> 8 & 0xff),
						(byte) (encBytes.length >>> 16 & 0xff),
						(byte) (encBytes.length >>> 24 & 0xff)
					};
				AppLog.logInfo(TAG + ".recryptFile(): encBytes.length=" + encBytes.length, Log.INFO);
				fos.write(len);
				fos.write(encBytes);
				// Progress counts plaintext bytes, matching totalBytes, which sums plaintext
				// sizes.
				processedBytes += decryptedBytes.length;
				
				// Example: 512 of 2048 bytes gives 25, so the dialog shows the files message
				// followed by 25% ....
				publishProgress( String.format(progressFormat, (int)((float)processedBytes / (float)totalBytes * 100.0f)) );
			}
		} finally {
			// Both streams are closed even when a read, decrypt or write throws; a partly written
			// dstFile stays in the staging directory for the caller to delete.
			if (fis != null) fis.close();
			if (fos != null) fos.close();
			System.gc();
		}
	}
	
	/**
	 * An icon is re-encrypted as a single unit: everything after its header is read into one
	 * buffer, decrypted with the old key, encrypted with the new one and written after a copied
	 * header.
	 */
	private void recryptIcon(File srcFile, File dstFile) throws IOException {
		AppLog.logInfo(TAG + ".recryptIcon(): srcFile=" + srcFile + " dstFile=" + dstFile, Log.INFO);
		FileInputStream fis = null;
		FileOutputStream fos = null;
		byte[] buffer = null, oldBuffer = null;
		
		if (!srcFile.exists())
			throw new IOException("recryptIcon: srcFile does not exists");
		if (!dstFile.createNewFile())
			throw new IOException("recryptIcon: cant create new dstFile"); 
		// The payload size is the file length minus the header length, e.g. a 1037-byte file with
		// the 37-byte header gives 1000 bytes.
		int fileSize = (int)srcFile.length() - "[com.calbetro.SafeBox Encrypted Icon]".getBytes().length;
		oldBuffer = new byte[fileSize];
		try {
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(dstFile);
			fis.skip("[com.calbetro.SafeBox Encrypted Icon]".getBytes().length);
			fos.write("[com.calbetro.SafeBox Encrypted Icon]".getBytes());
			fis.read(oldBuffer);
			buffer = newCrypto.encrypt(oldCrypto.decrypt(oldBuffer));
			fos.write(buffer);
		} finally {
			if (fis != null) fis.close();
			if (fos != null) fos.close();
			System.gc();
		}
	}
	
	@SuppressWarnings("resource")
	protected Integer changePassword(Void... vals) {
		try {
			// Paired with allowAutoFinish in the outer finally, so the call is undone on every
			// exit path.
			SafeboxApplication.preventAutoFinish();
			String msg = context.getResources().getString(R.string.password_change_in_progress) + "\n";
			publishProgress( msg + "..." );
			
			boolean success = false;

			// If either key is not ready, nothing is touched and success stays false.
			if (oldCrypto.getIsReady() && newCrypto.getIsReady()) {
				File newFilesDir = null, newIconsDir = null;
				Cursor cursor = null;
				try {
					// Random UUID names give each run its own empty staging directories under the
					// temp dir, so the recrypt helpers' createNewFile does not meet leftovers from
					// another run.
					newFilesDir = new File(AppSettings.getTempDir(), UUID.randomUUID().toString()); 
					newIconsDir = new File(AppSettings.getTempDir(), UUID.randomUUID().toString());
					Long now = System.currentTimeMillis();
					ContentValues values = new ContentValues();
					
					SQLiteDatabase db = SafeboxDatabase.getDatabase(); 
					// Every row update below joins this transaction; if anything throws before
					// setTransactionSuccessful, endTransaction rolls all of them back.
					db.beginTransaction();
					AppLog.logInfo(TAG + ".ChngpassThread(): db.beginTransaction()", Log.INFO);
					try {
						newFilesDir.mkdir();
						newIconsDir.mkdir();
						
						// InitTable
						byte[] oldChk = SafeboxDatabase.getCryptedCheck(newPassword);
						// The check value built from the new password replaces the checksum only
						// when it is non-empty; fingerprint and modified change on every run, and
						// the null where-clause updates all rows of safebox_init.
						values.clear();
						if (oldChk.length > 0)
							values.put("checksum", oldChk);
						values.put("fingerprint", UUID.randomUUID().toString());
						values.put("modified", now);
						db.update("safebox_init", values, null, null);
						AppLog.logInfo(TAG + ".ChngpassThread(): InitTable updated", Log.INFO);
						// TemplatesTable
						publishProgress( msg + context.getResources()
								.getString(R.string.templates) );
						// Each table loop walks the cursor getCount times from the first row. Null
						// or empty blobs are left as they are, and a row is updated only when at
						// least one column was re-encrypted.
						cursor = SafeboxDatabase.rawQuery("select _id, title, description from safebox_templates", null);
						cursor.moveToFirst();
						for (int i = 0; i < cursor.getCount(); i++) {
							int id = cursor.getInt(cursor.getColumnIndex("_id"));
							byte[] blob = cursor.getBlob(cursor.getColumnIndex("title"));
							byte[] desc = cursor.getBlob(cursor.getColumnIndex("description"));
							values.clear();
							if (blob != null && blob.length > 0)
								values.put("title", newCrypto.encrypt(oldCrypto.decrypt(blob)));
							if (desc != null && desc.length > 0)
								values.put("description", newCrypto.encrypt(oldCrypto.decrypt(desc)));
							if (values.size() > 0)
								db.update("safebox_templates", values, "_id=?", new String[] {String.valueOf(id)});
							cursor.moveToNext();
						}
						cursor.close();
						AppLog.logInfo(TAG + ".ChngpassThread(): GroupsTable updated", Log.INFO);
						// ItemsTable
						cursor = SafeboxDatabase.rawQuery("select _id, title from safebox_items", null);
						cursor.moveToFirst();
						for (int i = 0; i < cursor.getCount(); i++) {
							int id = cursor.getInt(cursor.getColumnIndex("_id"));
							byte[] blob = cursor.getBlob(cursor.getColumnIndex("title"));
							values.clear();
							if (blob != null && blob.length > 0)
								values.put("title", newCrypto.encrypt(oldCrypto.decrypt(blob)));
							if (values.size() > 0)
								db.update("safebox_items", values, "_id=?", new String[] {String.valueOf(id)});
							cursor.moveToNext();
						}
						cursor.close();
						AppLog.logInfo(TAG + ".ChngpassThread(): ItemsTable updated", Log.INFO);
						// CardsTable
						publishProgress( msg + context.getResources()
								.getString(R.string.cards) );
						cursor = SafeboxDatabase.rawQuery("select _id, title, description from safebox_cards", null);
						cursor.moveToFirst();
						for (int i = 0; i < cursor.getCount(); i++) {
							int id = cursor.getInt(cursor.getColumnIndex("_id"));
							byte[] blob = cursor.getBlob(cursor.getColumnIndex("title"));
							byte[] desc = cursor.getBlob(cursor.getColumnIndex("description"));
							values.clear();
							if (blob != null && blob.length > 0)
								values.put("title", newCrypto.encrypt(oldCrypto.decrypt(blob)));
							if (desc != null && desc.length > 0)
								values.put("description", newCrypto.encrypt(oldCrypto.decrypt(desc)));
							if (values.size() > 0)
								db.update("safebox_cards", values, "_id=?", new String[] {String.valueOf(id)});
							cursor.moveToNext();
						}
						cursor.close();
						AppLog.logInfo(TAG + ".ChngpassThread(): CardsTable updated", Log.INFO);
						// ValuesTable
						cursor = SafeboxDatabase.rawQuery("select _id, value from safebox_values", null);
						cursor.moveToFirst();
						for (int i = 0; i < cursor.getCount(); i++) {
							int id = cursor.getInt(cursor.getColumnIndex("_id"));
							byte[] blob = cursor.getBlob(cursor.getColumnIndex("value"));
							values.clear();
							if (blob != null && blob.length > 0)
								values.put("value", newCrypto.encrypt(oldCrypto.decrypt(blob)));
							if (values.size() > 0)
								db.update("safebox_values", values, "_id=?", new String[] {String.valueOf(id)});
							cursor.moveToNext();
						}
						cursor.close();
						AppLog.logInfo(TAG + ".ChngpassThread(): ValuesTable updated", Log.INFO);
						// FoldersTable
						publishProgress( msg + context.getResources()
								.getString(R.string.folders) );
						cursor = SafeboxDatabase.rawQuery("select _id, title, description from safebox_folders", null);
						cursor.moveToFirst();
						for (int i = 0; i < cursor.getCount(); i++) {
							int id = cursor.getInt(cursor.getColumnIndex("_id"));
							byte[] blob = cursor.getBlob(cursor.getColumnIndex("title"));
							byte[] desc = cursor.getBlob(cursor.getColumnIndex("description"));
							values.clear();
							if (blob != null && blob.length > 0)
								values.put("title", newCrypto.encrypt(oldCrypto.decrypt(blob)));
							if (desc != null && desc.length > 0)
								values.put("description", newCrypto.encrypt(oldCrypto.decrypt(desc)));
							if (values.size() > 0)
								db.update("safebox_folders", values, "_id=?", new String[] {String.valueOf(id)});
							cursor.moveToNext();
						}
						cursor.close();
						AppLog.logInfo(TAG + ".ChngpassThread(): FoldersTable updated", Log.INFO);
						// FilesTable
						publishProgress( msg + context.getResources()
								.getString(R.string.files) );
						// Set before any recryptFile call, since that method formats this string
						// for every block.
						this.progressFormat = msg + context.getResources()
								.getString(R.string.files) + " %d%% ...";
						// check for total not deleted file sizes
						cursor = SafeboxDatabase.rawQuery("select file_size from safebox_files where isdeleted=0", null);
						cursor.moveToFirst();
						for (int i = 0; i < cursor.getCount(); i++) {
							byte[] size = cursor.getBlob(cursor.getColumnIndex("file_size"));
							if (size != null && size.length > 0)
								totalBytes += Integer.valueOf(oldCrypto.decryptString(size)).intValue();
							cursor.moveToNext();
						}
						cursor.close();
						// Every row, deleted ones included, gets its metadata re-encrypted; only
						// non-deleted rows also have their file body and thumbnail recrypted.
						cursor = SafeboxDatabase.rawQuery("select _id, title, description, mime_type, parameters, file_name, file_size, file_time, file_uuid, isdeleted from safebox_files", null);
						cursor.moveToFirst();
						for (int i = 0; i < cursor.getCount(); i++) {
							int id = cursor.getInt(cursor.getColumnIndex("_id"));
							int isdeleted = cursor.getInt(cursor.getColumnIndex("isdeleted"));

							byte[] title = cursor.getBlob(cursor.getColumnIndex("title"));
							byte[] desc = cursor.getBlob(cursor.getColumnIndex("description"));
							byte[] mime_type = cursor.getBlob(cursor.getColumnIndex("mime_type"));
							byte[] params = cursor.getBlob(cursor.getColumnIndex("parameters"));
							byte[] file_name = cursor.getBlob(cursor.getColumnIndex("file_name"));
							byte[] file_size = cursor.getBlob(cursor.getColumnIndex("file_size"));
							byte[] file_time = cursor.getBlob(cursor.getColumnIndex("file_time"));
							byte[] file_uuid = cursor.getBlob(cursor.getColumnIndex("file_uuid"));
							
							values.clear();
							if (title != null && title.length > 0)
								values.put("title", newCrypto.encrypt(oldCrypto.decrypt(title)));
							if (desc != null && desc.length > 0)
								values.put("description", newCrypto.encrypt(oldCrypto.decrypt(desc)));
							if (mime_type != null && mime_type.length > 0)
								values.put("mime_type", newCrypto.encrypt(oldCrypto.decrypt(mime_type)));
							if (params != null && params.length > 0)
								values.put("parameters", newCrypto.encrypt(oldCrypto.decrypt(params)));
							if (file_name != null && file_name.length > 0)
								values.put("file_name", newCrypto.encrypt(oldCrypto.decrypt(file_name)));
							if (file_size != null && file_size.length > 0)
								values.put("file_size", newCrypto.encrypt(oldCrypto.decrypt(file_size)));
							if (file_time != null && file_time.length > 0)
								values.put("file_time", newCrypto.encrypt(oldCrypto.decrypt(file_time)));
							if (file_uuid != null && file_uuid.length > 0) {
								// The plain uuid names the stored file in the files dir and its
								// thumbnail in the thumbs dir; copies go under the same name into
								// the staging dirs.
								String strUuid = oldCrypto.decryptString(file_uuid);
								File file = new File(AppSettings.getFilesDir(), strUuid);
								File icon = new File(AppSettings.getThumbsDir(), strUuid);
								if (isdeleted == 0) {
									if (file.exists())
										this.recryptFile(file, new File(newFilesDir, strUuid));
									if (icon.exists())
										this.recryptIcon(icon, new File(newIconsDir, strUuid));
								}
								// The uuid is re-encrypted from its decrypted string, so on-disk
								// names stay the same and the later rename can match them.
								values.put("file_uuid", newCrypto.encrypt(strUuid.getBytes()));
							}
							if (values.size() > 0)
								db.update("safebox_files", values, "_id=?", new String[] {String.valueOf(id)});
							cursor.moveToNext();
						}
						cursor.close();
						AppLog.logInfo(TAG + ".ChngpassThread(): FoldersTable updated", Log.INFO);
						// IconsTable
						publishProgress( msg + context.getResources()
								.getString(R.string.icons) );
						// The format is switched for the icons phase; recryptIcon publishes no
						// progress, so the dialog keeps showing the icons message.
						this.progressFormat = msg + context.getResources()
								.getString(R.string.icons) + " %d%% ...";
						cursor = SafeboxDatabase.rawQuery("select _id, uuid, isdeleted from safebox_icons", null);
						cursor.moveToFirst();
						for (int i = 0; i < cursor.getCount(); i++) {
							int id = cursor.getInt(cursor.getColumnIndex("_id"));
							int isdeleted = cursor.getInt(cursor.getColumnIndex("isdeleted"));
							byte[] uuid = cursor.getBlob(cursor.getColumnIndex("uuid"));
							values.clear();
							if (uuid != null && uuid.length > 0) {
								String strUuid = oldCrypto.decryptString(uuid);
								// Stand-alone icons live in the icons dir but are staged in the
								// same newIconsDir as file thumbnails.
								File icon = new File(AppSettings.getIconsDir(), strUuid);
								if (isdeleted == 0) {
									if (icon.exists())
										this.recryptIcon(icon, new File(newIconsDir, strUuid));
									else
										AppLog.logInfo(TAG + ".ChngpassThread(): Icon file '" + 
												icon.toString() + "' not exist!");
								}
								// As with files, the icon uuid is re-encrypted even for deleted
								// rows.
								values.put("uuid", newCrypto.encrypt(strUuid.getBytes()));
							}
							if (values.size() > 0)
								db.update("safebox_icons", values, "_id=?", new String[] {String.valueOf(id)});
							cursor.moveToNext();
						}
						cursor.close();
						AppLog.logInfo(TAG + ".ChngpassThread(): FoldersTable updated", Log.INFO);
						publishProgress( msg + context.getResources()
								.getString(R.string.finishing) + "..." );
						// apply new login type
						SafeboxDatabase.setLoginType(this.mode);
						
						// Marked successful last, after the login type is stored, so the whole
						// password change commits together when endTransaction runs.
						db.setTransactionSuccessful();
						success = true;
					} catch (Throwable t) {
						// roll back and discard the recrypted copies
						if (cursor != null)
							cursor.close();
						// Ending without setTransactionSuccessful discards every row update. The
						// staged copies are deleted while the originals on disk were never
						// touched, and the error is rethrown to the outer handler.
						db.endTransaction();
						if (newFilesDir.exists()) {
							for(String fName : newFilesDir.list()) {
								new File(newFilesDir, fName).delete();
							}
							newFilesDir.delete();
						}
						if (newIconsDir.exists()) {
							for(String fName : newIconsDir.list()) {
								new File(newIconsDir, fName).delete();
							}
							newIconsDir.delete();
						}
						throw t;
					}
					AppLog.logInfo(TAG + ".ChngpassThread(): Moving recrypted files & icons", Log.INFO);
					// Staged copies replace the originals by rename, and only after the
					// transaction was marked successful.
					for (String fName : newFilesDir.list())
						new File(newFilesDir, fName).renameTo(new File(AppSettings.getFilesDir(), fName));
					// A staged icon goes back to the thumbs dir if a file with its name exists
					// there, otherwise to the icons dir; e.g. a uuid from safebox_files returns to
					// thumbs and one from safebox_icons to icons.
					for (String fName : newIconsDir.list())
						new File(newIconsDir, fName).renameTo(new File(new File(AppSettings.getThumbsDir(), fName).exists() ? AppSettings.getThumbsDir() : AppSettings.getIconsDir(), fName));
					
					if (cursor != null)
						cursor.close();
					// This endTransaction commits because setTransactionSuccessful was called;
					// anything still in the staging dirs, such as names whose rename returned
					// false, is deleted.
					db.endTransaction();
					if (newFilesDir.exists()) {
						for(String fName : newFilesDir.list()) {
							new File(newFilesDir, fName).delete();
						}
						newFilesDir.delete();
					}
					if (newIconsDir.exists()) {
						for(String fName : newIconsDir.list()) {
							new File(newIconsDir, fName).delete();
						}
						newIconsDir.delete();
					}
				} catch (Exception e) {
					// Logs the failure; success stays false unless it was already set before the
					// exception.
					AppLog.logThrowable(e);
				}
			}

			return success ? RESULT_SUCCESS : RESULT_FAILURE;
		} finally {
			SafeboxApplication.allowAutoFinish();
		}
	}

	/**
	 * Runs on the UI thread through onPostExecute: closes the dialog, then hands the result code
	 * to the listener if one was given.
	 */
	protected void showResult(Integer result) {
		super.onPostExecute(result);
		
		this.progressDialog.dismiss();
		if (listener != null)
			listener.onResult(result.intValue());
	}

	/**
	 * Runs on the UI thread for each publishProgress; the dialog is shown on the first update, and
	 * each update replaces its text with the first string.
	 */
	protected void showProgress(String... values) {
		super.onProgressUpdate(values);
		
		if (!this.progressDialog.isShowing())
			this.progressDialog.show();
		this.progressDialog.setMessage(values[0]);
	}

}
