/*
 * Part of the stand-in for the Sony smart accessory extension API (SmartExtensionUtils /
 * SmartExtensionAPI, com.sonyericsson.extras.liveware.extension.util), which no registry serves.
 * The accessory host app is not rebuilt; this small local database stands in for the two tables
 * of the host that the extension writes to: its registered notification sources and the events
 * posted to them. ExtensionService registers the sources, NotificationUtil posts and clears events.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HostStore extends SQLiteOpenHelper {
    public static final String SOURCE_TABLE = "source";
    public static final String EVENT_TABLE = "event";

    private static HostStore sInstance;

    private HostStore(Context context) {
        super(context, "liveware_host.db", null, 1);
    }

    public static synchronized SQLiteDatabase open(Context context) {
        if (sInstance == null) {
            sInstance = new HostStore(context.getApplicationContext());
        }
        return sInstance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE source (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT, "
                + "extension_specific_id TEXT, name TEXT, enabled INTEGER, updateTime INTEGER)");
        db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, sourceId INTEGER, "
                + "title TEXT, display_name TEXT, message TEXT, personal INTEGER, profile_image_uri TEXT, "
                + "publishedTime INTEGER, readStatus INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
