/*
 * Stand-in for com.sonyericsson.extras.liveware.extension.util.control.ControlExtension of the Sony
 * smart accessory extension API, which no registry serves: the control an extension shows on the
 * accessory. The host app is not rebuilt; what the control shows goes to the host package as a
 * broadcast (limited to holders of the host permission, as SmartExtensionService sends its start
 * request), and ExtensionService hands the host's events on to the on... methods. Only the members
 * the project calls or overrides.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class ControlExtension {
    private static final String HOSTAPP_PERMISSION = "com.sonyericsson.extras.liveware.aef.HOSTAPP_PERMISSION";
    private static final String CONTROL = "com.sonyericsson.extras.aef.control.";

    protected final Context mContext;
    protected final String mHostAppPackageName;

    public ControlExtension(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    /**
     * The control came to the front on the accessory. Subclasses show their layout here and then
     * call this; the stand-in has nothing more to do at that point.
     */
    public void onResume() {
    }

    /** A key event: action 1 is a release; key code 7 is back, 8 is menu. */
    public abstract void onKey(int action, int keyCode, long timeStamp);

    public abstract void onRequestListItem(int layoutReference, int listItemPosition);

    public abstract void onListItemClick(ControlListItem item, int layoutReference, int listItemPosition);

    public abstract void onMenuItemSelected(int menuItem);

    /** Shows the layout, filled with layoutData (one bundle per view, may be null). */
    protected void showLayout(int layoutId, Bundle[] layoutData) {
        sendToHost(new Intent(CONTROL + "PROCESS_LAYOUT")
                .putExtra("data_xml_layout", layoutId)
                .putExtra("layout_data", layoutData));
    }

    /** Tells the list layoutReference how many items it has; the host then asks for each one. */
    protected void sendListCount(int layoutReference, int listCount) {
        sendToHost(new Intent(CONTROL + "LIST_COUNT")
                .putExtra("layout_reference", layoutReference)
                .putExtra("list_count", listCount));
    }

    protected void sendListItem(ControlListItem item) {
        sendToHost(new Intent(CONTROL + "LIST_ITEM")
                .putExtra("layout_reference", item.layoutReference)
                .putExtra("data_xml_layout", item.dataXmlLayout)
                .putExtra("list_item_position", item.listItemPosition)
                .putExtra("list_item_id", item.listItemId)
                .putExtra("layout_data", item.layoutData));
    }

    /** Shows a menu of items, each a bundle with menuItemId and menuItemIcon or menuItemText. */
    protected void showMenu(Bundle[] menuItems) {
        sendToHost(new Intent(CONTROL + "MENU_SHOW").putExtra("menu_item_list", menuItems));
    }

    /** Asks the host to close this control. */
    protected void stopRequest() {
        sendToHost(new Intent(CONTROL + "STOP_REQUEST"));
    }

    private void sendToHost(Intent intent) {
        intent.putExtra("aea_package_name", mContext.getPackageName());
        intent.setPackage(mHostAppPackageName);
        mContext.sendBroadcast(intent, HOSTAPP_PERMISSION);
    }
}
