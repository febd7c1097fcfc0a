package com.calbetro.safeboxpro;

import android.app.Activity;

/**
 * По окончании сохранения устанавливает результат деятельности=ОК
 */
class ImageViewerExitAfterSave implements SaveResultListener {
    /**
     * Конструктор
     * 
     * @param parentActivity
     *            ссылка на вызывающий обработчик
     */
    ImageViewerExitAfterSave(ProtectedActionCallback parentActivity) {
        super();
        this.owner = parentActivity;
    }

    final ProtectedActionCallback owner;

    @Override
    public void onSaveFinished(int result) {
        // The result is marked OK whatever code the save returned, then the editor opens.
        owner.owner.activity.setResult(Activity.RESULT_OK);
        owner.owner.activity.startEditActivity();
    }

}
