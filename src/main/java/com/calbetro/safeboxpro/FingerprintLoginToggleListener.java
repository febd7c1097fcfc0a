/*
 * Turns fingerprint login on or off. Turning it on stores the current database password with
 * FingerprintHelper, and turning it off clears that stored password. If no password is available,
 * the switch is refused with an error window. In every case the activity's result becomes
 * RESULT_OK and AppSettings receives the final state.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.FingerprintHelper;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.Popuper;

class FingerprintLoginToggleListener implements Preference.OnPreferenceChangeListener
{
	final SafeboxSettingsActivity activity;

	FingerprintLoginToggleListener(SafeboxSettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		boolean value = (Boolean) newValue;
		boolean result = true;
		if (value)
		{
			if (SafeboxDatabase.getPassword() == null)
			{
				Popuper.windowError(activity.getContext(), R.string.error, R.string.cant_turn_on_fingerprint_on_login, null);
				// The change is rejected, and the flag below is not turned on.
				result = false;
			}
			else
			{
				FingerprintHelper.getInstance().storeMasterPass(SafeboxDatabase.getPassword());
			}
		}
		else
		{
			FingerprintHelper.getInstance().clearMasterPass();
		}
		// Set even when the change is refused, so the caller sees a result either way.
		activity.setResult(Activity.RESULT_OK);
		AppSettings.setFingerprintEnabled(value && result);
		// Returning false keeps the preference unticked, matching the false just stored.
		return result;
	}
}
