package com.calbetro.safeboxpro;

/**
 * Получатель сообщений об окончании задачи сброса БД
 */
public interface ResetDatabaseListener {
    /**
     * The result is 0 on completion.
     */
    public void onResetFinished(Integer result);
}
