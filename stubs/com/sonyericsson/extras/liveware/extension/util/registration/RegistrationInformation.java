/*
 * Stand-in for com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation
 * of the Sony smart accessory extension API, which no registry serves: what an extension tells the
 * accessory host about itself. Only the members the project's SmartExtensionRegistrationInformation
 * overrides or reads; ExtensionService registers the sources it returns.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.ContentValues;

public abstract class RegistrationInformation {
    /** A required API version meaning the extension does not use that API. */
    public static final int API_NOT_REQUIRED = 0;

    public abstract int getRequiredControlApiVersion();

    public abstract int getRequiredNotificationApiVersion();

    public abstract int getRequiredSensorApiVersion();

    public abstract int getRequiredWidgetApiVersion();

    public abstract boolean controlInterceptsBackButton();

    public abstract String getExtensionKey();

    public abstract ContentValues getExtensionRegistrationConfiguration();

    /** One row per notification source: packageName, extension_specific_id, name, enabled, updateTime, ... */
    public abstract ContentValues[] getSourceRegistrationConfigurations();

    public abstract boolean isDisplaySizeSupported(int width, int height);
}
