/*
 * Acts on an option chosen for a search result, branching on the option id and on the entry's
 * numeric type. Option 4 opens the related card, option 5 opens the entry as a file, and option 3
 * shows the containing folder in the folders list and then closes search. Each branch turns the
 * entry's title into an id, and options 4 and 3 skip navigation when no id can be resolved.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.OptionSelectCallback;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.utils.Vibro;

@SuppressWarnings({"ClassWithoutLogger"})
class SearchActionHandler implements OptionSelectCallback {
    final SafeboxSearchActivity activity;
    private final SafeboxEntry selection;

    SearchActionHandler(SafeboxSearchActivity activity, SafeboxEntry selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public void onOptionSelected(int id) {
        Vibro.doShort(activity.getContext());
        switch (id) {
            case 4:
                Intent intent;
                String rid = null;
                // Types 3 and 5 use the title itself as the card id; type 9 uses the parent id
                // stored in the file.
                if ((selection.getType() == 3) || (selection.getType() == 5))
                    rid = selection.getTitle();
                else if (selection.getType() == 9) {
                    // getFile is null-checked here, as in the folder branch.
                    SafeboxFile file = SafeboxFile.getFile(selection.getTitle());
                    if (file != null)
                        rid = file.getFolderRId();
                }

                if (rid != null) {
                    intent = new Intent(activity, SafeboxCardViewActivity.class).putExtra("cardRId", rid);
                    // Request code 1 is what the search activity receives back in
                    // onActivityResult, from either viewer.
                    activity.startActivityForResult(intent, 1);
                }
                return;
            case 5:
                rid = selection.getTitle();
                activity.startActivityForResult(new Intent(activity, SafeboxFileViewActivity.class).putExtra("fileRId", rid), 1);
                return;
            case 3:
                rid = null;
                // A type 3 entry leads to the card's own folder.
                if (selection.getType() == 3) {
                    SafeboxCard card = SafeboxCard.loadCard(selection.getTitle());
                    if (card != null) {
                        rid = card.getFolderRid();
                    }
                } else if (selection.getType() == 7 || selection.getType() == 9) {
                    SafeboxFile safeboxFile = SafeboxFile.getFile(selection.getTitle());
                    if (safeboxFile != null) {
                        // A file's parent may be a card or a folder. If a card loads from the
                        // parent id, that card's folder is shown; otherwise the parent id itself
                        // is used as the folder.
                        SafeboxCard card = SafeboxCard.loadCard(safeboxFile.getFolderRId());
                        if (card != null) {
                            rid = card.getFolderRid();
                        } else {
                            rid = safeboxFile.getFolderRId();
                        }
                    }
                }
                if (rid != null) {
                    activity.startActivity(new Intent(activity.getApplicationContext(), SafeboxFoldersListActivity.class)
                            .putExtra("folderRId", rid)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                // Search finishes even when no folder id was found.
                activity.finish();
                return;
            default:
        }
    }
}
