/*
 * Applies clipboard items to a target folder or card on a worker thread, inside one database
 * transaction, behind a non-cancelable progress dialog. For each ClipboardItem, the action (move,
 * link or copy) and the item type pick a helper in SafeboxFolder, SafeboxCard, SafeboxFile or
 * SafeboxShortcut. Several cases first check whether targetId names an existing folder or card.
 * After every item is handled, the transaction is marked successful and onPasteDone is called on
 * the UI thread.
 */
package com.calbetro.safeboxpro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.ClipboardItem;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxShortcut;

import java.util.ArrayList;

public class PasteTask extends AsyncTask {
	private static final int RESULT_OK = 0;
	
	private Context context;

	private ArrayList items;
	private String targetId;

	// listener set by the constructor
	private PasteListener listener = null;

	private ProgressDialog progressDialog;

	public PasteTask(Context context, ArrayList items, String targetId, PasteListener listener) {
		this.context = context;
		this.items = items;
		this.targetId = targetId;
		this.listener = listener;

		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setCancelable(false);
	}

	protected Integer pasteItems(Void... params) {
		publishProgress(new String[]{context.getString(R.string.paste_in_progress)});
		
		try {
			// Pauses 50 ms after posting the first message; an interrupt only ends the pause
			// early.
			Thread.sleep(50);
		} catch (InterruptedException ex) {
			
		}
		
		try {			
			SafeboxDatabase.getDatabase().beginTransaction();
			
			for (int j = 0; j < this.items.size(); j++) {
				ClipboardItem item = (ClipboardItem) this.items.get(j);

				AppLog.logInfo("PasteAsyncTask.doInBackground() rid=" + item.getRid() 
						+ "; type=" + item.getType() 
						+ "; action=" + item.getAction());

				// move
				if (item.getAction() == 1) {
					if (item.getType() == 1) {
						SafeboxFolder.moveFolderToFolder(item.getRid(), this.targetId);
					}
					else if (item.getType() == 3
							|| item.getType() == 5) {
						SafeboxCard.moveCardToFolder(item.getRid(), this.targetId);
					}
					else if (item.getType() == 7
							|| item.getType() == 9) {
						// Types 7 and 9 use moveToFolder when the target is a folder and
						// moveFileToFolder when it is a card; any other target leaves the item
						// where it is.
						if (SafeboxFolder.folderExists(this.targetId)) {
							SafeboxFile.moveToFolder(item.getRid(), this.targetId);
						}
						else if (SafeboxCard.cardExists(this.targetId)) {
							SafeboxFile.moveFileToFolder(item.getRid(), this.targetId);
						}
					}
					else if (item.getType() == 2) {
						// Types 2, 4 and 6 move only into an existing folder, while types 8 and 10
						// also move when the target is a card.
						if (SafeboxFolder.folderExists(this.targetId)) {
							SafeboxShortcut.moveShortcutToFolder(item.getRid(), this.targetId);
						}
					}
					else if (item.getType() == 4
							|| item.getType() == 6) {
						if (SafeboxFolder.folderExists(this.targetId)) {
							SafeboxShortcut.moveShortcutToFolder(item.getRid(), this.targetId);
						}
					}
					else if (item.getType() == 8
							|| item.getType() == 10) {
						if (SafeboxFolder.folderExists(this.targetId)) {
							SafeboxShortcut.moveShortcutToFolder(item.getRid(), this.targetId);
						}
						else if (SafeboxCard.cardExists(this.targetId)) {
							SafeboxShortcut.moveShortcutToFolder(item.getRid(), this.targetId);
						}
						
					}
				}
				// link
				else if (item.getAction() == 3) {
					// Maps the item type to a shortcut type: 1 to 1, 3 or 5 to 2, and 7 or 9 to 3.
					// Any other type stays -1 and is never linked.
					int type = -1;
					
					if (item.getType() == 1) {
						type = 1;
					}
					else if (item.getType() == 3
							|| item.getType() == 5) {
						type = 2;
					}
					else if (item.getType() == 7
							|| item.getType() == 9) {
						type = 3;
					}

					// A folder accepts any mapped type, but a card accepts only 2 or 3. Example:
					// type 9 into a card maps to 3 and a shortcut is added, while type 1 into a
					// card maps to 1 and nothing happens.
					if ((SafeboxFolder.folderExists(this.targetId) && type > 0) ||
							(SafeboxCard.cardExists(this.targetId) && 
									(type == 3 || type == 2))) {
						SafeboxShortcut.addShortcut(this.targetId, item.getRid(), type );
					}
				}
				// copy
				else if (item.getAction() == 2) {
					// Copy is handled only for types 3 and 5; other types are skipped without
					// error.
					if (item.getType() == 3
							|| item.getType() == 5) {
						SafeboxCard.copyCardToFolder(item.getRid(), this.targetId);
					}
				}
				
				// The first item keeps the initial message; later items show "j+1 of size", so
				// index 1 of 5 items shows 2 of 5.
				if (j > 0) {
					publishProgress(new String[]{String.format(context.getString(R.string.paste_in_progress_n_of_m), j + 1, items.size())});
				}
			}
			
			// Reached only if no call threw. An exception skips this, still ends the transaction
			// in finally and leaves the task.
			SafeboxDatabase.getDatabase().setTransactionSuccessful();
		}
		finally {
			SafeboxDatabase.getDatabase().endTransaction();
		}
		
		return RESULT_OK;
	}

	protected void notifyResult(Integer result) {
		this.progressDialog.dismiss();

		if (this.listener != null) {
			this.listener.onPasteDone();
		}
	}

	protected void updateProgress(String... progress) {
		super.onProgressUpdate(progress);
		
		AppLog.logInfo("PasteAsyncTask.onProgressUpdate()");

		if (!this.progressDialog.isShowing()) {
			this.progressDialog.show();
		}

		this.progressDialog.setMessage(progress[0]);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return pasteItems((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object o) {
		notifyResult((Integer) o);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		updateProgress((String[]) values);
	}
}
