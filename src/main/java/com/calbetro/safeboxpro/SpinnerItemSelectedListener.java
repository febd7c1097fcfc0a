/*
 * Keeps the change-password activity's loginType equal to the chosen spinner position, so
 * loginType follows the spinner's item order as a raw index.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final SafeboxChngpassActivity activity;

	SpinnerItemSelectedListener(SafeboxChngpassActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		activity.loginType = position;
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}
}
