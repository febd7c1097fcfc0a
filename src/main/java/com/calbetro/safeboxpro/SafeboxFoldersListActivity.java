/*
 * Shows one folder of the safebox as a list and acts as the hub from which folders, cards, files,
 * shortcuts and the trash are opened, edited, cut, deleted and inserted. readFoldersList fills the
 * shared static adapter from database cursors, and showFoldersList wraps it with scroll-position
 * saving, divider choice and a posted restore step. Three modes share one set of top-bar buttons
 * and change how taps behave: normal, multiselect (adapter checkable) and manual sort (adapter
 * draggable). Items the clipboard panel holds as cut are left out of the list until pasted.
 * Results from child activities come back through onActivityResult and usually trigger a reload of
 * the current folder.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.calbetro.safeboxpro.adapter.FolderListAdapter;
import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.safeboxpro.chooser.ItemPopupMenu;
import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.chooser.PopupMenu;
import com.calbetro.safeboxpro.chooser.TemplateSelector;
import com.calbetro.safeboxpro.tasks.DeleteTask;
import com.calbetro.safeboxpro.tasks.FileRestoreTask;
import com.calbetro.safeboxpro.tasks.ImportTask;
import com.calbetro.safeboxpro.tasks.InsertFilesTask;
import com.calbetro.safeboxpro.tasks.SaveSequenceTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.BooleanCallback;
import com.calbetro.safeboxpro.utils.ChoiceItem;
import com.calbetro.safeboxpro.utils.ClipboardItem;
import com.calbetro.safeboxpro.utils.ClipboardPanel;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.PendingFilesPanel;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxReminder;
import com.calbetro.safeboxpro.utils.SafeboxShortcut;
import com.calbetro.safeboxpro.utils.SafeboxSyncEngine;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.SafHelper;
import com.calbetro.utils.Toaster;
import com.calbetro.utils.Vibro;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

/**
 * Activity for the folder list, and its own click and long-click listener for the top-bar buttons
 * and list rows. Most work is handed to helper listeners, dialogs and background tasks, which call
 * back into the package-private methods below. Those methods read currentFolder freely, so it must
 * be set before any of them run.
 */
public class SafeboxFoldersListActivity extends SafeboxAbstractActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener
{
	// Request codes
	static final int REQUEST_BROWSE = 1;
	/**
	 * REQUEST_BROWSE is shared by every child activity that can hand back a folderRId or cardRId
	 * to navigate to; the other codes each have their own branch in onActivityResult.
	 */
	static final int REQUEST_ROOT = 2;
	static final int REQUEST_RESET = 3;
	static final int REQUEST_CAMERA = 4;
	static final int REQUEST_REFRESH = 5;
	static final int REQUEST_FILES_CREATED = 6;
	private static final String TAG = "SafeboxFoldersListActivity";
	/**
	 * Bundle key under which onSaveInstanceState stores the shown folder's rid; onCreate reads it
	 * back before falling back to the launching intent's "folderRId" extra.
	 */
	private static final String KEY_CURRENT_FOLDER_RID = "currentFolderRId";
	// Item, add and multiselect menu ids
	private static final int MENU_EDIT = 1;
	/**
	 * These item ids overlap in value with the main-menu and tools-menu ids below; each group is
	 * read only by the callback of the menu it was added to, so the same number can mean different
	 * actions.
	 */
	private static final int MENU_DELETE = 2;
	private static final int MENU_CREATE_FOLDER = 3;
	private static final int MENU_CREATE_CARD = 4;
	private static final int MENU_INSERT_FILE = 5;
	private static final int MENU_CAMERA = 6;
	private static final int MENU_CUT = 7;
	private static final int MENU_COPY = 8;
	private static final int MENU_CREATE_SHORTCUT = 9;
	private static final int MENU_SELECT_ALL = 10;
	private static final int MENU_SELECT_NONE = 11;
	private static final int MENU_RESTORE_TRASH = 12;
	private static final int MENU_SHARE = 13;
	private static final int MENU_EMPTY_TRASH_ITEM = 14;
	private static final int MENU_TOGGLE_FAVOURITE = 15;
	private static final int MENU_FILE_PROPERTIES = 16;
	private static final int MENU_SHARE_FILE = 17;
	private static final int MENU_RESTORE_FILE = 18;
	private static final int MENU_VIEW_EXTERNAL = 19;
	private static final int MENU_VIEW_INTERNAL = 20;
	private static final int MENU_VIEW = 21;
	private static final int MENU_OPEN_PARENT = 22;
	private static final int MENU_INSERT_FOLDER = 23;
	private static final int MENU_SET_FOLDER_ICON = 24;
	// Main menu ids
	private static final int MENU_MULTISELECT = 1;
	/**
	 * Main-menu ids are consumed by FolderMenuCallback, set up in showMainMenu.
	 */
	private static final int MENU_SORT = 2;
	private static final int MENU_PARAMETERS = 4;
	private static final int MENU_EXIT = 5;
	private static final int MENU_SYNC = 6;
	private static final int MENU_TRASH = 7;
	private static final int MENU_EMPTY_TRASH = 8;
	private static final int MENU_FAVOURITES = 9;
	private static final int MENU_TOOLS = 10;
	private static final int MENU_DESELECT_ALL = 11;
	private static final int MENU_REMINDERS = 12;
	// Tools menu ids
	private static final int MENU_PASSWORD_GENERATOR = 1;
	/**
	 * Tools-menu ids are consumed by ExtraMenuListener, set up in showToolsMenu.
	 */
	private static final int MENU_GALLERY = 2;
	private static final int MENU_TEMPLATES = 3;
	/**
	 * Created with the activity itself; onActivityResult passes it the tree URI when a
	 * document-tree request returns RESULT_OK.
	 */
	SafHelper safHelper = new SafHelper(this);
	private TextView folderPathText;
	private View folderPathView;
	/**
	 * Holds cut items; readFoldersList asks it which rows to hide, and it is reset on create, on
	 * destroy and before the trash is emptied.
	 */
	ClipboardPanel clipboardPanel = null;
	private PendingFilesPanel pendingPanel = null;
	SafeboxFolder currentFolder = null;
	/**
	 * Static so getFoldersAdapter can hand it to other classes; each onCreate replaces it with a
	 * new adapter bound to the new list view.
	 */
	static FolderListAdapter folderAdapter;
	/**
	 * Raw stack of folder rids, pushed with the current rid each time this activity navigates to
	 * another folder.
	 */
	Stack folderStack;
	private BackButtonLogic backPressHandler;
	DragSortListView listView;
	View folderLayout;
	TextView titleView;
	ImageButton multiCancelButton;
	ImageButton multiMenuButton;
	ImageButton multiCutButton;
	ImageButton multiDeleteButton;
	ImageButton addButton;
	ImageButton searchButton;
	ImageButton menuButton;
	ImageButton favouritesButton;
	ImageButton sortSaveButton;
	ImageButton sortCancelButton;
	ImageButton sortAutoButton;

	/**
	 * Per-activity store of list scroll positions, keyed "index"+rid and "top"+rid, so returning
	 * to a folder can restore where it was scrolled.
	 */
	Bundle stateBundle = null;
	/**
	 * When true, onPause does not start the DelayLocker; the camera, root and reset results set it
	 * back to false.
	 */
	boolean skipOnPauseSave = false;
	/**
	 * Computed by toggleMoreButtons from screen width; decides whether the favourites button takes
	 * part in top-bar animations and is shown.
	 */
	boolean moreButtonsVisible = false;
	/**
	 * Target file of a camera capture; on REQUEST_CAMERA it is inserted only if it exists.
	 */
	File capturedImageFile = null;
	/**
	 * Cleared by both showSortTopbuttons and hideSortTopbuttons.
	 */
	boolean sortMode = false;
	/**
	 * Handed to BackButtonLogic in onCreate, so back presses are routed through that logic instead
	 * of the default finish.
	 */
	private BooleanCallback clipboardListener = new FoldersListBackListener(this);

	/**
	 * Navigates with the layout animation allowed; the animated counterpart of
	 * showFoldersList(rid, false).
	 */
	void showFolder(final String folderRId)
	{
		showFoldersList(folderRId, false);
	}

	/**
	 * Renders a folder: a non-null rid reloads the adapter from the database, while null only
	 * redraws the current items (used after check or drag state changes). The list is hidden and
	 * the scroll restore is posted to folderLayout so it runs after the new rows are laid out.
	 */
	void showFoldersList(final String folderRId, boolean noAnimate)
	{
		AppLog.logInfo("SafeboxFoldersListActivity.showFoldersList(): folderRId=" + (folderRId == null ? "null" : folderRId) + "; noAnimate=" + noAnimate);

		// The layout animation is built at most once per list view, since it is skipped when one
		// is already set. Each row fades in over 50 ms while sliding down from one row height
		// above (-1.0 of its own height) over 65 ms, and each next row starts after 0.4 of the
		// animation length.
		if (AppSettings.isAnimationEnabled() && !noAnimate && listView.getLayoutAnimation() == null)
		{
			AnimationSet set = new AnimationSet(true);

			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(50);
			set.addAnimation(animation);

			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(65);
			set.addAnimation(animation);

			LayoutAnimationController controller = new LayoutAnimationController(set, 0.4f);
			listView.setLayoutAnimation(controller);
			AppLog.logInfo("SafeboxFoldersListActivity.showFoldersList() Animation added");
		}

		// Scroll position is saved under the folder being left, before readFoldersList replaces
		// currentFolder. A row whose top is 12 px above the list edge is saved as top -12 with its
		// adapter index.
		stateBundle.putInt("index" + currentFolder.getRid(), listView.getFirstVisiblePosition());
		stateBundle.putInt("top" + currentFolder.getRid(), listView.getChildAt(0) == null ? 0 : listView.getChildAt(0).getTop());

		// Clipboard refresh follows the reload so the panel reflects the folder now displayed.
		if (folderRId != null)
		{
			readFoldersList(folderRId);
			clipboardPanel.refreshClipboard(folderRId);
		}

		// Divider is re-chosen on each render because the setting belongs to each folder.
		if (currentFolder.isHideListDivider())
			listView.setDivider(null);
		else
			listView.setDivider(resolveAttributeDrawable(R.attr.ListDivider));

		// Hidden and cache dropped so the old rows are not drawn before RestoreScrollRunnable
		// repositions and reveals the list.
		listView.setVisibility(View.INVISIBLE);
		listView.destroyDrawingCache();

		folderAdapter.notifyDataSetChanged();
		folderLayout.post(new RestoreScrollRunnable(this, noAnimate));
	}

