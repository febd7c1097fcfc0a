/*
 * Service entry point the accessory library binds to: it hands out the registration data and
 * builds a control only for hosts that pass the library's API and screen check. It also turns the
 * registered action_1 from a notification source into a start request broadcast to the host. A
 * static flag records that the service has been constructed in this process, and onViewEvent
 * passes the chosen event id to SmartExtensionControl through a static setter before broadcasting.
 */
package com.calbetro.safeboxpro.smartextension;

import android.content.Intent;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.calbetro.safeboxpro.utils.AppLog;

public class SmartExtensionService extends ExtensionService {
    private static final String CLASS = "SmartExtensionService";

    public static final String EXTENSION_SPECIFIC_ID = "com.calbetro.safeboxpro.smartextension";

    /**
     * Set by the constructor and never cleared here, so once any instance exists in the process it
     * stays true.
     */
    private static boolean isSmartExtensionPresents = false;

    public static boolean isSmartExtensionPresents() {
        return isSmartExtensionPresents;
    }

    public SmartExtensionService() {
        isSmartExtensionPresents = true;
    }

    @Override
    public ControlExtension createControlExtension(String hostAppPackageName) {
        AppLog.logInfo(CLASS + ".createControlExtension()");
        // Validate the required API before trying to access the
        // SmartWatch 2 accessory API
        if (DeviceInfoHelper.isSmartWatch2ApiAndScreenDetected(this, hostAppPackageName)) {
            AppLog.logInfo(CLASS + ".createControlExtension() " + "Service: Advanced features supported, returning SmartWatch2 extension control manager");
            return new SmartExtensionControl(this, hostAppPackageName);
        } else {
            // Hosts failing the check get an exception, never a null control.
            AppLog.logInfo(CLASS + ".createControlExtension() " + "Service: Advanced features not supported, exiting");
            throw new IllegalArgumentException("No control for: " + hostAppPackageName);
        }
    }

    @Override
    public void onCreate() {
        AppLog.logInfo(CLASS + ".onCreate()");
        super.onCreate();
    }

    @Override
    protected RegistrationInformation getRegistrationInformation() {
        AppLog.logInfo(CLASS + ".getRegistrationInformation()");
        // A new registration object per call; the extension key still stays stable because it is
        // read back from preferences.
        return new SmartExtensionRegistrationInformation(this);
    }

    @Override
    protected boolean keepRunningWhenConnected() {
        return false;
    }

    /**
     * View events class
     * 
     * @param intent
     *            Intent with information about the view interaction
     */
    @Override
    protected void onViewEvent(Intent intent) {
        // -1 marks a missing event id and is still stored below if action_1 arrives without one.
        int eventId = intent.getIntExtra("event_id", -1);
        AppLog.logInfo(CLASS + ".onViewEvent() eventId=" + eventId);

        String action = intent.getStringExtra("action");
        String hostAppPackageName = intent.getStringExtra("aha_package_name");

        boolean smartWatch2SwApiDetected = DeviceInfoHelper.isSmartWatch2ApiAndScreenDetected(this, hostAppPackageName);
        
        // Both the registered action and a supported host are needed; any other action or host is
        // only logged.
        if ("action_1".equals(action) && smartWatch2SwApiDetected) {
            // Stored before the broadcast, so the value is already in place when the host reacts
            // to the start request.
            SmartExtensionControl.setEventIdToShow(eventId);
            Intent i = new Intent("com.sonyericsson.extras.aef.control.START_REQUEST");
            i.putExtra("aea_package_name", "com.calbetro.safeboxpro");
            i.setPackage(hostAppPackageName);
            // Only receivers holding the host permission get the broadcast, and setPackage limits
            // it to the host named in the event.
            sendBroadcast(i, "com.sonyericsson.extras.liveware.aef.HOSTAPP_PERMISSION");
        }
    }
}
