/*
 * Handles clicks in ActivityChooser's app list, turning a row into an explicit intent for the
 * callback or switching to the type list.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.List;

class ActivityItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityChooser owner;

    ActivityItemClickListener(ActivityChooser activityChooser, List list) {
        owner = activityChooser;
        items = list;
    }

    /**
     * The same ResolveInfo list the rows were built from; a row's id indexes into it.
     */
    private final List items;

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Vibro.doShort(owner.getContext());
        // id is the adapter's itemId, not the position: app rows carry their list index and the
        // trailing type row carries -1.
        if (id > -1) {
            owner.dialog.dismiss();
            String packageName = ((ResolveInfo) items.get((int) id)).activityInfo.packageName;
            String activityName = ((ResolveInfo) items.get((int) id)).activityInfo.name;
            // The default is saved under the current MIME type, which may be a wildcard picked
            // earlier in the type list.
            if (owner.useAsDefault.isChecked()) {
                AppSettings.setDefaultViewer(owner.getAction(), owner.getMimeType(), packageName, activityName);
            }
            if (owner.callback != null) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, activityName));
                intent.setAction(owner.getAction());
                intent.setDataAndType(owner.getUri(), owner.getMimeType());
                owner.callback.onIntentChosen(intent);
                return;
            }
            return;
        }
        owner.showTypeChoices();
    }
}
