/*
 * Applies the keep-screen-on switch to the settings window. Turning it off clears the window flag
 * at once. Turning it on adds the flag directly unless auto close is enabled; in that case a
 * yes/no dialog hands the choice to the confirm and cancel listeners.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;
import android.view.WindowManager;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppSettings;

class KeepScreenOnListener implements Preference.OnPreferenceChangeListener
{
	final SafeboxSettingsActivity activity;

	KeepScreenOnListener(SafeboxSettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		boolean keepScreenOn = (Boolean) newValue;
		if (keepScreenOn)
		{
			if (AppSettings.isAutoCloseEnabled())
			{
				AppDialog dialog = new AppDialog(activity.getContext(), activity.resolveAttributeId(R.attr.actionQuestionDrawable), null);
				dialog.setTitle(R.string.confirmation);
				dialog.setMessageRes(R.string.no_screen_off_question);
				dialog.setButton1Content(null, R.string.yes, new KeepScreenOnConfirmListener(this));
				dialog.setButton2Content(null, R.string.no, new KeepScreenOnCancelListener(this, preference));
				dialog.show();
			}
			else
			{
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
		else
		{
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// Returns true even while the dialog is still open; a later no answer unticks the checkbox
		// itself.
		return true;
	}
}
