/*
 * Unlocks the lock activity from a drawn pattern: the symbols of the detected cells are joined in
 * drawing order into a password string and checked. The pattern is cleared either way, with an
 * error toast on mismatch; the other pattern events are ignored.
 */
package com.calbetro.safeboxpro;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.widgets.PatternCell;
import com.calbetro.utils.Toaster;

import java.util.List;

class PatternListener implements com.calbetro.safeboxpro.widgets.PatternListener
{
	final SafeboxLockActivity activity;

	PatternListener(SafeboxLockActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPatternDetected(List cells)
	{
		AppLog.logInfo("SafeboxLockActivity PatternListener.onPatternDetected() size=" + cells.size());

		// An empty detection is ignored, so no toast appears when no cells were touched.
		if (cells.size() > 0)
		{
			String s = "";
			// The raw List is cast, assuming every element is a PatternCell; e.g. cells with
			// symbols 1, 5 and 9 give "159".
			for (PatternCell tmp : (List<PatternCell>) cells)
			{
				s += tmp.getSymbol();
			}

			if (activity.checkPass(s))
			{
				activity.patternView.clearPattern();
				activity.changeNotifyAndFinish();
			} else
			{
				activity.patternView.clearPattern();
				Toaster.shortError(activity, R.string.incorrect_pattern);
			}
		}
	}

	@Override
	public void onPatternCleared()
	{
	}

	@Override
	public void onPatternProgress(List cells)
	{
	}

	@Override
	public void onPatternStart()
	{
	}
}
