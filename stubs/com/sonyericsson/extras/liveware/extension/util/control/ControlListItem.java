/*
 * Stand-in for com.sonyericsson.extras.liveware.extension.util.control.ControlListItem of the Sony
 * smart accessory extension API, which no registry serves: one item of a list shown on the
 * accessory. Only the fields the project sets and reads.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.os.Bundle;

public class ControlListItem {
    /** Id of the list view in the control layout. */
    public int layoutReference;
    /** Layout resource of the item. */
    public int dataXmlLayout;
    public int listItemPosition;
    public int listItemId;
    /** One bundle per view of the item: layout_reference plus its text or image data. */
    public Bundle[] layoutData;
}
