/*
 * Unlock-pattern listener: start, progress and clear events are only logged, while a detected
 * pattern is turned into a password string and checked against the activity.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.widgets.PatternCell;
import com.calbetro.safeboxpro.widgets.PatternListener;
import com.calbetro.utils.Toaster;

import java.util.List;

class PatternListenerImpl implements PatternListener {
	final SafeboxActivity activity;

	PatternListenerImpl(SafeboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternStart() {
		AppLog.logInfo("SafeboxActivity PatternListener.onPatternStart()");
	}

	@Override
	public void onPatternProgress(List<PatternCell> pattern) {
		AppLog.logInfo("SafeboxActivity PatternListener.onPatternCellAdded() size=" + pattern.size());
	}

	@Override
	public void onPatternCleared() {
		AppLog.logInfo("SafeboxActivity PatternListener.onPatternCleared()");
	}

	@Override
	public void onPatternDetected(List<PatternCell> pattern) {
		AppLog.logInfo("SafeboxActivity PatternListener.onPatternDetected() size=" + pattern.size());
		// An empty detection is skipped, leaving the pattern view and the activity unchanged.
		if (pattern.size() > 0) {
			// Each cell adds its symbol in drawing order, so cells with symbols a, b and c give
			// "abc".
			String inputPattern = "";
			for (PatternCell cell : pattern) {
				inputPattern += cell.getSymbol();
			}
			// On a match the same string opens the safe; otherwise the pattern is cleared for
			// another try and an error toast is shown.
			if (activity.checkPassword(inputPattern)) {
				activity.initAndOpenSafe(inputPattern);
			} else {
				activity.patternView.clearPattern();
				Toaster.shortError(activity.getContext(), R.string.incorrect_pattern);
			}
		}
	}
}
