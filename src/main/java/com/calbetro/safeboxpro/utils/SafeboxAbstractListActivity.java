/*
 * List activity base with the same theme helpers as SafeboxAbstractActivity; getContext returns
 * the activity itself, so the helpers need no separate setup step, and onCreate applies
 * AppSettings.setupActivity after the framework setup.
 */
package com.calbetro.safeboxpro.utils;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

public abstract class SafeboxAbstractListActivity extends ListActivity {
    public int resolveAttributeId(int i) {
        return SafeboxAbstractActivity.resolveAttributeId(getContext(), i);
    }

    public Context getContext() {
        return this;
    }

    public Drawable resolveAttributeDrawable(int i) {
        return SafeboxAbstractActivity.resolveAttributeDrawable(getContext(), i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings.setupActivity(this);
    }
}
