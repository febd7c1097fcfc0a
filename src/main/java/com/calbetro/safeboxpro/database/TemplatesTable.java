package com.calbetro.safeboxpro.database;

import android.database.sqlite.SQLiteDatabase;

import com.calbetro.safeboxpro.utils.AppLog;

/**
 * Класс, определяющий структуру таблицы "ШАБЛОНЫ БАЗЫ ДАННЫХ"
 */
public final class TemplatesTable extends CommonColumns {
    /** Наименование таблицы */
    public static final String TABLE_NAME = "safebox_templates";

    /** Наименование столбца, содержащего ID значка */
    public static final String ICON_RID = "icon_rid";
    /** Наименование столбца, содержащего заголовок */
    public static final String TITLE = "title";
    /** Наименование столбца, содержащего описание */
    public static final String DESCRIPTION = "description";
    /** Наименование столбца, содержащего время создания записи */
    public static final String CREATED = "created";


    /** Наименование индекса по столбцу RID */
    public static final String INDEX_RID = "safebox_templates_rid";
    /** Наименование индекса по столбцу ICON_RID */
    public static final String INDEX_ICON_RID = "safebox_templates_icon_rid";


    /** Порядок выборки записей */
    public static final String SORT_BY_TITLE = TITLE + " ASC";


    private static final String LOG_TAG = "SafeboxTemplatesTable";

    /**
     * Метод, создающий таблицу и все ее индексы в базе данных
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void create(SQLiteDatabase db) {
        AppLog.logInfo(LOG_TAG + ".create()");

        // Templates keep only icon, title, description and times; their fields live in the items
        // table under TEMPLATE_RID.
        String sql =
                "create table " + TABLE_NAME + " ("
                        + _ID + " integer primary key autoincrement,"
                        + RID + " text,"
                        + ICON_RID + " text,"
                        + TITLE + " blob,"
                        + DESCRIPTION + " blob,"
                        + CREATED + " bigint,"
                        + MODIFIED + " bigint,"
                        + IS_DELETED + " integer not null default 0"
                        + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_RID + " on " + TABLE_NAME + " (" + RID + ");";
        db.execSQL(sql);

        // Title is a blob, so SORT_BY_TITLE orders by bytes and has no index to use.
        sql = "create index " + INDEX_ICON_RID + " on " + TABLE_NAME + " (" + ICON_RID + ");";
        db.execSQL(sql);
    }

    /**
     * Метод, удаляющий все данные из таблицы
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void empty(SQLiteDatabase db) {
        // A null database is skipped; otherwise every template row is deleted.
        if (db != null) {
            AppLog.logInfo(LOG_TAG + ".empty()");
            db.delete(TABLE_NAME, null, null);
        }
    }
}
