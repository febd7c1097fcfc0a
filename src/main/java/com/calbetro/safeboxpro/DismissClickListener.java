/*
 * Click handler that gives short haptic feedback and closes the given gallery dialog, with no
 * other action.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.utils.Vibro;

class DismissClickListener implements View.OnClickListener {
	final SafeboxGalleryActivity activity;
	private final AppDialog dialog;

	DismissClickListener(SafeboxGalleryActivity activity, AppDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		Vibro.doShort(activity.getContext());
		dialog.dismiss();
		
	}
	
			
}
