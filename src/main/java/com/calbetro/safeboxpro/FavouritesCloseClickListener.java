/*
 * Click handler that closes the favourites screen by finishing the activity without setting a
 * result first.
 */
package com.calbetro.safeboxpro;

import android.view.View;

class FavouritesCloseClickListener implements View.OnClickListener
{
	final SafeboxFavouritesActivity activity;
	FavouritesCloseClickListener(SafeboxFavouritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
