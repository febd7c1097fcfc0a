package com.calbetro.safeboxpro;

/**
 * Обработчик выбора действия для изменённого изображения: сохранение, удаление или отмена
 */
class ProtectedActionCallback implements ProtectedActionListener {
    /**
     * Конструктор
     * @param parentActivity ссылка на вызывающий обработчик
     */
    ProtectedActionCallback(ImageViewerMenuListener parentActivity) {
	super();
	// The activity is reached through this listener when the chosen action runs.
	this.owner = parentActivity;
    }

    final ImageViewerMenuListener owner;

    @Override
    public void onSaveRequested() {
	// Saving finishes asynchronously. The exit to the editor happens in ImageViewerExitAfterSave,
	// not here.
	new SaveIconTask(owner.activity, owner.activity.getContext(), new ImageViewerExitAfterSave(ProtectedActionCallback.this)).execute();
    }

    @Override
    public void onDeleteConfirmed() {
	// Discarding drops the unsaved rotation; the file itself is kept.
	owner.activity.rotation = owner.activity.initialRotation;
	owner.activity.startEditActivity();
    }

    @Override
    public void onCancelled() {
    }

}
