/*
 * Edits a stored file's title, description, file name and icon. onCreate loads the SafeboxFile for
 * the "fileRId" extra, fills the views and tags each with its loaded value under tag_saved_value.
 * hasUnsavedChanges compares the current values against those tags. A picked icon updates the file
 * object and sets RESULT_OK. Saving passes that same file object to SaveFileAsyncTask. Back
 * presses go through BackButtonLogic with a change listener, and confirmSaveOnFinish offers a
 * three-button dialog.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.utils.Vibro;

import java.io.File;
import java.util.Date;

public class SafeboxFileEditActivity extends SafeboxAbstractActivity implements View.OnClickListener {
	private static final String TAG = "SafeboxFileEditActivity";

	TextView titleView;
	TextView descriptionView;
	TextView nameView;

	BackButtonLogic backHandler;

	private final static int REQUEST_PICK_ICON = 3;
	private LinearLayout detailsView;
	private ImageView iconView = null;
	/**
	 * Deleted in onDestroy when set and present on disk.
	 */
	private File tempFile = null;
	private String fileRId;
	SafeboxFile file = null;
	/**
	 * While true, onPause does not start DelayLocker. onActivityResult resets it to false after
	 * any request.
	 */
	boolean isReturningFromPicker = false;

	/**
	 * Details are shown only when the file has a valid size, and an empty title then falls back to
	 * the file name. matches needs the whole MIME string to fit, so "image/png" takes the image
	 * branch and "application/pdf" does not. Image thumbnails load by UUID only when the local
	 * file exists. The top icon is redrawn in every case.
	 */
	private void showFileDetails() {
		TextView resolutionView = (TextView) findViewById(R.id.file_resolution);

		if (file.hasValidSize()) {
			detailsView.setVisibility(View.VISIBLE);

			if (titleView.getText().toString().equals("")) {
				titleView.setText(file.getFileName());
			}

			TextView mimetypeView = (TextView) findViewById(R.id.file_mimetype);
			mimetypeView.setText(file.getMimeType());
			TextView sizeView = (TextView) findViewById(R.id.file_size);
			sizeView.setText(file.getFileSizeText());
			TextView timeView = (TextView) findViewById(R.id.file_time);
			timeView.setText(AppSettings.formatDate(new Date(file.getFileTime()), true));

			ImageView fileIconView = (ImageView) findViewById(R.id.file_type_icon);

			if (file.getMimeType().matches("^image/.*")) {
				resolutionView.setVisibility(View.VISIBLE);
				resolutionView.setText(file.getResolutionText());
				if (file.getLocalFile().exists()) {
					SafeboxIcon.setIconBytes(fileIconView, SafeboxIcon.readThumbnailByUuid(file.getFileUuid()));
				}
			} else {
				fileIconView.setImageResource(SafeboxFile.getMimeIcon(file.getMimeType()));
				resolutionView.setVisibility(View.GONE);
			}
		} else {
			detailsView.setVisibility(View.GONE);
			resolutionView.setVisibility(View.GONE);
		}

		SafeboxIcon.showIconPlain(iconView, file.getIconRId(), file.getFileUuid());
	}

	/**
	 * Runs asynchronously on the same SafeboxFile instance that the icon picker updates.
	 */
	final void save() {
		new SaveFileAsyncTask(this, this, file).execute(new Void[0]);
	}

	/**
	 * Checks four values against the baselines tagged in onCreate. The icon check uses the file's
	 * current icon id, which the picker changes, instead of reading the view.
	 */
	final boolean hasUnsavedChanges() {
		// Check main fields
		if (!file.getIconRId().equals(iconView.getTag(R.id.tag_saved_value).toString())) {
			return true;
		}
		if (!titleView.getText().toString().equals(titleView.getTag(R.id.tag_saved_value).toString())) {
			return true;
		}

		if (!descriptionView.getText().toString().equals(descriptionView.getTag(R.id.tag_saved_value).toString())) {
			return true;
		}

		if (!nameView.getText().toString().equals(nameView.getTag(R.id.tag_saved_value).toString())) {
			return true;
		}

		return false;
	}

	final void confirmSaveOnFinish() {
		AppLog.logInfo(TAG + ".confirmSaveOnFinishDialog()");

		AppDialog dialog = new AppDialog(getContext(), resolveAttributeId(R.attr.actionWarningDrawable), new FileEditCancelListener(this));
		dialog.setTitle(R.string.data_was_changed);
		dialog.setMessageRes(R.string.unsaved_data_dialog_message);
		// Button 1 is labelled yes and button 2 no. Button 3, cancel, has no listener, and the
		// dialog's own cancel goes to FileEditCancelListener.
		dialog.setButton1Content(null, R.string.yes, new FileEditBackPressListener(SafeboxFileEditActivity.this));
		dialog.setButton2Content(null, R.string.no, new FileEditSavePressListener(SafeboxFileEditActivity.this));
		dialog.setButton3Text(R.string.cancel, null);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.logInfo(TAG + ".onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);

		switch (requestCode) {
			case REQUEST_PICK_ICON:
				// data is read only on RESULT_OK, so a cancelled picker leaves the icon unchanged.
				if (resultCode == RESULT_OK) {
					String newRId = data.getStringExtra("newRId");
					boolean replaced = data.getBooleanExtra("replaced", false);
					// A "replaced" result redraws the icon even with the same id, so new content
					// under an unchanged id still shows.
					if (!newRId.equals(file.getIconRId())
							|| replaced
							) {
						AppLog.logInfo(TAG + ".onActivityResult() New icon selected newRId=" + newRId, Log.INFO);
						file.setIconRId(newRId);
						SafeboxIcon.showIconPlain(iconView, file.getIconRId(), file.getFileUuid());
						setResult(RESULT_OK);
					}
				}
				break;
		}
		isReturningFromPicker = false;
	}

	@Override
	public void onBackPressed() {
		backHandler.onBackButtonPressed();
	}

	@Override
	public void onClick(View view) {
		Vibro.doShort(getContext());
		AppLog.logInfo(TAG + ".onClick()", Log.INFO);
		switch (view.getId()) {
			case R.id.topbar_save_button:
				save();
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppLog.logInfo(TAG + ".onConfigurationChanged()");
		AppSettings.applyConfiguration(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AppSettings.isAnimationEnabled()) {
			overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
		}

		AppSettings.initActivity(this, savedInstanceState);

		setContentView(R.layout.safebox_file_edit);

		fileRId = getIntent().getStringExtra("fileRId");

		AppLog.logInfo(TAG + ".onCreate(): fileRId=" + fileRId, Log.INFO);

		try {
			backHandler = new BackButtonLogic(getContext(), new FileEditChangeListener(this));

			// A null id means a new file, which only changes the title text here; the file is
			// still loaded through getFile.
			if (fileRId == null) {
				((TextView) findViewById(R.id.topbar_title)).setText(R.string.new_file);
			} else {
				((TextView) findViewById(R.id.topbar_title)).setText(R.string.file_modify);
			}

			file = SafeboxFile.getFile(fileRId);

			titleView = (TextView) findViewById(R.id.file_title);
			titleView.setText(file.getTitle());
			// Each tag records the loaded value that hasUnsavedChanges treats as saved.
			titleView.setTag(R.id.tag_saved_value, file.getTitle());

			descriptionView = (TextView) findViewById(R.id.file_description);
			descriptionView.setText(file.getDescription());
			descriptionView.setTag(R.id.tag_saved_value, file.getDescription());

			nameView = (TextView) findViewById(R.id.file_name);
			nameView.setText(file.getFileName());
			nameView.setTag(R.id.tag_saved_value, file.getFileName());

			detailsView = (LinearLayout) findViewById(R.id.file_details_view);

			ImageButton saveButton = (ImageButton) findViewById(R.id.topbar_save_button);
			saveButton.setOnClickListener(this);

			iconView = (ImageView) findViewById(R.id.icon);
			// Baseline for the icon check in hasUnsavedChanges.
			iconView.setTag(R.id.tag_saved_value, file.getIconRId());
			SafeboxIcon.showIconPlain(iconView, file.getIconRId(), file.getFileUuid());
			iconView.setOnClickListener(new OpenGalleryClickListener(this));

			showFileDetails();
		} catch (Exception e) {
			// Any failure while loading is only logged, and the activity stays open with whatever
			// views were filled before it.
			AppLog.logThrowable(e);
		}

	}

	@Override
	protected void onDestroy() {
		AppLog.logInfo(TAG + ".onDestroy()", Log.INFO);

		DelayLocker.cancel(this);

		if (tempFile != null && tempFile.exists()) {
			tempFile.delete();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		AppLog.logInfo(TAG + ".onPause()", Log.INFO);
		// Skipped while returning from the icon picker, so leaving for the picker does not start
		// the locker.
		if (!isReturningFromPicker) {
			DelayLocker.start(this);
		}
		if (AppSettings.isAnimationEnabled()) {
			overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppLog.logInfo(TAG + ".onResume()", Log.INFO);

		DelayLocker.cancel(this);
		AppSettings.onActivityResume(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		AppLog.logInfo(TAG + ".onSaveInstanceState()", Log.INFO);
		AppSettings.saveState(savedInstanceState);
		super.onSaveInstanceState(savedInstanceState);
	}

}
