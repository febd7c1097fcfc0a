/*
 * Expands a truncated text view when clicked. After a short vibration it hides the expand panel
 * and raises the line limit to the text's full line count.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.widget.TextView;

import com.calbetro.utils.Vibro;

class ExpandTextClickListener implements View.OnClickListener {

    final SafeboxCardViewActivity activity;
    private final View panel;
    private final TextView textView;

    ExpandTextClickListener(SafeboxCardViewActivity activity, View panel, TextView textView) {
        this.activity = activity;
        this.panel = panel;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(activity.getContext());
        // With the panel gone, there is no control left here to collapse the text again.
        panel.setVisibility(View.GONE);
        textView.setMaxLines(textView.getLineCount());
    }
}
