package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

/**
 * A tap opens the item menu when mode is 1 or masking is off; otherwise it reveals a masked value.
 */
class ItemClickListener implements View.OnClickListener {

    final SafeboxCardViewActivity activity;
    private final int mode;
    private final String title;
    private final String value;
    private final String photoRId;

    ItemClickListener(SafeboxCardViewActivity activity, int mode, String title, String value, String photoRId) {
        this.activity = activity;
        this.mode = mode;
        this.title = title;
        this.value = value;
        this.photoRId = photoRId;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(activity.getContext());
        if (mode == 1 || !AppSettings.isSecureMode()) {
            activity.showItemMenu(v, title, value, photoRId);
        } else {
            // tag_visibility must be set on the view with a number; 0 means the value is masked. A
            // missing tag throws here.
            if (Integer.valueOf(v.getTag(R.id.tag_visibility).toString()) == 0) {
                activity.setItemVisibility(v, null);
            }
        }
    }
}
