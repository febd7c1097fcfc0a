/*
 * Applies the chosen folder-item time display. The value and title arrays share indexes, so which
 * picks both the stored value and the summary title. The activity result is set to RESULT_OK, and
 * cancel does nothing.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class TimeShowChoiceCallback implements ResultCallback
{
	private final Preference preference;
	final TimeShowClickListener owner;

	TimeShowChoiceCallback(TimeShowClickListener owner, final Preference preference)
	{
		this.owner = owner;
		this.preference = preference;
	}

	@Override
	public void onResult(int which, Object tag)
	{
		// The value passes through Integer.valueOf and back to a String, so a non-numeric entry
		// throws NumberFormatException.
		AppSettings.setFolderItemTimeShow(Integer.valueOf(owner.activity.getResources().getStringArray(R.array.folder_item_time_show_values)[which]).toString());
		preference.setSummary(owner.activity.getResources().getStringArray(R.array.folder_item_time_show_titles)[which] +
				" " +
				owner.activity.getResources().getString(R.string.folder_item_time_show_settings_summary));
		owner.activity.setResult(Activity.RESULT_OK);
	}

	@Override
	public void onCancel()
	{
	}
}
