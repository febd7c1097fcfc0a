package com.calbetro.safeboxpro.database;

import android.database.sqlite.SQLiteDatabase;

import com.calbetro.safeboxpro.utils.AppLog;

/**
 * Класс, определяющий структуру таблицы "ФАЙЛЫ БАЗЫ ДАННЫХ"
 */
public final class FilesTable extends CommonColumns {
    /** Наименование таблицы */
    public static final String TABLE_NAME = "safebox_files";

    /**
     * Only these two values are named here; nothing in this class stores them in a column.
     */
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;


    /** Наименование столбца, содержащего ID папки, в которой находится данное вложение */
    public static final String FOLDER_RID = "folder_rid";
    /** Наименование столбца, содержащего последовательность */
    public static final String SEQUENCE = "sequence";
    /** Наименование столбца, содержащего ID значка */
    public static final String ICON_RID = "icon_rid";
    /** Наименование столбца, содержащего тип файла */
    public static final String MIME_TYPE = "mime_type";
    /** Наименование столбца, содержащего заголовок */
    public static final String TITLE = "title";
    /** Наименование столбца, содержащего описание */
    public static final String DESCRIPTION = "description";
    /** Наименование столбца, содержащего параметры */
    public static final String PARAMETERS = "parameters";
    /** Наименование столбца, содержащего наименование файла */
    public static final String FILE_NAME = "file_name";
    /** Наименование столбца, содержащего размер файла */
    public static final String FILE_SIZE = "file_size";
    /** Наименование столбца, содержащего время файла */
    public static final String FILE_TIME = "file_time";
    /** Наименование столбца, содержащего UUID файла */
    public static final String FILE_UUID = "file_uuid";
    /** Наименование столбца, содержащего время создания записи */
    public static final String CREATED = "created";
    /** Наименование столбца, содержащего время посещения записи */
    public static final String ACCESSED = "accessed";
    /** Наименование столбца, содержащего признак избранного */
    public static final String IS_FAVOURITE = "isfavourite";
    /** Наименование столбца, содержащего счетчик посещения */
    public static final String ACCESS_COUNTER = "access_counter";


    /** Наименование индекса по столбцу RID */
    public static final String INDEX_RID = "safebox_files_rid";
    /** Наименование индекса по столбцу FOLDER_RID */
    public static final String INDEX_FOLDER_RID = "safebox_files_folder_rid";
    /** Наименование индекса по столбцу ICON_RID */
    public static final String INDEX_ICON_RID = "safebox_files_icon_rid";
    /** Наименование индекса по столбцу ACCESSED */
    public static final String INDEX_ACCESSED = "safebox_files_accessed";

    /** Наименование столбца, содержащего размер */
    public static final String SIZE = "size";


    private static final String LOG_TAG = "SafeboxFilesTable";

    /**
     * Метод, создающий таблицу и все ее индексы в базе данных
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void create(SQLiteDatabase db) {
        AppLog.logInfo(LOG_TAG + ".create()");

        // Mime type, file name, size, time and UUID are all blob columns, so a file size is stored
        // as bytes, and sorting or comparing it in SQL does not work as numbers.
        String sql =
                "create table " + TABLE_NAME + " ("
                        + _ID + " integer primary key autoincrement,"
                        + RID + " text,"
                        + FOLDER_RID + " text,"
                        + SEQUENCE + " integer,"
                        + ICON_RID + " text,"
                        + MIME_TYPE + " blob,"
                        + TITLE + " blob,"
                        + DESCRIPTION + " blob,"
                        + PARAMETERS + " blob,"
                        + FILE_NAME + " blob,"
                        + FILE_SIZE + " blob,"
                        + FILE_TIME + " blob,"
                        + FILE_UUID + " blob,"
                        + CREATED + " bigint,"
                        + ACCESSED + " bigint not null default 0,"
                        + MODIFIED + " bigint,"
                        + IS_FAVOURITE + " integer not null default 0,"
                        + ACCESS_COUNTER + " integer not null default 0,"
                        + IS_DELETED + " integer not null default 0"
                        + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_RID + " on " + TABLE_NAME + " (" + RID + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_FOLDER_RID + " on " + TABLE_NAME + " (" + FOLDER_RID + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_ICON_RID + " on " + TABLE_NAME + " (" + ICON_RID + ");";
        db.execSQL(sql);

        // Files get no index on created or modified, so queries by those columns scan the table.
        sql = "create index " + INDEX_ACCESSED + " on " + TABLE_NAME + " (" + ACCESSED + ");";
        db.execSQL(sql);
    }

    /**
     * Метод, удаляющий все данные из таблицы
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void empty(SQLiteDatabase db) {
        // A null database is skipped without an error; with a valid one every row is deleted.
        if (db != null) {
            AppLog.logInfo(LOG_TAG + ".empty()");
            db.delete(TABLE_NAME, null, null);
        }
    }
}
