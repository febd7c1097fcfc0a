/*
 * Caps the space a LinearLayout is offered during measurement at a maximum width and height read
 * from styled attributes, then lets the normal linear layout measure within that space.
 */
package com.calbetro.safeboxpro.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calbetro.safeboxpro.ResourceIds6;

public class BoundedLinearLayout extends LinearLayout {

    private final int maxWidth;
    private final int maxHeight;

    public BoundedLinearLayout(Context context) {
        super(context);
        // Without attributes both limits are 0, which onMeasure treats as no limit.
        maxWidth = 0;
        maxHeight = 0;
    }

    public BoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of ResourceIds6.dialogAttrIds gives the maximum width and index 1 the maximum
        // height, each 0 when absent.
        TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds6.dialogAttrIds);
        maxWidth = a.getDimensionPixelSize(0, 0);
        maxHeight = a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only a limit below the offered size changes the spec, and the mode is kept; e.g.
        // maxWidth 400 with AT_MOST 1080 becomes AT_MOST 400, while an offer of 300 is left as is.
        if (maxWidth > 0 && maxWidth < width) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (maxHeight > 0 && maxHeight < height) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
