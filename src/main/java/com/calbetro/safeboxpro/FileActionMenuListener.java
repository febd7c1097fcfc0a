/*
 * Carries out the action picked from one entry's option menu in the card view. Each selection
 * vibrates briefly, then the option id selects editing, deleting, storing the entry in the
 * clipboard, toggling its favourite flag, opening it in the file viewer, jumping to a shortcut's
 * target, or setting the card icon. Options 1, 2, 3, 4, 9 and 23 first check the license
 * restriction and show the no-license dialog instead. Results return to the activity through
 * REQUEST_EDIT_FILE, through finishing with resultIntent, or through RESULT_OK plus a refresh.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Intent;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.OptionSelectCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.ClipboardItem;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.utils.Vibro;

import java.util.ArrayList;

class FileActionMenuListener implements OptionSelectCallback {
    final SafeboxCardViewActivity activity;
    /**
     * This is the entry the menu was opened for. Its display name serves as the file id in every
     * intent extra and storage call below.
     */
    private final SafeboxEntry item;
    /**
     * When true, the delete prompt always uses the permanent-delete text, whatever the alias or
     * trash settings are.
     */
    private final boolean permanent;

    FileActionMenuListener(SafeboxCardViewActivity activity, SafeboxEntry item, boolean permanent) {
        this.activity = activity;
        this.item = item;
        this.permanent = permanent;
    }

    @Override
    public void onOptionSelected(int id) {
        boolean newFavorite = false;
        Vibro.doShort(this.activity.getContext());
        // A fresh list is built on every call and filled only by the clipboard options 3 and 9.
        ArrayList cos = new ArrayList();
        switch (id) {
            case 1:
                if (AppSettings.isRestricted()) {
                    SafeboxActivity.showNoLicenseDialog(this.activity.getContext());
                    return;
                } else {
                    // REQUEST_EDIT_FILE makes the card view handle the editor's result. The display
                    // name is passed as the file id.
                    this.activity.startActivityForResult(new Intent(this.activity.getContext(), SafeboxFileEditActivity.class).putExtra("fileRId", this.item.getDisplayName()), SafeboxCardViewActivity.REQUEST_EDIT_FILE);
                    return;
                }
            case 2:
                if (AppSettings.isRestricted()) {
                    SafeboxActivity.showNoLicenseDialog(this.activity.getContext());
                    return;
                }
                int message;
                // The message is chosen as follows. If permanent is set, the permanent-delete text
                // is used. Otherwise an aliased entry or disabled trash gives the plain delete
                // text. Only a non-aliased entry with trash enabled gets the move-to-trash text.
                // For example, permanent=false, no alias and trash on leads to
                // are_you_sure_to_trash.
                if (this.item.hasAlias() || !AppSettings.isTrashEnabled() || this.permanent) {
                    if (this.permanent) {
                        message = R.string.are_you_sure_to_permamently_detele;
                    } else {
                        message = R.string.are_you_sure_to_detele;
                    }
                } else {
                    message = R.string.are_you_sure_to_trash;
                }
                // The dialog icon is resolved from a theme attribute, and cancelling the dialog
                // goes to FileActionCancelListener.
                AppDialog dialog = new AppDialog(this.activity.getContext(),
                        Integer.valueOf(this.activity.resolveAttributeId(R.attr.actionQuestionDrawable)),
                        new FileActionCancelListener(this));
                // Type 9 gets the delete-file title, and types 2, 4, 6, 8 and 10 get the shortcut
                // title. Any other type gets no title from this code.
                if (this.item.getType() == 9) {
                    dialog.setTitle(R.string.delete_file);
                } else if (this.item.getType() == 2 || this.item.getType() == 4 || this.item.getType() == 6 || this.item.getType() == 8 || this.item.getType() == 10) {
                    dialog.setTitle(R.string.deleting_shortcut);
                }
                // The message is the chosen text, followed by the entry's URL in single quotes and
                // a question mark.
                dialog.setMessageText(this.activity.getString(message) + " '" + this.item.getUrl() + "'?");
                // Only Yes is wired to FileDeleteConfirmListener, which starts the delete. No has
                // no callback attached.
                dialog.setButton1Content(null, Integer.valueOf(R.string.yes), new FileDeleteConfirmListener(this, this.item));
                dialog.setButton2Content(null, Integer.valueOf(R.string.no), null);
                dialog.show();
                return;
            case 3:
                if (AppSettings.isRestricted()) {
                    SafeboxActivity.showNoLicenseDialog(this.activity.getContext());
                    return;
                } else {
                    // Builds a one-item clipboard list for this card, tagged with 1. Option 9
                    // builds the same item tagged with 3 and, unlike this branch, neither sets the
                    // result nor refreshes.
                    cos.add(new ClipboardItem(this.item.getType(), this.item.getTitle(), this.item.getUsername(), 1));
                    this.activity.clipboardPanel.storeItems(this.activity.card.getCardRid(), cos);
                    this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
                    this.activity.refreshFiles();
                    return;
                }
            case 4:
                if (AppSettings.isRestricted()) {
                    SafeboxActivity.showNoLicenseDialog(this.activity.getContext());
                    return;
                }
                // Storage gets the inverse of the entry's current flag, and the in-memory entry is
                // then flipped the same way, so both agree before the refresh.
                SafeboxFile.setFavouriteById(this.item.getDisplayName(), !this.item.isFavorite());
                SafeboxEntry entry = this.item;
                if (!this.item.isFavorite()) {
                    newFavorite = true;
                }
                entry.setFavorite(newFavorite);
                this.activity.refreshFiles();
                return;
            case 9:
                if (AppSettings.isRestricted()) {
                    SafeboxActivity.showNoLicenseDialog(this.activity.getContext());
                    return;
                } else {
                    cos.add(new ClipboardItem(this.item.getType(), this.item.getTitle(), this.item.getUsername(), 3));
                    this.activity.clipboardPanel.storeItems(this.activity.card.getCardRid(), cos);
                    return;
                }
            case 16:
                // Actions 16, 19, 20, 21 return to this activity with REQUEST_EDIT_FILE; 17 and 18
                // start without a result.
                this.activity.startActivityForResult(new Intent(this.activity.getContext(), SafeboxFileViewActivity.class).putExtra("fileRId", this.item.getDisplayName()), SafeboxCardViewActivity.REQUEST_EDIT_FILE);
                return;
            case 17:
                this.activity.startActivity(new Intent(this.activity.getContext(), SafeboxFileViewActivity.class).putExtra("fileRId", this.item.getDisplayName()).putExtra("action", SafeboxFileViewActivity.ACTION_SHARE));
                return;
            case 18:
                this.activity.startActivity(new Intent(this.activity.getContext(), SafeboxFileViewActivity.class).putExtra("fileRId", this.item.getDisplayName()).putExtra("action", SafeboxFileViewActivity.ACTION_RESTORE));
                return;
            case 19:
                this.activity.startActivityForResult(new Intent(this.activity.getContext(), SafeboxFileViewActivity.class).putExtra("fileRId", this.item.getDisplayName()).putExtra("action", SafeboxFileViewActivity.ACTION_VIEW_EXTERNAL), SafeboxCardViewActivity.REQUEST_EDIT_FILE);
                return;
            case 20:
                this.activity.startActivityForResult(new Intent(this.activity.getContext(), SafeboxFileViewActivity.class).putExtra("fileRId", this.item.getDisplayName()).putExtra("action", SafeboxFileViewActivity.ACTION_VIEW_INTERNAL), SafeboxCardViewActivity.REQUEST_EDIT_FILE);
                return;
            case 21:
                this.activity.startActivityForResult(new Intent(this.activity.getContext(), SafeboxFileViewActivity.class).putExtra("fileRId", this.item.getDisplayName()).putExtra("action", SafeboxFileViewActivity.ACTION_VIEW), SafeboxCardViewActivity.REQUEST_EDIT_FILE);
                return;
            case 22:
                // Only types 8 and 10 jump. Type 8 returns the target's folder id as folderRId and
                // type 10 returns it as cardRId, then the activity finishes with RESULT_OK. Other
                // types do nothing.
                if (this.item.getType() == 8) {
                    this.activity.resultIntent.putExtra("folderRId", SafeboxFile.getFile(this.item.getDisplayName()).getFolderRId());
                    this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
                    this.activity.finish();
                    return;
                } else if (this.item.getType() == 10) {
                    this.activity.resultIntent.putExtra("cardRId", SafeboxFile.getFile(this.item.getDisplayName()).getFolderRId());
                    this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
                    this.activity.finish();
                    return;
                } else {
                    return;
                }
            case 23:
                if (AppSettings.isRestricted()) {
                    SafeboxActivity.showNoLicenseDialog(this.activity.getContext());
                    return;
                } else {
                    this.activity.setAsCardIcon(this.item.getDisplayName());
                    return;
                }
            default:
                return;
        }
    }
}
