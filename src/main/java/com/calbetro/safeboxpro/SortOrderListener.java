/*
 * Receives the chosen sort order from the favourites sort selector, stores its index as the sort
 * mode in settings and reloads the list; cancelling changes nothing.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

class SortOrderListener implements ResultCallback
{
	final FavouritesMenuListener menuListener;
	SortOrderListener(FavouritesMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onResult(int which, Object data) {
		AppSettings.setSortMode(which);
		menuListener.activity.showList(false);
	}
}
