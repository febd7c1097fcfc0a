/*
 * Gives haptic feedback in three strengths, each skipped entirely when vibration is disabled in
 * AppSettings.
 */
package com.calbetro.utils;

import android.content.Context;
import android.os.Vibrator;

import com.calbetro.safeboxpro.utils.AppSettings;

public class Vibro {
    /**
     * Durations in milliseconds.
     */
    public final static int LONG = 200;
    public final static int SHORT = 40;

    public static void doAlert(final Context context) {
        if (AppSettings.isVibrationEnabled()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern alternates wait and vibrate times: no delay, then three 200 ms pulses
            // separated by 200 ms pauses, and -1 plays it once without repeating.
            long[] pattern = {0, LONG, LONG, LONG, LONG, LONG, LONG};
            vibrator.vibrate(pattern, -1);
        }
    }

    public static void doLong(final Context context) {
        if (AppSettings.isVibrationEnabled()) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(LONG);
        }
    }

    public static void doShort(final Context context) {
        if (AppSettings.isVibrationEnabled()) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(SHORT);
        }
    }
}
