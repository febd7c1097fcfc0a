/*
 * Routes both the hardware back button and the top bar back icon through one exit decision read
 * from AppSettings. Each press records whether the whole safe should close, then either reports
 * that to a listener or calls finish. finish uses the value stored by the latest press, so it
 * should follow a press call to act on current settings.
 */
package com.calbetro.safeboxpro.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calbetro.safeboxpro.R;

/**
 * Custom back button class
 *
 */
public class BackButtonLogic {
    public static final String TAG = "BackbuttonLogic";

    /**
     * False until a press sets it; finish reads it.
     */
    private boolean exitApp;
    private BooleanCallback listener = null;

    Context context;

    public BackButtonLogic(Context context, BooleanCallback listener) {
        exitApp = false;
        this.context = context;
        this.listener = listener;
        // The context must be an Activity whose current layout has topbar_back, or this cast or
        // the listener assignment fails.
        View backButton = ((Activity) context).findViewById(R.id.topbar_back);
        backButton.setOnClickListener(new BackIconClickListener(this));
    }

    /**
     * With a listener the decision to exit is handed to the caller, which must then call finish
     * itself. Without one it closes directly.
     */
    public void onBackButtonPressed() {
        AppLog.logInfo(TAG + ".BackButtonPressed()");
        exitApp = AppSettings.isExitOnBackButton();
        if (listener != null) {
            listener.onResult(exitApp);
        } else {
            finish();
        }
    }

    public void onBackIconPressed() {
        AppLog.logInfo(TAG + ".BackIconPressed()");
        exitApp = AppSettings.isExitOnBackIcon();
        if (listener != null) {
            listener.onResult(exitApp);
        } else {
            finish();
        }
    }

    public void finish() {
        AppLog.logInfo(TAG + ".finish()");
        // true goes through requestClose, which may ask for confirmation first; false just
        // finishes this activity.
        if (exitApp) {
            SafeboxApplication.requestClose(context);
        } else {
            ((Activity) context).finish();
        }
    }
}
