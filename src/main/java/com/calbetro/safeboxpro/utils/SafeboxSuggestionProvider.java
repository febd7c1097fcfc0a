/*
 * Recent-search suggestion provider that records past queries only (DATABASE_MODE_QUERIES); the
 * constructor registers AUTHORITY and MODE with the base class, and code saving queries must use
 * the same authority.
 */
package com.calbetro.safeboxpro.utils;

import android.content.SearchRecentSuggestionsProvider;

public class SafeboxSuggestionProvider extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY = "com.calbetro.safeboxpro.utils." +
			"SafeboxSuggestionProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public SafeboxSuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
