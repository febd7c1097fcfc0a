/*
 * Orders ResolveInfo entries by app label, ignoring case, using the chooser's PackageManager.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.pm.ResolveInfo;

import java.util.Comparator;

class ActivityLabelComparator implements Comparator {
    final ActivityChooser owner;

    ActivityLabelComparator(ActivityChooser activityChooser) {
        owner = activityChooser;
    }

    /**
     * Labels are loaded afresh for each comparison rather than cached.
     */
    public int compareLabels(ResolveInfo first, ResolveInfo second) {
        return first.loadLabel(owner.packageManager).toString().compareToIgnoreCase(second.loadLabel(owner.packageManager).toString());
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareLabels((ResolveInfo) obj, (ResolveInfo) obj2);
    }
}
