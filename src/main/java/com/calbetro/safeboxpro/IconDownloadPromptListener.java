/*
 * Receives the icon pack chosen in the selector and shows a dialog with the pack's title and
 * description. Its Download button passes the pack to IconDownloadConfirmListener; Cancel only
 * closes the dialog.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.IconPackSelectListener;
import com.calbetro.safeboxpro.utils.IconPackInfo;

class IconDownloadPromptListener implements IconPackSelectListener {
	final SafeboxGalleryActivity activity;
	IconDownloadPromptListener(SafeboxGalleryActivity activity){
		this.activity = activity;
	}

	@Override
	public void onIconPackSelected(IconPackInfo item) {
		// The dialog's icon comes from a theme attribute resolved by the activity, so it follows
		// the current theme.
		AppDialog dialog = new AppDialog(activity.getContext(), Integer.valueOf(activity.resolveAttributeId(R.attr.actionImageDrawable)), new IconDownloadCancelListener(this));
		dialog.setTitleText(item.getTitle());
		dialog.setMessageText(item.getDescription());
		dialog.setButton1Content(null, R.string.download, new IconDownloadConfirmListener(this, item));
		dialog.setButton2Content(null, R.string.cancel, null);
		dialog.show();
	}

	/**
	 * Closing the selector without picking a pack does nothing.
	 */
	@Override
	public void onCancel() {
		
	}

}
