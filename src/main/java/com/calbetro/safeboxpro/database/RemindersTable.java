package com.calbetro.safeboxpro.database;

import android.database.sqlite.SQLiteDatabase;

import com.calbetro.safeboxpro.utils.AppLog;

/**
 * Класс, определяющий структуру таблицы "НАПОМИНАНИЯ БАЗЫ ДАННЫХ"
 */
public class RemindersTable extends CommonColumns {
    /** Наименование таблицы */
    public static final String TABLE_NAME = "safebox_reminders";

    /** Наименование столбца, содержащего ID связанной карточки */
    public static final String CARD_RID = "card_rid";
    /** Наименование столбца, содержащего ID связанного поля */
    public static final String ITEM_RID = "item_rid";
    /** Наименование столбца, содержащего время события */
    public static final String EVENT_TIME = "event_time";
    /** Наименование столбца, содержащего количество дней до события */
    public static final String START_DAYS = "start_days";
    /** Наименование столбца, содержащего время в минутах */
    public static final String TIME_MINS = "time_mins";
    /** Наименование столбца, содержащего время в часах повторения напоминания */
    public static final String REPEAT_HOURS = "repeat_hours";
    /** Наименование столбца, содержащего признак ежегодного события */
    public static final String YEARLY = "yearly";
    /** Наименование столбца, содержащего время последнего напоминания */
    public static final String LAST_TIME = "last_time";
    /** Наименование столбца, содержащего заголовок карточки */
    public static final String CARD_TITLE = "card_title";
    /** Наименование столбца, содержащего заголовок поля */
    public static final String ITEM_TITLE = "item_title";
    /** Наименование столбца, содержащего время создания записи */
    public static final String CREATED = "created";

    /** Наименование индекса по столбцу RID */
    public static final String INDEX_RID = "safebox_reminders_rid";
    /** Наименование индекса по столбцу CARD_RID */
    public static final String INDEX_CARD_RID = "safebox_reminders_card_rid";
    /** Наименование индекса по столбцу ITEM_RID */
    public static final String INDEX_ITEM_RID = "safebox_reminders_item_rid";
    /** Наименование индекса по столбцу CREATED */
    public static final String INDEX_CREATED = "safebox_reminders_created";
    /** Наименование индекса по столбцу MODIFIED */
    public static final String INDEX_MODIFIED = "safebox_reminders_modified";


    private static final String LOG_TAG = "SafeboxRemindersTable";

    /**
     * Метод, создающий таблицу и все ее индексы в базе данных
     * @param db Объект, для управления SQLite-базой данных
     */
    public static void create(SQLiteDatabase db) {
        AppLog.logInfo(LOG_TAG + ".create()");

        // Card and item titles are text here, while the card and item tables store titles as
        // blobs; these columns keep their own copy and are not joined from those tables.
        String sql =
                "create table " + TABLE_NAME + " ("
                        + _ID + " integer primary key autoincrement,"
                        + RID + " text,"
                        + CARD_RID + " text,"
                        + ITEM_RID + " text,"
                        + EVENT_TIME + " bigint,"
                        + START_DAYS + " integer,"
                        + TIME_MINS + " integer,"
                        + REPEAT_HOURS + " integer,"
                        + YEARLY + " integer,"
                        + LAST_TIME + " bigint,"
                        + CARD_TITLE + " text,"
                        + ITEM_TITLE + " text,"
                        + CREATED + " bigint,"
                        + MODIFIED + " bigint,"
                        + IS_DELETED + " integer not null default 0"
                        + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_RID + " on " + TABLE_NAME + " (" + RID + ");";
        db.execSQL(sql);

        // Card and item RID indexes serve finding the reminders of one card or one field.
        sql = "create index " + INDEX_CARD_RID + " on " + TABLE_NAME + " (" + CARD_RID + ");";
        db.execSQL(sql);

        sql = "create index " + INDEX_ITEM_RID + " on " + TABLE_NAME + " (" + ITEM_RID + ");";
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
        // A null database is skipped; otherwise every reminder row is deleted.
        if (db != null) {
            AppLog.logInfo(LOG_TAG + ".empty()");
            db.delete(TABLE_NAME, null, null);
        }
    }
}
