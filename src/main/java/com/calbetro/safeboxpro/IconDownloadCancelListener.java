/*
 * Cancel callback for the icon pack download dialog; cancelling does nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.CancelCallback;

class IconDownloadCancelListener implements CancelCallback {
	final IconDownloadPromptListener owner;
	IconDownloadCancelListener(IconDownloadPromptListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onCancel() {
	}

}
