/*
 * Shows the bundled raw "about" text, parsed as HTML, in one text view, and links the screen to
 * the app's shared settings and delay-lock timer. onCreate applies settings before it inflates the
 * layout, then reads the whole resource at once. onPause starts DelayLocker unless
 * launchingExternal is set, and onResume and onDestroy cancel it.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class activity shows About documentation
 */
public class SafeboxAbout extends Activity {

    private static final String TAG = "SafeboxAbout";

    private Context context;

    private BackButtonLogic helper;

    /**
     * When true, onPause does not start DelayLocker; onActivityResult resets it to false.
     */
    private boolean launchingExternal = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLog.logInfo(TAG + ".onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        launchingExternal = false;
    }

    @Override
    public void onBackPressed() {
        // Back presses go to BackButtonLogic instead of the default Activity handling.
        helper.onBackButtonPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo(TAG + ".onConfigurationChanged()");

        AppSettings.applyConfiguration(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is inflated; onConfigurationChanged calls it again, so both paths
        // use the same settings.
        AppSettings.applyConfiguration(this);

        if (AppSettings.isAnimationEnabled())
            overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);

        AppSettings.initActivity(this, savedInstanceState);

        setContentView(R.layout.safebox_about);

        context = this;
        AppLog.logInfo(TAG + ".onCreate()");

        helper = new BackButtonLogic(context, null);

        TextView messg = (TextView) findViewById(R.id.message);
        InputStream instream = null;
        try {
            try {
                instream = context.getResources().openRawResource(R.raw.about);
                // available() is taken as the full resource length, and a single read fills the
                // buffer; the bytes are decoded with the platform default charset.
                byte[] buffer = new byte[instream.available()];
                instream.read(buffer);
                String message = new String(buffer);
                messg.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
            } finally {
                // The null check covers openRawResource throwing before the stream is assigned;
                // any IOException from opening, reading or closing is only logged, and the view is
                // left without the about text.
                if (instream != null)
                    instream.close();
            }
        } catch (IOException ex) {
            AppLog.logThrowable(ex);
        }
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo(TAG + ".onDestroy()");

        DelayLocker.cancel(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (!launchingExternal)
            DelayLocker.start(this);

        if (AppSettings.isAnimationEnabled())
            overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Cancels any delay lock that an earlier onPause started.
        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo(TAG + ".onSaveInstanceState()");

        AppSettings.saveState(outState);
        super.onSaveInstanceState(outState);
    }

}
