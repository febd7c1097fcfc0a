/*
 * Click handler for the Done button shown after a new pattern is confirmed, which starts the
 * password change with the activity's pendingPassword.
 */
package com.calbetro.safeboxpro;

import android.view.View;

class DoneClickListener implements View.OnClickListener
{
	final Step3PatternListener listener;
	DoneClickListener(Step3PatternListener listener){ this.listener = listener;}

	@Override
	public void onClick(final View v) {
		listener.activity.changePass(listener.activity.pendingPassword);
	}
}
