/*
 * Saves the image's rotation by rebuilding its encrypted thumbnail on a background thread. It
 * generates an icon from the image data at the current rotation, encrypts it with the database
 * cipher, and writes a fixed signature followed by the ciphertext to the thumbnail file. It then
 * stores the file's degree and thumbnail time and sets initialRotation. onPostExecute dismisses
 * the dialog and passes 200 or 500 to the optional listener.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.os.AsyncTask;

import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.ImageThumbnails;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFile;

import java.io.FileOutputStream;

/**
 * Сохраняет изображение
 */
class SaveIconTask extends AsyncTask<Void, String, Integer> {
    private ProgressDialog progressDialog;
    private SaveResultListener listener = null;
    private static final int RESULT_SUCCESS = 200;
    private static final int RESULT_FAILURE = 500;
    final SafeboxImageviewerActivity activity;

    /**
     * Конструктор
     * 
     * @param context
     *            ссылка на Activity, соответствующий контексту выполнения
     * @param listener
     *            обработчик признака окончания сохранения
     */
    public SaveIconTask(SafeboxImageviewerActivity parentActivity, Context context, SaveResultListener listener) {
        super();
        this.activity = parentActivity;
        this.listener = listener;
        this.progressDialog = new ProgressDialog(activity.getContext());
        this.progressDialog.setCancelable(false);
    }

    /**
     * Шифрует иконку изображения и записывает её в файл
     */
    @Override
    protected Integer doInBackground(Void... values) {
        // The result starts as failure, so a null icon, null or empty ciphertext, or an exception
        // leaves 500.
        int result = RESULT_FAILURE;

        publishProgress(activity.getResources().getString(R.string.save_in_progress));
        byte[] iconBytes = ImageThumbnails.genIconWithRotation(activity.imageData, activity.rotation);

        if (iconBytes != null) {
            byte[] encrypted = SafeboxDatabase.getCipher().encrypt(iconBytes);
            if (encrypted != null && encrypted.length > 0) {
                FileOutputStream out = null;
                try {
                    try {
                        out = new FileOutputStream(activity.file.getThumbFile());
                        // The file holds the signature bytes, in the platform default charset,
                        // immediately followed by the encrypted icon.
                        byte[] sign = "[com.calbetro.SafeBox Encrypted Icon]".getBytes();
                        out.write(sign);
                        out.write(encrypted);

                        // The metadata changes only after both writes succeed. Setting
                        // initialRotation makes a later discard in ProtectedActionCallback return
                        // to this saved angle.
                        activity.file.setDegree(activity.rotation);
                        activity.file.setThumbModified(System.currentTimeMillis());
                        SafeboxFile.updateFileBody(activity.file);
                        activity.initialRotation = activity.rotation;
                    } catch (Throwable t) {
                        if (out != null) {
                            out.close();
                        }
                        throw t;
                    }

                    // The result is set before the normal close, so an exception from that close
                    // is logged while the result stays 200.
                    result = RESULT_SUCCESS;
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    AppLog.logThrowable(e);
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        if (listener != null) {
            listener.onSaveFinished(result);
        }
    };

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage(values[0]);
    }
}
