/*
 * Subclasses the platform spinner with only the attribute-set constructor, adding no behaviour of
 * its own.
 */
package com.calbetro.safeboxpro.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class Spinner extends android.widget.Spinner {

    @SuppressWarnings("unused")
    protected static final String TAG = Spinner.class.getSimpleName();

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
        }
    }
}
