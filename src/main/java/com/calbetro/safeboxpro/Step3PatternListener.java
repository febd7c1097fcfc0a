/*
 * Drives the new-pattern part of the change-password screen as a two-draw confirmation tracked in
 * activity.patternStep. The first draw is stored in pendingPassword and accepted only if it is
 * long enough. The second is stored in newPassword and compared using checkNewPasswords. After a
 * successful check, input is locked and a Done button wired to DoneClickListener starts the change
 * with pendingPassword.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.widgets.PatternCell;
import com.calbetro.safeboxpro.widgets.PatternListener;
import com.calbetro.utils.Toaster;

import java.util.List;

class Step3PatternListener implements PatternListener
{
	final SafeboxChngpassActivity activity;

	Step3PatternListener(SafeboxChngpassActivity activity){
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
		AppLog.logInfo("SafeboxChngpassActivity Step3PatternListener.onPatternDetected() size=" + pattern.size());

		String password = "";
		for(PatternCell cell : pattern) { 
			password+=cell.getSymbol();
		}

		if(activity.patternStep == 1) {
			activity.pendingPassword = password;
			activity.patternView.clearPattern();

			// A first draw with fewer symbols than AppSettings.MIN_PATTERN_DOTS shows the error
			// and leaves patternStep at 1, so the user draws again from scratch.
			if(activity.pendingPassword.length() < AppSettings.MIN_PATTERN_DOTS) {
				Toaster.shortError(activity.getContext(), String.format(activity.getString(R.string.new_pattern_must_contain_at_least_n_dots), AppSettings.MIN_PATTERN_DOTS));
			} else {
				activity.titleText.setText(R.string.draw_your_pattern_one_more);
				activity.patternStep = 2;
			}
		} else if(activity.patternStep == 2) {
			activity.newPassword = password;
			// If the check fails, patternStep stays 2, so the next draw is again compared against
			// the stored first draw.
			if(activity.checkNewPasswords(activity.pendingPassword, activity.newPassword)) {
				activity.patternView.disableInput();
				activity.titleText.setText(R.string.new_pattern_saved);
				activity.rightButton.setVisibility(View.VISIBLE);
				activity.rightButtonText.setText(R.string.done);
				activity.rightButtonIcon.setImageResource(activity.resolveAttributeId(R.attr.actionOkDrawable));
				// Done starts the change with pendingPassword, the first draw, not newPassword.
				activity.rightButton.setOnClickListener(new DoneClickListener(this));
			}
		}
	}
}
