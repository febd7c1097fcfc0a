package com.calbetro.safeboxpro.database;

import android.database.sqlite.SQLiteDatabase;

import com.calbetro.safeboxpro.utils.AppLog;

/**
 * Класс, определяющий структуру таблицы "ЗНАЧЕНИЯ БАЗЫ ДАННЫХ"
 */
public final class ValuesTable extends CommonColumns {
    /** Наименование таблицы */
    public static final String TABLE_NAME = "safebox_values";

    /** Наименование столбца, содержащего ID связанной карточки */
    public static final String CARD_RID = "card_rid";
    /** Наименование столбца, содержащего ID связанного поля */
    public static final String ITEM_RID = "item_rid";
    /** Наименование столбца, содержащего VALUE поля */
    public static final String VALUE = "value";


    /** Наименование индекса по столбцу RID */
    public static final String INDEX_RID = "safebox_values_rid";
    /** Наименование индекса по столбцу CARD_RID */
    public static final String INDEX_CARD_RID = "safebox_values_card_rid";
    /** Наименование индекса по столбцу ITEM_RID */
    public static final String INDEX_ITEM_RID = "safebox_values_item_rid";


    private static final String LOG_TAG = "SafeboxValuesTable";

    /**
     * Метод, создающий таблицу и все ее индексы в базе данных
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void create(SQLiteDatabase db) {
        AppLog.logInfo(LOG_TAG + ".create()");

        // Each row ties one card RID to one item RID with a blob value; the table has no created
        // column, only modified.
        String sql =
                "create table " + TABLE_NAME + " ("
                        + _ID + " integer primary key autoincrement,"
                        + RID + " text,"
                        + CARD_RID + " text,"
                        + ITEM_RID + " text,"
                        + VALUE + " blob,"
                        + MODIFIED + " bigint,"
                        + IS_DELETED + " integer not null default 0"
                        + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_RID + " on " + TABLE_NAME + " (" + RID + ");";
        db.execSQL(sql);

        // Card and item RID are indexed apart, with no index on the pair, so a lookup by both uses
        // one index and filters the rest.
        sql = "create index " + INDEX_CARD_RID + " on " + TABLE_NAME + " (" + CARD_RID + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_ITEM_RID + " on " + TABLE_NAME + " (" + ITEM_RID + ");";
        db.execSQL(sql);
    }

    /**
     * Метод, удаляющий все данные из таблицы
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void empty(SQLiteDatabase db) {
        // A null database is skipped; otherwise every value row is deleted.
        if (db != null) {
            AppLog.logInfo(LOG_TAG + ".empty()");
            db.delete(TABLE_NAME, null, null);
        }
    }
}
