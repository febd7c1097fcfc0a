/*
 * Shows the safebox_social layout, whose two link buttons and cancel button each get a listener
 * object that receives this activity. Back presses go to a BackButtonLogic created in onCreate.
 * onPause starts DelayLocker unless resultPending is set, onResume and onDestroy cancel it, and
 * onActivityResult clears resultPending for every result.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import android.util.Log;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;

public class SafeboxSocialActivity extends Activity {
    private static final String TAG = "SafeboxSocialActivity";
    private static final int REQUEST_SOCIAL = 1;
    private BackButtonLogic backHandler;
    Context context;
    boolean resultPending = false;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AppLog.logInfo(TAG + ".onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode, Log.INFO);
        // Every result, whatever its code, only clears the flag so that the next onPause starts
        // the delayed lock again.
        resultPending = false;
    }

    @Override
    public void onBackPressed() {
        // Relies on backHandler having been assigned in onCreate.
        backHandler.onBackButtonPressed();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo(TAG + ".onConfigurationChanged()");
        AppSettings.applyConfiguration(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration is applied before setContentView, so the layout is inflated with it.
        AppSettings.applyConfiguration(this);
        if (AppSettings.isAnimationEnabled()) overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
        AppSettings.initActivity(this, savedInstanceState);
        setContentView(R.layout.safebox_social);
        context = this;
        AppLog.logInfo(TAG + ".onCreate()");
        // The second constructor argument is passed as null.
        backHandler = new BackButtonLogic(context, null);

        // social links:
        findViewById(R.id.twitter_button).setOnClickListener(new TwitterLinkClickListener(this));
        findViewById(R.id.google_button).setOnClickListener(new GooglePlusLinkClickListener(this));
        findViewById(R.id.cancel_button).setOnClickListener(new SocialCloseClickListener(this));
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo(TAG + ".onDestroy()", Log.INFO);

        DelayLocker.cancel(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The lock countdown starts on every pause unless a result is awaited, and onResume
        // cancels it if the user comes back.
        if (!resultPending) DelayLocker.start(this);
        if (AppSettings.isAnimationEnabled())
            overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Cancels the countdown started in onPause before AppSettings.onActivityResume runs.
        DelayLocker.cancel(this);

        AppSettings.onActivityResume(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        AppLog.logInfo(TAG + ".onSaveInstanceState()", Log.INFO);
        // AppSettings writes its state into the bundle before super saves the framework's own
        // state.
        AppSettings.saveState(outState);
        super.onSaveInstanceState(outState);
    }
}
