/*
 * Handles clicks in the type list: maps the clicked row's id to a MIME wildcard, queries matching
 * activities again, and shows them or a notice when none match.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;

import com.calbetro.safeboxpro.R;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Vibro;

import java.util.List;

class AnyTypeClickListener implements AdapterView.OnItemClickListener {
    final ActivityChooser owner;

    AnyTypeClickListener(ActivityChooser activityChooser) {
        owner = activityChooser;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Vibro.doShort(owner.context);
        // These defaults cover the any-type row (id -1) and any id the switch does not list.
        owner.typeLabel = owner.context.getString(R.string.any_type);
        owner.mimeType = "*/*";
        switch ((int) id) {
            case 1:
                owner.mimeType = "text/*";
                owner.typeLabel = owner.context.getString(R.string.text_file);
                break;
            case 2:
                owner.typeLabel = owner.context.getString(R.string.image_file);
                owner.mimeType = "image/*";
                break;
            case 3:
                owner.typeLabel = owner.context.getString(R.string.audio_file);
                owner.mimeType = "audio/*";
                break;
            case 4:
                owner.typeLabel = owner.context.getString(R.string.video_file);
                owner.mimeType = "video/*";
                break;
        }
        // Unlike the constructor, this path appends no type-list entry, so the list holds only
        // apps.
        List queryIntentActivities = owner.packageManager.queryIntentActivities(new Intent(owner.getAction()).setDataAndType(owner.getUri(), owner.getMimeType()), PackageManager.MATCH_DEFAULT_ONLY);
        if (queryIntentActivities.size() > 0) {
            owner.sortByLabel(queryIntentActivities);
            owner.showResolvedActivities(queryIntentActivities);
            owner.adapter.notifyDataSetChanged();
            return;
        }
        // The type list stays on screen, so the user can try another type.
        Popuper.windowInfo(owner.context, R.string.no_app_found_for_view, null);
    }
}
