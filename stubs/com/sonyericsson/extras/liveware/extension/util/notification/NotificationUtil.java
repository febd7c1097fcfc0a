/*
 * Stand-in for com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil of
 * the Sony smart accessory extension API, which no registry serves. The host's notification
 * tables are the small local database HostStore; only the members the project calls.
 */
package com.sonyericsson.extras.liveware.extension.util.notification;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sonyericsson.extras.liveware.extension.util.HostStore;

public class NotificationUtil {
    private static final Uri EVENT_URI = Uri.parse("content://com.sonyericsson.extras.liveware.aef.notification/event");

    /** The id of this extension's source with that specific id, or -1 when none is registered. */
    public static long getSourceId(Context context, String extensionSpecificId) {
        Cursor cursor = HostStore.open(context).query(HostStore.SOURCE_TABLE, new String[] { "_id" },
                "packageName = ? AND extension_specific_id = ?",
                new String[] { context.getPackageName(), extensionSpecificId }, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
        } finally {
            cursor.close();
        }
    }

    /** Posts an event (its values name a sourceId); returns its Uri, whose last segment is the event id, or null. */
    public static Uri addEvent(Context context, ContentValues eventValues) {
        long id = HostStore.open(context).insert(HostStore.EVENT_TABLE, null, eventValues);
        return id == -1 ? null : ContentUris.withAppendedId(EVENT_URI, id);
    }

    /** Deletes every event of this extension's source with that specific id; returns how many. */
    public static int deleteAllEvents(Context context, String extensionSpecificId) {
        return HostStore.open(context).delete(HostStore.EVENT_TABLE,
                "sourceId IN (SELECT _id FROM source WHERE packageName = ? AND extension_specific_id = ?)",
                new String[] { context.getPackageName(), extensionSpecificId });
    }
}
