/*
 * Download button handler of the icon pack dialog.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.IconPackInfo;

class IconDownloadConfirmListener implements PressCallback {
	final IconDownloadPromptListener owner;
	private final IconPackInfo item;
	IconDownloadConfirmListener(IconDownloadPromptListener owner, IconPackInfo item){
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public void onPress() {
		// The icon pack selector is closed before the download starts for the chosen pack.
		owner.activity.iconpackSelector.close();
		owner.activity.downloadPack(item);
	}

}
