/*
 * Vibrates and opens a single-choice selector listing the time display titles, with the current
 * setting preselected. TimeShowChoiceCallback handles the choice and updates this same preference.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

class TimeShowClickListener implements Preference.OnPreferenceClickListener
{
	final SafeboxSettingsActivity activity;

	TimeShowClickListener(SafeboxSettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference)
	{
		Vibro.doShort(activity.getContext());
		new OneObjSelector(activity.getContext(),
				activity.resolveAttributeId(R.attr.actionClockDrawable),
				R.string.folder_item_time_show_settings_title,
				Arrays.asList(activity.getResources().getStringArray(R.array.folder_item_time_show_titles)),
				new TimeShowChoiceCallback(this, preference)
		).showWithSelection(AppSettings.getFolderItemTimeShow());
		// Returning false does not report the click as handled; the selector does the work.
		return false;
	}
}
