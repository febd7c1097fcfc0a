/*
 * Sets the settings activity's result to RESULT_OK when the hide-list-divider switch moves to a
 * value that differs from the one in AppSettings. The change itself is always accepted.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;

class ChangedResultListener implements Preference.OnPreferenceChangeListener
{
	final SafeboxSettingsActivity activity;

	ChangedResultListener(SafeboxSettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// only report a change when the stored value actually differs
		if (AppSettings.isHideListDivider() != (Boolean) newValue)
		{
			activity.setResult(Activity.RESULT_OK);
		}
		// Returning true lets the preference save newValue; this listener does not write
		// AppSettings itself.
		return true;
	}
}
