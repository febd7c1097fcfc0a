/*
 * Supplies the registration data the accessory extension library asks for: a persistent extension
 * key, one extension record, one notification source record, the required API levels and the one
 * accepted screen size. getExtensionKey is the only part with state; it caches the key in memory
 * and in private preferences, and getExtensionRegistrationConfiguration pulls the key through it.
 * getSourceRegistrationConfigurations builds its single source with SmartExtensionService's
 * specific id, and that source's action_1 entry is the action SmartExtensionService.onViewEvent
 * checks for.
 */
package com.calbetro.safeboxpro.smartextension;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SmartExtensionRegistrationInformation extends RegistrationInformation {
    
    private static final String CLASS = "SmartExtentionRegistrationInformation";

    private static final String EXTENSION_KEY_PREF = "SAFEBOXSMARTEXTENSION_KEY_PREF";
    
    /**
     * Source of preferences, resources and the package name for the methods below.
     */
    private Context mContext;

    /**
     * Empty until the first getExtensionKey call, after which it stays set for the life of this
     * object.
     */
    private String mExtensionKey;

    public SmartExtensionRegistrationInformation(Context context) {
        AppLog.logInfo(CLASS + ".SmartExtentionRegistrationInformation()");
        mContext = context;
    }
    
    @Override
    public boolean controlInterceptsBackButton() {
        return true;
    }

    @Override
    public String getExtensionKey() {
        // Lookup order is memory, then the private preferences file, then a new random UUID; an
        // empty stored string counts as missing and is replaced too.
        if (TextUtils.isEmpty(mExtensionKey)) {
            SharedPreferences preferences = mContext.getSharedPreferences(EXTENSION_KEY_PREF, Context.MODE_PRIVATE);
            mExtensionKey = preferences.getString(EXTENSION_KEY_PREF, null);
            if (TextUtils.isEmpty(mExtensionKey)) {
                mExtensionKey = UUID.randomUUID().toString();
                // commit writes synchronously, so the key is on disk before it is returned and
                // later instances read the same value instead of generating another.
                preferences.edit().putString(EXTENSION_KEY_PREF, mExtensionKey).commit();
            }
        }
        
        return mExtensionKey;
    }

    @Override
    public ContentValues getExtensionRegistrationConfiguration() {
        AppLog.logInfo(CLASS + ".getExtensionRegistrationConfiguration()");
        String iconExtension = ExtensionUtils.getUriString(mContext, R.drawable.app_icon);
        String iconExtension48 = ExtensionUtils.getUriString(mContext,
                R.drawable.smart_extension_icon);
        String iconExtensionSW7 = ExtensionUtils.getUriString(mContext,
                R.drawable.smart_extension_48px_icon);
        
        ContentValues values = new ContentValues();
        values.put("configurationText",
                mContext.getString(R.string.safebox_title));
        values.put("name", mContext.getString(R.string.safebox_title));
        // Goes through getExtensionKey so a key is created and stored if none exists yet.
        values.put("extension_key", getExtensionKey());
        values.put("iconLargeUri", iconExtension);
        values.put("extensionIconUri", iconExtension48);
        values.put("extension48PxIconUri", iconExtensionSW7);
        // Taken from getRequiredNotificationApiVersion so the registered value and the reported
        // one cannot disagree; currently 1.
        values.put("notificationApiVersion", getRequiredNotificationApiVersion());
        values.put("packageName", mContext.getPackageName());
        values.put("launchMode", 0);
        return values;
    }

    @Override
    public int getRequiredControlApiVersion() {
        return 2; //We depend on version 2 of the Control API.
    }

    @Override
    public int getRequiredNotificationApiVersion() {
        return 1; //We support version 1 of the Notification API.
     }

    
    @Override
    public int getRequiredSensorApiVersion() {
        return RegistrationInformation.API_NOT_REQUIRED; //We do not use any sensors.
    }

    @Override
    public int getRequiredWidgetApiVersion() {
        return RegistrationInformation.API_NOT_REQUIRED; //We do not provide any widgets.
    }

    /**
     * @param specificID
     *            id
     * @return values registration values
     */
    public ContentValues getSourceRegistrationConfiguration(String specificID) {
        AppLog.logInfo(CLASS + ".getSourceRegistrationConfiguration()");
        String iconSource1 = ExtensionUtils.getUriString(mContext,
                R.drawable.smart_extension_30px_icon);
        String iconSource2 = ExtensionUtils.getUriString(mContext,
                R.drawable.smart_extension_18px_icon);
        String iconSource3 = ExtensionUtils.getUriString(mContext,
                R.drawable.smart_extension_18px_bw_icon);
        
        String textToSpeech = mContext.getString(R.string.safebox_title);

        ContentValues values = new ContentValues();
        values.put("enabled", true);
        values.put("iconUri1", iconSource1);
        values.put("iconUri2", iconSource2);
        values.put("iconUriBlackWhite", iconSource3);
        // Stamped at call time, so each call produces a different value.
        values.put("updateTime", System.currentTimeMillis());
        values.put("name", mContext.getString(R.string.safebox_title));
        // Ties this source to the id passed in; getSourceRegistrationConfigurations passes
        // SmartExtensionService.EXTENSION_SPECIFIC_ID.
        values.put("extension_specific_id", specificID);
        values.put("packageName", mContext.getPackageName());
        values.put("textToSpeech", textToSpeech);
        values.put("color", mContext.getResources().getColor(R.color.dkgray));
        
        final String iconAciton = ExtensionUtils.getUriString(mContext, R.drawable.smart_extension_menu_icon_eye_open);
        // action_1 is the action name SmartExtensionService.onViewEvent compares against before it
        // asks the host to start the control.
        values.put("action_1", mContext.getString(R.string.open));
        values.put("action_icon_1", iconAciton);
        
        return values;
    }

    @Override
    public ContentValues[] getSourceRegistrationConfigurations() {
        AppLog.logInfo(CLASS + ".getSourceRegistrationConfigurations()");
        // The list holds exactly one source before it is turned into an array.
        List<ContentValues> sources = new ArrayList<>();
        String specificID = SmartExtensionService.EXTENSION_SPECIFIC_ID;
        sources.add(getSourceRegistrationConfiguration(specificID));
        
        return sources.toArray(new ContentValues[sources.size()]);
    }

    @Override
    public boolean isDisplaySizeSupported(int width, int height) {
        // Both sides must equal the pixel sizes of the two control dimension resources exactly;
        // e.g. if those resolve to 200 and 150, only 200x150 is accepted and 150x200 is not.
        boolean supported = (
                width == mContext.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_width) &&
                height == mContext.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_height)
            );
        AppLog.logInfo(CLASS + ".isDisplaySizeSupported() "+width+"x"+height+" "+supported);

        return supported;
    }    
}
