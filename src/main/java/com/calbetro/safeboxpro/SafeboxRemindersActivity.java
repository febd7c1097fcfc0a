/*
 * Shows the cards that have active or expired reminders, split into an expired list and an active
 * list. onCreate binds the section views, hides them all and calls reloadReminders, which starts a
 * RemindersLoadTask. groupReminders builds one SafeboxEntry per qualifying card and sorts both
 * lists; showReminderLists turns those lists into rows and decides which sections are visible.
 * Each row has a click listener and a long-click listener that opens a menu whose choices go to
 * RemindersActionHandler. A REQUEST_REFRESH result of RESULT_OK rebuilds the lists and passes
 * RESULT_OK back to whoever started this activity.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calbetro.safeboxpro.adapter.FolderListAdapter;
import com.calbetro.safeboxpro.chooser.ItemPopupMenu;
import com.calbetro.safeboxpro.chooser.PopupMenu;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.ReminderStatus;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxEntry;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxReminder;
import com.calbetro.safeboxpro.utils.SafeboxShortcut;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SafeboxRemindersActivity extends SafeboxAbstractActivity {

    /**
     * Request code that onActivityResult checks: RESULT_OK under this code reloads the lists and
     * sets this activity's own result.
     */
    static final int REQUEST_REFRESH = 1;


    private static final String TAG = "SafeboxRemindersActivity";


    /**
     * Ids attached to the three popup menu items in showItemMenu; they only need to differ from
     * each other.
     */
    private static final int OPTION_OPEN_FOLDER = 1;
    private static final int OPTION_OPEN_CARD = 2;
    private static final int OPTION_CLEAR_REMINDERS = 3;

    private BackButtonLogic navigator;

    private PopupMenu reminderScheduler = null;

    /**
     * Each section view is shown or hidden as a whole, while the matching items layout holds that
     * section's rows.
     */
    private View noRemindersLayout;
    private View activeLayout;
    private LinearLayout activeItemsLayout;
    private View expiredLayout;
    private LinearLayout expiredItemsLayout;


    /**
     * Called from onCreate and after a refresh result, and builds a new task object each time.
     */
    final void reloadReminders() {
        RemindersLoadTask removersLoadTask = new RemindersLoadTask(this, getContext());
        removersLoadTask.execute();
    }


    /**
     * Rows are inflated one by one through the adapter's getView into a plain LinearLayout rather
     * than a list view. Each call passes null as the convertView, so every row is a new view.
     */
    private void addItemViews(LinearLayout layout, FolderListAdapter adapter) {

        for (int i = 0; i < adapter.getCount(); i++) {

            View view = adapter.getView(i, null, null);

            SafeboxEntry item = (SafeboxEntry) adapter.getItem(i);
            String cardRId = item.getTitle();

            view.setBackgroundResource(resolveAttributeId(R.attr.ListSelector));
            // The click listener receives the entry's getTitle value, and the long-click listener
            // receives the whole entry.
            view.setOnClickListener(new ReminderRowClickListener(this, cardRId));
            view.setOnLongClickListener(new ReminderLongClickListener(this, item));
            layout.addView(view);

            // dividers go between items only, never after the last one
            if (!AppSettings.isHideListDivider() && i < adapter.getCount() - 1) {
                // With three rows, this adds two dividers, placed after rows 0 and 1.
                layout.addView(LayoutInflater.from(this).inflate(R.layout.divider_plain_slim, layout, false));
            }
        }
    }


    /**
     * Offers three options. The selected option is handled by a RemindersActionHandler bound to
     * this entry, and the menu is created with the entry's getUrl value.
     */
    void showItemMenu(final SafeboxEntry item) {
        final ItemPopupMenu menu = new ItemPopupMenu(getContext());
        menu.addItem(R.string.open_card, resolveAttributeId(R.attr.actionCardDrawable), OPTION_OPEN_CARD);
        menu.addItem(R.string.open_folder, resolveAttributeId(R.attr.actionFolderDrawable), OPTION_OPEN_FOLDER);
        menu.addItem(R.string.clear_reminders, resolveAttributeId(R.attr.actionAlarmDeleteDrawable), OPTION_CLEAR_REMINDERS);
        menu.setSelectListener(new RemindersActionHandler(this, item));
        menu.create(item.getUrl()).show();
    }


    /**
     * Only reminders that are active or expired are affected. Yearly ones are kept and get
     * touchLastTime, and all others are deleted. The visible lists are not rebuilt here.
     */
    void clearReminders(String cardRId) {
        AppLog.logInfo("SafeboxRemindersActivity.clearReminders cardRId=" + cardRId);

        for (SafeboxReminder reminder : SafeboxReminder.listForCard(cardRId)) {
            ReminderStatus status = reminder.getStatus();
            if (status.isActive() || status.isExpired()) {
                if (reminder.isYearly()) {
                    reminder.touchLastTime();
                } else {
                    reminder.delete();
                }
            }
        }
    }


    // Builds one entry per card that has an active or expired reminder
    void groupReminders(ArrayList expiredRminders, ArrayList activeRminders) {
        SafeboxReminder[] allReminders = SafeboxReminder.listAllReminders();
        // Used as a set of card ids already grouped, so a card with several reminders yields one
        // entry. For example, reminders A1 and A2 on card A: A1 creates the entry and A2 is
        // skipped.
        Map<String, String> handledReminders = new HashMap<>();

        for (SafeboxReminder reminder : allReminders) {

            ReminderStatus status = reminder.getStatus();
            String reminderCardRId = reminder.getCardRid();
            // A card is marked only when the reminder being checked is active or expired. If its
            // first reminder is neither, a later active reminder of the same card still builds the
            // entry.
            if (!handledReminders.containsKey(reminderCardRId) && (status.isActive() || status.isExpired())) {
                handledReminders.put(reminderCardRId, reminderCardRId);

                SafeboxReminder[] cardReminders = SafeboxReminder.listForCard(reminderCardRId);
                // The highest status across all the card's reminders picks the list. The reminder
                // returned by lowestStatus supplies the item title, the due value and the notify
                // time.
                ReminderStatus finalStatus = SafeboxReminder.highestStatus(cardReminders);
                SafeboxReminder lowestDueReminder = SafeboxReminder.lowestStatus(cardReminders);

                SafeboxCard card = SafeboxCard.loadCard(reminderCardRId);
                String itemTitle = lowestDueReminder.getItemTitle();
                // When the reminder holds no item title, it is read from the template item's
                // encrypted title column. The title stays null if the cursor has no row, and the
                // cursor is closed in both cases.
                if (itemTitle == null) {
                    Cursor itemCursor = SafeboxTemplate.getItem(lowestDueReminder.getItemRid());
                    if (itemCursor.moveToFirst()) {
                        itemTitle = SafeboxDatabase.getCipher().decryptString(
                                itemCursor.getBlob(itemCursor.getColumnIndex("title")));
                    }
                    itemCursor.close();
                }

                long cardFilesSize = SafeboxCard.getFilesSize(reminderCardRId);
                int cardLinkedNotesCount = SafeboxShortcut.countShortcutsInFolder(reminderCardRId);
                Long nextNotifyTime = lowestDueReminder.getNextNotifyTime();

                // The first argument is 3 when the card has neither files nor linked notes, and 5
                // otherwise. A missing notify time becomes 0. Otherwise the later of the notify
                // time and nowAdjusted is aligned with a 30-minute step, so a notify time already
                // in the past gives the same result as now.
                SafeboxEntry entry = new SafeboxEntry(
                        (cardFilesSize <= 0 && cardLinkedNotesCount <= 0) ? 3 : 5,
                        reminderCardRId,
                        card.getFolderRid(),
                        card.getIconRid(),
                        card.getTitle(),
                        itemTitle,
                        card.isFavourite(),
                        card.getSize(),
                        null,
                        lowestDueReminder.getNextDue(),
                        0, card.getAccessCounter(), card.getSequence(),
                        nextNotifyTime == null ? 0 : SafeboxReminder.alignToMinutes(Math.max(nextNotifyTime, lowestDueReminder.nowAdjusted()), 30),
                        SafeboxFolder.getFolderName(getContext(), card.getFolderRid()),
                        finalStatus);

                // An entry whose highest status is neither expired nor active goes into no list.
                if (finalStatus.isExpired()) {
                    expiredRminders.add(entry);
                } else if (finalStatus.isActive()) {
                    activeRminders.add(entry);
                }
            }
        }

        // Both lists are sorted with comparator mode 2 here, whatever sort mode the adapters get
        // later.
        Collections.sort(expiredRminders, FolderListAdapter.createComparator(2));
        Collections.sort(activeRminders, FolderListAdapter.createComparator(2));
    }


    /**
     * Removing the old rows first keeps a reload from duplicating them. The result is one of three
     * states: only the empty message, or one or both lists.
     */
    void showReminderLists(ArrayList expiredRminders, ArrayList activeRminders) {
        expiredItemsLayout.removeAllViews();
        activeItemsLayout.removeAllViews();

        if (expiredRminders.size() == 0 && activeRminders.size() == 0) {
            noRemindersLayout.setVisibility(View.VISIBLE);
            expiredLayout.setVisibility(View.GONE);
            activeLayout.setVisibility(View.GONE);
        } else {
            noRemindersLayout.setVisibility(View.GONE);

            if (expiredRminders.size() > 0) {
                expiredLayout.setVisibility(View.VISIBLE);
                addItemViews(expiredItemsLayout, new FolderListAdapter(this, R.layout.safebox_folder_item, expiredRminders, AppSettings.getSortMode(), null));
            } else {
                expiredLayout.setVisibility(View.GONE);
            }
            if (activeRminders.size() > 0) {
                activeLayout.setVisibility(View.VISIBLE);
                addItemViews(activeItemsLayout, new FolderListAdapter(this, R.layout.safebox_folder_item, activeRminders, AppSettings.getSortMode(), null));
            } else {
                activeLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Any other request code or result code is ignored. Setting RESULT_OK here lets the calling
     * screen know that something changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo(TAG + ".onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);

        if (requestCode == REQUEST_REFRESH && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            reloadReminders();
        }
    }

    /**
     * Back handling is left entirely to the BackButtonLogic, and super is not called.
     */
    @Override
    public void onBackPressed() {
        navigator.onBackButtonPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo(TAG + ".onConfigurationChanged()");
        // Settings are applied again after the configuration change has been handled by super.
        AppSettings.applyConfiguration(this);
    }


    /**
     * setContentView must run before the findViewById calls. All three sections start hidden, so
     * nothing shows until showReminderLists runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
        }
        AppSettings.initActivity(this, savedInstanceState);

        setContentView(R.layout.safebox_reminders);

        AppLog.logInfo(TAG + ".onCreate()");

        AppSettings.checkInitialized();

        navigator = new BackButtonLogic(getContext(), null);

        noRemindersLayout = findViewById(R.id.no_reminders_layout);
        activeLayout = findViewById(R.id.active_layout);
        activeItemsLayout = (LinearLayout) findViewById(R.id.active_items_layout);
        expiredLayout = findViewById(R.id.expired_layout);
        expiredItemsLayout = (LinearLayout) findViewById(R.id.expired_items_layout);

        noRemindersLayout.setVisibility(View.GONE);
        expiredLayout.setVisibility(View.GONE);
        activeLayout.setVisibility(View.GONE);

        reloadReminders();
    }


    @Override
    protected void onDestroy() {
        AppLog.logInfo(TAG + ".onDestroy()");
        // reminderScheduler is dismissed only when set.
        if (reminderScheduler != null) {
            reminderScheduler.dismiss();
        }
        // Cancels the DelayLocker that onPause may have started.
        DelayLocker.cancel(this);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        // DelayLocker starts on every pause and is cancelled in onResume and onDestroy, so it only
        // stays pending while the activity is paused.
        DelayLocker.start(this);

        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        AppLog.logInfo(TAG + ".onResume()");
        DelayLocker.cancel(this);

        // The settings hook runs before super.onResume.
        AppSettings.onActivityResume(this);
        super.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo(TAG + ".onSaveInstanceState()");
        // App settings state is written into the same bundle that onCreate later passes to
        // AppSettings.initActivity.
        AppSettings.saveState(outState);
        super.onSaveInstanceState(outState);
    }
}
