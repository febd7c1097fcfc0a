/*
 * Runs when the user answers no to the keep-screen-on question. It stores the setting as off and
 * unticks the checkbox, undoing the change the preference had already accepted.
 */
package com.calbetro.safeboxpro;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class KeepScreenOnCancelListener implements PressCallback
{
	final KeepScreenOnListener owner;
	private final Preference preference;

	KeepScreenOnCancelListener(KeepScreenOnListener owner, final Preference preference)
	{
		this.owner = owner;
		this.preference = preference;
	}

	public void onPress()
	{
		AppSettings.setKeepScreenOn(false);
		((CheckBoxPreference) preference).setChecked(false);
	}
}
