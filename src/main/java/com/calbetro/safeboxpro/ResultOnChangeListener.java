/*
 * Stores each new switch value as the view option and sets the activity result to RESULT_OK on
 * every change, whatever the value.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;

class ResultOnChangeListener implements Preference.OnPreferenceChangeListener
{
	final SafeboxSettingsActivity activity;

	ResultOnChangeListener(SafeboxSettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		boolean value = (Boolean) newValue;
		AppSettings.setViewOption(value);
		activity.setResult(Activity.RESULT_OK);
		return true;
	}
}
