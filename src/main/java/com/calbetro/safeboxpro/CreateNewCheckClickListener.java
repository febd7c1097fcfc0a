/*
 * Handles the create-new button when several found databases are listed. It checks whether any
 * listed folder is the current root directory. If one is, it shows a warning whose dismissal
 * clears the stored folder; otherwise it finishes with result 1.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Vibro;

import java.io.File;

class CreateNewCheckClickListener implements View.OnClickListener
{
	final DbSearchListener owner;
	private final ViewGroup container;

	CreateNewCheckClickListener(DbSearchListener owner, ViewGroup container)
	{
		this.owner = owner;
		this.container = container;
	}

	@Override
	public void onClick(View v)
	{
		Vibro.doShort(owner.activity.context);
		boolean showWarning = false;
		for (int i = 0; i < container.getChildCount(); i++)
		{
			CheckBox cb = (CheckBox) container.getChildAt(i);
			// Each checkbox tag holds a parent folder path as a string, so it is rebuilt as a File
			// to compare against the configured root.
			File f = new File(cb.getTag().toString());
			if (f.equals(AppSettings.getRootDir()))
			{
				showWarning = true;
				break;
			}
		}
		if (showWarning)
		{
			Popuper.windowInfo(
					owner.activity.context,
					owner.activity.context.getString(R.string.create_new),
					owner.activity.context.getString(R.string.found_dbfolder_equals_existing, AppSettings.getRootDir()),
					new CreateNewDismissListener(this)).setCancelable();
		} else
		{
			// Result 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller can tell
			// the create-new choice apart from both.
			owner.activity.setResult(1);
			owner.activity.finish();
		}
	}
}
