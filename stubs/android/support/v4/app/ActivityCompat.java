/*
 * Stand-in for android.support.v4.app.ActivityCompat of the Android support library (support-v4),
 * which no registry serves. It holds only the member the project calls and hands it on to the
 * framework's Activity.requestPermissions (API 23; the caller checks the API level first).
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /** The answer arrives in the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike the support library, which answers by itself below API 23, this stub always calls
        // the framework method.
        activity.requestPermissions(permissions, requestCode);
    }
}
