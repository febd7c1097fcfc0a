/*
 * Shows the cloud sync services the user has added and checks each one's connection status through
 * the separate syncer app. onCreate first checks that the syncer app is installed and new enough.
 * If either check fails, only the incompatible panel is shown and the list state is never set up.
 * Otherwise showServicesList builds one row per saved service, refills queue and starts
 * showServicesStatusFromQueue, which hands one queued service's row views to a
 * CloudExchangeCallback for an asynchronous connection check. Services are added, deleted and
 * opened through popup menus and the syncer's own activities, and awaitingResult keeps DelayLocker
 * from starting while such an activity is open.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.ItemPopupMenu;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.ItemState;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxSyncEngineNew;
import com.calbetro.safeboxpro.utils.SelectableItem;
import com.calbetro.safeboxsyncer.services.CloudExchangeServiceTool;
import com.calbetro.utils.Vibro;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SafeboxSyncNewActivity extends SafeboxAbstractActivity implements View.OnClickListener {

    protected static final String TAG = "SafeboxSyncNewActivity";

    /**
     * Request code for the syncer activity started by openServiceSyncer; onActivityResult rebuilds
     * the list only for this code together with RESULT_OK.
     */
    protected static final int REQUEST_SYNCER_APP = 1;
    protected static final int REQUEST_SYNCER_CONNECT = 2;
    protected static final int REQUEST_SYNCER_SCHEDULE = 3;
    protected static final int REQUEST_SYNCER_SYNC = 4;
    protected static final int REQUEST_SYNCER_DELETE = 5;

    /**
     * Item ids for the per-service popup built in showServiceMenu; the delete entry is added with
     * the literal 2, the same value as MENU_DELETE.
     */
    private static final int MENU_CONNECT = 1;
    private static final int MENU_DELETE = 2;
    private static final int MENU_SCHEDULE = 3;
    private static final int MENU_SYNC = 4;

    /**
     * Services still waiting for their connection check, taken from the front by
     * showServicesStatusFromQueue; stays null when the syncer app is missing or too old, because
     * onCreate then never creates it.
     */
    private List queue = null;
    /**
     * True from openServiceSyncer until the next onActivityResult; while set, onPause skips
     * DelayLocker.start.
     */
    private boolean awaitingResult = false;
    /**
     * Every service the syncer app offers, from getSyncServices; titles, icons and activity class
     * names are looked up here by id, and its length caps how many services can be added.
     */
    private SelectableItem[] services;
    private View incompatibleLayout;
    private View servicesListLayout;
    private LinearLayout servicesItemsLayout;
    private ImageButton addButton;
    private ImageButton syncButton;
    private SafeboxSyncEngineNew syncer;
    private BackButtonLogic backHandler;
    /**
     * The services the user has added, as ItemState entries loaded from and saved to AppSettings;
     * reloaded on every showServicesList call.
     */
    List activeServices;

    /**
     * Resets the screen to nothing shown, so each caller then makes visible only the panel and
     * buttons it needs.
     */
    private void hideAll() {
        AppLog.logInfo("SafeboxSyncNewActivity.hideAll()");
        incompatibleLayout.setVisibility(View.GONE);
        servicesListLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        syncButton.setVisibility(View.GONE);
    }

    /**
     * notInstalled true shows the info icon and not-installed text; false shows a red alert with
     * the installed syncer version and the minimum version text.
     */
    private void showIncompatibleSyncerLayout(boolean notInstalled) {
        AppLog.logInfo("SafeboxSyncNewActivity.showIncomatibleSyncerLayout() notInstalled=" + notInstalled);
        hideAll();
        incompatibleLayout.setVisibility(View.VISIBLE);
        ImageView ic = (ImageView) findViewById(R.id.sync_incompatible_icon);
        TextView tt = (TextView) findViewById(R.id.sync_incompatible_title);
        TextView tx = (TextView) findViewById(R.id.sync_incompatible_text);

        if (notInstalled) {
            ic.setImageResource(resolveAttributeId(R.attr.actionInfoDrawable));
            tt.setText(getContext().getString(R.string.not_installed));
            tx.setText(getContext().getString(R.string.syncer_app_not_installed));
        } else {
            ic.setImageResource(resolveAttributeId(R.attr.actionRedAlertDrawable));
            tt.setText(getContext().getString(R.string.incompatible));
            // The second format argument is only the minimum version as shown to the user; the
            // actual check is isVersionAtLeastMin in onCreate.
            tx.setText(getContext().getString(R.string.incompatible_syncer_app_detected, syncer.getInstalledSyncerVersionName(), "1.09+"));
        }

        // The close and install buttons get their listeners only here, so they act only once this
        // panel has been shown.
        findViewById(R.id.close_button).setOnClickListener(new SyncNewCloseClickListener(this));
        findViewById(R.id.install_button).setOnClickListener(new SyncOpenClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.logInfo("SafeboxSyncNewActivity.onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safebox_sync_new);
        backHandler = new BackButtonLogic(getContext(), null);
        incompatibleLayout = findViewById(R.id.sync_incompatible_layout);
        servicesListLayout = findViewById(R.id.services_list_layout);
        servicesItemsLayout = (LinearLayout) findViewById(R.id.services_list_items_layout);
        addButton = (ImageButton) findViewById(R.id.topbar_add_button);
        addButton.setOnClickListener(this);
        syncButton = (ImageButton) findViewById(R.id.topbar_sync_button);
        syncButton.setOnClickListener(this);

        // Starts from an empty screen, so only the branch taken below decides what becomes
        // visible.
        hideAll();

        syncer = new SafeboxSyncEngineNew(getContext());

        // A missing syncer app is reported before a version mismatch, and the list state is built
        // only when both checks pass.
        if (!syncer.isSyncerInstalled()) {
            showIncompatibleSyncerLayout(true);
        } else {
            if (!syncer.isVersionAtLeastMin()) {
                showIncompatibleSyncerLayout(false);
            } else {
                // Deletes any leftover syncdir under the temp directory and recreates it empty;
                // onDestroy deletes it again.
                syncer.downloadFile = new File(AppSettings.getTempDir(), "syncdir");
                AppSettings.deleteRecursively(syncer.downloadFile);
                syncer.downloadFile.mkdir();
                services = syncer.getSyncServices(true);
                // The queue must exist before showServicesList runs, because that method clears
                // and refills it.
                queue = new ArrayList();
                showServicesList();
            }
        }
    }

    /**
     * Rebuilds every row from the saved services each time, so code that changes activeServices,
     * or returns from the syncer app, just calls this again.
     */
    final void showServicesList() {
        AppLog.logInfo("SafeboxSyncNewActivity.showServicesList()");
        servicesListLayout.setVisibility(View.VISIBLE);
        activeServices = AppSettings.loadServices();
        servicesItemsLayout.removeAllViews();

        for (Object s : activeServices) {
            ItemState item = (ItemState) s;
            // A saved id that the syncer does not offer gets no row, but it still counts in
            // activeServices for the button checks below.
            SelectableItem ss = SelectableItem.getById(services, item.id);

            if (ss != null) {
                LayoutInflater vi = LayoutInflater.from(this);
                View v = vi.inflate(R.layout.safebox_sync_new_item, servicesItemsLayout, false);
                // findServiceItemView matches on this id tag to find the row again.
                v.setTag(R.id.tag_id, item.id);
                ((TextView) v.findViewById(R.id.service_title)).setText(ss.key);
                ((ImageView) v.findViewById(R.id.service_icon)).setImageBitmap(ss.icon);
                v.findViewById(R.id.item_menu_button).setOnClickListener(new SyncNewItemClickListener(this, v));
                v.findViewById(R.id.sync_button).setOnClickListener(new SyncNewNoOpClickListener(this));
                v.findViewById(R.id.connect_button).setOnClickListener(new SyncNewConnectClickListener(this, v));
                // All status lines and the button row start hidden; the connection check for this
                // service decides which of them to show.
                v.findViewById(R.id.linked_line_layout).setVisibility(View.GONE);
                v.findViewById(R.id.unlinked_line_layout).setVisibility(View.GONE);
                v.findViewById(R.id.sync_line_layout).setVisibility(View.GONE);
                v.findViewById(R.id.plan_line_layout).setVisibility(View.GONE);
                v.findViewById(R.id.buttons_layout).setVisibility(View.GONE);
                servicesItemsLayout.addView(v);
            }
        }

        // The add button hides once as many services are active as the syncer offers, e.g. 3
        // offered and 3 active; with 2 active it stays visible.
        if (activeServices.size() >= services.length) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }

        // The sync button is shown only when at least one service is saved.
        if (activeServices.size() == 0) {
            syncButton.setVisibility(View.GONE);
        } else {
            syncButton.setVisibility(View.VISIBLE);
        }

        // Restarts the check chain from a fresh copy. Entries that got no row above are still
        // queued; findServiceItemView returns null for them and they are skipped.
        queue.clear();
        queue.addAll(activeServices);
        showServicesStatusFromQueue();
    }

    /**
     * Each call handles only the head of the queue: it removes that item first, then starts an
     * asynchronous connection check whose callback gets the row and its status views. A queued
     * service with no row is skipped by calling this method again at once. An empty queue, or a
     * queue holding only ids without rows, ends without any check.
     */
    final void showServicesStatusFromQueue() {
        AppLog.logInfo("SafeboxSyncNewActivity.showServicesStatusFromQueue() count=" + queue.size());

        if (queue.size() != 0) {
            ItemState item = (ItemState) queue.get(0);
            queue.remove(0);

            View v = findServiceItemView(item.id);
            if (v == null) {
                showServicesStatusFromQueue();
                return;
            }
            View linkedLine = v.findViewById(R.id.linked_line_layout);
            View unlinkedLine = v.findViewById(R.id.unlinked_line_layout);
            View planLine = v.findViewById(R.id.plan_line_layout);
            View syncLine = v.findViewById(R.id.sync_line_layout);
            View buttonConnect = v.findViewById(R.id.connect_button);
            View buttonSync = v.findViewById(R.id.sync_button);
            CloudExchangeServiceTool tool = new CloudExchangeServiceTool(getContext());
            tool.checkServiceConnected(
                    item.id,
                    new CloudExchangeCallback(
                            this,
                            v,
                            linkedLine,
                            unlinkedLine,
                            syncLine,
                            planLine,
                            buttonConnect,
                            buttonSync,
                            item
                    )
            );
        }
    }

    /**
     * Needs serviceId to be in both services and activeServices, because both lookups are used
     * without a null check. The connection-settings and schedule entries appear only for a flagged
     * service, while delete is always offered.
     */
    final void showServiceMenu(int serviceId) {
        AppLog.logInfo("SafeboxSyncNewActivity.showServiceMenu serviceId=" + serviceId);
        SelectableItem item = SelectableItem.getById(services, serviceId);
        ItemState is = ItemState.findById(activeServices, serviceId);
        ItemPopupMenu menu = new ItemPopupMenu(getContext());

        if (is.flagged) {
            menu.addItem(getContext().getString(R.string.connection_settings_s, item.key), resolveAttributeId(R.attr.actionLinkDrawable), MENU_CONNECT);
        }
        if (is.flagged) {
            menu.addItem(R.string.autosync_schedule, resolveAttributeId(R.attr.actionClockDrawable), MENU_SCHEDULE);
        }
        menu.addItem(R.string.delete_from_list, resolveAttributeId(R.attr.actionTrashDrawable), 2);

        // The listener is bound to serviceId, so the chosen menu action applies to this service.
        menu.setSelectListener(new SyncNewActionListener(this, serviceId));
        menu.create(item.key).show();
    }

    /**
     * Sets awaitingResult before the launch, so onPause does not start the delay lock while the
     * syncer activity is in front. The service's label is used as the activity class name inside
     * the syncer package, and the current theme and language are passed as extras.
     */
    final void openServiceSyncer(int serviceId) {
        awaitingResult = true;
        String className = SelectableItem.getLabelById(services, serviceId);
        Intent i = new Intent(Intent.ACTION_MAIN).setClassName("com.calbetro.safeboxsyncer", className).putExtra("theme", AppSettings.getTheme()).putExtra("language", AppSettings.getLanguage());
        startActivityForResult(i, REQUEST_SYNCER_APP);
    }

    /**
     * Scans the rows in order and compares each row's id tag, set in showServicesList, with
     * serviceId. Returns null when no row has that id, e.g. for a saved service the syncer does
     * not offer.
     */
    private View findServiceItemView(int serviceId) {
        for (int i = 0; i < servicesItemsLayout.getChildCount(); i++) {
            int id = Integer.valueOf(servicesItemsLayout.getChildAt(i).getTag(R.id.tag_id).toString());
            if (id == serviceId) {
                return servicesItemsLayout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Lists only services that are not yet active, each item carrying its service id. When every
     * service is already active the menu has no items and nothing is shown.
     */
    private void showSyncMenu() {
        AppLog.logInfo("SafeboxSyncNewActivity.syncMenu()");
        ItemPopupMenu menu = new ItemPopupMenu(getContext());

        for (SelectableItem s : services) {
            if (!ItemState.containsId(activeServices, s.id)) {
                menu.addItem("  " + s.key, s.selectedIcon, s.id);
            }
        }


        if (menu.getItemCount() > 0) {
            menu.setSelectListener(new SyncMenuItemListener(this));
            menu.create(getString(R.string.select_sync_service)).show();
        }
    }

    /**
     * Removes the entry, saves the shorter list and rebuilds the screen, which also restarts the
     * status checks.
     */
    final void removeSyncServiceFromList(int id) {
        AppLog.logInfo("SafeboxSyncNewActivity.removeRyncServiceFromList() id=" + id);
        activeServices.remove(ItemState.findById(activeServices, id));
        AppSettings.saveServices(activeServices);
        showServicesList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo("SafeboxSyncNewActivity.onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode, Log.INFO);
        // Cleared for every result, whatever the request code, so the next onPause can start the
        // delay lock again.
        awaitingResult = false;
        if (requestCode == REQUEST_SYNCER_APP && resultCode == RESULT_OK) {
            showServicesList();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        AppLog.logInfo("SafeboxSyncNewActivity.onSaveInstanceState()", Log.INFO);
        AppSettings.saveState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo("SafeboxSyncNewActivity.onDestroy()", Log.INFO);
        // Cancels any pending delay lock and removes the temporary syncdir created in onCreate.
        DelayLocker.cancel(this);
        AppSettings.deleteRecursively(syncer.downloadFile);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppLog.logInfo("SafeboxSyncNewActivity.onPause()", Log.INFO);
        // DelayLocker.start is skipped while a syncer result is awaited; onResume cancels whatever
        // was started.
        if (!awaitingResult) {
            DelayLocker.start(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppLog.logInfo("SafeboxSyncNewActivity.onResume()", Log.INFO);
        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        backHandler.onBackButtonPressed();
    }

    @Override
    public void onClick(View view) {
        AppLog.logInfo("SafeboxSyncNewActivity.onClick()");
        Vibro.doShort(getContext());
        // Every click vibrates first; the add button then opens the menu of services not yet
        // added.
        switch (view.getId()) {
            case R.id.topbar_add_button:
                showSyncMenu();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        AppLog.logInfo("SafeboxSyncNewActivity.onConfigurationChanged()");
        AppSettings.applyConfiguration(this);
    }
}
