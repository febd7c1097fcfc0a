/*
 * Button action that records the given info page as shown, stamped with the current app version
 * code.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.PressCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class ShowPageAction implements PressCallback {
	private final int pageId;

	ShowPageAction(int pageId) {
		this.pageId = pageId;
	}

	@Override
	public void onPress() {
		AppSettings.markInfoShown(pageId, AppSettings.getAppVersionCode());
	}
}
