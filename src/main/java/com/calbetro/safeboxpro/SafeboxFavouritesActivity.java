/*
 * Shows one list of cards and files taken from one of three queries, favourites, frequently viewed
 * or recently viewed, chosen by the "mode" intent extra. onCreate wires the views and binds an
 * empty adapter to the items list, then showList starts a FavouritesLoadTask. loadFavourites reads
 * card and file cursors, decrypts their text fields, filters, sorts and trims the entries, and
 * refills that same items list in place. Tapping an entry opens a card or file viewer for a
 * result, and a successful return reloads the list. A long press offers open file, card or folder
 * actions, and the top-bar button or the options key shows a popup menu that depends on the mode.
 * DelayLocker is started on every pause and cancelled on resume and destroy.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calbetro.safeboxpro.adapter.FolderListAdapter;
import com.calbetro.safeboxpro.chooser.ItemPopupMenu;
import com.calbetro.safeboxpro.chooser.PopupMenu;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractListActivity;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxReminder;
import com.calbetro.utils.Vibro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class SafeboxFavouritesActivity extends SafeboxAbstractListActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "SafeboxFavouritesActivity";

	/**
	 * Back presses go to a BackButtonLogic built with no change listener.
	 */
	private BackButtonLogic backHandler;
	TextView noFavouritesText;
	View noFavouritesLayout;
	View addButton;
	TextView titleView;

	/**
	 * Raw list shared with the adapter. loadFavourites clears and refills this instance rather
	 * than replacing it, so the adapter keeps seeing it, and the click handlers index it by list
	 * position.
	 */
	private ArrayList items;
	private FolderListAdapter adapter;
	private ImageButton menuButton;
	private PopupMenu popupMenu = null;
	/**
	 * One of MODE_ALL, MODE_FREQUENT or MODE_RECENT, set once in onCreate. It selects the card and
	 * file queries, whether excluded folders are filtered out, the favourite flag, the sort mode
	 * and the menu entries.
	 */
	int mode;

	public final static int MODE_ALL = 1;
	public final static int MODE_FREQUENT = 2;
	public final static int MODE_RECENT = 3;
	/**
	 * The only request code used; onActivityResult reacts to nothing else.
	 */
	private final static int REQUEST_DEFAULT = 1;
	/**
	 * Ids given to long-press popup items and handed back through FavouriteActionListener.
	 */
	private final static int ACTION_OPEN_FOLDER = 3;
	private final static int ACTION_OPEN_CARD = 4;
	private final static int ACTION_OPEN_FILE = 5;
	/**
	 * Ids given to top-bar popup items and handled by FavouritesMenuListener.
	 */
	private final static int MENU_SORT = 1;
	private final static int MENU_FAVOURITES = 2;
	private final static int MENU_FREQUENT = 3;
	private final static int MENU_RECENT = 4;
	private final static int MENU_EXIT = 5;
	private final static int MENU_PARAMETERS = 6;
	private final static int MENU_FOLDERS = 7;

	/**
	 * Returns false so no system options menu appears; the custom popup is shown in its place,
	 * anchored on menuButton.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		showPopupMenu();
		return false;
	}

	/**
	 * Builds a fresh popup on every call and stores it so onDestroy can dismiss it. It offers the
	 * two modes other than the current one, "sort" only in MODE_ALL, and the folders list only
	 * when opened at startup; parameters and exit are always added. For example, MODE_RECENT not
	 * at startup gives favourites, frequently viewed, parameters and exit.
	 */
	private void showPopupMenu() {
		popupMenu = new PopupMenu(this, R.layout.safebox_popupmenu, R.layout.safebox_popupmenu_item, new FavouritesMenuListener(this));
		if (mode != MODE_ALL) {
			popupMenu.addItemFromResource(R.string.favourites, resolveAttributeId(R.attr.actionStarDrawable), MENU_FAVOURITES);
		}
		if (mode != MODE_FREQUENT) {
			popupMenu.addItemFromResource(R.string.frequently_viewed, resolveAttributeId(R.attr.actionFrequentlyDrawable), MENU_FREQUENT);
		}
		if (mode != MODE_RECENT) {
			popupMenu.addItemFromResource(R.string.recently_viewed, resolveAttributeId(R.attr.actionRecentlyDrawable), MENU_RECENT);
		}
		if (mode == MODE_ALL) {
			popupMenu.addItemFromResource(R.string.sort, resolveAttributeId(R.attr.actionSortDrawable), MENU_SORT);
		}
		if (isOnStartup) {
			popupMenu.addItemFromResource(R.string.folders_list, resolveAttributeId(R.attr.actionListDrawable), MENU_FOLDERS);
		}
		popupMenu.addItemFromResource(R.string.parameters, resolveAttributeId(R.attr.actionSettingsDrawable), MENU_PARAMETERS);
		popupMenu.addItemFromResource(R.string.exit, resolveAttributeId(R.attr.actionExitDrawable), MENU_EXIT);
		popupMenu.show(menuButton);
	}

	@Override
	public void onClick(View view) {
		Vibro.doShort(getContext());
		AppLog.logInfo(TAG + ".onClick()");
		// Only the top-bar menu button is handled; other clicks just vibrate and log.
		switch (view.getId()) {
			case R.id.topbar_menu_button:
				showPopupMenu();
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppLog.logInfo(TAG + ".onConfigurationChanged()");
		AppSettings.applyConfiguration(this);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AppSettings.isAnimationEnabled()) {
			// Applied before setContentView so the enter transition replaces the default one for
			// this launch.
			overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
		}

		AppSettings.initActivity(this, savedInstanceState);

		setContentView(R.layout.safebox_favourites);
		AppLog.logInfo(TAG + ".onCreate()");

		// With no extra, the screen falls back to MODE_ALL, which is the favourites view.
		mode = getIntent().getIntExtra("mode", MODE_ALL);
		isOnStartup = getIntent().getBooleanExtra("isOnStartup", false);

		backHandler = new BackButtonLogic(getContext(), null);

		titleView = (TextView) findViewById(R.id.topbar_title);
		noFavouritesText = (TextView) findViewById(R.id.no_favourites_text);
		noFavouritesLayout = findViewById(R.id.no_favourites_layout);
		// The empty-state layout starts hidden and is not shown by this method.
		noFavouritesLayout.setVisibility(View.GONE);
		addButton = findViewById(R.id.add_button);
		addButton.setOnClickListener(new FavouritesCloseClickListener(this));

		menuButton = (ImageButton) findViewById(R.id.topbar_menu_button);
		menuButton.setOnClickListener(this);

		items = new ArrayList();
		// The adapter gets the sort mode from settings here; loadFavourites resets it for the
		// frequent and recent modes before sorting.
		adapter = new FolderListAdapter(this, R.layout.safebox_folder_item, items, AppSettings.getSortMode(), null);
		setListAdapter(adapter);

		getListView().setOnItemClickListener(this);
		getListView().setOnItemLongClickListener(this);

		// Passing false lets showList install the layout animation for this first load.
		showList(false);
	}

	/**
	 * Runs in two passes, cards and then files, each from a cursor chosen by mode. Outside
	 * MODE_ALL, entries whose folder is excluded from search, directly or by inheritance, are
	 * skipped. Hidden entries are always skipped. The result is sorted, trimmed to the recent
	 * count and copied into items.
	 */
	final void loadFavourites() {
		AppLog.logInfo(TAG + ".loadFavourites()");

		ArrayList<SafeboxEntry> favourites = new ArrayList<SafeboxEntry>();

		Cursor dbCards = null;
		try {
			if (mode == MODE_RECENT) {
				dbCards = SafeboxCard.getRecentCards();
			} else if (mode == MODE_FREQUENT) {
				dbCards = SafeboxCard.getFrequentCards();
			} else {
				dbCards = SafeboxCard.getFavouriteCards();
			}

			if (dbCards != null && dbCards.moveToFirst()) {
				do {
					String cardRId = dbCards.getString(dbCards.getColumnIndex("rid"));
					String folderRId = dbCards.getString(dbCards.getColumnIndex("folder_rid"));

					// MODE_ALL skips the exclusion check, so favourites show up whatever their
					// folder setting.
					if (mode == MODE_ALL || !SafeboxFolder.isExcludedFromSearchInherited(folderRId)) {
						// The total is the sum, over the card's files, of the size column plus the
						// decrypted file_size value. For example, files with 100 and "2048" and
						// with 50 and "512" give 2710. Integer.valueOf throws if the decrypted
						// text is not an integer, and the exception leaves this method.
						long cardFile_size = 0;
						Cursor dbFiles = null;
						try {
							dbFiles = SafeboxFile.getFilesFromCard(cardRId);
							if (dbFiles != null && dbFiles.moveToFirst()) {
								do {
									cardFile_size += dbFiles.getLong(dbFiles.getColumnIndex("size"))
											+ Integer.valueOf(SafeboxDatabase.getCipher().decryptString(dbFiles.getBlob(dbFiles.getColumnIndex("file_size"))));

								} while (dbFiles.moveToNext());
							} else {
								cardFile_size = 0;
							}
						} finally {
							// Closed in finally so each card's file cursor is released even when
							// decryption or parsing throws.
							if (dbFiles != null) {
								dbFiles.close();
							}
						}
						// Type 5 when the card's files add up to more than zero bytes, else 3. The
						// click handlers branch on these codes. The shown size is the card's own
						// size plus its file total. The favourite flag is forced false in
						// MODE_ALL, and the reminder status is the highest among the card's
						// reminders.
						SafeboxEntry card = new SafeboxEntry(cardFile_size > 0 ? 5 : 3, cardRId, folderRId, dbCards.getString(dbCards.getColumnIndex("icon_rid")),
								SafeboxDatabase.getCipher().decryptString(dbCards.getBlob(dbCards.getColumnIndex("title")))
								, SafeboxDatabase.getCipher().decryptString(dbCards.getBlob(dbCards.getColumnIndex("description"))),

								mode == MODE_ALL ? false : dbCards.getInt(dbCards.getColumnIndex("isfavourite")) == 1, dbCards.getLong(dbCards.getColumnIndex("size")) + cardFile_size,
								null, dbCards.getLong(dbCards.getColumnIndex("created")),
								dbCards.getLong(dbCards.getColumnIndex("accessed")), dbCards.getInt(dbCards.getColumnIndex("access_counter")),
								dbCards.getInt(dbCards.getColumnIndex("sequence")), dbCards.getLong(dbCards.getColumnIndex("modified")),
								SafeboxFolder.getFolderName(getContext(), folderRId),
								SafeboxReminder.highestStatus(SafeboxReminder.listForCard(cardRId))

						);

						if (!card.isHidden()) {
							favourites.add(card);
						}
					}
				} while (dbCards.moveToNext());
			}
		} finally {
			// Closed in finally, so an exception from any row still releases the card cursor.
			if (dbCards != null) {
				dbCards.close();
			}
		}
		dbCards = null;

		AppLog.logInfo(TAG + ".loadFavourites() cards loaded: " + favourites.size());

		Cursor dbFiles = null;
		try {

			if (mode == MODE_RECENT) {
				dbFiles = SafeboxFile.getRecentFiles();
			} else if (mode == MODE_FREQUENT) {
				dbFiles = SafeboxFile.getFrequentFiles();
			} else {
				dbFiles = SafeboxFile.getFavouriteFiles();
			}

			if (dbFiles != null && dbFiles.moveToFirst()) {
				do {
					String folderRId = dbFiles.getString(dbFiles.getColumnIndex("folder_rid"));

					if (mode == MODE_ALL || !SafeboxFolder.isExcludedFromSearchInherited(folderRId)) {
						// Type 7 when the file's folder still exists, 9 when it does not; a long
						// press offers "open card" for type 9 as well. file_uuid is decrypted and
						// parsed by UUID.fromString, which throws IllegalArgumentException on text
						// that is not a UUID. Files carry no reminder status.
						SafeboxEntry file = new SafeboxEntry(SafeboxFolder.folderExists(folderRId) ? 7 : 9, dbFiles.getString(dbFiles.getColumnIndex("rid")), dbFiles
								.getString(dbFiles.getColumnIndex("folder_rid")), dbFiles.getString(dbFiles.getColumnIndex("icon_rid")),
								SafeboxDatabase.getCipher().decryptString(dbFiles.getBlob(dbFiles.getColumnIndex("title")))
								, SafeboxDatabase.getCipher().decryptString(dbFiles.getBlob(dbFiles.getColumnIndex("description"))),

								mode == MODE_ALL ? false : dbFiles.getInt(dbFiles.getColumnIndex("isfavourite")) == 1, dbFiles.getLong(dbFiles.getColumnIndex("size"))
										+ Integer.valueOf(SafeboxDatabase.getCipher().decryptString(dbFiles.getBlob(dbFiles.getColumnIndex("file_size")))), UUID.fromString(SafeboxDatabase.getCipher().decryptString(dbFiles.getBlob(dbFiles
										.getColumnIndex("file_uuid")))), dbFiles.getLong(dbFiles.getColumnIndex("created")), dbFiles.getLong(dbFiles.getColumnIndex("accessed")), dbFiles.getInt(dbFiles
										.getColumnIndex("access_counter")),
								dbFiles.getInt(dbFiles.getColumnIndex("sequence")), dbFiles.getLong(dbFiles.getColumnIndex("modified")), SafeboxFolder.getFolderName(getContext(), folderRId), null);
						if (!file.isHidden()) {
							favourites.add(file);
						}
					}
				} while (dbFiles.moveToNext());
			}
		} finally {
			if (dbFiles != null) {
				dbFiles.close();
			}
		}

		AppLog.logInfo(TAG + ".loadFavourites() cards and files loaded: " + favourites.size());

		// The sort mode is set on the shared adapter before its comparator is taken, so this sort
		// uses the same ordering as the adapter. Frequent and recent modes use fixed codes, and
		// every other mode uses the user's setting.
		if (mode == MODE_FREQUENT) {
			adapter.setSortMode(11);
		} else if (mode == MODE_RECENT) {
			adapter.setSortMode(9);
		} else {
			adapter.setSortMode(AppSettings.getSortMode());
		}

		Collections.sort(favourites, adapter.getComparator());

		// A limit of zero or less means no trimming. Otherwise elements at index max are removed
		// until remove throws past the end. For example, 12 entries with max 10 leave indices 0 to
		// 9. Trimming follows the sort, so what is kept is the head of the display order.
		int max = AppSettings.getRecentCount();
		if (max > 0) {
			if (favourites.size() > max) {
				try {
					while (true) {
						favourites.remove(max);
					}
				} catch (Exception e) {
					// do nothing
				}
			}
		}

		AppLog.logInfo(TAG + ".loadFavourites() recent setuped " + max + ", in the list left " + favourites.size());

		// Refilled in place; this method does not notify the adapter of the change.
		items.clear();
		items.addAll(favourites);
	}

	/**
	 * Read from the intent in onCreate; it only decides whether the popup offers the folders list.
	 */
	private boolean isOnStartup = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.logInfo(TAG + ".onActivityResult", Log.INFO);
		// Only a successful return from a viewer matters. It passes RESULT_OK on to this screen's
		// caller and reloads the list with animate set to true.
		if (requestCode == REQUEST_DEFAULT && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			showList(true);
		}
	}

	@Override
	public void onBackPressed() {
		this.backHandler.onBackButtonPressed();
	}

	@Override
	protected void onDestroy() {
		AppLog.logInfo(TAG + ".onDestroy()");
		// Dismissed so the popup window does not outlive the activity.
		if (popupMenu != null) {
			popupMenu.dismiss();
		}

		DelayLocker.cancel(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView adapter, View v, int pos, long id) {
		Vibro.doShort(getContext());
		SafeboxEntry entry = (SafeboxEntry) items.get(pos);
		if (entry.getType() == 3 || entry.getType() == 5) {
			Intent intent = new Intent(this, SafeboxCardViewActivity.class).putExtra("cardRId", entry.getTitle());
			startActivityForResult(intent, REQUEST_DEFAULT);
		} else {
			Intent intent = new Intent(this, SafeboxFileViewActivity.class).putExtra("fileRId", entry.getTitle());
			startActivityForResult(intent, REQUEST_DEFAULT);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView adapter, View v, int pos, long id) {
		Vibro.doShort(getContext());
		SafeboxEntry entry = (SafeboxEntry) items.get(pos);
		ItemPopupMenu popup = new ItemPopupMenu(getContext());
		if (entry.getType() == 7 || entry.getType() == 9) {
			popup.addItem(R.string.open_file, resolveAttributeId(R.attr.actionFileDrawable), ACTION_OPEN_FILE);
		}
		if (entry.getType() == 3 || entry.getType() == 5 || entry.getType() == 9) {
			popup.addItem(R.string.open_card, resolveAttributeId(R.attr.actionCardDrawable), ACTION_OPEN_CARD);
		}
		popup.addItem(R.string.open_folder, resolveAttributeId(R.attr.actionFolderDrawable), ACTION_OPEN_FOLDER);
		popup.setSelectListener(new FavouriteActionListener(this, entry));
		popup.create(entry.getUrl()).show();
		return true;
	}

	@Override
	protected void onPause() {
		DelayLocker.start(this);
		// The exit transition is overridden here so it applies when this activity leaves the
		// screen.
		if (AppSettings.isAnimationEnabled()) {
			overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppLog.logInfo(TAG + ".onResume()");

		DelayLocker.cancel(this);
		AppSettings.onActivityResume(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		AppLog.logInfo(TAG + ".onSaveInstanceState()");
		AppSettings.saveState(savedInstanceState);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Reapplies the divider setting on every call. The layout animation is installed at most once:
	 * only when animations are on, the call is not an animated reload and no animation is set yet,
	 * and once set it stays for later loads. Each call then starts a new FavouritesLoadTask.
	 */
	void showList(boolean animate) {
		if (AppSettings.isHideListDivider()) {
			getListView().setDivider(null);
		} else {
			getListView().setDivider(resolveAttributeDrawable(R.attr.ListDivider));
		}
		if (AppSettings.isAnimationEnabled() && !animate && getListView().getLayoutAnimation() == null) {
			AnimationSet set = new AnimationSet(true);

			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(50);
			set.addAnimation(animation);

			// Children slide down from one own height above while fading in over 50 ms. The slide
			// takes 65 ms, and each child starts 0.4 of the animation duration after the one
			// before it.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(65);
			set.addAnimation(animation);

			LayoutAnimationController controller = new LayoutAnimationController(set, 0.4f);
			getListView().setLayoutAnimation(controller);
			AppLog.logInfo(TAG + ".showList() Animation added");
		}
		new FavouritesLoadTask(this, this, animate).execute();
	}
}
