/*
 * Gives a check box the text size AppSettings.getScaledTextSize returns for the resource id of its
 * XML textSize, applied in sp.
 */
package com.calbetro.safeboxpro.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.calbetro.safeboxpro.utils.AppSettings;

public class CheckBox extends android.widget.CheckBox {

    @SuppressWarnings("unused")
    protected static final String TAG = TextView.class.getSimpleName();

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Skipped in the layout editor preview, so there the XML size stays.
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.textSize});
            int iTextSize = a.getResourceId(0, -1);
            float newTextSize = AppSettings.getScaledTextSize(iTextSize);
            // Zero or negative results keep the inflated size; positive ones replace it.
            if (newTextSize > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, newTextSize);
            }
            a.recycle();
        }
    }
}
