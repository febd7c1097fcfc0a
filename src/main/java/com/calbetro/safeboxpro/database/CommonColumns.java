package com.calbetro.safeboxpro.database;

import android.provider.BaseColumns;

/**
 * Общий класс, содержащий столбцы, присущие всем таблицам в базе данных
 */
public class CommonColumns implements BaseColumns {
    /** Наименование столбца, содержащего ID записи */
    public static final String RID = "rid";
    /** Наименование столбца, содержащего время изменения записи */
    public static final String MODIFIED = "modified";
    /** Наименование столбца, содержащего признак удаления записи */
    public static final String IS_DELETED = "isdeleted";
}
