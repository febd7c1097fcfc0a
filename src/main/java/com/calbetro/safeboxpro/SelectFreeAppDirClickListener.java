/*
 * Opens a directory chooser at the external storage root for the user to pick where a "mySafebox"
 * directory lives; SelectFreeAppDirPickedCallback checks the choice and starts the import.
 */
package com.calbetro.safeboxpro;

import android.os.Environment;
import android.view.View;

import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.utils.Vibro;

class SelectFreeAppDirClickListener implements View.OnClickListener {
    final SafeboxNewDBActivity owner;

    SelectFreeAppDirClickListener(SafeboxNewDBActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(owner);
        new FileSelector(owner, owner.getString(R.string.select_free_app_dir), new SelectFreeAppDirPickedCallback(this), Environment.getExternalStorageDirectory());
    }
}
