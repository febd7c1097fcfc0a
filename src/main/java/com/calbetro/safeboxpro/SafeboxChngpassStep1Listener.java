/*
 * Pattern listener for the first pattern step of the change-password screen. Only a finished
 * pattern is acted on: its cells' symbols are joined in drawing order into a password string and
 * passed to onPasswordEntered.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.widgets.PatternCell;
import com.calbetro.safeboxpro.widgets.PatternListener;

import java.util.List;

//Draw pattern - Step 1
class SafeboxChngpassStep1Listener implements PatternListener
{
	final SafeboxChngpassActivity activity;
	SafeboxChngpassStep1Listener(SafeboxChngpassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternProgress(final List<PatternCell> pattern) {
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	@SuppressWarnings("boxing")
	public void onPatternDetected(final List<PatternCell> pattern) {
		AppLog.logInfo("SafeboxChngpassActivity Step1PatternListener.onPatternDetected() size=" + pattern.size());

		// An empty pattern is ignored; cells with symbols 1, 5 and 9, drawn in that order, give
		// the password "159".
		if(pattern.size() > 0) {
			String password = "";
			for(PatternCell cell : pattern) { 
				password+=cell.getSymbol();
			}
			activity.onPasswordEntered(password);
		}
	}
}
