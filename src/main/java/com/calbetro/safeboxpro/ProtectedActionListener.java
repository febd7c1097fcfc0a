package com.calbetro.safeboxpro;

/**
 * Обработчик выбора действия: сохранение, удаление или отмена
 */
interface ProtectedActionListener {
    /**
     * Сохранение
     */
    public void onSaveRequested();
    
    /**
     * Удаление
     */
    public void onDeleteConfirmed();
    
    /**
     * Отмена
     */
    public void onCancelled();
}
