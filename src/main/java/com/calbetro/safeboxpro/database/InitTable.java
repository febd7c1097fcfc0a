package com.calbetro.safeboxpro.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.calbetro.safeboxpro.utils.AppLog;

/**
 * Класс, определяющий структуру таблицы "ИНИЦИАЛИЗАЦИЯ БАЗЫ ДАННЫХ"
 */
public final class InitTable implements BaseColumns {
    /** Наименование таблицы */
    public static final String TABLE_NAME = "safebox_init";

    /** Наименование столбца, содержащего версию структуры БД */
    public static final String VERSION = "version";
    /** Наименование столбца, содержащего тип входа пользователя в приложение */
    public static final String LOGIN_TYPE = "login_type";
    /** Наименование столбца, содержащего порядок сортировки отображения карточек корневой папки */
    public static final String ROOT_SORT_ORDER = "root_sort_order";
    /** Наименование столбца, содержащего порядок сортировки удаленных карточек */
    public static final String TRASH_SORT_ORDER = "trash_sort_order";
    /** Наименование столбца, содержащего отпечаток */
    public static final String FINGERPRINT = "fingerprint";
    /** Наименование столбца, содержащего контрольную сумму */
    public static final String CHECKSUM = "checksum";
    /** Наименование столбца, содержащего дату создания */
    public static final String CREATED = "created";
    /** Наименование столбца, содержащего дату последнего изменения */
    public static final String MODIFIED = "modified";


    private static final String LOG_TAG = "SafeboxInitTable";

    /**
     * Метод, создающий таблицу и все ее индексы в базе данных
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void create(SQLiteDatabase db) {
        AppLog.logInfo(LOG_TAG + ".create()");

        // Unlike the other tables there is no _ID, RID or deleted column and no index; the table
        // is read without a key, so code working with it cannot pick out one row among several.
        String sql =
                "create table " + TABLE_NAME + " ("
                        + VERSION + " integer,"
                        + LOGIN_TYPE + " integer not null default 0,"
                        + ROOT_SORT_ORDER + " integer not null default 0,"
                        + TRASH_SORT_ORDER + " integer not null default 0,"
                        + FINGERPRINT + " text,"
                        + CHECKSUM + " blob,"
                        + CREATED + " bigint,"
                        + MODIFIED + " bigint"
                        + ");";
        db.execSQL(sql);
    }

    /**
     * Метод, удаляющий все данные из таблицы
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void empty(SQLiteDatabase db) {
        // A null database is skipped; otherwise every row is deleted, including the stored
        // version.
        if (db != null) {
            AppLog.logInfo(LOG_TAG + ".empty()");
            db.delete(TABLE_NAME, null, null);
        }
    }
}
