/*
 * Opens a directory chooser at the external storage root so the user can point to an existing app
 * directory; SelectAppDirPickedCallback checks the choice and switches to it.
 */
package com.calbetro.safeboxpro;

import android.os.Environment;
import android.view.View;

import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.utils.Vibro;

class SelectAppDirClickListener implements View.OnClickListener {
    final SafeboxNewDBActivity owner;

    SelectAppDirClickListener(SafeboxNewDBActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(owner);
        new FileSelector(owner, owner.getString(R.string.select_app_dir), new SelectAppDirPickedCallback(this), Environment.getExternalStorageDirectory());
    }
}
