/*
 * Accepts the folder of the checked box in the list: it stores the box's tagged path as the app
 * directory, saves settings and finishes with RESULT_OK.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.io.File;

class UseSelectedClickListener implements View.OnClickListener
{
	final DbSearchListener owner;
	private final ViewGroup container;

	UseSelectedClickListener(DbSearchListener owner, ViewGroup container)
	{
		this.owner = owner;
		this.container = container;
	}

	@Override
	public void onClick(View v)
	{
		CheckBox selected = null;
		// The loop keeps the last checked box, e.g. with boxes 0 to 2 and box 1 checked, selected
		// ends as box 1; with none checked, the click does nothing, not even vibrate.
		for (int i = 0; i < container.getChildCount(); i++)
		{
			selected = ((CheckBox) container.getChildAt(i)).isChecked() ? (CheckBox) container.getChildAt(i) : selected;
		}
		// --- multifiles op.
		if (selected != null)
		{
			Vibro.doShort(owner.activity.context);
			// The tag holds the grandparent folder path set by DbSearchListener, not the database
			// file itself.
			File dbFile = new File(selected.getTag().toString());
			AppLog.logInfo("SafeboxNewDB.doFind() user selected DB " + dbFile.toString());
			AppSettings.setAppDir(dbFile);
			AppSettings.save();
			owner.activity.setResult(Activity.RESULT_OK);
			owner.activity.finish();
		}
	}
}
