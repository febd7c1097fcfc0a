/*
 * Runs once after the folder layout's first layout pass: it calls toggleMoreButtons on the
 * activity, then unregisters itself so later layout passes do not call it again.
 */
package com.calbetro.safeboxpro;

import android.view.ViewTreeObserver;

@SuppressWarnings("deprecation")
class ActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final SafeboxFoldersListActivity activity;
  ActivityLayoutListener(SafeboxFoldersListActivity activity){
	  this.activity = activity;
  }
	@Override
	public void onGlobalLayout() {
		activity.toggleMoreButtons();
		// removeOnGlobalLayoutListener only exists from Jelly Bean on, so older devices need the
		// deprecated name, which is why the class suppresses deprecation warnings.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			activity.folderLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			activity.folderLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}
}
