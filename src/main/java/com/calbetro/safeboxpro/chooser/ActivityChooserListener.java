/*
 * Gets ActivityChooser's result: the chosen app's intent, or a cancellation.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.Intent;

public interface ActivityChooserListener {
    void onCancelled();

    void onIntentChosen(Intent intent);
}
