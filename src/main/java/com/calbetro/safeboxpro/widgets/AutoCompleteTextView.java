/*
 * Swaps an auto-complete field's XML text size for the value AppSettings.getScaledTextSize returns
 * for that size's resource id, applied in sp units.
 */
package com.calbetro.safeboxpro.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.calbetro.safeboxpro.utils.AppSettings;

public class AutoCompleteTextView extends android.widget.AutoCompleteTextView {

    @SuppressWarnings("unused")
    protected static final String TAG = TextView.class.getSimpleName();

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.textSize});
            // getResourceId yields -1 when textSize is missing or written as a literal rather than
            // a resource reference.
            int iTextSize = a.getResourceId(0, -1);
            float newTextSize = AppSettings.getScaledTextSize(iTextSize);
            // A non-positive result leaves the size set by the XML in place.
            if (newTextSize > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, newTextSize);
            }
            a.recycle();
        }
    }
}
