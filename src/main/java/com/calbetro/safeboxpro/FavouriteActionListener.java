/*
 * Carries out the option picked for one favourites entry: opening the folder that holds it,
 * opening its card, or opening it as a file. Entry types are compared as plain numbers, and each
 * branch turns the entry's title into a folder, card or file id. When no id can be resolved,
 * nothing is started.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.OptionSelectCallback;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.utils.Vibro;

class FavouriteActionListener implements OptionSelectCallback
{
	final SafeboxFavouritesActivity activity;
	private final SafeboxEntry itemData;
	FavouriteActionListener(SafeboxFavouritesActivity activity, SafeboxEntry itemData) {
		this.activity = activity;
		this.itemData = itemData;
	}

	@Override
	public void onOptionSelected(int which) {

		Vibro.doShort(activity.getContext());

		Intent i;
		String folderRid=null;
		switch(which) {
		case 3: // open containing folder
			// The title is used as a card id and the loaded card's folder id becomes the
			// destination; a missing card leaves folderRid null.
			if(itemData.getType() == 3) {
				SafeboxCard card = SafeboxCard.loadCard(itemData.getTitle());
				if(card != null) {
					folderRid = card.getFolderRid();
				}
			} else if(itemData.getType() == 7 || itemData.getType() == 9) {
				SafeboxFile file = SafeboxFile.getFile(itemData.getTitle());
				if(file != null) {
					SafeboxCard card = SafeboxCard.loadCard(file.getFolderRId());
					if(card != null) {
						folderRid = card.getFolderRid();
					} else {
						folderRid = file.getFolderRId();
					}
				}
			}
			if(folderRid != null) {
				i = new Intent(activity.getApplicationContext(), SafeboxFoldersListActivity.class);
				i.putExtra("folderRId", folderRid);
				activity.startActivity(i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			// The favourites screen finishes even when no folder id was found, so this option
			// always leaves it.
			activity.finish();
			break;

		case 4: // open card
			// Types 3 and 5 take the title as the card id, type 9 opens the card that holds the
			// file, and every other type opens nothing.
			if(itemData.getType() == 3 || itemData.getType() == 5) {
				folderRid = itemData.getTitle();
			} else if(itemData.getType() == 9) {
				SafeboxFile file = SafeboxFile.getFile(itemData.getTitle());
				// If getFile returns null no card is opened.
				if(file != null) {
					folderRid = file.getFolderRId();
				}
			}
			if(folderRid != null) {
				i = new Intent(activity, SafeboxCardViewActivity.class);
				i.putExtra("cardRId", folderRid);
				// The card is started for a result with request code 1, and unlike option 3 this
				// screen is not finished.
				activity.startActivityForResult(i, 1);
			}
			break;

		case 5: // open file
			// The title is passed straight through as the file id, whatever the entry type.
			String fileRid = itemData.getTitle();
			i = new Intent(activity, SafeboxFileViewActivity.class);
			i.putExtra("fileRId", fileRid);
			activity.startActivityForResult(i, 1);

			break;
		}
	}
}
