/*
 * Click handler that gives short haptic feedback and then opens the gallery activity's menu.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

class GalleryClickListener implements View.OnClickListener {
	final SafeboxGalleryActivity activity;
	GalleryClickListener(SafeboxGalleryActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Vibro.doShort(activity.getContext());
		activity.showMenu();
	}
			
}
