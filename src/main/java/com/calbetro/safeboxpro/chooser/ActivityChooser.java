/*
 * Lets the user pick an app to handle an action on a uri and MIME type, and reports the choice
 * through an ActivityChooserListener. The constructor first tries a stored default viewer. If that
 * viewer's package is still installed, it hands back an explicit intent without showing anything.
 * Otherwise it fills a dialog list with the matching activities, sorted by label, plus an entry
 * for choosing a type; when nothing matches, it shows the type list instead. The click listeners
 * and the adapter share this object's fields, and AnyTypeClickListener rewrites mimeType and
 * typeLabel before the list is filled again.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.ActionStore;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.widgets.CheckBox;

import java.util.Collections;
import java.util.List;

public class ActivityChooser {
    private static final String TAG = "SafeboxActivitySelector";
    private static final int ANY_TYPE = -1;
    private static final int TEXT_TYPE = 1;
    private static final int IMAGE_TYPE = 2;
    private static final int AUDIO_TYPE = 3;
    private static final int VIDEO_TYPE = 4;

    /**
     * Null until a type is picked from the type list; once set, showResolvedActivities adds it,
     * lowercased, to the dialog title.
     */
    String typeLabel = null;
    Context context;
    private String action;
    private Uri uri;
    /**
     * Package-private so AnyTypeClickListener can replace it with the picked wildcard; later
     * queries, saved defaults and built intents all use the new value.
     */
    String mimeType;
    ActivityChooserListener callback;
    ActivityMenuAdapter adapter;
    AppDialog dialog;
    PackageManager packageManager;
    private View defaultView;
    /**
     * Read at click time by ActivityItemClickListener to decide whether the picked app is stored
     * as the default viewer for this action and MIME type.
     */
    CheckBox useAsDefault;
    private ListView itemsList;

    public ActivityChooser(Context context, String action, Uri uri, String mimeType, ActivityChooserListener callback) {
        this.context = context;
        this.action = action;
        this.uri = uri;
        this.mimeType = mimeType;
        this.callback = callback;
        AppLog.logInfo(String.format("%s.%s(): intentAction=%s uri=%s mimeType=%s", new Object[]{TAG, TAG, getAction(), uri.toString(), getMimeType()}));
        // getPackageInfo throws NameNotFoundException when the stored package is gone, so the call
        // also serves as an install check.
        ActionStore defaultViewer = AppSettings.getDefaultViewer(getAction(), getMimeType());
        if (defaultViewer != null) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(defaultViewer.getMatchedPackageName(), PackageManager.GET_ACTIVITIES);
                // With no callback the stored default cannot be delivered, so the code falls
                // through and shows the dialog instead.
                if (this.callback != null) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(defaultViewer.getMatchedPackageName(), defaultViewer.getMatchedActivityName()));
                    intent.setAction(getAction());
                    intent.setDataAndType(getUri(), getMimeType());
                    this.callback.onIntentChosen(intent);
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.logInfo(String.format("%s.%s(): '%s' not installed", new Object[]{TAG, TAG, defaultViewer.getMatchedPackageName()}));
                // Dropping the stale default sends later calls straight to the dialog instead of
                // repeating the failed lookup.
                AppSettings.removeDefaultViewer(getAction(), getMimeType());
            }
        }
        // Runs only when no stored default was delivered; adapter, dialog, defaultView and
        // itemsList must exist before either show method runs.
        adapter = new ActivityMenuAdapter(this);
        dialog = new AppDialog(context, R.layout.activity_menu);
        packageManager = context.getPackageManager();
        defaultView = dialog.findViewById(R.id.use_as_default_view);
        useAsDefault = (com.calbetro.safeboxpro.widgets.CheckBox) dialog.findViewById(R.id.use_as_default);
        useAsDefault.setOnCheckedChangeListener(new AlwaysDefaultListener(this));
        itemsList = (ListView) dialog.getContentView().findViewById(R.id.items_list);
        itemsList.setAdapter(adapter);
        if (AppSettings.isHideListDivider()) {
            itemsList.setDivider(null);
        } else {
            itemsList.setDivider(SafeboxAbstractActivity.resolveAttributeDrawable(context, R.attr.ListDivider));
        }
        dialog.setOnCancelListener(new ChooserCancelListener(this));
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, as an
        // implicit start would.
        List queryIntentActivities = packageManager.queryIntentActivities(new Intent(getAction()).setDataAndType(getUri(), getMimeType()), PackageManager.MATCH_DEFAULT_ONLY);
        if (queryIntentActivities.size() > 0) {
            sortByLabel(queryIntentActivities);
            showResolvedActivities(queryIntentActivities);
            // Appended after the apps with id -1, which ActivityItemClickListener treats as a
            // switch to the type list; with three apps the ids run 0, 1, 2, -1.
            adapter.add(new ActivityMenuItem(this, String.format("%s (%s)...", new Object[]{context.getString(R.string.open_as), context.getString(R.string.select_type).toLowerCase(AppSettings.getLocale())}), R.drawable.icons_install, -1));
            adapter.notifyDataSetChanged();
        } else {
            // No app matches the given type, so the user picks a broader MIME type first.
            showTypeChoices();
        }
        dialog.show();
    }

    final Context getContext() {
        return context;
    }

    /**
     * Each row's id is its index in list, and the click listener keeps that same list, so it must
     * not be reordered afterwards; the use-as-default row is shown.
     */
    final void showResolvedActivities(List list) {
        dialog.setTitleText(String.format("%s%s...", new Object[]{context.getString(R.string.open_in), typeLabel == null ? "" : String.format(" (%s %s)", new Object[]{context.getString(R.string.as).toLowerCase(AppSettings.getLocale()), typeLabel.toLowerCase(AppSettings.getLocale())})}));
        adapter.clear();
        for (int i = 0; i < list.size(); i++) {
            adapter.add(new ActivityMenuItem(this, ((ResolveInfo) list.get(i)).loadLabel(packageManager).toString(), ((ResolveInfo) list.get(i)).loadIcon(packageManager), i));
        }
        itemsList.setOnItemClickListener(new ActivityItemClickListener(this, list));
        adapter.notifyDataSetChanged();
        defaultView.setVisibility(View.VISIBLE);
    }

    final Uri getUri() {
        return uri;
    }

    /**
     * Sorts in place by case-insensitive label and returns the same list.
     */
    final List sortByLabel(List list) {
        Collections.sort(list, new ActivityLabelComparator(this));
        return list;
    }

    final String getMimeType() {
        return mimeType;
    }

    final String getAction() {
        return action;
    }

    /**
     * Shows the five fixed type rows and hides the use-as-default row, since a type pick leads to
     * another list rather than to an app.
     */
    final void showTypeChoices() {
        dialog.setTitleText(String.format("%s...", new Object[]{context.getString(R.string.open_as)}));
        adapter.clear();
        adapter.add(new ActivityMenuItem(this, R.string.text_file, R.drawable.icons_text, TEXT_TYPE));
        adapter.add(new ActivityMenuItem(this, R.string.image_file, R.drawable.icons_image, IMAGE_TYPE));
        adapter.add(new ActivityMenuItem(this, R.string.audio_file, R.drawable.icons_microphone, AUDIO_TYPE));
        adapter.add(new ActivityMenuItem(this, R.string.video_file, R.drawable.icons_videocamera, VIDEO_TYPE));
        adapter.add(new ActivityMenuItem(this, R.string.any_type, R.drawable.icons_install, ANY_TYPE));
        itemsList.setOnItemClickListener(new AnyTypeClickListener(this));
        adapter.notifyDataSetChanged();
        defaultView.setVisibility(View.GONE);
    }

}
