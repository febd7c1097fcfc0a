/*
 * Handles the safe activity's popup menu. Every selection vibrates and schedules focus back on the
 * password field, then the item number picks an action: an info popup, contacting the author,
 * settings, a help page, or the password generator.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.net.Uri;

import com.calbetro.safeboxpro.chooser.PasswordGeneratorDialog;
import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Popuper;
import com.calbetro.utils.Vibro;

class SafeboxMenuListener implements PopupMenuCallback {
    final SafeboxActivity activity;

    SafeboxMenuListener(SafeboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int item) {
        Vibro.doShort(activity.getContext());
        // Runs for every item, including numbers outside 1 to 5, which do nothing else.
        activity.focusPasswordDelayed();

        switch (item) {
            case 1:
                Popuper.windowInfo(activity.getContext(), R.string.i_forgot_password, R.string.sorry_password_cant_repair, null);
                break;

            case 2:
                AppSettings.writeToAuthor(activity.getContext());
                break;

            case 3:
                // Request code 2 identifies the settings result when it comes back to the
                // activity's onActivityResult.
                activity.startActivityForResult(new Intent(activity, SafeboxSettingsActivity.class), 2);
                break;

            case 4:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://vault-help.example/faq")));
                break;

            case 5:
                // The password picked in the generator goes to ClipboardCopyListener, which copies
                // it.
                new PasswordGeneratorDialog(activity, R.string.copy, false, AppSettings.getPassgenSymbols(), new ClipboardCopyListener(this));
                break;
        }
    }

    @Override
    public void onDismissed() {
    }
}