	/**
	 * Runs when the safe is being closed: either closes at once or first shows a backup reminder
	 * dialog whose buttons decide what happens next. A negative backup-notify setting disables the
	 * reminder entirely.
	 */
	void checkBackupNotifyBeforeCloseSafe(boolean force)
	{
		AppLog.logInfo("SafeboxFoldersListActivity.checkForBackupNotifyBeforeCloseSafe()");
		long notify = AppSettings.getBackupNotify().intValue();
		if (notify >= 0)
		{
			// Compares the database's current last-modified value with the one recorded for the
			// last backup; a difference means unsaved changes exist.
			final long modified = SafeboxDatabase.queryLastModified();
			final long modifiedBackup = SafeboxDatabase.getLastModified();
			long savedBackupNotify = SafeboxDatabase.getBackupNotify();
			// A reminder timestamp is created only when none is pending and data changed since the
			// backup, so an unchanged database closes without a dialog.
			if (savedBackupNotify < 0)
				if (modified != modifiedBackup)
				{
					AppLog.logInfo("SafeboxFoldersListActivity.checkForBackupNotifyBeforeCloseSafe() backupNotifySettings=" + notify + " modified=" + modifiedBackup
							+ "; add notify");
					savedBackupNotify = SafeboxDatabase.createBackupNotify();
				}
			// The setting is in seconds and the saved timestamp in milliseconds. With a setting of
			// 3600 and a reminder saved at time T, the dialog appears once the clock reaches T +
			// 3,600,000 ms; before then the safe closes directly.
			if (savedBackupNotify >= 0 && (notify * 1000 + savedBackupNotify <= System.currentTimeMillis()))
			{
				AppLog.logInfo("SafeboxFoldersListActivity.checkForBackupNotifyBeforeCloseSafe() backupNotifySettings=" + notify + " savedBackupNotify=" + savedBackupNotify
						+ "; time arrived ** NOTIFYING NOW **");

				AppDialog dlg = new AppDialog(getContext(), R.layout.safebox_backup_notify_dialog);
				dlg.setIcon(resolveAttributeId(R.attr.actionWarningDrawable));
				dlg.setCancelCallback(new FoldersListCancelLockListener(this, force));
				dlg.findViewById(R.id.backup_button).setOnClickListener(new FoldersListDialogClick(this, dlg));
				// Sync button is offered only when the separate syncer is installed; otherwise it
				// is removed from the dialog layout.
				if (new SafeboxSyncEngine(getContext()).isSyncerInstalled())
				{
					dlg.findViewById(R.id.sync_button).setOnClickListener(new FolderOptionClickListener(this, dlg));
				}
				else
				{
					dlg.findViewById(R.id.sync_button).setVisibility(View.GONE);
				}

				dlg.findViewById(R.id.pin_button).setOnClickListener(new BackupReminderClickListener(this, force, dlg));
				dlg.findViewById(R.id.next_button).setOnClickListener(new ConfirmClickListener(this, dlg, force));
				dlg.findViewById(R.id.cancel_button).setOnClickListener(new ConfirmExitClickListener(this, dlg, force));
				dlg.show();
			}
			else
			{
				AppLog.logInfo("SafeboxFoldersListActivity.closeSafe() backupNotifySettings=" + notify + " savedBackupNotify=" + savedBackupNotify + "; time not arrived yet");
				SafeboxApplication.requestClose(getContext());
			}
		}
		else
		{
			AppLog.logInfo("SafeboxFoldersListActivity.checkForBackupNotifyBeforeCloseSafe() backupNotifySettings=" + notify + "; NO notify");
			SafeboxApplication.requestClose(getContext());
		}
	}

	/**
	 * Asks whether source files should be destroyed; both answers receive the same file array, so
	 * each button's listener carries it forward.
	 */
	void showDestroyFilesDialog(final File[] fileObjects)
	{
		AppDialog dlg = new AppDialog(getContext(), resolveAttributeId(R.attr.actionRedAlertDrawable), new CancelListener(this));
		dlg.setTitle(R.string.destroy_files);
		dlg.setMessageRes(R.string.destroy_files_question);
		dlg.setButton1Content(null, R.string.yes, new PressListener(this, fileObjects));
		dlg.setButton2Content(null, R.string.no, new FoldersCopyPressListener(this, fileObjects));
		dlg.show();
	}

	/**
	 * Only the first File is used, as the directory handed to ImportTask; checkImportFolder runs
	 * before the task starts.
	 */
	void importFiles(File[] fileObjects, boolean removeSource)
	{
		File importDir = fileObjects[0];
		SafeboxImportActivity.checkImportFolder();
		new ImportTask(getContext(), 9, importDir, new ImportResultListener(this)).execute(new Void[0]);
	}

	/**
	 * Routes inserted files: exactly one file whose name ends in ".vcf" gets a choice between
	 * importing contacts and inserting it as a file; anything else goes straight to
	 * addFilesToFolder.
	 */
	final void insertFiles(final File[] fileObjects, final boolean deleteOnDone, boolean withSaf)
	{
		AppLog.logInfo("SafeboxFoldersListActivity.filesInsert() files=" + fileObjects.length + " delete=" + deleteOnDone);
		// The pattern is case-sensitive and needs at least one character before the extension:
		// "a.vcf" matches, while "A.VCF" and ".vcf" do not and are inserted as plain files.
		if (fileObjects.length == 1 && fileObjects[0].getName().matches(".+\\.vcf$"))
		{
			AppDialog dlg = new AppDialog(getContext(), resolveAttributeId(R.attr.actionQuestionDrawable), new InsertChoiceCancelListener(this));
			dlg.setTitle(R.string.insert_file);
			dlg.setMessageRes(R.string.insert_or_import_vcards);
			dlg.setButton1Content(resolveAttributeId(R.attr.actionCardDrawable), R.string.as_contact_s, new ImportAsContactsPressListener(this, fileObjects, deleteOnDone));
			dlg.setButton2Content(resolveAttributeId(R.attr.actionClipDrawable), R.string.as_file, new InsertAsFilePressListener(this, fileObjects, deleteOnDone, withSaf));
			dlg.show();
		}
		else
		{
			addFilesToFolder(fileObjects, deleteOnDone, withSaf);
		}

	}

	public static FolderListAdapter getFoldersAdapter()
	{
		return folderAdapter;
	}

