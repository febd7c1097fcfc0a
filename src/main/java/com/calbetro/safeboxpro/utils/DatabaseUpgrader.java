/*
 * Upgrade hooks that only log: needsUpgrade always reports false and runUpgrade always reports
 * success.
 */
package com.calbetro.safeboxpro.utils;

import android.util.Log;

public class DatabaseUpgrader {

  public static final String UPGRADE_V2_V3 = "upgradeV2V3";

  private static final String TAG = "SafeboxDBUpgrader";

  public static boolean needsUpgrade() {
    AppLog.logInfo("SafeboxDBUpgrader.check()", Log.INFO);
    return false;
  }

  public static boolean runUpgrade() {
    AppLog.logInfo("SafeboxDBUpgrader.run()", Log.INFO);
    return true;
  }

}
