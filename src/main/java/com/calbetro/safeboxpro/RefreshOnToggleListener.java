/*
 * Saves the sound switch to AppSettings and asks the activity to refresh the notification sound.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;

class RefreshOnToggleListener implements Preference.OnPreferenceChangeListener
{
	final SafeboxSettingsActivity activity;

	RefreshOnToggleListener(SafeboxSettingsActivity activity)
	{
		this.activity = activity;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		boolean notify = (Boolean) newValue;
		AppSettings.setSoundingEnabled(notify);
		activity.updateNotificationSound();
		// Returning false stops the preference from saving newValue itself, so AppSettings holds
		// the value.
		return false;
	}
}
