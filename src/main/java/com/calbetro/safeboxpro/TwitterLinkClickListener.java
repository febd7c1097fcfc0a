/*
 * Vibrates briefly, marks the social activity as awaiting a result, and opens a fixed web address
 * in a viewer with request code 1, like the Google Plus link listener.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calbetro.utils.Vibro;

class TwitterLinkClickListener implements View.OnClickListener
{
	final SafeboxSocialActivity activity;

	TwitterLinkClickListener(SafeboxSocialActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		Vibro.doShort(activity.context);

		activity.resultPending = true;
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.twitter.com/exampleapp")), 1);
	}
}
