package com.calbetro.safeboxpro.database;

import android.database.sqlite.SQLiteDatabase;

import com.calbetro.safeboxpro.utils.AppLog;

/**
 * Класс, определяющий структуру таблицы "ПАПКИ БАЗЫ ДАННЫХ"
 */
public final class FoldersTable extends CommonColumns {
    /** Наименование таблицы */
    public static final String TABLE_NAME = "safebox_folders";


    /** Наименование столбца, содержащего ID папки-родителя */
    public static final String PARENT_RID = "parent_rid";
    /** Наименование столбца, содержащего последовательность */
    public static final String SEQUENCE = "sequence";
    /** Наименование столбца, содержащего ID значка */
    public static final String ICON_RID = "icon_rid";
    /** Наименование столбца, содержащего ID шаблона */
    public static final String TEMPLATE_RID = "template_rid";
    /** Наименование столбца, содержащего порядок отсоротированной выборки */
    public static final String SORT_ORDER = "sort_order";
    /** Наименование столбца, содержащего заголовок */
    public static final String TITLE = "title";
    /** Наименование столбца, содержащего описание */
    public static final String DESCRIPTION = "description";
    /** Наименование столбца, содержащего параметры */
    public static final String PARAMETERS = "parameters";
    /** Наименование столбца, содержащего время создания записи */
    public static final String CREATED = "created";


    /** Наименование индекса по столбцу RID */
    public static final String INDEX_RID = "safebox_folders_rid";
    /** Наименование индекса по столбцу PARENT_RID */
    public static final String INDEX_PARENT_RID = "safebox_folders_parent_rid";
    /** Наименование индекса по столбцу TEMPLATE_RID */
    public static final String INDEX_TEMPLATE_RID = "safebox_folders_template_rid";
    /** Наименование индекса по столбцу ICON_RID */
    public static final String INDEX_ICON_RID = "safebox_folders_icon_rid";


    /** Порядок выборки записей */
    public static final String SORT_BY_TITLE = TITLE + " ASC";


    private static final String LOG_TAG = "SafeboxFoldersTable";

    /**
     * Метод, создающий таблицу и все ее индексы в базе данных
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void create(SQLiteDatabase db) {
        AppLog.logInfo(LOG_TAG + ".create()");

        // Template RID here is not null default '', unlike the other tables, so a folder with no
        // template holds an empty string and a query for folders without one must look for ''
        // rather than null.
        String sql =
                "create table " + TABLE_NAME + " ("
                        + _ID + " integer primary key autoincrement,"
                        + RID + " text,"
                        + PARENT_RID + " text,"
                        + SEQUENCE + " integer,"
                        + ICON_RID + " text,"
                        + TEMPLATE_RID + " text not null default '',"
                        + SORT_ORDER + " integer not null default 0,"
                        + TITLE + " blob,"
                        + DESCRIPTION + " blob,"
                        + PARAMETERS + " blob,"
                        + CREATED + " bigint,"
                        + MODIFIED + " bigint,"
                        + IS_DELETED + " integer not null default 0"
                        + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_RID + " on " + TABLE_NAME + " (" + RID + ");";
        db.execSQL(sql);

        // The parent RID index serves lookups of child folders of a given folder.
        sql = "create index " + INDEX_PARENT_RID + " on " + TABLE_NAME + " (" + PARENT_RID + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_TEMPLATE_RID + " on " + TABLE_NAME + " (" + TEMPLATE_RID + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_ICON_RID + " on " + TABLE_NAME + " (" + ICON_RID + ");";
        db.execSQL(sql);
    }

    /**
     * Метод, удаляющий все данные из таблицы
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void empty(SQLiteDatabase db) {
        // A null database is skipped; with a valid one every folder row is deleted.
        if (db != null) {
            AppLog.logInfo(LOG_TAG + ".empty()");
            db.delete(TABLE_NAME, null, null);
        }
    }
}
