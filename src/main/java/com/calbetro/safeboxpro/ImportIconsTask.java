/*
 * Imports the checked icons of an icon pack in the background. A checked new icon is stored; a
 * checked icon already known but missing its file gets the file written again, encrypted, under
 * the uuid found for its rid. The first progress message shows a dialog; when done the dialog is
 * dismissed and, if anything was imported, the gallery grid gets a new adapter.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.adapter.GalleryImageAdapter;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxIcon;

import java.util.ArrayList;
import java.util.UUID;

class ImportIconsTask extends AsyncTask {
	/**
	 * STATUS_DONE means at least one icon was handled; STATUS_PENDING means none was, and the grid
	 * is left alone.
	 */
	private static final int STATUS_DONE = 0;
	private static final int STATUS_PENDING = 1;
	final SafeboxGalleryActivity owner;
	private int currentIndex = 0;
	private ProgressDialog progressDialog;

	public ImportIconsTask(SafeboxGalleryActivity owner, Context context) {
		this.owner = owner;
		AppLog.logInfo("ImportIconsAsyncTask.ImportIconsAsyncTask()");

		this.progressDialog = new ProgressDialog(this.owner.getContext());
		// The dialog is created here but shown only by the first progress update, so a run that
		// handles no icon never shows it.
		this.progressDialog.setCancelable(false);
	}

	protected Integer importIcons(Void... params) {
		int status = STATUS_DONE;
		int restoreCounter = 0;
		// Unchecked icons and icons in the gallery with their file present are skipped, yet still
		// advance currentIndex.
		for (ImportedIcon icon : (ArrayList<ImportedIcon>) this.owner.importedIcons) {
			AppLog.logInfo("ImportIconsAsyncTask.doInBackground() importing icon rid " + icon.rid.toString() + " checked=" + icon.checked + " existed="
					+ icon.existed);
			if (icon.checked && !icon.existed) {
				// The message carries currentIndex and the list size; the third icon of 10 shows 2
				// and 10, since the index counts from zero.
				publishProgress(new String[]{this.owner.getResources().getString(R.string.icons_import_in_progress_n_of_m,
						Integer.valueOf(currentIndex), Integer.valueOf(this.owner.importedIcons.size()))});
				SafeboxIcon.storeIcon(icon.rid.toString(), icon.bytes);
				// restoreCounter acts as a flag: it becomes 1 once any icon is handled and is
				// never counted up.
				restoreCounter = 1;
			} else if (icon.checked && icon.existed && !icon.fileExists) {
				publishProgress(new String[]{this.owner.getResources().getString(R.string.icons_import_in_progress_n_of_m,
						Integer.valueOf(currentIndex), Integer.valueOf(this.owner.importedIcons.size()))});
				String uuidString = SafeboxIcon.findUuidByRid(icon.rid.toString());
				// With no uuid found for the rid nothing is written, yet the icon still counts as
				// handled.
				if (uuidString != null) {
					SafeboxIcon.saveIconFile(UUID.fromString(uuidString),
							SafeboxDatabase.getCipher().encrypt(icon.bytes), null);
				}
				restoreCounter = 1;
			}
			currentIndex++;
		}

		// nothing imported: the gallery is left as it is
		return restoreCounter == 0 ? STATUS_PENDING : status;
	}

	/**
	 * Called from onPostExecute on the UI thread; the grid is rebuilt only for STATUS_DONE.
	 */
	protected void onImportDone(Integer result) {
		super.onPostExecute(result);
		this.progressDialog.dismiss();
		if (result == STATUS_DONE) {
			this.owner.gridView.setAdapter(new GalleryImageAdapter(this.owner.getContext()));
		}
	}

	protected void updateProgress(String... message) {
		super.onProgressUpdate(message);

		if (!this.progressDialog.isShowing()) {
			this.progressDialog.show();
		}

		this.progressDialog.setMessage(message[0]);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object[] objArr) {
		return importIcons((Void[]) objArr);
	}

	@Override
	protected void onPostExecute(Object obj) {
		onImportDone((Integer) obj);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(Object objArr[]) {
		updateProgress( (String[]) objArr);
	}
}
