package com.calbetro.safeboxpro.database;

import android.database.sqlite.SQLiteDatabase;

import com.calbetro.safeboxpro.utils.AppLog;

/**
 * Класс, определяющий структуру таблицы "ПОЛЯ БАЗЫ ДАННЫХ"
 */
public final class ItemsTable extends CommonColumns {
    /** Наименование таблицы */
    public static final String TABLE_NAME = "safebox_items";

    /** Наименование столбца, содержащего ID шаблона */
    public static final String TEMPLATE_RID = "template_rid";
    /** Наименование столбца, содержащего последовательность */
    public static final String SEQUENCE = "sequence";
    /** Наименование столбца, содержащего заголовок */
    public static final String TITLE = "title";
    /** Наименование столбца, содержащего тип поля */
    public static final String TYPE = "type";
    /** Наименование столбца, содержащего видимость поля */
    public static final String VISIBILITY = "visibility";
    /** Наименование столбца, содержащего время создания записи */
    public static final String CREATED = "created";


    /** Наименование индекса по столбцу RID */
    public static final String INDEX_RID = "safebox_items_rid";
    /** Наименование индекса по столбцу TEMPLATE_RID */
    public static final String INDEX_TEMPLATE_RID = "safebox_items_template_rid";
    /** Наименование индекса по столбцу CREATED */
    public static final String INDEX_CREATED = "safebox_items_created";
    /** Наименование индекса по столбцу MODIFIED */
    public static final String INDEX_MODIFIED = "safebox_items_modified";


    /** Порядок выборки записей */
    public static final String SORT_BY_SEQUENCE = SEQUENCE + " ASC";


    private static final String LOG_TAG = "SafeboxItemsTable";

    /**
     * Метод, создающий таблицу и все ее индексы в базе данных
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void create(SQLiteDatabase db) {
        AppLog.logInfo(LOG_TAG + ".create()");

        // Title is a blob while type and visibility are integers, so field kind and visibility can
        // be queried without reading the title.
        String sql =
                "create table " + TABLE_NAME + " ("
                        + _ID + " integer primary key autoincrement,"
                        + RID + " text,"
                        + TEMPLATE_RID + " text,"
                        + SEQUENCE + " integer,"
                        + TITLE + " blob,"
                        + TYPE + " integer,"
                        + VISIBILITY + " integer,"
                        + CREATED + " bigint,"
                        + MODIFIED + " bigint,"
                        + IS_DELETED + " integer not null default 0"
                        + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_RID + " on " + TABLE_NAME + " (" + RID + ");";
        db.execSQL(sql);

        // The template RID index serves loading all fields of one template, which callers order
        // with SORT_BY_SEQUENCE.
        sql = "create index " + INDEX_TEMPLATE_RID + " on " + TABLE_NAME + " (" + TEMPLATE_RID + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_CREATED + " on " + TABLE_NAME + " (" + CREATED + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_MODIFIED + " on " + TABLE_NAME + " (" + MODIFIED + ");";
        db.execSQL(sql);
    }

    /**
     * Метод, удаляющий все данные из таблицы
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void empty(SQLiteDatabase db) {
        // A null database is skipped; otherwise every item row is deleted.
        if (db != null) {
            AppLog.logInfo(LOG_TAG + ".empty()");
            db.delete(TABLE_NAME, null, null);
        }
    }
}
