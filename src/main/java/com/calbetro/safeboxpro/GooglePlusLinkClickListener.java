/*
 * Vibrates briefly, marks the social activity as awaiting a result, and opens a fixed web address
 * in a viewer with request code 1.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calbetro.utils.Vibro;

class GooglePlusLinkClickListener implements View.OnClickListener
{
	final SafeboxSocialActivity activity;

	GooglePlusLinkClickListener(SafeboxSocialActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		Vibro.doShort(activity.context);

		// Set before the launch; the Twitter link listener uses the same flag and request code.
		activity.resultPending = true;
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://plus.google.com/100000000000000000000")), 1);
	}
}
