/*
 * Handles the search screen's popup menu. Item 2 clears the recent search history, and item 1
 * opens the sort picker with the stored sort mode preselected; SearchSortListener saves the pick
 * and searches again. Other items only vibrate.
 */
package com.calbetro.safeboxpro;

import android.provider.SearchRecentSuggestions;

import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

import java.util.Arrays;

@SuppressWarnings({"ClassWithoutLogger"})
class SearchMenuHandler implements PopupMenuCallback {
    final SafeboxSearchActivity activity;

    SearchMenuHandler(SafeboxSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onItemSelected(int id) {
        Vibro.doShort(activity.getContext());
        switch (id) {
            case 2:
                // The authority and mode here must match those the suggestion provider was set up
                // with.
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(activity,
                        "com.calbetro.safeboxpro.utils.SafeboxSuggestionProvider", 1);
                suggestions.clearHistory();
                break;
            case 1:
                int drawable = activity.resolveAttributeId(R.attr.actionSortDrawable);
                new OneObjSelector(activity.getContext(), drawable, R.string.sort,
                        Arrays.asList(activity.getResources().getStringArray(R.array.safebox_listsort)),
                        new SearchSortListener(this)).showWithSelection(AppSettings.getSortMode());
                break;
            default:
                break;
        }
    }
}
