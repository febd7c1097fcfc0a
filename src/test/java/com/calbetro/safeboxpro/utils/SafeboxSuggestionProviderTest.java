package com.calbetro.safeboxpro.utils;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search history (J15): a saved query comes back as a suggestion for its prefix, and clearing forgets it. */
@RunWith(RobolectricTestRunner.class)
public class SafeboxSuggestionProviderTest {

    private int count(Context context, String prefix) {
        Uri uri = Uri.parse("content://" + SafeboxSuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        try (Cursor c = context.getContentResolver().query(uri, null, " ?", new String[] {prefix}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void savedQueryIsSuggestedAndCleared() throws Exception {
        Robolectric.setupContentProvider(SafeboxSuggestionProvider.class, SafeboxSuggestionProvider.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        SearchRecentSuggestions recent = new SearchRecentSuggestions(context,
                SafeboxSuggestionProvider.AUTHORITY, SafeboxSuggestionProvider.MODE);
        recent.saveRecentQuery("bank card", null);
        for (int i = 0; i < 100 && count(context, "bank") == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, count(context, "bank"));
        assertEquals(0, count(context, "mail"));
        recent.clearHistory();
        assertEquals(0, count(context, "bank"));
    }
}
