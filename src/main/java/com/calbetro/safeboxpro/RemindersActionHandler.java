/*
 * Acts on an option chosen for a reminder entry whose title holds a card id. Option 2 opens the
 * card, option 1 jumps to the card's folder and closes the reminders screen, and option 3 clears
 * that card's reminders and rebuilds the list. Every id vibrates first, and any other id does
 * nothing more.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Intent;

import com.calbetro.safeboxpro.chooser.OptionSelectCallback;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.utils.Vibro;

@SuppressWarnings({"ClassWithoutLogger"})
class RemindersActionHandler implements OptionSelectCallback {
    final SafeboxRemindersActivity activity;
    private final SafeboxEntry selection;

    RemindersActionHandler(SafeboxRemindersActivity activity, SafeboxEntry selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public void onOptionSelected(int id) {
        String folderRId;
        Vibro.doShort(activity.getContext());
        switch (id) {
            case 2:
                String cardRId = selection.getTitle();
                // A null title leaves the screen as it is, and no card view is opened.
                if (cardRId != null) {
                    // REQUEST_REFRESH lets the activity recognise the card view's result.
                    activity.startActivityForResult(new Intent(activity.getApplicationContext(), SafeboxCardViewActivity.class)
                            .putExtra("cardRId", cardRId), SafeboxRemindersActivity.REQUEST_REFRESH);
                    return;
                }
                return;
            case 1:
                // Starts null, so a missing card or a card without a folder skips the navigation.
                folderRId = null;
                SafeboxCard card = SafeboxCard.loadCard(selection.getTitle());
                if (card != null) {
                    folderRId = card.getFolderRid();
                }
                if (folderRId != null) {
                    activity.startActivity(new Intent(activity.getApplicationContext(), SafeboxFoldersListActivity.class)
                            .putExtra("folderRId", folderRId)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                // The reminders screen finishes even when no folder was found, so the user falls
                // back to the previous screen.
                activity.finish();
                return;
            case 3:
                // Clearing has to come before reloadReminders, so the rebuilt list no longer
                // contains this card's reminders.
                activity.clearReminders(selection.getTitle());
                // RESULT_OK tells the caller reminders changed; the list is then rebuilt.
                activity.setResult(Activity.RESULT_OK);
                activity.reloadReminders();
                return;
            default:
        }
    }
}
