package com.calbetro.safeboxpro.database;

import android.database.sqlite.SQLiteDatabase;

import com.calbetro.safeboxpro.utils.AppLog;

/**
 * Класс, определяющий структуру таблицы "ЗНАЧКИ БАЗЫ ДАННЫХ"
 */
public final class IconsTable extends CommonColumns {
    /** Наименование таблицы */
    public static final String TABLE_NAME = "safebox_icons";

    /** Наименование столбца, содержащего UUID значка */
    public static final String UUID = "uuid";
    /** Наименование столбца, содержащего HASH значка */
    public static final String HASH = "hash";
    /** Наименование столбца, содержащего время создания записи */
    public static final String CREATED = "created";


    /** Наименование индекса по столбцу RID */
    public static final String INDEX_RID = "safebox_icons_rid";


    private static final String LOG_TAG = "SafeboxIconsTable";

    /**
     * Метод, создающий таблицу и все ее индексы в базе данных
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void create(SQLiteDatabase db) {
        AppLog.logInfo(LOG_TAG + ".create()");

        // UUID is a blob and HASH is text; only HASH is indexed besides RID.
        String sql =
                "create table " + TABLE_NAME + " ("
                        + _ID + " integer primary key autoincrement,"
                        + RID + " text,"
                        + UUID + " blob,"
                        + HASH + " text,"
                        + CREATED + " bigint,"
                        + MODIFIED + " bigint,"
                        + IS_DELETED + " integer not null default 0"
                        + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_RID + " on " + TABLE_NAME + " (" + RID + ");";
        db.execSQL(sql);

        // This index name is written inline and has no constant, so code that drops or checks
        // indexes by constant will not find it.
        sql = "create index safebox_icons_hash on " + TABLE_NAME + " (" + HASH + ");";
        db.execSQL(sql);
    }

    /**
     * Метод, удаляющий все данные из таблицы
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void empty(SQLiteDatabase db) {
        // A null database is skipped; otherwise every icon row is deleted.
        if (db != null) {
            AppLog.logInfo(LOG_TAG + ".empty()");
            db.delete(TABLE_NAME, null, null);
        }
    }
}
