/*
 * Click handler for the confirm button of a gallery dialog: it gives short haptic feedback, closes
 * the dialog, and then starts an ImportIconsTask for the gallery activity.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.utils.Vibro;

class ConfirmActionClickListener implements View.OnClickListener {
	final SafeboxGalleryActivity activity;
	private final AppDialog dialog;

	ConfirmActionClickListener(SafeboxGalleryActivity activity, AppDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		Vibro.doShort(activity.getContext());
		dialog.dismiss();
		// The empty Void array fills the task's varargs parameter, so the task gets no input
		// arguments.
		new ImportIconsTask(activity, activity.getContext()).execute(new Void[0]);
		
	}
	
			
}
