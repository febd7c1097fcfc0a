/*
 * Holds one action mapping: an action and MIME type pair, plus the package and activity that
 * ActionStore returns for that pair.
 */
package com.calbetro.safeboxpro.utils;

class ActionEntry {

  public static final String KEY_ACTION = "action";

  public static final String KEY_MIME_TYPE = "mimeType";

  public static final String KEY_PACKAGE_NAME = "packageName";

  public static final String KEY_ACTIVITY_NAME = "activityName";

    
  public String action;

  public String mimeType;

  public String packageName;

  public String activityName;

  final ActionStore owner;
  
  public ActionEntry(ActionStore owner, String action, String mimeType, String packageName, String activityName) {
    this.owner = owner;
    this.action = action;
    this.mimeType = mimeType;
    this.packageName = packageName;
    this.activityName = activityName;
  }

  /**
   * The key is plain concatenation, e.g. action "x" with MIME type "y/z" gives "xy/z"; a null part
   * becomes the text "null".
   */
  public String getKey() {
    return this.action + this.mimeType;
  }

}
