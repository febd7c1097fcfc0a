/*
 * Handles the option picked from the context menu of one entry in the folder list and dispatches
 * on the option code. The codes lead to editors and viewers, a delete confirmation dialog,
 * clipboard storage, favourite toggling, jumping to an entry's location, or emptying the trash.
 * Most codes that change data first check AppSettings.isRestricted and show the no-license dialog
 * instead. The entry's type code decides which activity or storage class is used, and
 * getDisplayName is passed as the record id. Most started activities report back with
 * REQUEST_BROWSE.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.OptionSelectCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.ClipboardItem;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.utils.Vibro;

import java.util.ArrayList;

class FolderItemMenuListener implements OptionSelectCallback {
			private final SafeboxEntry folder;
			/**
			 * When true, this selects the permanent-delete wording and is handed on to DeleteTask.
			 */
			private final boolean permanent;
			final SafeboxFoldersListActivity activity;
			FolderItemMenuListener(SafeboxFoldersListActivity activity, SafeboxEntry folder,boolean permanent) {
				this.activity = activity;
				this.folder = folder;
				this.permanent = permanent;
			}
			
			@Override
			public void onOptionSelected(int code) {
				// Feedback is given for every code. Codes not listed below then do nothing,
				// because the switch has no default.
				Vibro.doShort(activity.getContext());
				// Each clipboard case builds a fresh list, so no items carry over between menu
				// selections.
				ArrayList currentItems;
				switch(code){
				case 1://edit 
					// Types 1 and 2 open the folder editor with the parent rid, and types 7 and 8
					// open the file editor. Types 3 to 6 open the card editor, which is the only
					// edit path not gated by isRestricted. Any other type does nothing.
					if(folder.getType() == 1 || folder.getType() == 2){
						if(AppSettings.isRestricted()){
							SafeboxActivity.showNoLicenseDialog(activity.getContext());						
						}else{
							activity.startActivityForResult(new Intent(activity, SafeboxFolderEditActivity.class)
							.putExtra("parentRId", activity.currentFolder.getRid())
							.putExtra("folderRId", folder.getDisplayName()), SafeboxFoldersListActivity.REQUEST_BROWSE);
						}
					}else if(folder.getType() == 7 || folder.getType() == 8){
						if(AppSettings.isRestricted()){
							SafeboxActivity.showNoLicenseDialog(activity.getContext());						
						}else{
							activity.startActivityForResult(new Intent(activity, SafeboxFileEditActivity.class)
							.putExtra("fileRId", folder.getDisplayName()), SafeboxFoldersListActivity.REQUEST_BROWSE);
						}
					}else if((folder.getType() == 3 || folder.getType() == 4)|| 
							(folder.getType() == 5 || folder.getType() == 6)){
						activity.startActivityForResult(new Intent(activity, SafeboxCardEditActivity.class)
						.putExtra("cardRId", folder.getDisplayName())
						.putExtra("folderRId", activity.currentFolder.getRid()), SafeboxFoldersListActivity.REQUEST_BROWSE);
					}
					
					break;
				case 2://delete
					if(AppSettings.isRestricted()){
						SafeboxActivity.showNoLicenseDialog(activity.getContext());						
					}else{
						int messageId;
						// The default delete wording is used when the entry has an alias, trash is
						// disabled, or the delete is permanent; otherwise the trash wording is
						// used.
						if(folder.hasAlias() || !AppSettings.isTrashEnabled() || permanent){
							messageId = R.string.are_you_sure_to_detele;
						}else{
							messageId = R.string.are_you_sure_to_trash;
						}
						// This is checked last so it overrides both earlier choices. For example,
						// permanent=true with trash enabled still shows the permanent-delete text.
						if(permanent){
							messageId = R.string.are_you_sure_to_permamently_detele;
						}
						AppDialog dialog = new AppDialog(activity, Integer.valueOf(activity.resolveAttributeId(R.attr.actionQuestionDrawable)),new FolderItemDeleteCancelListener(this));
						// The title is chosen by type code. Types outside 1 to 10 keep whatever
						// default title AppDialog has.
						if(folder.getType() == 1){
							dialog.setTitle(R.string.delete_folder);
						}else if(folder.getType() == 7 || folder.getType() == 9){
							dialog.setTitle(R.string.delete_file);
						}else if(folder.getType() == 3 || folder.getType() == 5){
							dialog.setTitle(R.string.delete_card);
						}else if(folder.getType() == 2 || folder.getType() == 4 ||
								folder.getType() == 6 || folder.getType() == 8 || folder.getType() == 10){
							dialog.setTitle(R.string.deleting_shortcut);
						}
						// The confirmation text ends with the entry's getUrl value in quotes and a
						// question mark.
						dialog.setMessageText(activity.getString(messageId)+" '"+folder.getUrl()+"'?");
						// Yes runs DeleteConfirmListener, which starts the background delete. No
						// has a null callback, so it only closes the dialog.
						dialog.setButton1Content(null, R.string.yes, new DeleteConfirmListener(this, folder, permanent));
						dialog.setButton2Content(null, R.string.no, null);
						dialog.show();
					}
					break;
				case 24://Set as folder icon
					if(AppSettings.isRestricted()){
						SafeboxActivity.showNoLicenseDialog(activity.getContext());						
					}else{
						activity.setAsFolderIcon(folder.getDisplayName());
					}
					break;
				case 7:
					if(AppSettings.isRestricted()){
						SafeboxActivity.showNoLicenseDialog(activity.getContext());						
					}else{
						// Stores the entry with ClipboardItem mode 1 and then reloads the list.
						// Case 9 below stores mode 3 without a reload.
						currentItems = new ArrayList();
						currentItems.add(new ClipboardItem(folder.getType(), folder.getTitle(), folder.getUsername(), 1));
						activity.clipboardPanel.storeItems(activity.currentFolder.getRid(), currentItems);
						activity.showFoldersList(activity.currentFolder.getRid(),true);
					}
					break;
				case 9:
					if(AppSettings.isRestricted()){
						SafeboxActivity.showNoLicenseDialog(activity.getContext());						
					}else{
						currentItems = new ArrayList();
						currentItems.add(new ClipboardItem(folder.getType(), folder.getTitle(), folder.getUsername(), 3));
						activity.clipboardPanel.storeItems(activity.currentFolder.getRid(), currentItems);
					}
					break;
				case 8://Copy
					if(AppSettings.isRestricted()){
						SafeboxActivity.showNoLicenseDialog(activity.getContext());						
					}else{
						currentItems = new ArrayList();
						// Type 5 needs a confirmation first. The still-empty list goes to
						// CopyConfirmListener, which adds the entry only if Yes is pressed. Button
						// 2 gets no content.
						if(folder.getType() == 5){
							AppDialog dialog = new AppDialog(activity, Integer.valueOf(activity.resolveAttributeId(R.attr.actionCopyDrawable)),new CopyCancelListener(this));
							dialog.setTitle(R.string.copy);
							dialog.setMessageRes(R.string.copy_only_cards_without_attach_dialog);
							dialog.setButton1Content(null, R.string.yes, new CopyConfirmListener(this, currentItems, folder));
							dialog.setButton2Content(null, null, null);
							dialog.show();
						}else{
							// All other types are put on the clipboard straight away, with the
							// same mode 2 that CopyConfirmListener uses.
							currentItems.add(new ClipboardItem(folder.getType(), folder.getTitle(), folder.getUsername(), 2));
							activity.clipboardPanel.storeItems(activity.currentFolder.getRid(), currentItems);
						}
					}
					break;
				case 15:
					if(AppSettings.isRestricted()){
						SafeboxActivity.showNoLicenseDialog(activity.getContext());						
					}else{
						if(folder.getType() == 3 || folder.getType() == 5 
								|| folder.getType() == 4 || folder.getType() == 6){
							// Card types 3 to 6 persist through SafeboxCard and file types 7 to 10
							// through SafeboxFile. Both writes use the pre-toggle value, so the
							// in-memory flag must be flipped only after them.
							boolean flag = !folder.isFavorite();
							SafeboxCard.setFavouriteFlag(folder.getDisplayName(), flag);
						}
						if(folder.getType() == 7 || folder.getType() == 9 
								|| folder.getType() == 8 || folder.getType() == 10){
							SafeboxFile.setFavouriteById(folder.getDisplayName(), !folder.isFavorite());
						}
						folder.setFavorite(!folder.isFavorite());
						// A null rid is passed here, unlike the other refreshes, which pass the
						// current folder's rid.
						activity.showFoldersList(null, true);
					}
					break;
				case 22:
					// Go to location. Only type 2 pushes the current rid onto folderStack before
					// showing the linked folder's parent. Types 4 and 6 show the card's folder,
					// and type 8 shows the file's folder.
					if(folder.getType() == 2){
						activity.folderStack.push(activity.currentFolder.getRid());
						activity.showFolder(SafeboxFolder.findFolder(folder.getDisplayName()).getParentRid());
					}else if(folder.getType() == 4 || folder.getType() == 6){
						SafeboxCard card = SafeboxCard.loadCard(folder.getDisplayName());
						activity.showFolder(card.getFolderRid());
					}else if(folder.getType() == 8){
						activity.showFolder(SafeboxFile.getFile(folder.getDisplayName()).getFolderRId());
					}else if(folder.getType() == 10){
						// Type 10 opens the card viewer, using the file's folder rid as cardRId,
						// with request code 1 instead of REQUEST_BROWSE.
						Intent intent = new Intent(activity.getContext(), SafeboxCardViewActivity.class)
						.putExtra("cardRId", SafeboxFile.getFile(folder.getDisplayName()).getFolderRId());
						activity.startActivityForResult(intent, 1);
					}
					break;
				// Codes 16 to 21 all open SafeboxFileViewActivity for this entry, and none is
				// gated by isRestricted. Code 16 sends no action extra; 17 and 18 start without
				// waiting for a result.
				case 16:
					activity.startActivityForResult(new Intent(activity, SafeboxFileViewActivity.class)
					.putExtra("fileRId", folder.getDisplayName()), SafeboxFoldersListActivity.REQUEST_BROWSE);
					break;
				case 17:
					activity.startActivity(new Intent(activity, SafeboxFileViewActivity.class)
					.putExtra("fileRId", folder.getDisplayName())
					.putExtra("action", SafeboxFileViewActivity.ACTION_SHARE));
					break;
				case 18:
					activity.startActivity(new Intent(activity, SafeboxFileViewActivity.class)
					.putExtra("fileRId", folder.getDisplayName())
					.putExtra("action", SafeboxFileViewActivity.ACTION_RESTORE));
					break;
				case 19:
					activity.startActivityForResult(new Intent(activity, SafeboxFileViewActivity.class)
					.putExtra("fileRId", folder.getDisplayName())
					.putExtra("action", SafeboxFileViewActivity.ACTION_VIEW_EXTERNAL), SafeboxFoldersListActivity.REQUEST_BROWSE);
					break;
				case 20:
					activity.startActivityForResult(new Intent(activity, SafeboxFileViewActivity.class)
					.putExtra("fileRId", folder.getDisplayName())
					.putExtra("action", SafeboxFileViewActivity.ACTION_VIEW_INTERNAL), SafeboxFoldersListActivity.REQUEST_BROWSE);
					break;
				case 21:
					activity.startActivityForResult(new Intent(activity, SafeboxFileViewActivity.class)
					.putExtra("fileRId", folder.getDisplayName())
					.putExtra("action", SafeboxFileViewActivity.ACTION_VIEW), SafeboxFoldersListActivity.REQUEST_BROWSE);
					break;
				case 14:
					if(AppSettings.isRestricted()){
						SafeboxActivity.showNoLicenseDialog(activity.getContext());						
					}else{
						// The trash-emptying flow itself lives in the activity; this case only
						// gates it on the license check.
						activity.showEmptyTrashDialog();
					}
					break;
				}
			}
		}
