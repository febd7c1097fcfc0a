/*
 * Vibrates briefly and closes the social activity when its close control is clicked.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

class SocialCloseClickListener implements View.OnClickListener
{
	final SafeboxSocialActivity activity;

	SocialCloseClickListener(SafeboxSocialActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		Vibro.doShort(activity.context);

		activity.finish();
	}
}
