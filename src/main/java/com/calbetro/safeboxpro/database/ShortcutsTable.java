package com.calbetro.safeboxpro.database;

import android.database.sqlite.SQLiteDatabase;

import com.calbetro.safeboxpro.utils.AppLog;

/**
 * Класс, определяющий структуру таблицы "ЯРЛЫКИ БАЗЫ ДАННЫХ"
 */
public final class ShortcutsTable extends CommonColumns {
    /** Наименование таблицы */
    public static final String TABLE_NAME = "safebox_shortcuts";

    /** Наименование столбца, содержащего ID папки, в которой находится данный ярлык */
    public static final String FOLDER_RID = "folder_rid";
    /** Наименование столбца, содержащего последовательность */
    public static final String SEQUENCE = "sequence";
    /** Наименование столбца, содержащего ID значка */
    public static final String ICON_RID = "icon_rid";
    /** Наименование столбца, содержащего заголовок */
    public static final String TITLE = "title";
    /** Наименование столбца, содержащего описание */
    public static final String DESCRIPTION = "description";
    /** Наименование столбца, содержащего время создания записи */
    public static final String CREATED = "created";
    /** Наименование столбца, содержащего ID связанной записи */
    public static final String LINKED_RID = "linked_rid";
    /** Наименование столбца, содержащего тип связанной записи */
    public static final String LINKED_TYPE = "linked_type";


    /** Наименование индекса по столбцу RID */
    public static final String INDEX_RID = "safebox_shortcuts_rid";
    /** Наименование индекса по столбцу FOLDER_RID */
    public static final String INDEX_FOLDER_RID = "safebox_shortcuts_folder_rid";
    /** Наименование индекса по столбцу CREATED */
    public static final String INDEX_CREATED = "safebox_shortcuts_created";
    /** Наименование индекса по столбцу MODIFIED */
    public static final String INDEX_MODIFIED = "safebox_shortcuts_modified";


    private static final String LOG_TAG = "SafeboxShortcutsTable";

    /**
     * Метод, создающий таблицу и все ее индексы в базе данных
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void create(SQLiteDatabase db) {
        AppLog.logInfo(LOG_TAG + ".create()");

        // Linked RID with linked type names the record a shortcut points to; neither is indexed,
        // so finding the shortcuts of a given record scans the table.
        String sql =
                "create table " + TABLE_NAME + " ("
                        + _ID + " integer primary key autoincrement,"
                        + RID + " text,"
                        + FOLDER_RID + " text,"
                        + SEQUENCE + " integer,"
                        + ICON_RID + " text,"
                        + TITLE + " blob,"
                        + DESCRIPTION + " blob,"
                        + LINKED_RID + " text,"
                        + LINKED_TYPE + " integer,"
                        + CREATED + " bigint,"
                        + MODIFIED + " bigint,"
                        + IS_DELETED + " integer not null default 0"
                        + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_RID + " on " + TABLE_NAME + " (" + RID + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_FOLDER_RID + " on " + TABLE_NAME + " (" + FOLDER_RID + ");";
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
        // A null database is skipped; otherwise every shortcut row is deleted.
        if (db != null) {
            AppLog.logInfo(LOG_TAG + ".empty()");
            db.delete(TABLE_NAME, null, null);
        }
    }
}
