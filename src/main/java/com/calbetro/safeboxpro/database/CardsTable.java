package com.calbetro.safeboxpro.database;

import android.database.sqlite.SQLiteDatabase;

import com.calbetro.safeboxpro.utils.AppLog;

/**
 * Класс, определяющий структуру таблицы "КАРТОЧКИ БАЗЫ ДАННЫХ"
 */
public final class CardsTable extends CommonColumns {
    /** Наименование таблицы */
    public static final String TABLE_NAME = "safebox_cards";

    /** Наименование столбца, содержащего ID папки, в которой находится данная карточка */
    public static final String FOLDER_RID = "folder_rid";
    /** Наименование столбца, содержащего последовательность */
    public static final String SEQUENCE = "sequence";
    /** Наименование столбца, содержащего ID шаблона */
    public static final String TEMPLATE_RID = "template_rid";
    /** Наименование столбца, содержащего порядок отсоротированной выборки */
    public static final String SORT_ORDER = "sort_order";
    /** Наименование столбца, содержащего ID значка */
    public static final String ICON_RID = "icon_rid";
    /** Наименование столбца, содержащего заголовок */
    public static final String TITLE = "title";
    /** Наименование столбца, содержащего описание */
    public static final String DESCRIPTION = "description";
    /** Наименование столбца, содержащего время создания записи */
    public static final String CREATED = "created";
    /** Наименование столбца, содержащего время посещения записи */
    public static final String ACCESSED = "accessed";
    /** Наименование столбца, содержащего признак избранного */
    public static final String IS_FAVOURITE = "isfavourite";
    /** Наименование столбца, содержащего счетчик посещения */
    public static final String ACCESS_COUNTER = "access_counter";
    /** Наименование столбца, содержащего размер */
    public static final String SIZE = "size";


    /** Наименование индекса по столбцу RID */
    public static final String INDEX_RID = "safebox_cards_rid";
    /** Наименование индекса по столбцу FOLDER_RID */
    public static final String INDEX_FOLDER_RID = "safebox_cards_folder_rid";
    /** Наименование индекса по столбцу ICON_RID */
    public static final String INDEX_ICON_RID = "safebox_cards_icon_rid";
    /** Наименование индекса по столбцу TEMPLATE_RID */
    public static final String INDEX_TEMPLATE_RID = "safebox_cards_template_rid";
    /** Наименование индекса по столбцу CREATED */
    public static final String INDEX_CREATED = "safebox_cards_created";
    /** Наименование индекса по столбцу ACCESSED */
    public static final String INDEX_ACCESSED = "safebox_cards_accessed";
    /** Наименование индекса по столбцу MODIFIED */
    public static final String INDEX_MODIFIED = "safebox_cards_modified";


    /** Порядок выборки записей */
    public static final String SORT_BY_TITLE = TITLE + " ASC";

    private static final String LOG_TAG = "SafeboxCardsTable";


    /**
     * Метод, создающий таблицу и все ее индексы в базе данных
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void create(SQLiteDatabase db) {
        // Every create() in these tables runs the table statement first and then its indexes,
        // because an index cannot be built on a table that does not exist yet.
        AppLog.logInfo(LOG_TAG + ".create()");

        // Title and description are blob columns, so they hold bytes and not text; SORT_TITLE
        // ordering by them compares bytes, not letters.
        String sql =
                "create table " + TABLE_NAME + " ("
                        + _ID + " integer primary key autoincrement,"
                        + RID + " text,"
                        + FOLDER_RID + " text,"
                        + SEQUENCE + " integer,"
                        + TEMPLATE_RID + " text,"
                        + SORT_ORDER + " integer not null default 0,"
                        + ICON_RID + " text,"
                        + TITLE + " blob,"
                        + DESCRIPTION + " blob,"
                        + CREATED + " bigint,"
                        + ACCESSED + " bigint not null default 0,"
                        + MODIFIED + " bigint,"
                        + IS_FAVOURITE + " integer not null default 0,"
                        + ACCESS_COUNTER + " integer not null default 0,"
                        + IS_DELETED + " integer not null default 0"
                        + ");";
        db.execSQL(sql);

        // The index on RID is not unique, so the schema itself allows duplicate RID values.
        sql = "create index " + INDEX_RID + " on " + TABLE_NAME + " (" + RID + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_FOLDER_RID + " on " + TABLE_NAME + " (" + FOLDER_RID + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_ICON_RID + " on " + TABLE_NAME + " (" + ICON_RID + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_TEMPLATE_RID + " on " + TABLE_NAME + " (" + TEMPLATE_RID + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_CREATED + " on " + TABLE_NAME + " (" + CREATED + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_ACCESSED + " on " + TABLE_NAME + " (" + ACCESSED + ");";
        db.execSQL(sql);

        // Unlike FilesTable, cards get indexes on created and modified as well as accessed.
        sql = "create index " + INDEX_MODIFIED + " on " + TABLE_NAME + " (" + MODIFIED + ");";
        db.execSQL(sql);
    }

    /**
     * Метод, удаляющий все данные из таблицы
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void empty(SQLiteDatabase db) {
        // A null database is skipped without an error, so calling empty() before the database is
        // open does nothing.
        if (db != null) {
            AppLog.logInfo(LOG_TAG + ".empty()");
            // A null where clause deletes every row; the table and its indexes stay.
            db.delete(TABLE_NAME, null, null);
        }
    }
}
