package com.calbetro.safeboxpro;

/**
 * Обработчик результатов сохранения изображения
 */
interface SaveResultListener {
    /**
     * The result is the save task's code, 200 for success or 500 for failure.
     */
    public void onSaveFinished(int result);
}
