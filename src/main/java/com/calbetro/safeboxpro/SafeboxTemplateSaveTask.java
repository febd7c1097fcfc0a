/*
 * Saves the template editor's contents off the UI thread in one database transaction and reports
 * the outcome back to the editor. doInBackground first checks that the template title and every
 * field title are non-empty. It then inserts or updates the template row, adds or updates each
 * field row in screen order, and deletes the fields listed in activity.items together with their
 * reminders. The result code picked in the background decides in onPostExecute whether a warning
 * toast is shown or the activity finishes with RESULT_OK.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxReminder;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.Toaster;

class SafeboxTemplateSaveTask extends AsyncTask<Void, String, Integer> {
	/**
	 * Result codes from the background step; handleResult shows a toast for the two validation
	 * codes, stays silent on RESULT_SAVE_FAILED and closes the editor for any other code.
	 */
	private static final int RESULT_SUCCESS = 0;
	private static final int RESULT_NO_TEMPLATE_TITLE = 1;
	private static final int RESULT_EMPTY_ITEM_TITLE = 2;
	private static final int RESULT_SAVE_FAILED = 3;
	
	private ProgressDialog progressDialog;

	final SafeboxTemplateEditActivity activity;

	public SafeboxTemplateSaveTask(SafeboxTemplateEditActivity activity, Context context) {
		super();
		
		this.activity = activity;
		this.progressDialog = new ProgressDialog(activity.getContext());
		// Not cancelable, so the user cannot dismiss the progress while the transaction runs.
		this.progressDialog.setCancelable(false);
	}
	
	protected Integer saveInBackground(Void... vals) {
		int result = RESULT_SUCCESS;
		
		// Publishing progress first makes onProgressUpdate show the progress dialog on the UI
		// thread.
		this.publishProgress(activity.getResources().getString(R.string.save_in_progress));
		
		// When template is null only the field list is saved, and new fields are attached to
		// activity.cardRId instead.
		if (activity.template != null) {
			EditText title = (EditText)activity.findViewById(R.id.group_title);
			activity.template.setTitle(title.getText().toString());

			EditText description = (EditText)activity.findViewById(R.id.group_description);
			activity.template.setDescription(description.getText().toString());
			
			// Validation returns before the transaction begins, so a missing title writes nothing.
			if (TextUtils.isEmpty(activity.template.getTitle())) {
				return RESULT_NO_TEMPLATE_TITLE;
			}
		}

		// Every field title is checked before any write, so one empty title aborts the whole save.
		for (int i = 0; i < activity.itemsLayout.getChildCount(); i++) {
			View item = activity.itemsLayout.getChildAt(i);
			
			EditText field = (EditText)item.findViewById(R.id.item_title);
			String text = field.getText().toString();
			if (TextUtils.isEmpty(text)) return RESULT_EMPTY_ITEM_TITLE;
		}
		
		// Remembered before the transaction because the insert branch below overwrites the rid.
		String savedRid = (activity.template != null) ? activity.template.getRid() : null;
		try {
			SafeboxDatabase.getDatabase().beginTransaction();
			
			// update model object, if any
			if (activity.template != null) {
				// A null rid means the template has never been stored, so it is inserted and takes
				// the new rid; otherwise the existing row is updated.
				if (activity.template.getRid() == null) {
					String rid = SafeboxTemplate.insertTemplateObj(activity.template);
					activity.template.setRid(rid);
				} else {
					SafeboxTemplate.updateTemplateObj(activity.template);
				}
			}
			
			// update all changed or new fields
			for (int i = 0; i < activity.itemsLayout.getChildCount(); i++) {
				// The child index i is passed as the field's position, so the stored order follows
				// the screen order.
				View item = activity.itemsLayout.getChildAt(i);
				
				EditText field = (EditText)item.findViewById(R.id.item_title);
				String text = field.getText().toString();
				
				Object tag = item.findViewById(R.id.item_type).getTag(R.id.tag_value);
				// The field type is kept as a view tag under tag_value and parsed back to an int
				// here.
				int type = Integer.valueOf(tag.toString());
				
				// The row's own tag holds the field's rid, which decides below between adding and
				// updating.
				String rid = item.getTag().toString();
				
				View vsbl = item.findViewById(R.id.hide_item_button);
				// The hide button's tag holds the visibility flag as text.
				int visible = Integer.valueOf(vsbl.getTag().toString());
				
				if (rid.equals("00000000-0000-0000-0000-000000000000")) {
					// new field
					SafeboxTemplate.addItem((activity.template != null) ? activity.template.getRid() : activity.cardRId, i, text, type, visible);
				} else {
					// one field
					SafeboxTemplate.updateItem(rid, i, text, type, visible);
				}
			}
			
			// delete fields
			for (int i = 0; i < activity.items.size(); i++) {
				SafeboxTemplate.deleteItem(activity.items.get(i));
				// When cardRId is null, all reminders for the item rid are removed; otherwise only
				// the reminder tied to that card and item.
				if (activity.cardRId == null) {
					SafeboxReminder.deleteRemindersByItemRId(activity.items.get(i));
				} else {
					SafeboxReminder.deleteReminder(activity.cardRId, activity.items.get(i));
				}
			}
			
			// Marking success before endTransaction commits every step above; an exception skips
			// this line, so endTransaction rolls everything back.
			SafeboxDatabase.getDatabase().setTransactionSuccessful();

			result = RESULT_SUCCESS;
		} catch (Exception e) {
			AppLog.logThrowable(e);
			// The rolled-back insert leaves no row, so a retry must insert again.
			if (activity.template != null) activity.template.setRid(savedRid);
			result = RESULT_SAVE_FAILED;
		} finally {
			// Runs whether or not an exception occurred, so the transaction is ended on both
			// paths.
			SafeboxDatabase.getDatabase().endTransaction();
		}
		
		return result;
	}

	protected void handleResult(Integer result) {
		super.onPostExecute(result);

		// The dialog is dismissed for every result, including validation failures, so the user can
		// correct the form.
		progressDialog.dismiss();
		
		if (result == RESULT_NO_TEMPLATE_TITLE) {
			Toaster.shortWarning(activity.getContext(), R.string.forget_to_specify_template_title);
		} else if (result == RESULT_EMPTY_ITEM_TITLE) {
			Toaster.shortWarning(activity.getContext(), R.string.field_name_cant_be_empty);
		} else if (result != RESULT_SAVE_FAILED) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

	protected void showProgress(String... progress) {
		super.onProgressUpdate(progress);
		
		// Shown on the first update; later updates just change the message text.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

		// Only the first progress string is used.
		progressDialog.setMessage(progress[0]);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return saveInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		showProgress(progress);
	}
}
