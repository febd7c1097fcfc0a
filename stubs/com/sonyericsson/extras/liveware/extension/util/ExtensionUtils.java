/*
 * Stand-in for com.sonyericsson.extras.liveware.extension.util.ExtensionUtils of the Sony smart
 * accessory extension API, which no registry serves. Only the member the project calls.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.content.ContentResolver;
import android.content.Context;

public class ExtensionUtils {

    /** The resource as a Uri string the host can load: android.resource://package/id. */
    public static String getUriString(Context context, int resourceId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resourceId;
    }
}
