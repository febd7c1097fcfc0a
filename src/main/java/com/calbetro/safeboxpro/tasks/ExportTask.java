/*
 * Exports the whole vault as an XML document to a fixed file in the export directory on a
 * background thread. doInBackground writes the XML declaration and root element, then writeFolder
 * recurses from the root folder id. For each folder it writes the folder element, its subfolders,
 * then its active cards, with each card's fields decrypted through the database cipher and
 * HTML-encoded. The output stream and progressPrefix fields carry state between doInBackground and
 * the recursion. The callback receives SUCCESS (200), ERROR (500) or ERROR_FILE (502) together
 * with the file path.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ExportTask extends AsyncTask<Void, String, Integer> {
	public static final String TAG = "ExternalExportAsyncTask";

	public static final int SUCCESS = 200;
	public static final int ERROR = 500;
	public static final int ERROR_FILE = 502;

	private ExportCallback callback = null;

	/**
	 * Opened in doInBackground and written by every writeFolder call, so it must be set before the
	 * recursion starts.
	 */
	private BufferedOutputStream output = null;
	private File outputFile;
	private Context context;

	/**
	 * Holds the localised export message plus a newline; each progress message appends a folder or
	 * card title to it.
	 */
	String progressPrefix = "";
	private ProgressDialog progressDialog;

	public ExportTask(Context context, ExportCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setCancelable(false);
	}

	/**
	 * Writes one folder element and, depth-first, everything below it: subfolders first, then the
	 * folder's own cards, then the closing tag, so nested folders come before the folder's cards
	 * in the file.
	 */
	private void writeFolder(String folderRid) throws IOException {
		SafeboxFolder folder = null;
		// the root folder gets no <folder> element of its own
		if (!folderRid.equals("00000000-0000-0000-0000-000000000000")) {
			folder = SafeboxFolder.findFolder(folderRid);
			output.write(String.valueOf("<folder title=\""
					+ TextUtils.htmlEncode(folder.getTitle()) + "\">")
					.getBytes());
			// A null or empty description produces no description element.
			if (!TextUtils.isEmpty(folder.getDescription())) {
				output.write(String.valueOf(
						"<description>"
								+ TextUtils.htmlEncode(folder.getDescription())
								+ "</description>").getBytes());
			}

			publishProgress(progressPrefix.concat(folder.getTitle()));
		}

		// Each cursor here, and the per-card templateItems cursor, is closed after it has been
		// iterated.
		Cursor subFolders = SafeboxFolder.getChildFolders(folderRid);
		// The recursion happens while this cursor is still open, so one subfolder cursor stays
		// open for each nesting level until the deeper levels are written.
		if (subFolders != null && subFolders.moveToFirst()) {
			do {
				String rid = subFolders.getString(subFolders
						.getColumnIndex("rid"));
				writeFolder(rid);
			} while (subFolders.moveToNext());
		}
		if (subFolders != null) {
			subFolders.close();
		}

		Cursor cards = SafeboxCard.getActiveCardRidsFromFolder(folderRid);
		if (cards != null && cards.moveToFirst()) {
			do {
				// Each card is loaded in full from the rid column of the card cursor.
				SafeboxCard card = SafeboxCard.loadCard(cards.getString(cards
						.getColumnIndex("rid")));

				output.write(String.valueOf(
						"<card title=\""
								+ TextUtils.htmlEncode(card.getTitle()) + "\">")
						.getBytes());
				if (!TextUtils.isEmpty(card.getDescription())) {
					output.write(String.valueOf(
							"<description>"
									+ TextUtils.htmlEncode(card
											.getDescription())
									+ "</description>").getBytes());
				}

				publishProgress(progressPrefix.concat(card.getTitle()));

				// When a card's template rid equals the fixed all-4s id, its fields are looked up
				// under the card's own rid; any other card uses its template's rid.
				Cursor templateItems = SafeboxTemplate
						.getActiveItems((card.getTemplateRid()
								.equals("44444444-4444-4444-4444-444444444444")) ? card
								.getCardRid() : card.getTemplateRid());
				if (templateItems != null && templateItems.moveToFirst()) {
					do {
						String rid = templateItems
								.getString(templateItems
										.getColumnIndex("rid"));
						// Field titles are stored as encrypted blobs and are decrypted before
						// being encoded.
						String title = SafeboxDatabase.getCipher()
								.decryptString(
										templateItems
												.getBlob(templateItems
														.getColumnIndex("title")));
						int visible = templateItems
								.getInt(templateItems
										.getColumnIndex("visibility"));
						int type = templateItems.getInt(templateItems
								.getColumnIndex("type"));

						// A field with no stored value keeps the empty string and is written as a
						// self-closing element.
						String value = "";
						byte[] encryptedItemValue = SafeboxTemplate
								.getValueBlob(card.getCardRid(), rid);
						if (encryptedItemValue != null) {
							value = SafeboxDatabase.getCipher().decryptString(
									encryptedItemValue);
						}

						String typeValue = "";
						// Type codes 4 and 7 are tagged datetime and 3 is tagged numeric; any
						// other code gets no type attribute.
						switch (type) {
						case 4:
						case 7: {
							typeValue = " type=\"datetime\"";
							break;
						}
						case 3: {
							typeValue = " type=\"numeric\"";
							break;
						}
						}

						// Example: a numeric field titled Pin with visibility 1 and value 12
						// becomes <field title="Pin" type="numeric">12</field>; with visibility 0
						// and no value it becomes <field title="Pin" type="numeric"
						// hidden="true"/>.
						output.write(String.valueOf(
								"<field title=\""
										+ TextUtils.htmlEncode(title)
										+ "\""
										+ typeValue
										+ (visible == 1 ? "" : " hidden=\"true\"")
										+ (TextUtils.isEmpty(value) ? "/>"
												: ">"
														+ TextUtils
																.htmlEncode(value)
														+ "</field>"))
								.getBytes());
					} while (templateItems.moveToNext());
				}
				if (templateItems != null) {
					templateItems.close();
				}

				output.write(String.valueOf("</card>").getBytes());
			} while (cards.moveToNext());
		}
		if (cards != null) {
			cards.close();
		}

		// folder is null only for the root id, so the root writes no closing folder tag, matching
		// the opening tag it never wrote.
		if (folder != null) {
			output.write(String.valueOf("</folder>").getBytes());
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			SafeboxApplication.preventAutoFinish();

			// Set before the first publishProgress so every message, including those from
			// writeFolder, shares this prefix.
			progressPrefix = context.getResources().getString(
					R.string.export_in_progress)
					+ "\n";
			publishProgress(progressPrefix.concat("..."));

			AppLog.logInfo(TAG + ".doInBackground()");
			try {
				// The file name is fixed, so each export replaces the previous one.
				outputFile = new File(AppSettings.getExportDirectory(), "safeplus.xml");

				if (outputFile.exists()) {
					outputFile.delete();
				}

				AppLog.logInfo(TAG + ".doInBackground() Creating "
						+ outputFile.toString());
				try {
					boolean success = outputFile.createNewFile();
					if (!success) {
						// At this point output is still null, so the finally block below skips
						// flushing and closing.
						return ERROR_FILE;
					}

					output = new BufferedOutputStream(
							new FileOutputStream(outputFile));

					output.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\r\n"
							.getBytes());
					// The root element records the generation time, formatted by AppSettings.
					output.write(String.valueOf(
							"<safeboxplus generated=\""
									+ AppSettings.formatDate(new Date()) + "\">")
							.getBytes());

					writeFolder("00000000-0000-0000-0000-000000000000");

					output.write(String.valueOf("</safeboxplus>").getBytes());
				} finally {
					// Closing here runs on every path; an exception from flush or close is caught
					// below and becomes ERROR.
					if (output != null) {
						output.flush();
						output.close();
					}
				}
			} catch (Exception e) {
				AppLog.logThrowable(e);
				// Any exception during file creation, writing or decryption yields ERROR; content
				// already written stays in the file.
				return ERROR;
			}

			return SUCCESS;
		} finally {
			SafeboxApplication.allowAutoFinish();
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		progressDialog.dismiss();

		if (callback != null) {
			callback.onExportResult(result, outputFile.toString());
		}
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

		progressDialog.setMessage(progress[0]);
	}
}
