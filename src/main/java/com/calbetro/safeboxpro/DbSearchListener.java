/*
 * Reacts to the end of a scan for existing database files and sets up the new-database screen.
 * With no files it clears the stored database folder and finishes with result 1. With one file it
 * shows that file's grandparent folder and wires the use and create-new buttons to it. With
 * several it lists each grandparent folder as a checkbox in a single-choice group and wires
 * buttons that read the checked box. The child listeners reach the activity through the activity
 * field.
 */
package com.calbetro.safeboxpro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.calbetro.safeboxpro.tasks.ScanFoldersCallback;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.ScannedFolder;
import com.calbetro.safeboxpro.utils.ScannedFolderObject;
import com.calbetro.safeboxpro.widgets.TextView;

import java.io.File;

class DbSearchListener implements ScanFoldersCallback
{
	final SafeboxNewDBActivity activity;
	private final TextView folderLabel;
	private final View contentView;
	private final View buttonsView;
	private final ViewGroup listContainer;
	private final View footerView;

	DbSearchListener(SafeboxNewDBActivity activity, TextView folderLabel, View contentView, View buttonsView, ViewGroup listContainer, View footerView)
	{
		this.activity = activity;
		this.folderLabel = folderLabel;
		this.contentView = contentView;
		this.buttonsView = buttonsView;
		this.listContainer = listContainer;
		this.footerView = footerView;
	}

	@Override
	public void onScanFinished(int resultCode, String lastDir, ScannedFolder folder)
	{
		ScannedFolderObject[] files = folder.getFiles();

		if (files.length == 0)
		{
			AppLog.logInfo("SafeboxNewDB.doFind() existed DB not found");
			AppSettings.clearDatabaseFolder();
			AppSettings.save();
			activity.setResult(1);
			activity.finish();
		} else if (files.length == 1)
		{
			AppLog.logInfo("SafeboxNewDB.doFind() found DB file: " + files[0].getFile());

			// The database folder is taken as two levels above the found file, e.g. /a/b/c.db
			// gives /a; a file too near the filesystem root yields null.
			File root = (files[0].getFile().getParentFile() != null && files[0].getFile().getParentFile().getParentFile() != null) ? files[0].getFile().getParentFile().getParentFile() : null;
			AppLog.logInfo("SafeboxNewDB.doFind() found DB folder: " + root);

			if (root != null)
			{
				folderLabel.setText(root.toString());
				contentView.setVisibility(View.VISIBLE);
				buttonsView.setVisibility(View.VISIBLE);
				activity.findViewById(R.id.use_this_button).setOnClickListener(new UseFolderClickListener(this, root));
				activity.findViewById(R.id.create_new_button).setOnClickListener(new CreateNewClickListener(this, root));
			} else
			{
				// Without a usable folder it finishes with result 1, like finding nothing, but
				// leaves settings untouched.
				activity.setResult(1);
				activity.finish();
			}
		} else
		{
			// Old rows are removed first so a repeated scan does not duplicate checkboxes.
			listContainer.removeAllViews();
			for (int i = 0; i < files.length; i++)
			{
				final ScannedFolderObject df = files[i];
				AppLog.logInfo("SafeboxNewDB.doFind() founded DB " + df.getFile());

				File parentFolder = (df.getFile().getParentFile() != null && df.getFile().getParentFile().getParentFile() != null) ? df.getFile().getParentFile().getParentFile() : null;

				// Files without a grandparent are skipped, so the list can hold fewer boxes than
				// files, even none; two files in one folder give two boxes with the same path.
				if (parentFolder != null)
				{
					CheckBox cb = (CheckBox) LayoutInflater.from(activity.context).inflate(R.layout.safebox_finddb_item, listContainer,
							false);
					cb.setText(parentFolder.toString());
					cb.setChecked(false);
					// The path string is stored as the tag because the button listeners rebuild a
					// File from it.
					cb.setTag(parentFolder.toString());
					cb.setOnCheckedChangeListener(new CheckChangeListener(this, listContainer));
					listContainer.addView(cb);
				}
			}

			// These listeners read the container when clicked, so they see whichever boxes are
			// checked at that moment.
			activity.findViewById(R.id.use_this_button).setOnClickListener(new UseSelectedClickListener(this, listContainer));
			activity.findViewById(R.id.create_new_button).setOnClickListener(new CreateNewCheckClickListener(this, listContainer));
			contentView.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
		}
	}
}
