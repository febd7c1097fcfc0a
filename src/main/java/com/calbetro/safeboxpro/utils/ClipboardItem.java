/*
 * Value object for one clipboard entry (type, rid, parent rid and action), with conversion to and
 * from a JSON object so the clipboard list can be persisted.
 */
package com.calbetro.safeboxpro.utils;

import org.json.JSONObject;

public class ClipboardItem {
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_SHORTCUT = 3;

    /**
     * Zero and null mean unset; the no-argument constructor leaves these defaults until fromJson
     * fills them.
     */
    private int type = 0;
    private String rid = null;
    private String parentRId = null;
    private int action = 0;

    public ClipboardItem() {
    }

    public ClipboardItem(int type, String rid, String parentRId, int action) {
        this.type = type;
        this.rid = rid;
        this.parentRId = parentRId;
        this.action = action;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public void setParentRId(String parentRId) {
        this.parentRId = parentRId;
    }

    public String getParentRId() {
        return parentRId;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRid() {
        return rid;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // org.json drops a key whose value is null. A null parentRId is therefore omitted and read
        // back as null through fromJson's isNull check, but an omitted rid makes fromJson fail.
        try {
            json.put("rid", rid);
            json.put("parentRId", parentRId);
            json.put("type", type);
            json.put("action", action);
        } catch (Exception e) {
            AppLog.logThrowable(e);
            // Returns null on failure; storeItems leaves such items out of the stored JSON.
            json = null;
        }
        return json;
    }

    public boolean fromJson(JSONObject json) {
        boolean result = false;
        // Fields are assigned in order, so a failure partway through leaves the earlier fields
        // changed while the method returns false.
        try {
            rid = json.getString("rid");
            parentRId = json.isNull("parentRId") ? null : json.getString("parentRId");
            type = json.getInt("type");
            action = json.getInt("action");
            result = true;
        } catch (Exception e) {
            AppLog.logThrowable(e);
        }
        return result;
    }
}