	/**
	 * Rebuilds the adapter's items for a folder in two groups, folders and folder shortcuts first,
	 * then cards, card shortcuts, files and file shortcuts, then adds the optional back row and
	 * trash row. Entries held in the clipboard are skipped in each group. An unknown or deleted
	 * rid leaves currentFolder and the old items untouched.
	 */
	void readFoldersList(final String folderRId)
	{
		AppLog.logInfo("SafeboxFoldersListActivity.readFoldersList(): folderRId=" + folderRId);
		SafeboxFolder tempFolder = SafeboxFolder.findFolder(folderRId);
		if (tempFolder != null && tempFolder.getRid() != null)
		{
			currentFolder = tempFolder;
		}
		else
		{
			AppLog.logInfo("SafeboxFoldersListActivity.readFoldersList(): trying to read unexisted or deleted folder (pop'ed from history but previously deleted?)");
			return;
		}

		// The two fixed rids get localized titles (main title for the root, trash label for the
		// trash); every other folder shows its own stored title.
		if (currentFolder.getRid().equals("00000000-0000-0000-0000-000000000000"))
			titleView.setText(getString(R.string.safebox_title));
		else if (currentFolder.getRid().equals("ffffffff-ffff-ffff-ffff-ffffffffffff"))
			titleView.setText(getString(R.string.trash));
		else
			titleView.setText(currentFolder.getTitle());

		// Items are cleared only after the folder lookup succeeded, so a failed lookup keeps the
		// previous list visible.
		folderAdapter.getItems().clear();
		if (!currentFolder.getRid().equals("00000000-0000-0000-0000-000000000000") && AppSettings.isShowFolderPath())
		{
			if (folderPathView.getVisibility() == View.GONE)
				folderPathView.setVisibility(View.VISIBLE);
			folderPathText.setText(SafeboxFolder.getFolderName(getContext(), currentFolder.getRid()));
		}
		else
		{
			if (folderPathView.getVisibility() == View.VISIBLE)
				folderPathView.setVisibility(View.GONE);
		}

		// The adapter's comparator follows the folder's sort order, so it must be set before any
		// of the sorts below.
		folderAdapter.setSortMode(currentFolder.getSortOrder());

		List<SafeboxEntry> newEntryList = new ArrayList<SafeboxEntry>();
		ArrayList<ClipboardItem> clipItems = clipboardPanel.getItems();

		Cursor cursor = SafeboxFolder.getChildFolders(currentFolder.getRid());
		if (cursor != null)
		{
			SafeboxEntry entry;
			if (cursor.moveToFirst())
			{
				// Iterates by count with explicit moveToNext; each cursor is closed once its rows
				// are read.
				for (int i = 0; i < cursor.getCount(); i++)
				{
					final String rid = cursor.getString(cursor.getColumnIndex("rid"));
					final String parentRid = cursor.getString(cursor.getColumnIndex("parent_rid"));
					// Rows the clipboard holds as cut are left out so cut items vanish from their
					// source folder until pasted.
					if (!clipboardPanel.containsItem(clipItems, new int[] { 1 }, rid, new int[] { 1 }))
					{
						final byte[] encryptedTitle = cursor.getBlob(cursor.getColumnIndex("title"));
						// Title and description are stored encrypted and decrypted per row with
						// the database cipher.
						final String title = SafeboxDatabase.getCipher().decryptString(encryptedTitle);
						final byte[] encryptedDescription = cursor.getBlob(cursor.getColumnIndex("description"));
						final String description = SafeboxDatabase.getCipher().decryptString(encryptedDescription);

						entry = new SafeboxEntry(1, rid, parentRid, cursor.getString(cursor.getColumnIndex("icon_rid")), title, description, false, 0, null,
								cursor.getLong(cursor.getColumnIndex("created")), 0, 0, cursor.getInt(cursor.getColumnIndex("sequence")), cursor.getLong(cursor.getColumnIndex("modified")), null);
						// When counts are enabled, the entry's sort-order, group-id and
						// color-index fields are filled with the child folder, card and file
						// counts.
						if (AppSettings.isShowCountInParent())
						{
							entry.setSortOrder(SafeboxFolder.getChildFolderCount(rid));
							entry.setGroupId(SafeboxFolder.getChildCardCount(rid));
							entry.setColorIndex(SafeboxFolder.getChildFileCount(rid));
						}

						newEntryList.add(entry);
					}

					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		cursor = SafeboxShortcut.getFolderShortcuts(currentFolder.getRid());
		if (cursor != null)
		{
			SafeboxEntry entry;
			if (cursor.moveToFirst())
			{
				for (int i = 0; i < cursor.getCount(); i++)
				{
					final String rid = cursor.getString(cursor.getColumnIndex("rid"));
					final String parentRid = cursor.getString(cursor.getColumnIndex("folder_rid"));
					final String refRid = cursor.getString(cursor.getColumnIndex("linked_rid"));
					// A folder shortcut takes icon, title and description from the folder it links
					// to, and keeps that folder's rid as its alias; counts also come from the
					// linked folder.
					final SafeboxFolder childFolder = SafeboxFolder.findFolder(refRid);

					if (!clipboardPanel.containsItem(clipItems, new int[] { 2 }, rid, new int[] { 1 }))
					{
						entry = new SafeboxEntry(2, rid, parentRid, childFolder.getIconRid(), childFolder.getTitle(), childFolder
								.getDescription(), false, 0, null, cursor.getLong(cursor.getColumnIndex("created")), 0, 0, cursor.getInt(cursor.getColumnIndex("sequence")), cursor
								.getLong(cursor.getColumnIndex("modified")), null);

						if (AppSettings.isShowCountInParent())
						{
							entry.setSortOrder(SafeboxFolder.getChildFolderCount(childFolder.getRid()));
							entry.setGroupId(SafeboxFolder.getChildCardCount(childFolder.getRid()));
							entry.setColorIndex(SafeboxFolder.getChildFileCount(childFolder.getRid()));
						}
						entry.setAlias(childFolder.getRid());

						newEntryList.add(entry);
					}

					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		// With folders-first and an automatic order, the folder group is sorted on its own before
		// the card and file group is added, keeping folders above everything else.
		if (currentFolder.isFoldersFirst() && currentFolder.getSortOrder() != 12)
			Collections.sort(newEntryList, folderAdapter.getComparator());

		folderAdapter.getItems().addAll(newEntryList);
		// The list is reused for the second group after its contents are copied into the adapter.
		newEntryList.clear();

		cursor = SafeboxCard.getCardsFromFolder(currentFolder.getRid());
		if (cursor != null)
		{
			SafeboxEntry entry;
			if (cursor.moveToFirst())
			{
				for (int i = 0; i < cursor.getCount(); i++)
				{
					final String rid = cursor.getString(cursor.getColumnIndex("rid"));
					final String parentRid = cursor.getString(cursor.getColumnIndex("folder_rid"));
					if (!clipboardPanel.containsItem(clipItems, new int[] { 3, 5 }, rid,
							new int[] { 1 }))
					{
						final byte[] encryptedTitle = cursor.getBlob(cursor.getColumnIndex("title"));
						final String title = SafeboxDatabase.getCipher().decryptString(encryptedTitle);
						final byte[] encryptedDescription = cursor.getBlob(cursor.getColumnIndex("description"));
						final String description = SafeboxDatabase.getCipher().decryptString(encryptedDescription);
						// Card size is the card's own size plus its files' size; a card with any
						// files or shortcuts is typed 5 instead of 3. For example, size 200 with
						// 1000 bytes of files shows 1200 as type 5, while 200 with no files or
						// shortcuts stays 3.
						final long fileSize = SafeboxCard.getFilesSize(rid);
						final int shortcutCount = SafeboxShortcut.countShortcutsInFolder(rid);

						entry = new SafeboxEntry(fileSize <= 0 && shortcutCount <= 0 ? 3 : 5, rid,
								parentRid, cursor.getString(cursor.getColumnIndex("icon_rid")), title, description,
								cursor.getInt(cursor.getColumnIndex("isfavourite")) == 1, cursor.getLong(cursor.getColumnIndex("size")) + fileSize, null,
								cursor.getLong(cursor.getColumnIndex("created")), cursor.getLong(cursor.getColumnIndex("accessed")), cursor.getInt(cursor
										.getColumnIndex("access_counter")), cursor.getInt(cursor.getColumnIndex("sequence")), cursor.getLong(cursor.getColumnIndex("modified")),
								SafeboxReminder.highestStatus(SafeboxReminder.listForCard(rid)));
						newEntryList.add(entry);
					}

					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		cursor = SafeboxShortcut.getCardShortcuts(currentFolder.getRid());
		if (cursor != null)
		{
			SafeboxEntry entry;
			if (cursor.moveToFirst())
			{
				for (int i = 0; i < cursor.getCount(); i++)
				{
					final String rid = cursor.getString(cursor.getColumnIndex("rid"));
					final String parentRid = cursor.getString(cursor.getColumnIndex("folder_rid"));
					final String secondRid = cursor.getString(cursor.getColumnIndex("linked_rid"));
					final SafeboxCard childCard = SafeboxCard.loadCard(secondRid);

					if (!clipboardPanel.containsItem(clipItems, new int[] { 4, 6 }, rid,
							new int[] { 1 }))
					{
						// Card shortcuts are typed 6 when the linked card has files, else 4; all
						// other fields come from the linked card, whose rid becomes the alias.
						final int filesCount = SafeboxCard.getFilesCount(childCard.getCardRid());

						entry = new SafeboxEntry(filesCount > 0 ? 6 : 4, rid, parentRid,
								childCard.getIconRid(), childCard.getTitle(), childCard.getDescription(), childCard.isFavourite(), childCard.getSize(), null, cursor.getLong(cursor
										.getColumnIndex("created")), 0L, 0, cursor.getInt(cursor.getColumnIndex("sequence")), cursor.getLong(cursor.getColumnIndex("modified")),
								SafeboxReminder.highestStatus(SafeboxReminder.listForCard(childCard.getCardRid())));
						entry.setAlias(childCard.getCardRid());
						newEntryList.add(entry);
					}

					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		cursor = SafeboxFile.getFilesFromFolder(currentFolder.getRid());
		if (cursor != null)
		{
			SafeboxEntry entry;
			if (cursor.moveToFirst())
			{
				for (int i = 0; i < cursor.getCount(); i++)
				{
					final String rid = cursor.getString(cursor.getColumnIndex("rid"));
					final String parentRid = cursor.getString(cursor.getColumnIndex("folder_rid"));

					if (!clipboardPanel.containsItem(clipItems, new int[] { 7 }, rid, new int[] { 1 }))
					{
						final byte[] encryptedTitle = cursor.getBlob(cursor.getColumnIndex("title"));
						final String title = SafeboxDatabase.getCipher().decryptString(encryptedTitle);
						final byte[] encryptedDescription = cursor.getBlob(cursor.getColumnIndex("description"));
						final String description = SafeboxDatabase.getCipher().decryptString(encryptedDescription);

						entry = new SafeboxEntry(7, rid, parentRid, cursor.getString(cursor.getColumnIndex("icon_rid")), title, description,
								cursor.getInt(cursor.getColumnIndex("isfavourite")) == 1, cursor.getLong(cursor.getColumnIndex("size"))
										+ Long.valueOf(SafeboxDatabase.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_size")))), UUID.fromString(SafeboxDatabase
										.getCipher().decryptString(cursor.getBlob(cursor.getColumnIndex("file_uuid")))), cursor.getLong(cursor.getColumnIndex("created")),
								cursor.getLong(cursor.getColumnIndex("accessed")),
								cursor.getInt(cursor.getColumnIndex("access_counter")), cursor.getInt(cursor.getColumnIndex("sequence")), cursor
								.getLong(cursor.getColumnIndex("modified")), null);
						newEntryList.add(entry);
					}

					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		cursor = SafeboxShortcut.getFileShortcuts(currentFolder.getRid());
		if (cursor != null)
		{
			SafeboxEntry entry;
			if (cursor.moveToFirst())
			{
				for (int i = 0; i < cursor.getCount(); i++)
				{
					final String rid = cursor.getString(cursor.getColumnIndex("rid"));
					final String parentRid = cursor.getString(cursor.getColumnIndex("folder_rid"));
					final String refRid = cursor.getString(cursor.getColumnIndex("linked_rid"));
					final SafeboxFile childFile = SafeboxFile.getFile(refRid);

					if (!clipboardPanel.containsItem(clipItems, new int[] { 8 }, rid, new int[] { 1 }))
					{
						int listType;
						// A file shortcut whose target file sits inside a card is typed 10,
						// otherwise 8; onItemLongClick relies on this to offer "open parent card".
						if (SafeboxCard.cardExists(childFile.getFolderRId()))
							listType = 10;
						else
							listType = 8;

						entry = new SafeboxEntry(listType, rid, parentRid, childFile.getIconRId(), childFile.getTitle(), childFile.getDescription(), childFile.isFavourite(),
								childFile.getTotalSize(), childFile.getFileUuid(), cursor.getLong(cursor.getColumnIndex("created")), 0, 0, cursor.getInt(cursor.getColumnIndex("sequence")),
								cursor.getLong(cursor.getColumnIndex("modified")), null);
						entry.setAlias(childFile.getFileRId());
						newEntryList.add(entry);
					}

					cursor.moveToNext();
				}
			}
			cursor.close();
		}

		if (currentFolder.isFoldersFirst() && currentFolder.getSortOrder() != 12)
			Collections.sort(newEntryList, folderAdapter.getComparator());

		folderAdapter.getItems().addAll(newEntryList);

		// The back row (type 0, no rid) is inserted at the top outside the root and hidden in drag
		// mode, so dragging cannot move it.
		if (!currentFolder.getRid().equals("00000000-0000-0000-0000-000000000000") && AppSettings.isShowBackItem() && !folderAdapter.getDraggable())
			folderAdapter.getItems().add(0, new SafeboxEntry(0, null, null, null, "", "", false, 0, null, 0, 0, 0, 0, 0, null));

		// Manual order (12) or folders not first: the whole list, back row included, is sorted
		// once with the comparator instead of per group.
		if (currentFolder.getSortOrder() == 12 || !currentFolder.isFoldersFirst())
			Collections.sort(folderAdapter.getItems(), folderAdapter.getComparator());

		// The trash row is appended after sorting so it stays last, and only in the root and
		// outside drag mode.
		if (currentFolder.getRid().equals("00000000-0000-0000-0000-000000000000") && AppSettings.isTrashInRoot() && !folderAdapter.getDraggable())
			folderAdapter.getItems().add(
					folderAdapter.getItems().size(),
					new SafeboxEntry(12, "ffffffff-ffff-ffff-ffff-ffffffffffff", null, null, getString(R.string.trash), "", false, 0, null, 0, 0, 0, 0, 0, null));
	}

	/**
	 * Every file targets the current folder, one rid per file. The SAF flag is passed only when
	 * originals are deleted, since it only matters for that deletion.
	 */
	final void addFilesToFolder(File[] importFiles, boolean deleteOriginals, boolean withSaf)
	{
		String[] cardRIds = new String[importFiles.length];
		Arrays.fill(cardRIds, currentFolder.getRid());
		new InsertFilesTask(this, cardRIds, importFiles, deleteOriginals, deleteOriginals ? withSaf : false, new ImportDoneListener(this)).execute(new Void[0]);
	}

	/**
	 * Opens the sync screen: an old sync engine gets service 0 directly. Otherwise a non-negative
	 * single selected id opens that service at once, and a negative result shows a popup listing
	 * only the selected services.
	 */
	void chooseSyncService(int res)
	{
		SafeboxSyncEngine syncEngine = new SafeboxSyncEngine(getContext());
		if (!syncEngine.isVersionAtLeastMin())
			startActivity(new Intent(this, SafeboxSyncActivity.class).putExtra("cloud", 0));
		else
		{
			final ChoiceItem[] choiceItems = syncEngine.getSyncServices(true);
			final int selected = ChoiceItem.getSingleSelectedId(choiceItems);
			if (selected >= 0)
				startActivityForResult(new Intent(this, SafeboxSyncActivity.class).putExtra("cloud", selected), res);
			else
			{
				ItemPopupMenu menu = new ItemPopupMenu(getContext());
				for (ChoiceItem item : choiceItems)
				{
					if (item.selected)
						menu.addItem("  " + item.key, item.selectedIcon, item.id);
				}
				menu.setSelectListener(new CloudSyncSelectListener(this, res));
				menu.create(getString(R.string.select_sync_service)).show();
			}
		}
	}

	/**
	 * Restores the chosen file through FileRestoreTask, and FolderIconCreatedCallback receives the
	 * result to apply it as the icon.
	 */
	void setAsFolderIcon(String fileRId)
	{
		AppLog.logInfo("SafeboxFoldersListActivity.setAsFolderIcon() rid=" + fileRId);
		final SafeboxFile file = SafeboxFile.getFile(fileRId);
		new FileRestoreTask(getContext(), getContext().getResources().getString(R.string.prepare), new SafeboxFile[] { file }, null, null, false, new FolderIconCreatedCallback(this))
				.execute(new Void[0]);
	}

	/**
	 * Main popup; the Trash entry appears only when the trash is not already a row in the root and
	 * the current folder is not the trash. Empty trash appears only while inside the trash and it
	 * holds at least one item.
	 */
	private void showMainMenu()
	{
		PopupMenu menu = new PopupMenu(this, R.layout.safebox_popupmenu, R.layout.safebox_popupmenu_item, new FolderMenuCallback(this));
		menu.addItemFromResource(R.string.multiselect, resolveAttributeId(R.attr.actionMulticheckDrawable), MENU_MULTISELECT);
		menu.addItemFromResource(R.string.favourites, resolveAttributeId(R.attr.actionFavoriteDrawable), MENU_FAVOURITES);
		menu.addItemFromResource(R.string.reminders, resolveAttributeId(R.attr.actionAlarmDrawable), MENU_REMINDERS);
		menu.addItemFromResource(R.string.sort, resolveAttributeId(R.attr.actionSortDrawable), MENU_SORT);
		menu.addItemFromResource(R.string.tools, resolveAttributeId(R.attr.actionToolsDrawable), MENU_TOOLS);
		menu.addItemFromResource(R.string.synchronization, resolveAttributeId(R.attr.actionCloudSyncDrawable), MENU_SYNC);
		if (!AppSettings.isTrashInRoot() && !currentFolder.getRid().equals("ffffffff-ffff-ffff-ffff-ffffffffffff"))
			menu.addItemFromResource(R.string.trash, resolveAttributeId(R.attr.actionTrashDrawable), MENU_TRASH);
		if (SafeboxFolder.isInTrash(currentFolder.getRid()) && SafeboxFolder.getTotalItemCount("ffffffff-ffff-ffff-ffff-ffffffffffff") > 0)
			menu.addItemFromResource(R.string.empty_trash, resolveAttributeId(R.attr.actionRecycleDrawable), MENU_EMPTY_TRASH);
		menu.addItemFromResource(R.string.parameters, resolveAttributeId(R.attr.actionSettingsDrawable), MENU_PARAMETERS);
		menu.addItemFromResource(R.string.exit, resolveAttributeId(R.attr.actionExitDrawable), MENU_EXIT);
		menu.show(menuButton);
	}

	/**
	 * Enters multiselect: inside the trash the cut and delete buttons take restore and
	 * permanent-delete icons. One Animation instance collapses all normal buttons, and
	 * NormalButtonsHideListener handles the end of it.
	 */
	final void showMultiTopbuttons()
	{
		AppLog.logInfo("SafeboxFoldersListActivity.showMiltiTopbuttons()");
		if (SafeboxFolder.isInTrash(currentFolder.getRid()))
		{
			multiCutButton.setImageResource(resolveAttributeId(R.attr.actionTrashRestoreDrawable));
			multiDeleteButton.setImageResource(resolveAttributeId(R.attr.actionRecycleDrawable));
		}
		else
		{
			multiCutButton.setImageResource(resolveAttributeId(R.attr.actionCutDrawable));
			multiDeleteButton.setImageResource(resolveAttributeId(R.attr.actionTrashDrawable));
		}
		// Checkable is set before the animation so taps during the transition already toggle
		// checks.
		folderAdapter.setCheckable(true);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.button_vertical_collapse);
		anim.setAnimationListener(new NormalButtonsHideListener(this));
		titleView.startAnimation(anim);
		// The add button is skipped in the trash, and favourites only when shown, so only visible
		// buttons are animated.
		if (!SafeboxFolder.isInTrash(currentFolder.getRid()))
			addButton.startAnimation(anim);
		if (moreButtonsVisible)
			favouritesButton.startAnimation(anim);
		searchButton.startAnimation(anim);
		menuButton.setAnimation(anim);
	}

	/**
	 * Leaves multiselect, collapsing the four multiselect buttons; callers still reload the list
	 * themselves to redraw rows without checkboxes.
	 */
	final void hideMultiTopbuttons()
	{
		AppLog.logInfo("SafeboxFoldersListActivity.hideMiltiTopbuttons()");
		folderAdapter.setCheckable(false);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.button_vertical_collapse);
		anim.setAnimationListener(new HideTopButtonsAnimationListener(this));
		multiCancelButton.startAnimation(anim);
		multiMenuButton.startAnimation(anim);
		multiCutButton.startAnimation(anim);
		multiDeleteButton.startAnimation(anim);
	}

	/**
	 * Enters manual sort: the adapter becomes draggable before the normal buttons collapse, and
	 * HideBottomButtonsAnimationListener handles the end of it.
	 */
	final void showSortTopbuttons()
	{
		AppLog.logInfo("SafeboxFoldersListActivity.showSortTopbuttons()");
		sortMode = false;
		folderAdapter.setDraggable(true);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.button_vertical_collapse);
		anim.setAnimationListener(new HideBottomButtonsAnimationListener(this));
		titleView.startAnimation(anim);
		if (!SafeboxFolder.isInTrash(currentFolder.getRid()))
			addButton.startAnimation(anim);
		if (moreButtonsVisible)
			favouritesButton.startAnimation(anim);
		searchButton.startAnimation(anim);
		menuButton.setAnimation(anim);
	}

	/**
	 * Leaves manual sort and collapses the three sort buttons; the saved order survives only if
	 * SaveSequenceTask ran first.
	 */
	final void hideSortTopbuttons()
	{
		AppLog.logInfo("SafeboxFoldersListActivity.hideSortTopbuttons()");
		sortMode = false;
		folderAdapter.setDraggable(false);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.button_vertical_collapse);
		anim.setAnimationListener(new HideSideButtonsAnimationListener(this));
		sortAutoButton.startAnimation(anim);
		sortSaveButton.startAnimation(anim);
		sortCancelButton.startAnimation(anim);
	}

	/**
	 * Restore and share are offered only when the adapter has entries of types 7 or 9, whose rids
	 * are passed to the callback.
	 */
	private void showMultiMenu()
	{
		String[] itemRIds = FolderListAdapter.getNamesByTypes(folderAdapter, new int[] { 7, 9 });
		PopupMenu menu = new PopupMenu(this, R.layout.safebox_popupmenu, R.layout.safebox_popupmenu_item, new FileActionCallback(this, itemRIds));
		menu.addItemFromResource(R.string.select_all, resolveAttributeId(R.attr.actionMulticheckDrawable), MENU_SELECT_ALL);
		menu.addItemFromResource(R.string.select_nothing, resolveAttributeId(R.attr.actionUncheckDrawable), MENU_SELECT_NONE);
		if (itemRIds.length > 0)
			menu.addItemFromResource(R.string.restore, resolveAttributeId(R.attr.actionUploadDrawable), MENU_RESTORE_TRASH);
		if (itemRIds.length > 0)
			menu.addItemFromResource(R.string.share, resolveAttributeId(R.attr.actionShareDrawable), MENU_SHARE);
		menu.show(multiMenuButton);
	}

	/**
	 * Puts every checked entry on the clipboard under the current folder, then reloads;
	 * readFoldersList then hides those rows. Nothing happens with no checked entries, and
	 * restricted mode shows the licence dialog instead.
	 */
	private void cutSelected()
	{
		if (AppSettings.isRestricted())
			SafeboxActivity.showNoLicenseDialog(getContext());
		else
		{
			if (folderAdapter.getCheckedItems().size() > 0)
			{
				List<SafeboxEntry> checkedList = folderAdapter.getCheckedItems();
				ArrayList<ClipboardItem> clipItems = new ArrayList<ClipboardItem>();
				for (int i = 0; i < checkedList.size(); i++)
				{
					final SafeboxEntry checked = checkedList.get(i);
					clipItems.add(new ClipboardItem(checked.getType(), checked.getTitle(), checked.getUsername(), 1));
				}
				clipboardPanel.storeItems(currentFolder.getRid(), clipItems);
				hideMultiTopbuttons();
				showFoldersList(currentFolder.getRid(), true);
			}
		}
	}

	/**
	 * Confirms deletion of the checked entries; the wording depends on the trash. Whether they are
	 * in the trash is judged from the first checked entry only.
	 */
	private void deleteSelected()
	{
		if (AppSettings.isRestricted())
			SafeboxActivity.showNoLicenseDialog(getContext());
		else
		{
			ArrayList<SafeboxEntry> checked = folderAdapter.getCheckedItems();
			if (checked.size() > 0)
			{
				final boolean isEmptyTrash = SafeboxFolder.isInTrash(checked.get(0).getUsername());
				int stringId;
				// Trash enabled and outside the trash: move to trash. Inside the trash: permanent
				// delete. Trash disabled outside it: plain delete.
				if (AppSettings.isTrashEnabled() && !isEmptyTrash)
					stringId = R.string.are_you_sure_to_trash_selected;
				else if (isEmptyTrash)
					stringId = R.string.are_you_sure_to_permamently_delete_selected;
				else
					stringId = R.string.are_you_sure_to_delete_selected;

				AppDialog dlg = new AppDialog(this, resolveAttributeId(R.attr.actionQuestionDrawable), new DeleteSelectedCancelListener(this));
				dlg.setTitle(R.string.delete_selected);
				dlg.setMessageRes(stringId);
				dlg.setButton1Content(null, R.string.yes, new FolderPressListener(this, checked));
				// Second button is given no text or listener, leaving the dialog with the "yes"
				// action only.
				dlg.setButton2Content(null, null, null);
				dlg.show();
			}
		}
	}

	/**
	 * Adding is refused inside the trash with a warning toast, so nothing can be created there.
	 */
	void showAddMenu()
	{
		if (SafeboxFolder.isInTrash(currentFolder.getRid()))
			Toaster.shortWarning(getContext(), R.string.cant_perform_operation_for_item_in_trash);
		else
		{
			PopupMenu menu = new PopupMenu(this, R.layout.safebox_popupmenu, R.layout.safebox_popupmenu_item, new MenuActionListener(this));
			menu.addItemFromResource(R.string.create_folder, resolveAttributeId(R.attr.actionFolderDrawable), MENU_CREATE_FOLDER);
			menu.addItemFromResource(R.string.create_card, resolveAttributeId(R.attr.actionCardDrawable), MENU_CREATE_CARD);
			menu.addItemFromResource(R.string.insert_file_s, resolveAttributeId(R.attr.actionFileDrawable), MENU_INSERT_FILE);
			menu.addItemFromResource(R.string.insert_folder, resolveAttributeId(R.attr.actionFolderWithFilesDrawable), MENU_INSERT_FOLDER);
			menu.addItemFromResource(R.string.capture_from_camera, resolveAttributeId(R.attr.actionCameraDrawable), MENU_CAMERA);
			menu.show(addButton);
		}
	}

	final void showFolderProperties()
	{
		// Opens a template selector preset to the folder's template; NewCardTemplateListener
		// handles the choice.
		new TemplateSelector(this, currentFolder.getTemplateRid(), false, new NewCardTemplateListener(this));
	}

	/**
	 * Called on each resume: pending paths from settings are turned into File objects and shown in
	 * the pending panel, which is hidden when there are none.
	 */
	private void insertPendingFiles()
	{
		ArrayList<String> paths = AppSettings.getPendingFiles();
		if (paths.size() > 0)
		{
			File[] files = new File[paths.size()];
			for (int i = 0; i < paths.size(); i++)
				files[i] = new File(paths.get(i));
			AppLog.logInfo("SafeboxFoldersListActivity.insertPendingFiles() " + paths.size() + " file(s) pending to insert");
			pendingPanel.showFiles(files);
		}
		else
			pendingPanel.hide();
	}

	final void showToolsMenu()
	{
		ItemPopupMenu menu = new ItemPopupMenu(getContext());
		menu.addItem(R.string.templates, resolveAttributeId(R.attr.actionPuzzleDrawable), MENU_TEMPLATES);
		menu.addItem(R.string.gallery, resolveAttributeId(R.attr.actionImageDrawable), MENU_GALLERY);
		menu.addItem(R.string.password_generator_title, resolveAttributeId(R.attr.actionKeyDrawable), MENU_PASSWORD_GENERATOR);
		menu.setSelectListener(new ExtraMenuListener(this));
		menu.create(getString(R.string.tools)).show();
	}

	/**
	 * Only the "yes" button carries a listener; "no" simply dismisses.
	 */
	final void showEmptyTrashDialog()
	{
		AppLog.logInfo("SafeboxFoldersListActivity.emptyTrashDialog()");
		AppDialog dlg = new AppDialog(this, resolveAttributeId(R.attr.actionQuestionDrawable), new DeleteCancelListener(this));
		dlg.setTitle(R.string.empty_trash);
		dlg.setMessageRes(R.string.are_you_sure_to_empty_trash);
		dlg.setButton1Content(null, R.string.yes, new EmptyTrashPressListener(this));
		dlg.setButton2Content(null, R.string.no, null);
		dlg.show();
	}

	/**
	 * Collects the folders, cards and files directly under the trash and passes them to
	 * DeleteTask; ApplyChangesListener gets the same list when done.
	 */
	final void emptyTrash()
	{
		AppLog.logInfo("SafeboxFoldersListActivity.emptyTrash()");
		// The clipboard is cleared first, since it may hold items about to be deleted.
		clipboardPanel.resetClipboard();

		Cursor cursor = null;
		ArrayList<SafeboxEntry> items = new ArrayList<SafeboxEntry>();
		try
		{
			// Each cursor is closed in its own finally block, so a failing query does not leave
			// the previous cursor open; an empty or null cursor adds nothing.
			cursor = SafeboxFolder.getChildFolderIds("ffffffff-ffff-ffff-ffff-ffffffffffff");
			if (cursor != null && cursor.moveToFirst())
				do
				{
					items.add(new SafeboxEntry(1, cursor.getString(cursor.getColumnIndex("rid"))));
				}
				while (cursor.moveToNext());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		try
		{
			cursor = SafeboxCard.getActiveCardRidsFromFolder("ffffffff-ffff-ffff-ffff-ffffffffffff");
			if (cursor != null && cursor.moveToFirst())
				do
				{
					items.add(new SafeboxEntry(3, cursor.getString(cursor.getColumnIndex("rid"))));
				}
				while (cursor.moveToNext());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		try
		{
			cursor = SafeboxFile.getActiveFileIdsInFolder("ffffffff-ffff-ffff-ffff-ffffffffffff");
			if (cursor != null && cursor.moveToFirst())
				do
				{
					items.add(new SafeboxEntry(7, cursor.getString(cursor.getColumnIndex("rid"))));
				}
				while (cursor.moveToNext());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		// An empty trash still starts the task, with an empty item list.
		new DeleteTask(this, items, true, new ApplyChangesListener(this, items)).execute(new Void[0]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		AppLog.logInfo("SafeboxFoldersListActivity.onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
		// Document-tree results are handled independently of the request-code branches below.
		if (resultCode == RESULT_OK && requestCode == SafHelper.REQUERT_OPEN_DOCUMENT_TREE)
			safHelper.onActivityResult(data.getData());
		if (requestCode == REQUEST_BROWSE)
		{
			if (resultCode == RESULT_OK)
			{
				listView.setFastScrollEnabled(AppSettings.isFastScrollEnabled());
				// A returned folderRId pushes the current folder and navigates there; a cardRId
				// reopens the card viewer under REQUEST_BROWSE, so the cycle repeats; otherwise
				// the current folder reloads to show edits.
				if (data != null && data.getStringExtra("folderRId") != null)
				{
					folderStack.push(currentFolder.getRid());
					showFoldersList(data.getStringExtra("folderRId"), false);
				}
				else if (data != null && data.getStringExtra("cardRId") != null)
				{

					startActivityForResult(new Intent(getContext(), SafeboxCardViewActivity.class).putExtra("cardRId", data.getStringExtra("cardRId")), REQUEST_BROWSE);
				}
				else
					showFoldersList(currentFolder.getRid(), true);
				clipboardPanel.showPanel(currentFolder.getRid());
			}
			// Result code -2 from a browsed activity closes the safe.
			if (resultCode == -2)
				SafeboxApplication.closeSafe(getContext(), true);
		}

		// Refresh and files-created both leave multiselect, clear checks and redraw without
		// reloading from the database.
		if (requestCode == REQUEST_REFRESH)
		{
			hideMultiTopbuttons();
			folderAdapter.setAllSelected(false);
			showFoldersList((String) null, true);
		}

		if (requestCode == REQUEST_FILES_CREATED)
		{
			hideMultiTopbuttons();
			folderAdapter.setAllSelected(false);
			showFoldersList((String) null, true);
			Toaster.shortInfo(getContext(), R.string.files_successfully_created);
		}

		if (requestCode == REQUEST_ROOT)
		{
			skipOnPauseSave = false;
			if (resultCode == RESULT_OK)
				showFolder("00000000-0000-0000-0000-000000000000");
		}
		// A successful reset drops the pending backup reminder before asking the app to close.
		if (requestCode == REQUEST_RESET)
		{
			skipOnPauseSave = false;
			if (resultCode == RESULT_OK)
			{
				SafeboxDatabase.dropBackupNotify();
				SafeboxApplication.requestClose(getContext());
			}
		}

		if (requestCode == REQUEST_CAMERA)
		{
			skipOnPauseSave = false;
			// The capture is inserted with delete-originals true and SAF false, so the temporary
			// file is removed after insertion.
			if (resultCode == RESULT_OK)
				if (capturedImageFile != null && capturedImageFile.exists())
				{
					AppLog.logInfo("SafeboxFoldersListActivity.onActivityResult() captured image file " + capturedImageFile.toString());
					new InsertFilesTask(getContext(), new String[] { currentFolder.getRid() }, new File[] { capturedImageFile }, true, false, new FoldersListCaptureCallback(this))
							.execute(new Void[0]);
				}
				else
					Popuper.windowWarning(getContext(), R.string.capture_from_camera_unsuccessful, null);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back presses go to BackButtonLogic, which was built with clipboardListener in onCreate.
		backPressHandler.onBackButtonPressed();
	}

	@Override
	public void onClick(View view)
	{
		AppLog.logInfo("SafeboxFoldersListActivity.onClick()", Log.INFO);
		Vibro.doShort(getContext());
		// Dispatch by view id; ids not listed, such as the title, do nothing after the vibration.
		switch (view.getId())
		{
			case R.id.topbar_sortcancel_button:
				// Cancel reloads from the database, discarding any row order changed by dragging.
				hideSortTopbuttons();
				showFoldersList(currentFolder.getRid(), true);
				break;
			case R.id.topbar_sortsave_button:
				// Save persists the dragged order; ReloadFoldersListener handles completion.
				new SaveSequenceTask(getContext(), folderAdapter, new ReloadFoldersListener(this)).execute(new Void[0]);
				break;
			case R.id.topbar_menu_button:
				showMainMenu();
				break;

			case R.id.topbar_multidelete_button:
				deleteSelected();
				break;
			case R.id.topbar_multicut_button:
				cutSelected();
				break;
			case R.id.topbar_multimenu_button:
				showMultiMenu();
				break;
			// Checks are cleared before hiding the buttons so redrawn rows show no stale
			// selections.
			case R.id.topbar_multicancel_button:
				folderAdapter.setAllSelected(false);
				hideMultiTopbuttons();
				showFoldersList((String) null, true);
				break;
			case R.id.topbar_favourites_button:
				openFavourites();
				break;
			case R.id.topbar_add_button:
				showAddMenu();
				break;
			case R.id.topbar_search_button:
				onSearchRequested();
				break;
			case R.id.topbar_sortauto_button:
				// The selection is cleared instead of preset, so no current order is highlighted.
				new OneObjSelector(getContext(), resolveAttributeId(R.attr.actionSortDrawable), R.string.sort, Arrays.asList(getResources().getStringArray(R.array.safebox_listsort)),
						new SortListener(this)).clearSelection();
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		AppLog.logInfo("SafeboxFoldersListActivity.onConfigurationChanged()");
		AppSettings.applyConfiguration(this);
		// Width changes with orientation, so favourites visibility is recalculated.
		toggleMoreButtons();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (AppSettings.isAnimationEnabled())
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		AppLog.logInfo("SafeboxFoldersListActivity.onCreate()");

		AppSettings.initActivity(this, savedInstanceState);

		// Saved state wins over the launching intent, so a recreated activity returns to the
		// folder it showed rather than the one it was launched with.
		final String savedFolderRId = savedInstanceState != null && savedInstanceState.getString(KEY_CURRENT_FOLDER_RID) != null ? savedInstanceState
				.getString(KEY_CURRENT_FOLDER_RID) : getIntent().getStringExtra("folderRId");
		setContentView(R.layout.safebox_folder);
		SafeboxApplication.removeCrashNotify();
		SafeboxApplication.addAppNotify(getContext(), AppSettings.isNotifyEnabled(), false);

		// The folder must be found before the adapter is built, since the adapter takes its sort
		// order.
		currentFolder = SafeboxFolder.findFolder(savedFolderRId);
		stateBundle = new Bundle();
		folderStack = new Stack();

		// Any exception during setup is only logged, which can leave later fields unset.
		try
		{
			backPressHandler = new BackButtonLogic(getContext(), clipboardListener);
			pendingPanel = new PendingFilesPanel(getContext(), findViewById(R.id.pending_panel), new FileChooserCallback(this));
			clipboardPanel = new ClipboardPanel(getContext(), findViewById(R.id.clipboard_panel), new ClipboardCallback(this), null);

			folderLayout = findViewById(R.id.folder_layout);
			folderPathText = (TextView) findViewById(R.id.folder_path);
			folderPathView = findViewById(R.id.folder_path_view);
			titleView = (TextView) findViewById(R.id.topbar_title);
			multiCancelButton = (ImageButton) findViewById(R.id.topbar_multicancel_button);
			multiMenuButton = (ImageButton) findViewById(R.id.topbar_multimenu_button);
			multiCutButton = (ImageButton) findViewById(R.id.topbar_multicut_button);
			multiDeleteButton = (ImageButton) findViewById(R.id.topbar_multidelete_button);
			addButton = (ImageButton) findViewById(R.id.topbar_add_button);
			searchButton = (ImageButton) findViewById(R.id.topbar_search_button);
			menuButton = (ImageButton) findViewById(R.id.topbar_menu_button);
			favouritesButton = (ImageButton) findViewById(R.id.topbar_favourites_button);
			sortAutoButton = (ImageButton) findViewById(R.id.topbar_sortauto_button);
			sortSaveButton = (ImageButton) findViewById(R.id.topbar_sortsave_button);
			sortCancelButton = (ImageButton) findViewById(R.id.topbar_sortcancel_button);

			multiCancelButton.setOnClickListener(this);
			multiMenuButton.setOnClickListener(this);
			multiCutButton.setOnClickListener(this);
			multiDeleteButton.setOnClickListener(this);
			addButton.setOnClickListener(this);
			searchButton.setOnClickListener(this);
			menuButton.setOnClickListener(this);
			favouritesButton.setOnClickListener(this);
			sortAutoButton.setOnClickListener(this);
			sortSaveButton.setOnClickListener(this);
			sortCancelButton.setOnClickListener(this);

			folderAdapter = new FolderListAdapter(this, R.layout.safebox_folder_item, new ArrayList<SafeboxEntry>(), currentFolder.getSortOrder(), null);
			listView = (DragSortListView) findViewById(R.id.list);
			listView.setAdapter(folderAdapter);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
			listView.setFastScrollEnabled(AppSettings.isFastScrollEnabled());
			listView.setDropListener(new FolderDropListener(this));
			listView.setDragScrollProfile(new FolderListDragScrollProfile(this));

			// Clipboard starts empty on each creation, so no item stays hidden from a previous
			// run.
			clipboardPanel.resetClipboard();

			final int versionCode = AppSettings.getAppVersionCode();
			// The run counter is per app version; more than two runs shows the social prompt once.
			final int runCount = AppSettings.incrementRunCount(versionCode);
			AppLog.logInfo("SafeboxFoldersListActivity.onCreate() appVersionCode=" + versionCode + " runCount=" + runCount);

			folderLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ActivityLayoutListener(this));

			showFoldersList(currentFolder.getRid(), true);

			if (runCount > 2)
			{
				if (!AppSettings.isInfoShown(R.layout.follow_social, 0))
				{
					SafeboxActivity.showFollowSocial(getContext(), true);
				}
			}
			// The lock info dialog is shown when neither its info flag for the current version nor
			// wasLockShown is set.
			if (AppSettings.isInfoShown(R.raw.lock, AppSettings.getAppVersionCode()) || AppSettings.wasLockShown())
			{}
			else
			{
				SafeboxActivity.showHtmlInfoDialog(getContext(), R.raw.lock);
			}

			// Reminders take precedence over favourites when both startup options are on.
			if (AppSettings.isShowRemindersOnStart())
				startActivityForResult(new Intent(this, SafeboxRemindersActivity.class), REQUEST_BROWSE);
			else if (AppSettings.isShowFavouritesOnStart())
				startActivityForResult(new Intent(this, SafeboxFavouritesActivity.class).putExtra("isOnStartup", true), REQUEST_BROWSE);
		}
		catch (final Exception e1)
		{
			AppLog.logThrowable(e1);
		}
	}

	@Override
	protected void onDestroy()
	{
		AppLog.logInfo("SafeboxFoldersListActivity.onDestroy()", Log.INFO);
		// Stops any pending delayed lock and resets the clipboard and temporary settings state
		// before destruction.
		DelayLocker.cancel(this);
		clipboardPanel.resetClipboard();
		AppSettings.clearTempState();
		super.onDestroy();
	}

	/**
	 * Tap handling depends on mode: multiselect toggles, drag mode ignores taps, and normal mode
	 * opens the entry by type.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		AppLog.logInfo("SafeboxFoldersListActivity.onItemClick() multi=" + folderAdapter.getCheckable() + "; type="
				+ ((SafeboxEntry) folderAdapter.getItem(position)).getType() + " mFolderRId=" + currentFolder.getRid());
		final SafeboxEntry item = (SafeboxEntry) folderAdapter.getItem(position);
		final int type = item.getType();
		// In multiselect a tap only toggles the check, which is kept in the entry's checked flag.
		if (folderAdapter.getCheckable())
		{
			Vibro.doShort(getContext());
			item.setChecked(item.isChecked() ? false : true);
			((CheckBox) v.findViewById(R.id.check)).setChecked(item.isChecked());
		}
		else
		{
			if (!folderAdapter.getDraggable())
			{
				Vibro.doShort(getContext());
				switch (type)
				{
					// Back row opens the parent, after pushing the current rid.
					case 0:
						folderStack.push(currentFolder.getRid());
						showFolder(currentFolder.getParentRid());
						break;
					// Folders and folder shortcuts open the rid given by getDisplayName.
					case 1:
					case 2:
						folderStack.push(currentFolder.getRid());
						showFolder(item.getDisplayName());
						break;
					case 12:
						folderStack.push(currentFolder.getRid());
						showFoldersList("ffffffff-ffff-ffff-ffff-ffffffffffff", false);
						break;
					// Card types 3 to 6 open the card viewer; the result returns under
					// REQUEST_BROWSE.
					case 3:
					case 4:
					case 5:
					case 6:
						startActivityForResult(new Intent(getContext(), SafeboxCardViewActivity.class).putExtra("cardRId", item.getDisplayName()), REQUEST_BROWSE);
						break;
					// File types 7 to 10 open the file viewer in view mode.
					case 7:
					case 8:
					case 9:
					case 10:
						startActivityForResult(new Intent(getContext(), SafeboxFileViewActivity.class).putExtra("fileRId", item.getDisplayName()).putExtra("action", SafeboxFileViewActivity.ACTION_VIEW),
								REQUEST_BROWSE);
						break;
				}
			}
		}
	}

	/**
	 * Builds a context menu for one row; always returns true so the long press never also counts
	 * as a click. In multiselect or drag mode nothing is shown.
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id)
	{
		String title = null;
		int titleIcon = -1;
		if (!folderAdapter.getCheckable() && !folderAdapter.getDraggable())
		{
			Vibro.doShort(getContext());
			SafeboxEntry item = (SafeboxEntry) folderAdapter.getItem(position);
			// The back row has no menu.
			if (item.getType() == 0)
				return true;
			AppLog.logInfo("SafeboxFoldersListActivity.onItemLongClick() listItem=" + item.getUsername() + " type=" + item.getType());

			ItemPopupMenu menu = new ItemPopupMenu(getContext());
			final boolean isInTrash = SafeboxFolder.isInTrash(item.getUsername());
			// The trash row offers only "empty trash", or a placeholder item with id 0 when it is
			// already empty.
			if (item.getType() == 12)
			{
				if (SafeboxFolder.getTotalItemCount("ffffffff-ffff-ffff-ffff-ffffffffffff") > 0)
					menu.addItem(R.string.empty_trash, resolveAttributeId(R.attr.actionRecycleDrawable), MENU_EMPTY_TRASH_ITEM);
				else
					menu.addItem(R.string.trash_already_empty, resolveAttributeId(R.attr.actionRecycleDrawable), 0);
			}
			else
			{
				// The item actions are skipped for shortcuts whose target is in the trash; those
				// keep only the delete-shortcut item added below.
				if (!item.hasAlias() || !SafeboxFolder.isInTrash(item.getDisplayName()))
				{
					// Favourite toggling covers cards (3, 5) and files (7, 9) outside the trash;
					// the label reflects the current state.
					if (!isInTrash && (item.getType() == 3 || item.getType() == 5 || item.getType() == 7
							|| item.getType() == 9))
						if (item.isFavorite())
							menu.addItem(R.string.from_favourites, resolveAttributeId(R.attr.actionStarDrawable), MENU_TOGGLE_FAVOURITE);
						else
							menu.addItem(R.string.to_favourites, resolveAttributeId(R.attr.actionStarDrawable), MENU_TOGGLE_FAVOURITE);
					// Inside the trash the same MENU_CUT id is labelled restore, so the listener
					// decides the action from the isInTrash flag it receives.
					menu.addItem(isInTrash ? R.string.restore : R.string.cut, resolveAttributeId(isInTrash ? R.attr.actionTrashRestoreDrawable : R.attr.actionCutDrawable),
							MENU_CUT);
					if (!isInTrash)
					{
						if (item.getType() == 3 || item.getType() == 5)
							menu.addItem(R.string.copy, resolveAttributeId(R.attr.actionCopyDrawable), MENU_COPY);
						menu.addItem(R.string.edit, resolveAttributeId(R.attr.actionEditDrawable), MENU_EDIT);
						if (item.getType() == 3 || item.getType() == 5 || item.getType() == 7
								|| item.getType() == 1)
							menu.addItem(R.string.create_shortcut, resolveAttributeId(R.attr.actionShortcutDrawable), MENU_CREATE_SHORTCUT);
						if (item.getType() == 7 || item.getType() == 8)
						{
							// Viewer items depend on the file's MIME category and the matching
							// viewer setting: category 2 pairs with the image-viewer setting,
							// category 1 with the text-viewer setting. Settings 1, 2 and 0 add
							// external, internal and plain view items; other categories get none
							// of them.
							int mime = SafeboxFile.getMimeCategory(SafeboxFile.getFile(item.getDisplayName()).getMimeType());
							if (mime == 2 && AppSettings.getImageViewer().intValue() == 1
									|| mime == 1 && AppSettings.getTextViewer().intValue() == 1)
								menu.addItem(R.string.external_viewer, resolveAttributeId(R.attr.actionViewExternalDrawable), MENU_VIEW_EXTERNAL);
							if (mime == 2 && AppSettings.getImageViewer().intValue() == 2
									|| mime == 1 && AppSettings.getTextViewer().intValue() == 2)
								menu.addItem(R.string.internal_viewer, resolveAttributeId(R.attr.actionViewInternalDrawable), MENU_VIEW_INTERNAL);
							if (mime == 2 && AppSettings.getImageViewer().intValue() == 0
									|| mime == 1 && AppSettings.getTextViewer().intValue() == 0)
								menu.addItem(R.string.view, resolveAttributeId(R.attr.actionViewInternalDrawable), MENU_VIEW);
							if (mime == 2)
								menu.addItem(R.string.set_as_folder_icon, resolveAttributeId(R.attr.actionImageDrawable), MENU_SET_FOLDER_ICON);
						}
					}
					if (item.getType() == 7 || item.getType() == 8)
					{
						menu.addItem(R.string.file_properties, resolveAttributeId(R.attr.actionFileDrawable), MENU_FILE_PROPERTIES);
						if (!isInTrash)
						{
							menu.addItem(R.string.share, resolveAttributeId(R.attr.actionShareDrawable), MENU_SHARE_FILE);
							menu.addItem(R.string.restore, resolveAttributeId(R.attr.actionUploadDrawable), MENU_RESTORE_FILE);
						}
					}
				}
				// Entries with an alias are shortcuts, so deleting removes only the shortcut;
				// others get delete, or permanent delete in the trash.
				if (item.hasAlias())
					menu.addItem(R.string.delete_shortcut, resolveAttributeId(R.attr.actionTrashDrawable), MENU_DELETE);
				else
					menu.addItem(isInTrash ? R.string.permanently_delete : R.string.delete, resolveAttributeId(isInTrash ? R.attr.actionRecycleDrawable
																									: R.attr.actionTrashDrawable), MENU_DELETE);
			}
			menu.setSelectListener(new FolderItemMenuListener(this, item, isInTrash));

			// The title defaults to getUrl and is replaced by a type label for the types below;
			// types 0 and 12 keep the default.
			title = item.getUrl();
			if (item.getType() == 1)
			{
				titleIcon = resolveAttributeId(R.attr.actionFolderDrawable);
				title = getContext().getString(R.string.folder);
			}
			else if (item.getType() == 2)
			{
				titleIcon = resolveAttributeId(R.attr.actionShortcutDrawable);
				title = getContext().getString(R.string.folder_shortcut);
				// Shortcut menus gain an "open parent" item at the front and show the full path of
				// the linked target.
				menu.insertItem(R.string.open_parent_folder, resolveAttributeId(R.attr.actionFolderDrawable), MENU_OPEN_PARENT);
				menu.setPath(SafeboxFolder.getFullPath(getContext(), item.getDisplayName()));
			}
			else if (item.getType() == 3 || item.getType() == 5)
			{
				titleIcon = resolveAttributeId(R.attr.actionCardDrawable);
				title = getContext().getString(R.string.card);
			}
			else if (item.getType() == 4 || item.getType() == 6)
			{
				titleIcon = resolveAttributeId(R.attr.actionShortcutDrawable);
				title = getContext().getString(R.string.card_shortcut);
				menu.insertItem(R.string.open_parent_folder, resolveAttributeId(R.attr.actionFolderDrawable), MENU_OPEN_PARENT);
				menu.setPath(SafeboxCard.getFullPath(getContext(), item.getDisplayName()));
			}
			else if (item.getType() == 7 || item.getType() == 9)
			{
				titleIcon = resolveAttributeId(R.attr.actionFileDrawable);
				title = getContext().getString(R.string.file);
			}
			else if (item.getType() == 8 || item.getType() == 10)
			{
				titleIcon = resolveAttributeId(R.attr.actionShortcutDrawable);
				title = getContext().getString(R.string.file_shortcut);
				menu.insertItem(item.getType() == 10 ? R.string.open_parent_card : R.string.open_parent_folder, resolveAttributeId(R.attr.actionFolderDrawable), MENU_OPEN_PARENT);
				menu.setPath(SafeboxFile.getFullPath(getContext(), item.getDisplayName()));
			}

			// titleIcon starts at -1, so types with no icon branch create a menu without one.
			if (titleIcon > 0)
				menu.setIcon(titleIcon);
			menu.create(title).show();
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		AppLog.logInfo("SafeboxFoldersListActivity.onNewIntent()", Log.INFO);
		final String savedFolderRId = intent.getStringExtra("folderRId");
		// A missing folderRId extra shows the root folder.
		currentFolder = SafeboxFolder.findFolder(savedFolderRId == null ? "00000000-0000-0000-0000-000000000000" : savedFolderRId);
		showFolder(currentFolder.getRid());
	}

	@Override
	protected void onPause()
	{
		AppLog.logInfo("SafeboxFoldersListActivity.onPause()", Log.INFO);
		// The delayed lock starts when leaving unless suppressed; onResume cancels it, so
		// returning in time keeps the safe open.
		if (!skipOnPauseSave)
		{
			DelayLocker.start(this);
		}
		if (AppSettings.isAnimationEnabled())
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu key opens the custom main menu outside multiselect and drag modes; returning
		// false keeps the system options menu from appearing.
		if (!folderAdapter.getDraggable() && !folderAdapter.getCheckable())
			showMainMenu();
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AppLog.logInfo("SafeboxFoldersListActivity.onResume()");
		DelayLocker.cancel(this);
		AppSettings.onActivityResume(this);
		// A set application flag means another screen changed data; it is cleared and the folder
		// reloaded once.
		if (((SafeboxApplication) getApplicationContext()).isActive())
		{
			AppLog.logInfo("SafeboxFoldersListActivity.onResume() RefreshAfterSearch");
			((SafeboxApplication) getApplicationContext()).deactivate();
			showFoldersList(currentFolder.getRid(), true);
		}
		insertPendingFiles();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		AppLog.logInfo("SafeboxFoldersListActivity.onSaveInstanceState()", Log.INFO);
		// Only the folder rid and app settings state are saved; scroll positions and the folder
		// stack are not.
		outState.putString(KEY_CURRENT_FOLDER_RID, currentFolder.getRid());
		AppSettings.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onSearchRequested()
	{
		boolean result = false;
		AppLog.logInfo("SafeboxFoldersListActivity.onSearchRequested()");
		// Search is blocked in multiselect; the return value tells the system whether search
		// started.
		if (!folderAdapter.getCheckable())
		{
			startSearch(null, false, new Bundle(), false);
			result = true;
		}
		return result;
	}

	final void showFolderInsertDialog()
	{
		AppLog.logInfo("SafeboxFoldersListActivity.folderInsertDialog()");
		// FileSelectionCallback receives the chosen folder.
		new FileSelector(getContext(), getString(R.string.what_folder_to_insert), new FileSelectionCallback(this), null);
	}

	public SafeboxFolder getCurrentFolder()
	{
		return currentFolder;
	}

	final void openFavourites()
	{
		startActivityForResult(new Intent(this, SafeboxFavouritesActivity.class), REQUEST_BROWSE);
	}

	final void openReminders()
	{
		startActivityForResult(new Intent(this, SafeboxRemindersActivity.class), REQUEST_BROWSE);
	}

	/**
	 * Favourites is shown when the screen is more than seven menu buttons wide. For example, 360
	 * dp divided by a 48 dp button gives 7.5, so it shows, while 320 / 48 ≈ 6.7 hides it.
	 * Visibility is left alone in multiselect or drag mode because those modes replace the normal
	 * buttons.
	 */
	final void toggleMoreButtons()
	{
		AppLog.logInfo("SafeboxFoldersListActivity.toggleMoreButtons()");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		moreButtonsVisible = AppSettings.toDp(metrics.widthPixels) / AppSettings.toDp(menuButton.getWidth()) > 7.0f ? true : false;
		if (folderAdapter.getCheckable() || folderAdapter.getDraggable())
		{}
		else
		{
			if (moreButtonsVisible)
				favouritesButton.setVisibility(View.VISIBLE);
			else
				favouritesButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Manual sorting is appended as the last choice except in the trash. Sort order 12 preselects
	 * that last entry and any other order is used as the index directly; with five built-in
	 * orders, manual becomes index 5.
	 */
	final void showSortMenu()
	{
		AppLog.logInfo("SafeboxFoldersListActivity.sortMenu()");
		List<String> sortTypes = new ArrayList<String>();
		sortTypes.addAll(Arrays.asList(getResources().getStringArray(R.array.safebox_listsort)));
		if (!currentFolder.getRid().equals("ffffffff-ffff-ffff-ffff-ffffffffffff"))
			sortTypes.add(getString(R.string.manually_sorting));
		new OneObjSelector(getContext(), resolveAttributeId(R.attr.actionSortDrawable), R.string.sort, sortTypes, new BatchItemCallback(this, sortTypes)).showWithSelection(currentFolder
				.getSortOrder() == 12 ? sortTypes.size() - 1 : currentFolder.getSortOrder());
	}
}
