/*
 * Rotates the image viewer's bitmap by a fixed angle on a background thread while a non-cancelable
 * progress dialog is shown. doInBackground replaces activity.bitmap with a rotated copy and
 * recycles the old bitmap when it is a separate object. onPostExecute then redraws the image
 * centered and dismisses the dialog.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.chooser.ProgressDialog;

/**
 * Задача в фоновом потоке производит поворот изображения
 */
class RotateBitmapTask extends AsyncTask<Void, String, Integer> {
    private ProgressDialog progressDialog;

    private static final int RESULT_OK = 0;
    private float angle;
    final SafeboxImageviewerActivity activity;

    /**
     * Конструктор
     * 
     * @param parentActivity
     *            ссылка на деятельность просмотра изображения
     * @param context
     *            контекст вызова
     * @param angle
     *            угол поворота в градусах
     */
    public RotateBitmapTask(SafeboxImageviewerActivity parentActivity, Context context, float angle) {
        super();
        this.activity = parentActivity;
        this.angle = angle;
        this.progressDialog = new ProgressDialog(activity.getContext());
        this.progressDialog.setCancelable(false);
    }

    @Override
    protected Integer doInBackground(Void... values) {
        int result = RESULT_OK;

        publishProgress(activity.getString(R.string.rotating));

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        // The old bitmap is kept so that it can be freed after the new one replaces it.
        Bitmap tmpBitmap = activity.bitmap;

        // The rotation matrix is applied with filtering over the full width and height. At 90 or
        // 270 degrees the sides swap, so an 800x600 bitmap becomes 600x800.
        activity.bitmap = Bitmap.createBitmap(activity.bitmap, 0, 0, activity.bitmap.getWidth(),
                activity.bitmap.getHeight(), matrix, true);

        if (tmpBitmap != null) {
	    // Recycling only a distinct object keeps the bitmap now held by the activity valid.
	    if (!tmpBitmap.equals(activity.bitmap)) { // createBitmap может вернуть тот же объект
		tmpBitmap.recycle();
	    }
        }

        System.gc();

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The redraw uses the activity.bitmap that was replaced in the background.
        activity.showCenteredBitmap();
        progressDialog.dismiss();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage(values[0]);
    }
}
