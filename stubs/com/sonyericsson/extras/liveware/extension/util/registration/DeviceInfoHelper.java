/*
 * Stand-in for com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper of
 * the Sony smart accessory extension API, which no registry serves. The watch and its host app
 * are not rebuilt: the one accessory the stand-in host stands for is a SmartWatch 2 (control API
 * version 2 and its screen), so any named host counts as one. Only the member the project calls.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;
import android.text.TextUtils;

public class DeviceInfoHelper {

    /** True when the host app hostAppPackageName drives a SmartWatch 2. */
    public static boolean isSmartWatch2ApiAndScreenDetected(Context context, String hostAppPackageName) {
        return !TextUtils.isEmpty(hostAppPackageName);
    }
}
