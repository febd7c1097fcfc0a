/*
 * Runs the two-step entry of a new pattern. Start, progress and clear events are only logged, and
 * a detected pattern becomes a string of cell symbols. Step 1 stores that string and clears the
 * view, and it moves to step 2 only if the string has at least MIN_PATTERN_DOTS characters. Step 2
 * compares the new string with the first: a match starts initialization, and a mismatch resets
 * everything to step 1.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.widgets.PatternCell;
import com.calbetro.safeboxpro.widgets.PatternListener;
import com.calbetro.utils.Toaster;

import java.util.List;

class PatternInitListener implements PatternListener {
    PatternInitListener(SafeboxInitActivity parentActivity) {
	super();
	this.activity = parentActivity;
    }
    
    final SafeboxInitActivity activity;

    @Override
    public void onPatternStart() {
	AppLog.logInfo("SafeboxInitActivity PatternListener.onPatternStart()");
    }

    @Override
    public void onPatternProgress(List<PatternCell> pattern) {
	AppLog.logInfo("SafeboxInitActivity PatternListener.onPatternCellAdded() size=" + pattern.size());
    }

    @Override
    public void onPatternCleared() {
	AppLog.logInfo("SafeboxInitActivity PatternListener.onPatternCleared()");
    }

    @Override
    public void onPatternDetected(List<PatternCell> pattern) {
	AppLog.logInfo("SafeboxInitActivity PatternListener.onPatternDetected() size=" + pattern.size());

	// An empty pattern is ignored, and the step is left unchanged.
	if (pattern.size() > 0) {
	    String strPattern = "";

	    for (PatternCell cell : pattern) {
		// Joins the cell symbols. For example, the diagonal from top left gives "159".
		strPattern += cell.getSymbol();
	    }

	    if (activity.patternStep == 1) {
		activity.firstPattern = strPattern;
		activity.patternView.clearPattern();

		// A pattern that is too short shows an error and stays on step 1. Its string stays in
		// firstPattern until the next attempt overwrites it.
		if (activity.firstPattern.length() < AppSettings.MIN_PATTERN_DOTS) {
		    Toaster
			    .shortError(
			            activity,
			            String.format(
			                    activity.getString(R.string.new_pattern_must_contain_at_least_n_dots),
			                    AppSettings.MIN_PATTERN_DOTS));
		} else {
		    activity.patternText.setText(R.string.draw_your_pattern_one_more);
		    activity.patternStep = 2;
		}
	    } else if (activity.patternStep == 2) {
		activity.secondPattern = strPattern;

		// Equal symbol strings mean the same cells were drawn in the same order.
		if (activity.firstPattern.equals(activity.secondPattern)) {
		    activity.startInitialization(activity.firstPattern);
		} else {
		    Toaster.shortError(activity, R.string.new_patterns_not_equal);
		    activity.patternView.clearPattern();

		    activity.patternStep = 1;
		    activity.firstPattern = "";
		    activity.secondPattern = "";
		    activity.patternText.setText(R.string.draw_your_pattern_twice);
		}
	    }
	}
    }
}
