/*
 * Dispatches the list screen's popup menu by item id: 1 opens the template editor, 4 starts an
 * import, 2 shows a sort chooser and 3 opens preferences. Creating and importing show the license
 * dialog instead when the app settings report restricted mode.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

class ListMenuListener implements PopupMenuCallback {
    final SafeboxTemplatesListActivity activity;

    ListMenuListener(SafeboxTemplatesListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemSelected(int id) {
        Vibro.doShort(activity.getContext());

        switch (id) {
		case 1:
	        if (AppSettings.isRestricted()) {
	            SafeboxActivity.showNoLicenseDialog(activity.getContext());
	        } else {
				// The editor is started with groupId 0 and request code 1, the same request code
				// used for the preferences screen below.
				activity.startActivityForResult(new Intent(activity, SafeboxTemplateEditActivity.class).putExtra("groupId", 0), 1);
	        }
			break;
		case 4:
	        if (AppSettings.isRestricted()) {
	            SafeboxActivity.showNoLicenseDialog(activity.getContext());
	        } else {
			activity.importTemplate();
	        }
			break;
		case 2:
			// The chooser opens with the stored sort mode preselected; SortSelectionListener
			// stores the new pick and reloads the list.
			new OneObjSelector(activity.getContext(), activity.resolveAttributeId(R.attr.actionSortDrawable), R.string.sort, Arrays.asList(activity.getResources().getStringArray(R.array.safebox_listsort)), new SortSelectionListener(this)).showWithSelection(AppSettings.getSortMode());
			break;
		case 3:
			activity.startActivityForResult(new Intent(activity, SafeboxPreferencesActivity.class), 1);
			break;
		}
	}

	@Override
	public void onDismissed() {
	}
}
