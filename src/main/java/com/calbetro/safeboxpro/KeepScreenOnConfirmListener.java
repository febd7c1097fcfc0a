/*
 * Runs when the user confirms keeping the screen on: it saves the setting and adds
 * FLAG_KEEP_SCREEN_ON to the settings activity's window through its owner.
 */
package com.calbetro.safeboxpro;

import android.view.WindowManager;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class KeepScreenOnConfirmListener implements PressCallback
{
	final KeepScreenOnListener owner;

	KeepScreenOnConfirmListener(KeepScreenOnListener owner)
	{
		this.owner = owner;
	}

	public void onPress()
	{
		AppSettings.setKeepScreenOn(true);
		owner.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
