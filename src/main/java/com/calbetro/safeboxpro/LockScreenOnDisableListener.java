/*
 * When the switch is turned off while auto close is enabled, shows an HTML info dialog from the
 * lock raw resource. The change itself is always accepted.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;

class LockScreenOnDisableListener implements Preference.OnPreferenceChangeListener
{
	final SafeboxSettingsActivity activity;

	LockScreenOnDisableListener(SafeboxSettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		boolean newSetting = (Boolean) newValue;

		if (!newSetting && AppSettings.isAutoCloseEnabled())
		{
			SafeboxActivity.showHtmlInfoDialog(activity.getContext(), R.raw.lock);
		}

		return true;
	}
}
