/*
 * Handler for initialization messages. Only a negative arg1 is acted on: it dismisses the progress
 * dialog and reads the password from the message data. An arg1 of -1 shows a success popup whose
 * dismissal saves the login. Any other negative value shows an error popup.
 */
package com.calbetro.safeboxpro;

import android.os.Handler;
import android.os.Message;

import com.calbetro.utils.Popuper;

class InitResultHandler extends Handler {
    /**
     * Конструктор
     */
    InitResultHandler(SafeboxInitActivity parentActivity) {
	super();
	this.activity = parentActivity;
    }

    final SafeboxInitActivity activity;

    @Override
    public void handleMessage(Message msg) {
	if (msg.arg1 < 0) { // Окончание инициализации
	    activity.progressDialog.dismiss();

	    final String password = msg.getData().getString("password");

	    if (msg.arg1 == -1) { // Успешно
		Popuper.windowInfo(activity.getContext(), R.string.initialization_finished,
		        R.string.initialization_greetings, new InitSuccessDismissListener(InitResultHandler.this, password));
	    } else {
		Popuper.windowError(activity, R.string.initialization_unsuccessful,
		        R.string.initialization_unsuccess_explain, new InitFailureDismissListener(InitResultHandler.this));
	    }

	}
    };
}
