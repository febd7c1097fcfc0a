/*
 * Replaces a text view's XML text size at inflation with the value AppSettings.getScaledTextSize
 * gives for that size's resource id, in sp.
 */
package com.calbetro.safeboxpro.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.calbetro.safeboxpro.utils.AppSettings;

public class TextView extends android.widget.TextView {

    @SuppressWarnings("unused")
    protected static final String TAG = TextView.class.getSimpleName();

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.textSize});
            // Comes back as -1 when textSize is missing or not a resource reference.
            int iTextSize = a.getResourceId(0, -1);
            float newTextSize = AppSettings.getScaledTextSize(iTextSize);
            // A result of zero or less leaves the XML size unchanged.
            if (newTextSize > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, newTextSize);
            }
            a.recycle();
        }
    }
}
