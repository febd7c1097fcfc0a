/*
 * Base activity that keeps its own context reference and resolves theme attributes to resource ids
 * or drawables; the list and preference bases reuse its static helpers. onCreate sets the context
 * and then applies AppSettings.setupActivity, so subclasses get both by calling super.onCreate.
 */
package com.calbetro.safeboxpro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;

public abstract class SafeboxAbstractActivity extends Activity {
    /**
     * Null until onCreate or setContext runs, so the instance helpers below must not be called
     * before that.
     */
    private Context context;

    public static int resolveAttributeId(Context context, int attributeId) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs is true so a reference chain ends at the final resource; if the theme lacks
        // the attribute, resourceId stays 0 and 0 is returned.
        context.getTheme().resolveAttribute(attributeId, typedValue, true);

        return typedValue.resourceId;
    }

    public static Drawable resolveAttributeDrawable(Context context, int attribute) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attribute, typedValue, true);

        // A resourceId of 0 from an unresolved attribute makes getDrawable throw
        // Resources.NotFoundException.
        return context.getResources().getDrawable(typedValue.resourceId);
    }

    public int resolveAttributeId(int attributeId) {
        return resolveAttributeId(getContext(), attributeId);
    }

    public Drawable resolveAttributeDrawable(int attributeId) {
        return resolveAttributeDrawable(getContext(), attributeId);
    }

    @SuppressWarnings("SameParameterValue")
	protected void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        AppSettings.setupActivity(this);
    }
}
