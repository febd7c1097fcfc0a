/*
 * Opens the system ringtone picker for notification sounds with request code 2. The picker is
 * titled from resources and preselects the sound URI held in AppSettings, and the picked sound
 * comes back through the activity's result handling.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.media.RingtoneManager;
import android.preference.Preference;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class RingtonePickerClickListener implements Preference.OnPreferenceClickListener
{
	final SafeboxSettingsActivity activity;

	RingtonePickerClickListener(SafeboxSettingsActivity activity)
	{
		this.activity = activity;
	}

	public boolean onPreferenceClick(Preference preference)
	{
		Vibro.doShort(activity.getContext());

		activity.resultPending = true;
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getContext().getString(R.string.choose_notification_sound));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, AppSettings.getNotificationSoundUri());
		activity.startActivityForResult(intent, 2);

		// Returning false does not report the click as handled, so the preference's default click
		// handling can still run.
		return false;
	}
}
