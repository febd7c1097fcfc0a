/*
 * Opens a file selector rooted at external storage that offers only names ending in .sbbp or
 * .sbbp2, and passes the chosen file to RestoreFileListener.
 */
package com.calbetro.safeboxpro;

import android.os.Environment;
import android.view.View;

import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.utils.Vibro;

class RestoreClickListener implements View.OnClickListener
{
	final SafeboxNewDBActivity activity;
	RestoreClickListener(SafeboxNewDBActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Vibro.doShort(activity);
		new FileSelector(activity, activity.getString(R.string.restore_backup_from_where), new RestoreFileListener(this), Environment.getExternalStorageDirectory(), ".+\\.(sbbp|sbbp2)$");
	}
}
