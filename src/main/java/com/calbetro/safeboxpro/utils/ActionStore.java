/*
 * Keeps action mappings in a map keyed by action plus MIME type, and loads and saves them as a
 * JSON array of objects with four string fields. matchAction looks up a pair and, on a hit,
 * records that entry's package and activity. The getters then return those values, so they are
 * read after a successful match.
 */
package com.calbetro.safeboxpro.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionStore {

  /**
   * Maps getKey strings to ActionEntry values; adding an entry with an existing key replaces the
   * earlier one.
   */
  public Map entries = new HashMap();

  private String matchedPackageName;
  private String matchedActivityName;

  public ActionStore(String jsonStr) {
    // Parsing stops at the first malformed element or missing field. Entries added before it are
    // kept, and a string that does not parse leaves the store empty.
    try {
      JSONArray arr = new JSONArray(jsonStr);
      for (int i = 0; i < arr.length(); i++) {
        JSONObject obj = arr.getJSONObject(i);
        this.addAction(
          obj.getString("action"),
          obj.getString("mimeType"),
          obj.getString("packageName"),
          obj.getString("activityName")
        );
      }
    } catch ( JSONException e ) {
    }
  }

  public String toJsonString() {
    try {
      JSONArray arr = new JSONArray();
      // The array follows HashMap iteration order, not the order in which entries were added.
      for (Iterator it = this.entries.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry obj = (Map.Entry)it.next();
        ActionEntry item = (ActionEntry)obj.getValue();
        JSONObject json = new JSONObject();
        json.put("action", item.action);
        json.put("mimeType", item.mimeType);
        json.put("packageName", item.packageName);
        json.put("activityName", item.activityName);
        arr.put(json);
      }
      return arr.toString();
    } catch ( JSONException e ) {
      AppLog.logThrowable(e);
    }
    return "[]";
  }

  public void removeAction(String action, String mimeType) {
    this.entries.remove(action + mimeType);
  }

  public void addAction(String action, String mimeType, String packageName, String activityName) {
    ActionEntry item = new ActionEntry(this, action, mimeType, packageName, activityName);
    this.entries.put(item.getKey(), item);
  }

  public String getMatchedPackageName() {
    return this.matchedPackageName;
  }

  public boolean matchAction(String action, String mimeType) {
    ActionEntry item = (ActionEntry)this.entries.get(action + mimeType);
    // On a miss the previously matched names stay unchanged.
    if (item == null) return false;
    this.matchedPackageName = item.packageName;
    this.matchedActivityName = item.activityName;
    return true;
  }

  public String getMatchedActivityName() {
    return this.matchedActivityName;
  }

}
