/*
 * Reacts to the app-lock switch by adding or removing the app notification through
 * SafeboxApplication. The notification is added only when the switch turns on and the
 * enabledOnLogin flag given at construction is also true.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.utils.SafeboxApplication;

class AppLockToggleListener implements Preference.OnPreferenceChangeListener
{
	final SafeboxSettingsActivity activity;
	private final boolean enabledOnLogin;

	AppLockToggleListener(SafeboxSettingsActivity activity, boolean enabledOnLogin)
	{
		this.activity = activity;
		this.enabledOnLogin = enabledOnLogin;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		boolean enabled = (Boolean) newValue;
		if (enabled && enabledOnLogin)
		{
			SafeboxApplication.addAppNotify(activity.getContext(), true, false);
		}
		else
		{
			// Also reached when the switch turns on but enabledOnLogin is false, so the
			// notification is removed then too.
			SafeboxApplication.removeAppNotify(activity.getContext());
		}
		return true;
	}
}
