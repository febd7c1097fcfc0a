/*
 * Shows a custom toast with a type icon and a message near the top of the screen. Each static
 * short or long method builds a fresh Toaster, which inflates the toast layout and keeps its icon
 * and text views, then calls showIt to fill them, pick the icon by type, set the duration and
 * show. Overloads taking an int treat it as a string resource ID.
 */
package com.calbetro.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;

public class Toaster extends Toast {
    /**
     * Text view that receives the message in showIt.
     */
    private TextView mTitle;
    /**
     * Kept so showIt can resolve theme attributes for the icon after construction.
     */
    private Context mContext;
    private ImageView mIcon;

    /**
     * Icon selectors for showIt; any other value keeps the layout's own icon image.
     */
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_INFO = 3;

    private Toaster(final Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the toast window hosts the view itself.
        View toastContentView = inflater.inflate(R.layout.toast, null);
        // Top-center placement with a 25 pixel vertical offset from the top edge.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 25);
        setView(toastContentView);
        mContext = context;
        mIcon = (ImageView) toastContentView.findViewById(R.id.toast_icon);
        mTitle = (TextView) toastContentView.findViewById(R.id.toast_title);
    }

    /**
     * The message is a string resource ID resolved before display; an unknown ID makes getString
     * throw.
     */
    public static void shortInfo(final Context context, int message) {
        Toaster t = new Toaster(context);
        t.showIt(TYPE_INFO, context.getResources().getString(message), Toast.LENGTH_SHORT);
    }

    public static void shortInfo(final Context context, String message) {
        Toaster t = new Toaster(context);
        t.showIt(TYPE_INFO, message, Toast.LENGTH_SHORT);
    }

    public static void longInfo(final Context context, int message) {
        Toaster t = new Toaster(context);
        t.showIt(TYPE_INFO, context.getResources().getString(message), Toast.LENGTH_LONG);
    }

    public static void longInfo(final Context context, String message) {
        Toaster t = new Toaster(context);
        t.showIt(TYPE_INFO, message, Toast.LENGTH_LONG);
    }

    public static void shortWarning(final Context context, int message) {
        Toaster t = new Toaster(context);
        t.showIt(TYPE_WARNING, context.getResources().getString(message), Toast.LENGTH_SHORT);
    }

    public static void shortWarning(final Context context, String message) {
        Toaster t = new Toaster(context);
        t.showIt(TYPE_WARNING, message, Toast.LENGTH_SHORT);
    }

    public static void longWarning(final Context context, int message) {
        Toaster t = new Toaster(context);
        t.showIt(TYPE_WARNING, context.getResources().getString(message), Toast.LENGTH_LONG);
    }

    public static void longWarning(final Context context, String message) {
        Toaster t = new Toaster(context);
        t.showIt(TYPE_WARNING, message, Toast.LENGTH_LONG);
    }

    public static void shortError(final Context context, int message) {
        Toaster t = new Toaster(context);
        t.showIt(TYPE_ERROR, context.getResources().getString(message), Toast.LENGTH_SHORT);
    }

    public static void shortError(final Context context, String message) {
        Toaster t = new Toaster(context);
        t.showIt(TYPE_ERROR, message, Toast.LENGTH_SHORT);
    }

    public static void longError(final Context context, int message) {
        Toaster t = new Toaster(context);
        t.showIt(TYPE_ERROR, context.getResources().getString(message), Toast.LENGTH_LONG);
    }

    public static void longError(final Context context, String message) {
        Toaster t = new Toaster(context);
        t.showIt(TYPE_ERROR, message, Toast.LENGTH_LONG);
    }

    /**
     * Text, icon and duration are all set before show is called, so the toast appears fully
     * populated.
     */
    private void showIt(int type, String message, int length) {
        mTitle.setText(message);
        if (type == TYPE_ERROR) {
            mIcon.setImageResource(SafeboxAbstractActivity.resolveAttributeId(mContext, R.attr.actionRedAlertDrawable));
        } else if (type == TYPE_WARNING) {
            mIcon.setImageResource(SafeboxAbstractActivity.resolveAttributeId(mContext, R.attr.actionWarningDrawable));
        } else if (type == TYPE_INFO) {
            mIcon.setImageResource(SafeboxAbstractActivity.resolveAttributeId(mContext, R.attr.actionInfoDrawable));
        }
        // The length is Toast.LENGTH_SHORT or Toast.LENGTH_LONG, as passed by the static helpers.
        setDuration(length);
        show();
    }
}
