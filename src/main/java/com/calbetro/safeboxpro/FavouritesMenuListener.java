/*
 * Acts on a choice from the favourites screen's popup menu. Sort opens a single-choice selector
 * preselected with the stored sort mode, and its answer reaches SortOrderListener. The three list
 * items set activity.mode and reload the list. The rest close the screen, open preferences or go
 * back.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

class FavouritesMenuListener implements PopupMenuCallback
{
	final SafeboxFavouritesActivity activity;
	FavouritesMenuListener(SafeboxFavouritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismissed() {
	}

	@Override
	public void onItemSelected(int which) {
		Vibro.doShort(activity.getContext());

		Intent i;
		switch(which) {
		case 1: // sort
			new OneObjSelector(activity.getContext(), activity.resolveAttributeId(R.attr.actionSortDrawable), R.string.sort,
					Arrays.asList(activity.getResources().getStringArray(R.array.safebox_listsort)), new SortOrderListener(this))
					.showWithSelection(AppSettings.getSortMode());
			break;
		case 2: // favourites
			// These raw mode numbers must match the MODE_ constants that FavouritesLoadTask tests
			// when choosing the title and empty text.
			activity.mode = 1;
			activity.showList(false);
			break;
		case 3: // frequently viewed
			activity.mode= 2;
			activity.showList(false);
			break;
		case 4: // recently viewed
			activity.mode = 3;
			activity.showList(false);
			break;

		case 5: // close
			// Close finishes with result code -2, while back (case 7) finishes without setting a
			// result.
			activity.setResult(-2);
			activity.finish();
			break;

		case 6: // preferences
			i = new Intent(activity.getContext(), SafeboxPreferencesActivity.class);
			activity.startActivityForResult(i,1);
			break;

		case 7: // back
			activity.finish();
			break;
		}
	}
}
