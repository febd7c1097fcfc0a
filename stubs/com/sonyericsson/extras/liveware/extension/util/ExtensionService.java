/*
 * Stand-in for com.sonyericsson.extras.liveware.extension.util.ExtensionService of the Sony smart
 * accessory extension API, which no registry serves: the service through which the accessory host
 * app talks to an extension (the extension's receiver forwards the host's intents here). The host
 * app is not rebuilt. On creation the service registers the extension's notification sources in
 * the local HostStore; each intent from the host is handed on to the control or to onViewEvent.
 * Only the members the project calls or overrides, and the host actions those need.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlListItem;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

public abstract class ExtensionService extends Service {
    private static final String TAG = "ExtensionService";
    private static final String CONTROL = "com.sonyericsson.extras.aef.control.";
    private static final String REGISTER_REQUEST = "com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST";
    private static final String VIEW_EVENT = "com.sonyericsson.extras.aef.notification.VIEW_EVENT_DETAIL";

    private ControlExtension mControl;

    /** The control to show on the host's accessory; may throw when the accessory does not fit. */
    public abstract ControlExtension createControlExtension(String hostAppPackageName);

    protected abstract RegistrationInformation getRegistrationInformation();

    /** Whether the service stays started while no control is shown. */
    protected abstract boolean keepRunningWhenConnected();

    /** The user acted on a posted event: extras event_id, action, aha_package_name. */
    protected abstract void onViewEvent(Intent intent);

    @Override
    public void onCreate() {
        super.onCreate();
        register();
    }

    /** Host actions (extra aha_package_name names the host): control START, STOP, KEY_EVENT,
     *  LIST_REQUEST_ITEM, LIST_ITEM_CLICK, MENU_ITEM_SELECTED; notification VIEW_EVENT_DETAIL;
     *  registration EXTENSION_REGISTER_REQUEST. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (action != null) {
            if (action.equals(REGISTER_REQUEST)) {
                register();
            } else if (action.equals(VIEW_EVENT)) {
                onViewEvent(intent);
            } else if (action.equals(CONTROL + "START")) {
                try {
                    mControl = createControlExtension(intent.getStringExtra("aha_package_name"));
                    mControl.onResume();
                } catch (IllegalArgumentException e) {
                    // The extension has no control for this host: the host gets none.
                    Log.w(TAG, "No control: " + e.getMessage());
                    mControl = null;
                }
            } else if (action.equals(CONTROL + "STOP")) {
                mControl = null;
            } else if (mControl != null) {
                if (action.equals(CONTROL + "KEY_EVENT")) {
                    mControl.onKey(intent.getIntExtra("key_action", -1), intent.getIntExtra("key_code", -1),
                            intent.getLongExtra("timestamp", 0));
                } else if (action.equals(CONTROL + "LIST_REQUEST_ITEM")) {
                    mControl.onRequestListItem(intent.getIntExtra("layout_reference", -1),
                            intent.getIntExtra("list_item_position", -1));
                } else if (action.equals(CONTROL + "LIST_ITEM_CLICK")) {
                    ControlListItem item = new ControlListItem();
                    item.layoutReference = intent.getIntExtra("layout_reference", -1);
                    item.listItemPosition = intent.getIntExtra("list_item_position", -1);
                    item.listItemId = intent.getIntExtra("list_item_id", -1);
                    mControl.onListItemClick(item, item.layoutReference, item.listItemPosition);
                } else if (action.equals(CONTROL + "MENU_ITEM_SELECTED")) {
                    mControl.onMenuItemSelected(intent.getIntExtra("menu_item_id", -1));
                }
            }
        }
        if (mControl == null && !keepRunningWhenConnected()) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** The host is reached through intents only. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Stores the extension's notification sources, one row per extension_specific_id. */
    private void register() {
        SQLiteDatabase db = HostStore.open(this);
        for (ContentValues source : getRegistrationInformation().getSourceRegistrationConfigurations()) {
            ContentValues row = new ContentValues();
            row.put("packageName", source.getAsString("packageName"));
            row.put("extension_specific_id", source.getAsString("extension_specific_id"));
            row.put("name", source.getAsString("name"));
            row.put("enabled", source.getAsBoolean("enabled"));
            row.put("updateTime", source.getAsLong("updateTime"));
            String[] key = { row.getAsString("packageName"), row.getAsString("extension_specific_id") };
            if (db.update(HostStore.SOURCE_TABLE, row, "packageName = ? AND extension_specific_id = ?", key) == 0) {
                db.insert(HostStore.SOURCE_TABLE, null, row);
            }
        }
    }
}
