/*
 * Shows a modal alert dialog with a title, a message, a type icon and a single OK button. The
 * private constructor does all the work: it builds the dialog from the popup layout, fills the
 * views, picks the icon by type and shows it at once, so each static windowError, windowInfo and
 * windowWarning call displays a dialog before it returns. The static methods only resolve string
 * resource IDs and supply a default title of error, information or warning. Only the windowInfo
 * overload taking a title and a message string returns the instance, which is how a caller reaches
 * setCancelable afterwards.
 */
package com.calbetro.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;

public class Popuper {

    /**
     * Type codes the constructor uses to choose the icon; a value outside these three leaves the
     * icon as the layout defines it.
     */
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_INFO = 3;

    /**
     * Callback run after the OK button has dismissed the dialog; callers may pass null when
     * nothing needs to follow.
     */
    public interface OnDismiss {
        public void onDismiss();
    };

    /**
     * Dialog owned by this instance, kept as a field so the click listener and setCancelable can
     * reach it after construction.
     */
    AppDialog mDialog = null;

    private Popuper(Context context, int type, String title, String message, OnDismiss dismiss) {
        final Context c = context;
        final OnDismiss d = dismiss;
        mDialog = new AppDialog(context, R.layout.popup);
        // Starts non-cancelable, so the back key does not close it unless setCancelable is called
        // later, and the dismiss callback runs through the OK path.
        mDialog.setCancelable(false);
        mDialog.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order on press is a short vibration, then dismiss, then the callback, so the
                // callback sees the dialog already gone and may open another popup.
                Vibro.doShort(c);
                mDialog.dismiss();
                if (d != null) {
                    d.onDismiss();
                }
            }
        });
        ((TextView) mDialog.findViewById(R.id.popup_title)).setText(title);
        ImageView i = (ImageView) mDialog.findViewById(R.id.popup_icon);
        ((TextView) mDialog.findViewById(R.id.popup_message)).setText(message);
        if (type == TYPE_ERROR) {
            i.setImageResource(SafeboxAbstractActivity.resolveAttributeId(context, R.attr.actionRedAlertDrawable));
        } else if (type == TYPE_WARNING) {
            i.setImageResource(SafeboxAbstractActivity.resolveAttributeId(context, R.attr.actionWarningDrawable));
        } else if (type == TYPE_INFO) {
            i.setImageResource(SafeboxAbstractActivity.resolveAttributeId(context, R.attr.actionInfoDrawable));
        }

        // Showing from the constructor means callers never call show themselves.
        mDialog.show();
    }

    public static void windowError(Context context, int resourceTitle, int resourceMessage, OnDismiss onDissmiss) {
        new Popuper(context, TYPE_ERROR, context.getResources().getString(resourceTitle),
                context.getResources().getString(resourceMessage), onDissmiss);
    }

    public static void windowError(Context context, int resourceMessage, OnDismiss onDissmiss) {
        new Popuper(context, TYPE_ERROR, context.getResources().getString(R.string.error), context.getResources().getString(resourceMessage), onDissmiss);
    }

    public static void windowError(Context context, String textMessage, OnDismiss onDissmiss) {
        new Popuper(context, TYPE_ERROR, context.getResources().getString(R.string.error), textMessage, onDissmiss);
    }

    public static void windowError(Context context, String title, String message, OnDismiss onDissmiss) {
        new Popuper(context, TYPE_ERROR, title, message, onDissmiss);
    }

    public static Popuper windowInfo(Context context, String title, String message, OnDismiss onDissmiss) {
        Popuper popuper = new Popuper(context, TYPE_INFO, title, message, onDissmiss);
        return popuper;
    }

    public static void windowInfo(Context context, int resourceTitle, int resourceMessage, OnDismiss onDissmiss) {
        new Popuper(context, TYPE_INFO, context.getResources().getString(resourceTitle),
                context.getResources().getString(resourceMessage), onDissmiss);
    }

    public static void windowInfo(Context context, int resourceMessage, OnDismiss onDissmiss) {
        new Popuper(context, TYPE_INFO, context.getResources().getString(R.string.information), context.getResources().getString(resourceMessage), onDissmiss);
    }

    public static void windowInfo(Context context, String textMessage, OnDismiss onDissmiss) {
        new Popuper(context, TYPE_INFO, context.getResources().getString(R.string.information), textMessage, onDissmiss);
    }

    public static void windowWarning(Context context, int resourceTitle, int resourceMessage, OnDismiss onDissmiss) {
        new Popuper(context, TYPE_WARNING, context.getResources().getString(resourceTitle),
                context.getResources().getString(resourceMessage), onDissmiss);
    }

    public static void windowWarning(Context context, int resourceMessage, OnDismiss onDissmiss) {
        new Popuper(context, TYPE_WARNING, context.getResources().getString(R.string.warning), context.getResources().getString(resourceMessage), onDissmiss);
    }

    public static void windowWarning(Context context, String textMessage, OnDismiss onDissmiss) {
        new Popuper(context, TYPE_WARNING, context.getResources().getString(R.string.warning), textMessage, onDissmiss);
    }

    public static void windowWarning(Context context, String title, String message, OnDismiss onDissmiss) {
        new Popuper(context, TYPE_WARNING, title, message, onDissmiss);
    }

    /**
     * Lifts the non-cancelable setting made at construction; the dialog is already showing when
     * this runs.
     */
    public void setCancelable() {
        mDialog.setCancelable(true);
    }
}
